package br.gov.pi.tce.sagres.chave;

public class ChaveEspecial extends Chave implements IChave {
    private String mesCompetencia = null;
    private String diaInicial = null;
    private String diaFinal = null;
    
    /**
     * Valores nas posições pré-definidas palas chaves de retorno, 
     * e define valores que só ela possui.
     * 
     * @param chave String da chave decodificada.
     */
    @Override
    public IChave decChave(String chave){
        tipoChave = chave.substring(0, 2);
        ug = chave.substring(2, 8);
        ano = chave.substring(8, 12);
        mesCompetencia = chave.substring(12, 14);
        diaInicial = chave.substring(14, 16);
        diaFinal = chave.substring(16, 18);
        dataCriacaoChave = chave.substring(18, 26);
        usuarioCriacaoChave = chave.substring(26, chave.length());
        return this;
    }

    /**
     *
     * @return Ano de vigência do acesso.
     */
    @Override
    public String getAnoInicioVigencia() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * 
     * @return Mês de vigência do acesso.
     */
    @Override
    public String getMesInicioVigencia() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Apenas para chave de retorno
     * @return  Mês para a qual o retorno está sendo feito
     */
    @Override
    public String getMesRetorno() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * 
     * @return Ano para o qual o cliente está habilitado a fazer retorno do SAGRES.
     */
    @Override
    public String getAno() {
        return ano;
    }

    /**
     * 
     * @return Mês para o qual o cliente está habilitado a fazer retorno do SAGRES.
     */
    @Override
    public String getMesCompetencia() {
        return mesCompetencia;
    }

    /**
     * Apenas para chave especial
     * @return Dia inicial de vigência do acesso. {@link getDiaFinal()} &
     * {@link getMesCompetencia()}
     * serão utilizados em conjunto para definir a vigência do acesso.
     */
    @Override
    public String getDiaInicial() {
        return diaInicial;
    }

    /**
     * Apenas para chave especial
     * @return Dia final de vigência do acesso. {@link getDiaInicial()} &
     * {@link getMesCompetencia()}
     * serão utilizados em conjunto para definir a vigência do acesso.
     */
    @Override
    public String getDiaFinal() {
        return diaFinal;
    }

    /**
     * 
     * @return chave decodificada
     */
    @Override
    public String getChave() {
        return chave;
    }

    /**
     * 
     * @return String data de criação da chave.
     */
    @Override
    public String getDataCriacaoChave() {
        return dataCriacaoChave;
    }

    /**
     * 
     * @return tipo de chave. Poderá ter valor "01","02" ou "03" dependendo 
     * do tipo de chave.
     */
    @Override
    public String getTipoChave() {
        return tipoChave;
    }

    /**
     * 
     * @return Unidade gestora para qual a chave foi gerada.
     */
    @Override
    public String getUg() {
        return ug;
    }

    /**
     * 
     * @return Usuário que gerou a chave.
     */
    @Override
    public String getUsuarioCriacaoChave() {
        return usuarioCriacaoChave;
    }
}
