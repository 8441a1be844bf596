/*
 * JPA entity for the TCE.Classe_Importacao table: seven required persisted columns describe one
 * import class, and three @Transient fields carry per-run state that is never written to the
 * database. Every setter first keeps the old value, then assigns the new one, then reports the
 * change through changeSupport, which is inherited from EntityTCE, so bound listeners receive both
 * values. equals compares only id, while hashCode mixes id and nome, and toString shows the name.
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

@Entity
@Table(name = "Classe_Importacao", schema = "TCE")
public class ClasseImportacao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Filled in by the database identity column on insert, so it stays null on a new instance
     * until it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_CLASSE_IMPORTACAO", nullable = false)
    @Basic(optional = false)
    private Long id;
    @Basic(optional = false)
    @Column(name = "NM_CLASSE", nullable = false, length = 60)
    private String nome;
    @Basic(optional = false)
    @Column(name = "NU_TAM_LINHA", nullable = false)
    private Long tamLinha;
    @Basic(optional = false)
    @Column(name = "CS_PERIODO", nullable = false, length = 20)
    private String periodo;
    @Basic(optional = false)
    @Column(name = "NU_ORDEM_IMPORTACAO", nullable = false)
    private Long ordemImportacao;
    @Basic(optional = false)
    @Column(name = "NM_ARQUIVO", nullable = false, length = 60)
    private String nomeArquivo;
    @Basic(optional = false)
    @Column(name = "ST_IMPORTACAO", nullable = false, length = 1)
    private String indicadorImportacao;
    // campos transient
    @Transient
    private String situacao;
    /**
     * Like situacao and valor, this field is skipped by JPA, so it is null on every entity loaded
     * from the database until code sets it.
     */
    @Transient
    private Integer registrosLidos;
    @Transient
    private String valor;

    public Long getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public Long getTamLinha() {
        return tamLinha;
    }

    public String getPeriodo() {
        return periodo;
    }

    public Long getOrdemImportacao() {
        return ordemImportacao;
    }

    public String getNomeArquivo() {
        return nomeArquivo;
    }

    public String getIndicadorImportacao() {
        return indicadorImportacao;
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

    /**
     * Capturing oldValue before the assignment is what lets the event carry the previous id;
     * reading the field after the assignment would report the new value twice.
     */
    public void setId(Long newValue) {
        Long oldValue = id;
        this.id = newValue;
        changeSupport.firePropertyChange("id", oldValue, newValue);
    }

    public void setNome(String newValue) {
        String oldValue = nome;
        this.nome = newValue;
        changeSupport.firePropertyChange("nome", oldValue, newValue);
    }

    public void setTamLinha(Long newValue) {
        Long oldValue = tamLinha;
        this.tamLinha = newValue;
        changeSupport.firePropertyChange("tamLinha", oldValue, newValue);
    }

    public void setPeriodo(String newValue) {
        String oldValue = periodo;
        this.periodo = newValue;
        changeSupport.firePropertyChange("periodo", oldValue, newValue);
    }

    public void setOrdemImportacao(Long newValue) {
        Long oldValue = ordemImportacao;
        this.ordemImportacao = newValue;
        changeSupport.firePropertyChange("ordemImportacao", oldValue, newValue);
    }

    public void setNomeArquivo(String newValue) {
        String oldValue = nomeArquivo;
        this.nomeArquivo = newValue;
        changeSupport.firePropertyChange("nomeArquivo", oldValue, newValue);
    }

    public void setIndicadorImportacao(String newValue) {
        String oldValue = indicadorImportacao;
        this.indicadorImportacao = newValue;
        changeSupport.firePropertyChange("indicadorImportacao", oldValue, newValue);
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

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires the exact same runtime class, so an instance of a subclass is never equal to a
        // plain ClasseImportacao, even with the same id.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ClasseImportacao other = (ClasseImportacao) obj;
        // The reference test alone treats two null ids as equal. When the references differ, value
        // equality decides: ids 5 and 5 in distinct Long objects pass, this null with other 7
        // returns false, and this 7 with other null returns false.
        if (this.getId() != other.getId() && (this.getId() == null || !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Worked example: with id 2 and nome null, 3*61+2 = 185 and then 185*61+0 = 11285.
        int hash = 3;
        hash = 61 * hash + (this.getId() != null ? this.getId().hashCode() : 0);
        hash = 61 * hash + (this.getNome() != null ? this.getNome().hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Returns null when nome has not been set.
        return this.getNome();
    }
}
