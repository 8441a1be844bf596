/*
 * Maps one payment instalment of an empenho to table TCE.Pagamento and links it to an account, a
 * fund source, a managing unit and a list of retentions. Many fields carry 1-based, inclusive
 * start and end positions in a fixed-width text row. Transient fields mirror values of related
 * entities, and inicializaTransientes fills them from the loaded associations. Setters of
 * persisted properties raise property-change events through changeSupport, which comes from
 * EntityTCE. Identity rests on the empenho plus the parcela number: the unique constraint, the
 * named query, equals and hashCode all use that pair.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.FieldDescription;
import br.gov.pi.tce.sagres.annotation.ForeignReference;
import br.gov.pi.tce.sagres.annotation.MonetaryValue;
import br.gov.pi.tce.sagres.annotation.TransientSource;
import br.gov.pi.tce.sagres.annotation.TypeMapping;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint allows only one row per empenho and parcela number; the named query counts
 * rows that share that pair, and getNamedQuery binds its two parameters.
 */
@Entity
@Table(
name = "Pagamento",
    schema = "TCE", 
    uniqueConstraints =
        {@UniqueConstraint(columnNames = {"id_Empenhos", "nu_Parcela"})}
       )
@NamedQueries({@NamedQuery(name = "Pagamento.naoDeveExistir",
	query = "select count(*)"
			+ " from Pagamento obj"
			+ " where obj.empenho = :empenho and obj.numeroParcela = :numeroParcela")})
