/*
 * Builds the supplier report screen on top of ReportDialog. The constructor swaps the competence
 * selector for a city text field and a state combo filled from CodigoUF rows ordered by sigla, and
 * exibir turns those choices into ReportQueries.fornecedorQuery. The instance is kept both in its
 * own static field and in ReportDialog.instance, and setNullFornecedorDialog clears both.
 */
package br.gov.pi.tce.sagres.gui.financeiro;

import br.gov.pi.tce.sagres.entity.CodigoUF;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.revenue.ReportQueries;

import java.awt.Color;
import java.util.HashMap;

import javax.persistence.EntityManager;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Relatório dos fornecedores da UG, filtrados pelo município (parte do nome) e pelo estado.
 */
public class FornecedorDialog extends ReportDialog {

    /** Única instância aberta da tela. */
    public static FornecedorDialog instance = null;

    private JTextField cidadeField = new JTextField(14);
    private JComboBox estadoCombo = new JComboBox();

    public FornecedorDialog(JFrame pai) {
        super(pai, "relFornecedor");
        instance = this;
        ReportDialog.instance = this; // a MainWindow guarda a tela de Fornecedores em ReportDialog.instance
        filtroPanel.remove(competenciaCombo);
        filtroPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), "Informe o Município e o Estado"));
        filtroPanel.add(new JLabel("Município:"));
        filtroPanel.add(cidadeField);
        filtroPanel.add(new JLabel("Estado:"));
        filtroPanel.add(estadoCombo);
        // The first item is a plain String, so the instanceof check in exibir sends an empty state
        // id when it is selected.
        estadoCombo.addItem("Todos");
        EntityManager em = MainWindow.entityManagerFactory.createEntityManager();
        for (Object uf : em.createQuery("SELECT uf FROM CodigoUF uf ORDER BY uf.sigla").getResultList()) {
            estadoCombo.addItem(uf);
        }
        em.close();
    }

    @Override
    protected void exibir() {
        Object uf = estadoCombo.getSelectedItem();
        // A selected CodigoUF whose id is 5 sends "5"; the city text goes as typed.
        exibir(ReportQueries.fornecedorQuery(cidadeField.getText(),
                uf instanceof CodigoUF ? String.valueOf(((CodigoUF) uf).getIdCodigoUF()) : ""), new HashMap());
    }

    public void setNullFornecedorDialog() {
        instance = null;
        ReportDialog.instance = null;
    }
}
