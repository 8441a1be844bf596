package br.gov.pi.tce.sagres.gui.financeiro;

import br.gov.pi.tce.sagres.gui.MainWindow;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Demonstrativo Financeiro da competência escolhida: ingressos e dispêndios do mês
 * (o modelo relDemFinanceiro traz a própria consulta).
 */
public class DemFinanceiroDialog extends ReportDialog {

    /** Única instância aberta da tela. */
    public static DemFinanceiroDialog instance = null;

    public DemFinanceiroDialog(JFrame pai) {
        super(pai, "relDemFinanceiro");
        instance = this;
    }

    @Override
    protected void exibir() {
        Map<String, Object> parametros = new HashMap<>();
        parametros.put("MES", mes());
        parametros.put("ANO", year);
        parametros.put("UGESTORA", MainWindow.unidadeGestora.getDescricao());
        exibirTabelas(parametros);
    }

    public void setNullDemFinanceiroDialog() {
        instance = null;
    }
}
