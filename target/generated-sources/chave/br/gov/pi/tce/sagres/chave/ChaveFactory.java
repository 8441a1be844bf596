package br.gov.pi.tce.sagres.chave;

public class ChaveFactory {
    
    /**
     * Instancia um objeto de acordo com o tipo de chave especificada no parâmetro
     * @param nomeSimplesArquivo o nome simples do arquivo de chave
     * @return o objeto especificado
     */
    public static IChave criarChave(String nomeSimplesArquivo){
        if("01".equalsIgnoreCase(nomeSimplesArquivo.substring(0, 2))){
            return new ChaveInstalacao();
        }
        else
        if("02".equalsIgnoreCase(nomeSimplesArquivo.substring(0, 2))){
            return new ChaveRetorno();
        }
        else
        if("03".equalsIgnoreCase(nomeSimplesArquivo.substring(0, 2))){
            return new ChaveEspecial();
        }
        else{
            return null;
        }
    }
}
