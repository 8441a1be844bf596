/*
 * Maps a row of TCE.Classe_Exportacao, which names an exportable class and its export indicator,
 * and adds transient fields that hold the outcome of one export run without being stored. Every
 * setter saves the old value, assigns the new one and fires a change through the inherited
 * changeSupport, so bound table columns refresh when the exporter fills a result. toString shows
 * the class name.
 */
package br.gov.pi.tce.sagres.entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Entidade exportada para o TCE; os campos transientes guardam o resultado da exportação.
 */
@Entity
@Table(name = "Classe_Exportacao", schema = "TCE")
public class ClasseExportacao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database generates this identity, so a new instance keeps it null until it is persisted;
     * setId fires an "id" change.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_CLASSE_EXPORTACAO", nullable = false)
    @Basic(optional = false)
    private Long id;
    @Basic(optional = false)
    @Column(name = "NM_CLASSE", nullable = false, length = 60)
    private String nomeClasse;
    /**
     * Holds one character; ExportacaoTcePanel lists only the rows where this value is 'S'.
     */
    @Basic(optional = false)
    @Column(name = "ST_EXPORTACAO", nullable = false, length = 1)
    private String indicadorExportacao;
    // campos transient
    @Transient
    private String situacao;
    /**
     * Number of records read for this class; a null value leaves the Registros cell blank.
     */
    @Transient
    private Integer registrosLidos;
    @Transient
    private String valor;
    @Transient
    private String informacoes;

    public String getNomeClasse() {
        return nomeClasse;
    }

    public String getSituacao() {
        return situacao;
    }

    public Integer getRegistrosLidos() {
        return registrosLidos;
    }

    public String getValor() {
        return valor;
    }

    public String getInformacoes() {
        return informacoes;
    }

    public void setId(Long newValue) {
        Long oldValue = id;
        this.id = newValue;
        // PropertyChangeSupport fires nothing when the old and new values are equal and not null,
        // so repeating the same id does not notify listeners.
        changeSupport.firePropertyChange("id", oldValue, newValue);
    }

    public void setSituacao(String newValue) {
        String oldValue = situacao;
        this.situacao = newValue;
        changeSupport.firePropertyChange("situacao", oldValue, newValue);
    }

    public void setRegistrosLidos(Integer newValue) {
        Integer oldValue = registrosLidos;
        this.registrosLidos = newValue;
        changeSupport.firePropertyChange("registrosLidos", oldValue, newValue);
    }

    public void setValor(String newValue) {
        String oldValue = valor;
        this.valor = newValue;
        changeSupport.firePropertyChange("valor", oldValue, newValue);
    }

    public void setInformacoes(String newValue) {
        String oldValue = informacoes;
        this.informacoes = newValue;
        changeSupport.firePropertyChange("informacoes", oldValue, newValue);
    }

    /**
     * A null nomeClasse makes toString return null.
     */
    @Override
    public String toString() {
        return getNomeClasse();
    }
}
