package br.gov.pi.tce.sagres.chave;

public class ChaveInstalacao extends Chave implements IChave {
    
    private String anoInicioVigencia = null;
    private String mesInicioVigencia = null;
    
    /**
     *
     * @param chave String da chave decodificada.
     * @return o próprio objeto do tipo chave instalação preenchido conforme a String recebida por parâmetro.
     */
    @Override
    public ChaveInstalacao decChave(String chave){
        tipoChave = chave.substring(0, 2);
        ug = chave.substring(2, 8);
        ano = chave.substring(8, 12);
        mesInicioVigencia = chave.substring(12, 14);
        anoInicioVigencia = chave.substring(14, 18);
        dataCriacaoChave = chave.substring(18, 26);
        usuarioCriacaoChave = chave.substring(26, chave.length());
        
        return this;
    }

    /**
     * Geralmente utilizado nas chaves de retorno
     * 
     * @return Ano para o qual o cliente está habilitado a fazer retorno do sistema.
     */
    @Override
    public String getAno() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getMesCompetencia() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getMesRetorno() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getAnoInicioVigencia() {
        return anoInicioVigencia;
    }
    
    /**
     * Neste caso retorna o mês de validade da chave.
     * @return Mês de vigência do acesso.
     */
    @Override
    public String getMesInicioVigencia() {
        return mesInicioVigencia;
    }

    @Override
    public String getDiaInicial() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getDiaFinal() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getChave() {
        return chave;
    }

    @Override
    public String getDataCriacaoChave() {
        return dataCriacaoChave;
    }

    @Override
    public String getTipoChave() {
        return tipoChave;
    }

    @Override
    public String getUg() {
        return ug;
    }

    @Override
    public String getUsuarioCriacaoChave() {
        return usuarioCriacaoChave;
    }
    
}
