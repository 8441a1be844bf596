/*
 * JPA entity for table TCE.SaldoContabilAnalitico, holding an amount for one ElencoConta account
 * in a reference year and month, with an optional TipoNatureza. Its getters and setters only read
 * and assign fields, with no validation or change events. equals and hashCode compare year, month,
 * account and nature type, and toString labels the row by account number and period.
 */
package br.gov.pi.tce.sagres.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.ForeignKey;

/**
 * The database enforces uniqueness on year, month and account only, but equals also compares
 * tipoNatureza. Two rows that differ only in nature type are therefore unequal in memory, yet both
 * cannot be stored.
 */
@Entity
@Table(name = "SaldoContabilAnalitico", schema = "TCE", 
uniqueConstraints = @UniqueConstraint(columnNames = {"dt_AnoReferencia", "dt_MesReferencia", "id_ElencoConta" }))
public class SaldoContabilAnalitico implements Serializable
{
    private static final long serialVersionUID = 1L;
    // The database identity column assigns this value on insert; equals and hashCode do not use
    // it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_SaldoContabil", nullable = false)
    private Integer idSaldoContabil;
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    // Lazy link joined on the referenced column id_ElencoContas; toString dereferences it.
    @JoinColumn(name = "id_ElencoConta", referencedColumnName = "id_ElencoContas")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_SCA_ELENCO_CONTA")
    private ElencoConta elencoConta;
    // Maps column vl_saldo, with up to 23 digits and 2 decimals; it plays no part in equality.
    @Column(name = "vl_saldo", precision = 23, scale = 2)
    private BigDecimal valorLancamento;
    @JoinColumn(name = "id_TipoNatureza", referencedColumnName = "id_TipoNatureza")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_SCA_TIPO_NATUREZA")
    private TipoNatureza tipoNatureza;

    public Integer getIdSaldoContabil()
    {
        return idSaldoContabil;
    }

    public Short getAnoReferencia()
    {
        return anoReferencia;
    }

    public Short getMesReferencia()
    {
        return mesReferencia;
    }

    public ElencoConta getElencoConta()
    {
        return elencoConta;
    }

    public BigDecimal getValorLancamento()
    {
        return valorLancamento;
    }

    public TipoNatureza getTipoNatureza()
    {
        return tipoNatureza;
    }

    public void setIdSaldoContabil(Integer idSaldoContabil)
    {
        this.idSaldoContabil = idSaldoContabil;
    }

    public void setAnoReferencia(Short anoReferencia)
    {
        this.anoReferencia = anoReferencia;
    }

    public void setMesReferencia(Short mesReferencia)
    {
        this.mesReferencia = mesReferencia;
    }

    public void setElencoConta(ElencoConta elencoConta)
    {
        this.elencoConta = elencoConta;
    }

    public void setValorLancamento(BigDecimal valorLancamento)
    {
        this.valorLancamento = valorLancamento;
    }

    public void setTipoNatureza(TipoNatureza tipoNatureza)
    {
        this.tipoNatureza = tipoNatureza;
    }

    // Each field passes when both sides hold the same reference, both are null, or they are equal
    // by equals. The getters return the same fields that are read directly, so mixing the two
    // forms gives the same result. The boxed Short values of the same number can be different
    // objects, so the equals call, not the reference check, decides them.
    @Override
    public boolean equals(Object obj)
    {
        if(obj == null)
        {
            return false;
        }
        if(getClass() != obj.getClass())
        {
            return false;
        }
        final SaldoContabilAnalitico other = (SaldoContabilAnalitico) obj;
        if(this.getAnoReferencia() != other.getAnoReferencia() && (this.getAnoReferencia() == null
                || !this.anoReferencia.equals(other.anoReferencia)))
        {
            return false;
        }
        if(this.getMesReferencia() != other.getMesReferencia() && (this.getMesReferencia() == null 
                || !this.mesReferencia.equals(other.mesReferencia)))
        {
            return false;
        }
        if(this.getElencoConta() != other.getElencoConta() && (this.getElencoConta() == null || !this.elencoConta.equals(
                other.elencoConta)))
        {
            return false;
        }
        if(this.getTipoNatureza() != other.getTipoNatureza() && (this.getTipoNatureza() == null || !this.tipoNatureza.equals(
                other.tipoNatureza)))
        {
            return false;
        }
        return true;
    }

    // Uses the same four fields as equals, so equal objects get the same hash; with all four null
    // the result is 7 * 61 * 61 * 61 * 61 = 96920887, which fits in an int.
    @Override
    public int hashCode()
    {
        int hash = 7;
        hash = 61 * hash + (this.getAnoReferencia() != null ? this.getAnoReferencia().hashCode() : 0);
        hash = 61 * hash + (this.getMesReferencia() != null ? this.getMesReferencia().hashCode() : 0);
        hash = 61 * hash + (this.getElencoConta() != null ? this.getElencoConta().hashCode() : 0);
        hash = 61 * hash + (this.getTipoNatureza() != null ? this.getTipoNatureza().hashCode() : 0);
        return hash;
    }

    // Requires elencoConta to be set, otherwise it throws a NullPointerException; the period
    // prints as month/year.
    @Override
    public String toString()
    {
        return "Conta: " + this.getElencoConta().getNumeroContaContabil() + " Comp.: " + this.getMesReferencia() + "/" + this.getAnoReferencia();
    }
}
