/*
 * JPA entity on TCE.Controle_Tabela that pairs an identity id with an optional table name of up to
 * 60 characters.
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
 * Tabela interna carregada pela base inicial (controle de versão das tabelas).
 */
@Entity
@Table(name = "Controle_Tabela", schema = "TCE")
public class ControleTabela extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Generated by the database; setId fires an "id" change so bound screens see the new key.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID_CONTROLE_TABELA", nullable = false)
    private Long id;

    /**
     * The column has no nullable=false, so a row may have no table name.
     */
    @Column(name = "NM_TABELA", length = 60)
    private String nomeTabela;

    public void setId(Long newValue) {
        Long oldValue = id;
        id = newValue;
        changeSupport.firePropertyChange("id", oldValue, newValue);
    }
}
