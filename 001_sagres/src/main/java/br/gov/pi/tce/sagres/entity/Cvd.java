/*
 * JPA entity for a closed competence, stored as a year and a month;
 * ExportacaoTcePanel.encerrarCompetencia creates one each time it closes a month and sets both
 * values before persisting it.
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
 * Competência encerrada (gerada para o TCE): um registro por mês/ano.
 */
@Entity
@Table(name = "Cvd", schema = "TCE")
public class Cvd extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Identity key filled by the database on insert, so a new Cvd is persisted with it null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Cvd", nullable = false)
    private Integer idCvd;

    /**
     * This column and the month column are not null, so both setters must run before persist or
     * the insert fails.
     */
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;

    /**
     * For example, closing month 5 stores 5 here, the month as read from the UG before it
     * advances.
     */
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;

    public void setAnoReferencia(Short newValue) {
        Short oldValue = anoReferencia;
        anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = mesReferencia;
        mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }
}
