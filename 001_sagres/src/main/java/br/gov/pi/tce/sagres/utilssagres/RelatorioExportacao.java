package br.gov.pi.tce.sagres.utilssagres;

/**
 * Uma linha do relatório de processamento (relProcessamentoExp).
 */
public class RelatorioExportacao {

    private String linha;

    public RelatorioExportacao(String linha) {
        this.linha = linha;
    }

    public String getLinha() {
        return linha;
    }
}
