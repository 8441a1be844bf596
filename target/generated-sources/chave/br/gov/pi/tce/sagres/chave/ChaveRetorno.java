package br.gov.pi.tce.sagres.chave;

public class ChaveRetorno extends Chave implements IChave {

    private String mesCompetencia = null;
    private String mesRetorno = null;
    
    /**
     *
     * @param chave String da chave decodificada.
     * @return o próprio objeto do tipo chave retorno preenchido conforme a String recebida por parâmetro.
     */
    @Override
    public IChave decChave(String chave){
        tipoChave = chave.substring(0, 2);
        ug = chave.substring(2, 8);
        ano = chave.substring(8, 12);
        mesCompetencia = chave.substring(12, 14);
        mesRetorno = chave.substring(14, 16);
        dataCriacaoChave = chave.substring(16, 24);
        usuarioCriacaoChave = chave.substring(24, chave.length());
        return this;
    }
    
    /**
     * Geralmente utilizado nas chaves de instalação.
     * Neste caso não se aplica aos dados da Chave de Retorno.
     * 
     * @return Ano de vigência do acesso.
     */
    @Override
    public String getAnoInicioVigencia() {
        throw new UnsupportedOperationException("Não se aplica a esta chave.");
    }
    
    /**
     * Geralmente utilizado nas chaves de instalação.
     * Neste caso não se aplica aos dados da Chave de Retorno.
     * 
     * @return Mês de vigência do acesso.
     */
    @Override
    public String getMesInicioVigencia() {
        throw new UnsupportedOperationException("Não se aplica a esta chave.");
    }

    /**
     * Geralmente utilizado nas chaves especiais.
     * Neste caso não se aplica aos dados da Chave de Retorno.
     * 
     * @return Dia inicial de vigência do acesso. {@link getDiaFinal()} &
     * {@link getMesCompetencia()}
     * serão utilizados em conjunto para definir a vigência do acesso.
     */
    @Override
    public String getDiaInicial() {
        throw new UnsupportedOperationException("Não se aplica a esta chave.");
    }

    /**
     * Geralmente utilizado nas chaves especiais.
     * Neste caso não se aplica aos dados da Chave de Retorno.
     * 
     * @return Dia final de vigência do acesso. {@link getDiaInicial()} &
     * {@link getMesCompetencia()}
     * serão utilizados em conjunto para definir a vigência do acesso.
     */
    @Override
    public String getDiaFinal() {
        throw new UnsupportedOperationException("Não se aplica a esta chave.");
    }
    
    /**
     * Geralmente utilizado nas chaves de retorno.
     * 
     * @return Ano para o qual o cliente está habilitado a fazer retorno do sistema.
     */
    @Override
    public String getAno() {
        return ano;
    }
    
    /**
     * 
     * @return Mês para o qual o cliente está habilitado a fazer retorno do sistema.
     */
    @Override
    public String getMesCompetencia() {
        return mesCompetencia;
    }
    
    /**
     * 
     * @return Mês para a qual o retorno está sendo feito
     */
    @Override
    public String getMesRetorno() {
        return mesRetorno;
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