public class Pagamento extends EntityTCE implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    // The database identity column assigns this, so it stays null until the entity is persisted;
    // equals and hashCode ignore it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Pagamentos", nullable = false)
    private Integer idPagamentos;
    
    // Only a lower bound of 2000 is checked; any larger Short passes validation.
    @Range(min = 2000, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    
    // Positions 30 to 37, inclusive, give an eight-character span of the row.
    @NotNull(message = "A data de pagamento é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Pagamento", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @FieldDescription(start = 30, end = 37, description = "Data do pagamento")
    private Date dataPagamento;
    
    // Positions 86 to 91 are six characters, the same as the column length and the Length limit.
    @Length (max = 6, message = "O número da agência deve ter no máximo 6 caracteres.")
    @Column(name = "nu_AgenciaRec", length = 6)
    @FieldDescription(start = 86, end = 91, description = "Código da agência para crédito em conta")
    private String numeroAgencia;
    
    // Positions 83 to 85 are three characters, matching the column length of 3.
    @Length (max = 3, message = "O número do banco deve ter no máximo 3 caracteres.")
    @Column(name = "nu_BancoRec", length = 3)
    @FieldDescription(start = 83, end = 85, description = "Código do banco para crédito em conta")
    private String numeroBanco;
    
    @Length (max = 6, message = "O número do cheque deve ter no máximo 6 caracteres.")
    @Column(name = "nu_ChequePag", length = 6)
    @FieldDescription(start = 66, end = 71, description = "N° do cheque emitido")
    private String numeroCheque;
    
    @Length (max = 12, message = "O número da conta deve ter no máximo 12 caracteres.")
    @Column(name = "nu_ContaRec", length = 12)
    @FieldDescription(start = 92, end = 103, description = "Nº da conta bancária para crédito")
    private String numeroConta;
    
    // Positions 72 to 82 are eleven characters, equal to the Length limit.
    @Length (max = 11, message = "O número da conta deve ter no máximo 11 caracteres.")
    @Column(name = "nu_DebAut", length = 11)
    @FieldDescription(start = 72, end = 82, description = "Nº do doc. De débito automático")
    private String numeroDebitoAutomatico;
    
    // Together with empenho this forms the unique key; positions 23 to 29 are the same seven
    // characters that montaIdentificadorRegistro extracts with substring(22, 29).
    @Length (max = 7, message = "O número da parcela deve ter no máximo 7 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Parcela", nullable = false, length = 7)
    @FieldDescription(start = 23, end = 29, description = "Número da parcela do pagamento")
    private String numeroParcela;
    
    // Precision 23 with scale 2 leaves 21 digits before the decimal point; the row span 38 to 53
    // is 16 characters.
    @NotNull(message = "O valor do pagamento é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Pagamento", nullable = false, precision = 23, scale = 2)
    @FieldDescription(start = 38, end = 53, description = "Valor do pagamento")
    @MonetaryValue
    private BigDecimal valorPagamento;
    
    // Mandatory and lazily loaded; inicializaTransientes reads the account number and the bank
    // account type from it.
    @NotNull(message = "A conta é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CadastroContas", referencedColumnName = "id_CadastroContas", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PGM_CADASTRO_CONTA")
    @ForeignReference
    private CadastroConta cadastroConta;
    
    // Not persisted; fieldName numeroConta is the CadastroConta property that
    // inicializaTransientes copies here, and the row span 54 to 65 is twelve characters.
    @Transient
    @TransientSource(start = 54, end = 65, targetClass = CadastroConta.class, 
	    fieldName = "numeroConta")
    private String numeroContaDebito;
    
    // A single-character span at position 106, filled from the number of the account's
    // tipoContaBancaria.
    @Transient
    @TransientSource(start = 106, end = 106, targetClass = CadastroConta.class, 
	    fieldName = "tipoContaBancaria.numero")
    private Short tipoContaBancaria;

    
    // The second half of the unique key; equals, hashCode, toString and the named query all read
    // it.
    @NotNull(message = "O empenho é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Empenhos", referencedColumnName = "id_Empenhos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PGM_EMPENHO")
    @ForeignReference
    private Empenho empenho;
    
    // Positions 16 to 22 match substring(15, 22) in montaIdentificadorRegistro, seven characters.
    @Transient
    @TransientSource(start = 16, end = 22, fieldName = "numeroEmpenho",
    	    targetClass = Empenho.class)
    private String numeroEmpenho;
    
    // Positions 7 to 10 are four characters; inicializaTransientes fills this from the empenho's
    // year.
    @Transient
    @TransientSource(start = 7, end = 10, fieldName = "ano",
    	    targetClass = Empenho.class)
    private Short ano;
    
    // fieldName is a dotted path through dotacao and unidadeOrcamentaria, the same chain that
    // inicializaTransientes walks.
    @Transient
    @TransientSource(start = 11, end = 15,
    	    fieldName = "dotacao.unidadeOrcamentaria.numeroUnidadeOrcamentaria", 
    	    targetClass = Empenho.class)
    private String numeroUnidadeOrcamentaria;
    
    // Optional, unlike the other many-to-one links; the two-character span 104 to 105 is read as a
    // Short key into TipoFonteRecurso.
    @JoinColumn(name = "id_TipoFonteRecursos", referencedColumnName = "id_TipoFonteRecursos")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PGM_FONTE_RECURSO")
    @TypeMapping(start = 104, end = 105,
	    entityClass = TipoFonteRecurso.class,
	    keyType = Short.class)
    private TipoFonteRecurso tipoFonteRecurso;
    
    // Required, but it has no row position or ForeignReference marker, unlike empenho and
    // cadastroConta.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PGM_UNIDADE_GESTORA")
    private UnidadeGestora unidadeGestora;
    
    // The inverse side, owned by Retencao.pagamento; changing only this list does not change the
    // foreign key stored in the database.
    @OneToMany(mappedBy = "pagamento")
    private List<Retencao> retencaoList;
      
    // JPA needs this no-argument constructor to build instances from rows.
    public Pagamento(){
	
    }
    public Pagamento(Integer idPagamentos) {
        this.idPagamentos = idPagamentos;
    }
    
    // Assigns fields directly, so no property-change events fire, and all associations stay null.
    public Pagamento(Integer idPagamentos, Short dtAnoReferencia, Short dtMesReferencia, Date dtPagamento, String nuParcela, BigDecimal vlPagamento) {
        this.idPagamentos = idPagamentos;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.dataPagamento = dtPagamento;
        this.numeroParcela = nuParcela;
        this.valorPagamento = vlPagamento;
    }  

    public Integer getIdPagamentos() {
        return idPagamentos;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }
    
    public Date getDataPagamento() {
        return dataPagamento;
    }

    public String getNumeroAgencia() {
        return numeroAgencia;
    }

    public String getNumeroBanco() {
        return numeroBanco;
    }

    public String getNumeroCheque() {
        return numeroCheque;
    }

    public String getNumeroConta() {
        return numeroConta;
    }

    public String getNumeroDebitoAutomatico() {
        return numeroDebitoAutomatico;
    }

    public String getNumeroParcela() {
        return numeroParcela;
    }

    public BigDecimal getValorPagamento() {
        return valorPagamento;
    }

    public CadastroConta getCadastroConta() {
        return cadastroConta;
    }

    public Empenho getEmpenho() {
        return empenho;
    }

    public TipoFonteRecurso getTipoFonteRecurso() {
        return tipoFonteRecurso;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public List<Retencao> getRetencaoList() {
        return retencaoList;
    }

    // This setter, like setRetencaoList and the setters of the transient fields, fires no
    // property-change event.
    public void setIdPagamentos(Integer idPagamentos) {
        this.idPagamentos = idPagamentos;
    }

    // Reads the old value before assigning, so listeners receive both the previous and the new
    // value.
    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }
    
    public void setDataPagamento(Date newValue) {
        Date oldValue = this.dataPagamento;
        this.dataPagamento = newValue;
        changeSupport.firePropertyChange("dataPagamento", oldValue, newValue);
    }

    public void setNumeroAgencia(String newValue) {
        String oldValue = this.numeroAgencia;
        this.numeroAgencia = newValue;
        changeSupport.firePropertyChange("numeroAgencia", oldValue, newValue);
    }

    public void setNumeroBanco(String newValue) {
        String oldValue = this.numeroBanco;
        this.numeroBanco = newValue;
        changeSupport.firePropertyChange("numeroBanco", oldValue, newValue);
    }

    public void setNumeroCheque(String newValue) {
        String oldValue = this.numeroCheque;
        this.numeroCheque = newValue;
        changeSupport.firePropertyChange("numeroCheque", oldValue, newValue);
    }

    public void setNumeroConta(String newValue) {
        String oldValue = this.numeroConta;
        this.numeroConta = newValue;
        changeSupport.firePropertyChange("numeroConta", oldValue, newValue);
    }

    public void setNumeroDebitoAutomatico(String newValue) {
        String oldValue = this.numeroDebitoAutomatico;
        this.numeroDebitoAutomatico = newValue;
        changeSupport.firePropertyChange("numeroDebitoAutomatico", oldValue, newValue);
    }

    public void setNumeroParcela(String newValue) {
        String oldValue = this.numeroParcela;
        this.numeroParcela = newValue;
        changeSupport.firePropertyChange("numeroParcela", oldValue, newValue);
    }

    public void setValorPagamento(BigDecimal newValue) {
        BigDecimal oldValue = this.valorPagamento;
        this.valorPagamento = newValue;
        changeSupport.firePropertyChange("valorPagamento", oldValue, newValue);
    }

    // Same capture-then-notify order as the other persisted setters.
    public void setCadastroConta(CadastroConta newValue) {
        CadastroConta oldValue1 = this.cadastroConta;
        this.cadastroConta = newValue;
        changeSupport.firePropertyChange("cadastroConta", oldValue1, newValue);
    }

    public void setEmpenho(Empenho newValue) {
        Empenho oldValue = this.empenho;
        this.empenho = newValue;
        changeSupport.firePropertyChange("empenho", oldValue, newValue);
    }

    public void setTipoFonteRecurso(TipoFonteRecurso newValue) {
	TipoFonteRecurso oldValue = this.tipoFonteRecurso;
        this.tipoFonteRecurso = newValue;
        changeSupport.firePropertyChange("tipoFonteRecurso", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
	UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    public void setRetencaoList(List<Retencao> retencaoList) {
        this.retencaoList = retencaoList;
    }
    
    public String getNumeroEmpenho() {
        return numeroEmpenho;
    }

    public void setNumeroEmpenho(String numeroEmpenho) {
        this.numeroEmpenho = numeroEmpenho;
    }

    public Short getAno() {
        return ano;
    }

    public void setAno(Short ano) {
        this.ano = ano;
    }

    public String getNumeroUnidadeOrcamentaria() {
        return numeroUnidadeOrcamentaria;
    }

    public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria) {
        this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
    }

    public String getNumeroContaDebito() {
	return numeroContaDebito;
    }

    public void setNumeroContaDebito(String numeroContaDebito) {
	this.numeroContaDebito = numeroContaDebito;
    }

    public Short getTipoContaBancaria() {
	return tipoContaBancaria;
    }

    public void setTipoContaBancaria(Short tipoContaBancaria) {
	this.tipoContaBancaria = tipoContaBancaria;
    }
    
    // Compares only numeroParcela and empenho, so two unsaved payments with equal values are equal
    // even though their ids differ; the getClass check means an instance of a subclass never
    // equals a Pagamento.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Pagamento other = (Pagamento) obj;
        // A null-safe comparison: two nulls count as equal, and a single null does not.
        if ((this.numeroParcela == null) ? (other.numeroParcela != null) : !this.numeroParcela.equals(other.numeroParcela)) {
            return false;
        }
	// The reference check lets two null empenhos, or the same instance, pass without a call to
	// equals; otherwise Empenho.equals decides.
	if (this.empenho != other.empenho
		&& (this.empenho == null || !this.empenho.equals(other.empenho))) {
	    return false;
	}
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals so that equal objects hash alike; with both fields
        // null the result is 23 * (23 * 5) = 2645. Setters can change these fields, so an instance
        // should not be changed while it sits in a hash-based collection.
        int hash = 5;
        hash = 23 * hash + (this.numeroParcela != null ? this.numeroParcela.hashCode() : 0);
	hash = 23 * hash + (this.empenho != null ? this.empenho.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // A missing empenho prints as "Empenho: null".
        return "Empenho: " + (this.getEmpenho() != null ? this.getEmpenho().getNumeroEmpenho() : null) + " Parcela: " + this.getNumeroParcela();
    }

    // Casts the argument, not this, so passing anything other than a Pagamento throws
    // ClassCastException; the returned query yields a count and does not run here.
    public Query getNamedQuery(Object obj, EntityManager em)
    {
	Pagamento entity = (Pagamento) obj;
	
	Query q = em.createNamedQuery("Pagamento.naoDeveExistir");
	q.setParameter("empenho", entity.getEmpenho());
	q.setParameter("numeroParcela", entity.getNumeroParcela());
	
	return q;
    }

    // Copies values from the associations into the transient fields, and each block runs only when
    // its association is set. It reads lazy associations, so they must still be loadable; a null
    // dotacao, unidade orcamentaria or tipoContaBancaria throws NullPointerException.
    public void inicializaTransientes() {
	if (this.empenho != null) {
	    this.numeroEmpenho = this.empenho.getNumeroEmpenho();
	    this.ano = this.empenho.getAno();
	    this.numeroUnidadeOrcamentaria = 
		    this.empenho.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria();
	}
	
	if (this.cadastroConta != null) {
	    this.numeroContaDebito = this.cadastroConta.getNumeroConta();
	    this.tipoContaBancaria = this.cadastroConta.getTipoContaBancaria().getNumero();
	}
	    
    }
    
    // Builds a label for a raw row; for a row of at least 29 characters it returns the empenho
    // number from positions 16 to 22 and the parcela from positions 23 to 29.
    public String montaIdentificadorRegistro(String row) {
	// offsets follow the fixed-width layout of the empenho and parcela fields
	try {
	    // For a row shorter than 29 characters substring throws, and the catch returns the whole
	    // row instead; a null row also lands there and yields "Linha do Arquivo [null]".
	    return " Id: Número Empenho " + row.substring(15, 22) + ", Número da parcela " + row.substring(22, 29);
	} catch (Exception ex) {
	    return "Linha do Arquivo [" + row + "]";
	}
    }
}
