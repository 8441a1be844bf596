package br.gov.pi.tce.sagres.gui;

/**
 * Classe principal para execução do software.
 * 
 * Primeiramente será apresentada a tela de login.
 * @see Login
 */
public class Main {
    
    /**
     * Constroi e exibe o formulário de Login inicialmente.
     * 
     * @param    args sem variável
     * @see      Login
     */
    public static void main(String args[]) {      
        Login formLogin = new Login();
        formLogin.setVisible(true);    
        formLogin.connectMainDatabase();
    }
}
