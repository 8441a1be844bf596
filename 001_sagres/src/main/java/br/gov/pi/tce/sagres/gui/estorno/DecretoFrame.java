/*
 * Register screen for budget-update decrees, built on CadastroPanel with a DecretoDao that holds
 * the decree under edit and serves every hook. The constructor declares columns, binds the number
 * field through LeftPadConverter(8), adds a date picker and a search over the decree number. It
 * also places the Atualizações button, which opens the budget-updates dialog for the chosen
 * decree. recarregar clears the DAO's current decree, so after a reload openAtualizacoes falls
 * back to the selected row.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.DecretoDao;
import br.gov.pi.tce.sagres.entity.Decreto;
import br.gov.pi.tce.sagres.utils.LeftPadConverter;

import java.awt.FlowLayout;
import java.util.Collection;
import java.util.Date;

import javax.persistence.Query;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXDatePicker;

/**
 * Cadastro dos decretos de atualização orçamentária; o botão "Atualizações" abre
 * as atualizações orçamentárias (alterações das dotações) do decreto selecionado.
 *
 * @see Decreto
 */
public class DecretoFrame extends CadastroPanel<Decreto> {

    /**
     * Static reference to the latest screen, kept until setNullDecretoFrame clears it.
     */
    public static DecretoFrame instance = null;
    private final DecretoDao dao;
    private final JTextField txtNumeroDecreto, txtNumeroLei;
    private final JXDatePicker dpDataDecreto;
    private final JButton btnAtualizacoes = new JButton("Atualizações", new ImageIcon(getClass().getResource("/img/lancamentos.png")));

    public DecretoFrame(JFrame jFramePai) {
        this(jFramePai, new DecretoDao());
    }

    private DecretoFrame(JFrame jFramePai, DecretoDao dao) {
        super(jFramePai, dao, "SELECT g FROM Decreto g order by g.dataDecreto, g.numeroDecreto", "Dados do Decreto");
        this.dao = dao;
        coluna("dataDecreto", "Data", Date.class);
        coluna("numeroDecreto", "No. Decreto", String.class);
        coluna("numeroLei", "No. Lei", String.class);
        coluna("ano", "Ano", Short.class);
        txtNumeroDecreto = campo(new JTextField(), "numeroDecreto", "text", new LeftPadConverter(8));
        dpDataDecreto = data("dataDecreto");
        txtNumeroLei = texto("numeroLei");
        JPanel atualizacoes = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        // The button is wrapped by comSelecao and right-aligned in a gapless flow panel shown
        // beside the law number.
        atualizacoes.add(comSelecao(btnAtualizacoes));
        btnAtualizacoes.addActionListener(e -> openAtualizacoes());
        linha("No. Decreto:", txtNumeroDecreto);
        linha("Data do Decreto:", dpDataDecreto);
        linha("No. Lei:", txtNumeroLei, "", atualizacoes);
        // The %s slot in the template is paired with the field list that follows: the label No.
        // Decreto with the path g.numeroDecreto.
        busca("SELECT g FROM Decreto g where %s like :filtro order by g.dataDecreto, g.numeroDecreto", "No. Decreto", "g.numeroDecreto");
        instance = this;
        montar();
    }

    public void setNullDecretoFrame() {
        instance = null;
    }

    protected Decreto getAtual() {
        return dao.getDecreto();
    }

    protected void setAtual(Decreto decreto) {
        dao.setDecreto(decreto);
    }

    protected Decreto novo() {
        dao.setDecreto(new Decreto());
        dao.initCompetencia();
        return dao.getDecreto();
    }

    protected String validar() {
        return dao.validate();
    }

    protected void gravar() throws Exception {
        dao.save();
    }

    protected void excluir() {
        dao.delete();
    }

    protected Collection recarregar(Query consulta) {
        // Clearing the current decree makes openAtualizacoes use the selection instead of a stale
        // object.
        dao.setDecreto(null);
        return dao.getRefreshedList(consulta);
    }

    /** Abre as atualizações orçamentárias do decreto selecionado, salvando-o antes se ainda é novo. */
    private void openAtualizacoes() {
        Decreto entity = dao.getDecreto() != null ? dao.getDecreto() : selecionado();
        // A decree without an id has never been stored, so it is saved first. If the id is still
        // null afterwards, the save did not succeed and the dialog is not opened.
        if (entity.getIdDecreto() == null) {
            save();
            if (entity.getIdDecreto() == null) {
                return;
            }
        }
        // A new owner frame, never made visible, ignores close requests and carries the
        // application icon; the dialog receives both it and this screen's parent frame.
        JFrame parent = new JFrame();
        parent.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        parent.setIconImage(new ImageIcon(getClass().getResource("/img/iconeTCE.jpg")).getImage());
        AtualizacaoOrcamentariaDialog dialog = new AtualizacaoOrcamentariaDialog(entity, super.getParentFrame(), parent, true);
        dialog.setUndecorated(true);
        dialog.setTitle("Cadastro de Atualizações Orçamentárias do Decreto - Sagres 2011");
        dialog.setVisible(true);
    }
}
