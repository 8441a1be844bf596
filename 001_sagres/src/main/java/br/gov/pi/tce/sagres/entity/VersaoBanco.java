/*
 * JPA entity for one version record of the database structure: a required version number, an
 * optional description and two optional UUID columns. The setters shown fire property changes
 * through changeSupport.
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

/**
 * Versão da estrutura do banco de dados; guarda também os identificadores (UUID)
 * que ligam o banco da UG ao banco principal.
 */
@Entity
@Table(name = "VersaoBanco", schema = "TCE")
public class VersaoBanco extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Identity key filled by the database on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_VersaoBanco", nullable = false)
    private Integer idVersaoBanco;

    /**
     * Required text of up to 10 characters, kept as a String and not as a number.
     */
    @Basic(optional = false)
    @Column(name = "nu_Versao", nullable = false, length = 10)
    private String numero;

    @Column(name = "de_Versao", length = 100)
    private String descricao;

    /**
     * 36 characters fit the standard text form of a UUID, hyphens included.
     */
    @Column(name = "uuid", length = 36)
    private String uuid;

    /**
     * Also 36 characters; the class comment describes it as the main-database side of the link.
     */
    @Column(name = "uuid_Main", length = 36)
    private String uuidMain;

    /**
     * Fires a "numero" change after the assignment so listeners receive both the old and the new
     * value.
     */
    public void setNumero(String newValue) {
        String oldValue = numero;
        numero = newValue;
        changeSupport.firePropertyChange("numero", oldValue, newValue);
    }

    public void setDescricao(String newValue) {
        String oldValue = descricao;
        descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }
}
