package br.gov.pi.tce.sagres.chave;

public interface IChave {
    public IChave decChave(String chave);
    public String getUg();
    
    /**
     * Geralmente utilizado nas chaves de instalação.
     * @return Ano de vigência do acesso.
     */
    public String getAnoInicioVigencia();
    
    /**
     * Geralmente utilizado nas chaves de instalação.
     * @return Mês de vigência do acesso.
     */
    public String getMesInicioVigencia();
    
    /**
     * Geralmente utilizado nas chaves de retorno.
     * 
     * @return Ano para o qual o cliente está habilitado a fazer retorno do sistema.
     */
    public String getAno();
    
    /**
     * 
     * @return Mês para o qual o cliente está habilitado a fazer retorno do sistema.
     */
    public String getMesCompetencia();
    
    /**
     * 
     * @return Mês para a qual o retorno está sendo feito
     */
    public String getMesRetorno();
    
    /**
     * Geralmente utilizado nas chaves especiais.
     * 
     * @return Dia inicial de vigência do acesso. {@link getDiaFinal()} 
     * & {@link getMesCompetencia()}
     * serão utilizados em conjunto para definir a vigência do acesso.
     */
    public String getDiaInicial();
    
    /**
     * Geralmente utilizado nas chaves especiais.
     * 
     * @return Dia final de vigência do acesso. {@link getDiaInicial()} 
     * & {@link getMesCompetencia()}
     * serão utilizados em conjunto para definir a vigência do acesso.
     */
    public String getDiaFinal();
    
    public String getChave();
    public String getDataCriacaoChave();
    public String getTipoChave();
    public String getUsuarioCriacaoChave();
}
