package br.gov.pi.tce.sagres.chave;

public class Chave {
    protected String chave = null;
    protected String tipoChave = null;
    protected String ug = null;
    protected String dataCriacaoChave = null;
    protected String usuarioCriacaoChave = null;
    protected String ano = null;
    
}
