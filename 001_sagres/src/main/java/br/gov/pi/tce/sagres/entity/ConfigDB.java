/*
 * Holds the settings for reaching the databases: an embedded-database flag, user and password, a
 * DBMS name, a zip password and two property maps. The main database's map is separate from the
 * one for each UG. Every field goes through a plain accessor with no checks, so nulls pass through
 * unchanged. Map and array setters keep the caller's reference. ReportDialog reads
 * isBancoEmbutido, getUsuario and getSenha from the static Login.configDB.
 */
package br.gov.pi.tce.sagres.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * Configuração de acesso aos bancos de dados, lida do arquivo configDB.dat.
 * Os mapas são as propriedades passadas às unidades de persistência
 * startSagresPU (banco principal) e SagresPU (banco de cada UG).
 */
public class ConfigDB implements Serializable {

    /**
     * A stated id keeps serialized instances from depending on a version id computed from the
     * class shape.
     */
    private static final long serialVersionUID = 1L;
    private boolean bancoEmbutido;
    private String usuario;
    private String senha;
    private String nomeSGBD;
    /**
     * Kept as char[] rather than String; the setter stores the caller's array itself, so later
     * changes to that array show here.
     */
    private char[] senhaArquivoZip;
    private Map<String, String> parametrosBancoPrincipal;
    private Map<String, String> parametrosBancoUG;

    public boolean isBancoEmbutido() {
        return bancoEmbutido;
    }

    public void setBancoEmbutido(boolean bancoEmbutido) {
        this.bancoEmbutido = bancoEmbutido;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public void setNomeSGBD(String nomeSGBD) {
        this.nomeSGBD = nomeSGBD;
    }

    public void setSenhaArquivoZip(char[] senhaArquivoZip) {
        this.senhaArquivoZip = senhaArquivoZip;
    }

    public Map<String, String> getParametrosBancoPrincipal() {
        return parametrosBancoPrincipal;
    }

    public void setParametrosBancoPrincipal(Map<String, String> parametrosBancoPrincipal) {
        this.parametrosBancoPrincipal = parametrosBancoPrincipal;
    }

    public Map<String, String> getParametrosBancoUG() {
        return parametrosBancoUG;
    }

    public void setParametrosBancoUG(Map<String, String> parametrosBancoUG) {
        this.parametrosBancoUG = parametrosBancoUG;
    }
}
