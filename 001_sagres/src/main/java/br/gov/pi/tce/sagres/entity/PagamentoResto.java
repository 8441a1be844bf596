/*
 * JPA entity for one payment installment of a RestoInscrito, stored in table PagamentoResto of
 * schema TCE, with Bean Validation rules on its columns. Persistent and transient fields carry
 * start and end positions for a fixed-width text line; the transient ones copy values from the
 * linked CadastroConta and RestoInscrito when inicializaTransientes runs. Setters of persisted
 * fields report old and new values through changeSupport, inherited from EntityTCE. The pair
 * restoInscrito plus numeroParcela drives the unique constraint, the duplicate-check named query,
 * equals and hashCode, so these four must stay in step.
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
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint allows at most one row for each combination of id_RestosInscritos and
 * nu_ParcelaRestos.
 */
@Entity
@Table(name = "PagamentoResto", uniqueConstraints = {@UniqueConstraint(columnNames = {
    "id_RestosInscritos", "nu_ParcelaRestos"})}, schema = "TCE")
@NamedQueries({
        // Counts rows sharing both the restoInscrito and the numeroParcela; a count above zero
        // means saving would break the unique constraint.
        @NamedQuery(name = "PagamentoResto.naoDeveExistir",
                query = "select count(*) from PagamentoResto obj where obj.restoInscrito = :restoInscrito " +
                "and obj.numeroParcela = :numeroParcela")})
public class PagamentoResto extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // Filled by the database identity column on insert, so it stays null on new instances until
    // they are persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_PagamentosRestos", nullable = false)
    private Integer idPagamentosRestos;
    // Only a lower bound is set, so any year from 2000 upward passes validation.
    @Range(min = 2000, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    // Accepts months 1 to 12 inclusive; null fails separately through @NotNull.
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    // TIMESTAMP keeps the time of day as well as the date.
    @NotNull(message = "A data do pagamento é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Pagamento", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @FieldDescription(start = 30, end = 37, description = "Data do Pagamento")
    private Date dataPagamento;
    // The span 86 to 91 covers six positions, counting both ends, which matches the length limit
    // of 6.
    @Length(max = 6, message = "O número da agência deve ter no máximo 6 caracteres.")
    @Column(name = "nu_AgenciaRec", length = 6)
    @FieldDescription(start = 86, end = 91, description = "Código da agencia para crédito em conta")
    private String numeroAgencia;
    // Positions 83 to 85 give three characters, equal to the column length.
    @Length(max = 3, message = "O número do banco deve ter no máximo 3 caracteres.")
    @Column(name = "nu_BancoRec", length = 3)
    @FieldDescription(start = 83, end = 85, description = "Código do banco para crédito em conta")
    private String numeroBanco;
    // Unlike its neighbours, this field has no position annotation, so it has no place in the text
    // line.
    @Length(max = 11, message = "O número da chave deve ter no máximo 11 caracteres.")
    @Column(name = "nu_chave", length = 11)
    private String numeroChave;
    // Positions 66 to 71 give six characters, the same as the column length.
    @Length(max = 6, message = "O número do cheque deve ter no máximo 6 caracteres.")
    @Column(name = "nu_Chequepag", length = 6)
    @FieldDescription(start = 66, end = 71, description = "Nº do cheque emitido")
    private String numeroCheque;
    // Required and loaded lazily, so reading its fields outside an open persistence context may
    // fail.
    @NotNull(message = "A conta é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CadastroContas", referencedColumnName = "id_CadastroContas", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PRO_CADASTRO_CONTA")
    @ForeignReference
    private CadastroConta cadastroConta;

    // Not persisted; inicializaTransientes copies it from cadastroConta.numeroConta, and its span
    // 54 to 65 is twelve positions.
    @Transient
    @TransientSource(start = 54, end = 65, targetClass = CadastroConta.class, fieldName = "numeroConta")
    private String numeroConta;

    // A one-position span (106 to 106), read through the nested path tipoContaBancaria.numero of
    // CadastroConta.
    @Transient
    @TransientSource(start = 106, end = 106, targetClass = CadastroConta.class, fieldName = "tipoContaBancaria.numero")
    private Short tipoContaBancaria;

    // Positions 92 to 103 give twelve characters, matching the length limit of 12.
    @Length(max = 12, message = "O número da conta de recebimento deve ter no máximo 12 caracteres.")
    @Column(name = "nu_ContaRec", length = 12)
    @FieldDescription(start = 92, end = 103, description = "Nº da conta para crédito")
    private String numeroContaRecebimento;
    // Positions 72 to 82 give eleven characters, matching the column length.
    @Length(max = 11, message = "O número do débito automático deve ter no máximo 11 caracteres.")
    @Column(name = "nu_DebAut", length = 11)
    @FieldDescription(start = 72, end = 82, description = "Nº do doc. De débito automático")
    private String numeroDebitoAutomatico;
    // @NotEmpty rejects both null and the empty string; positions 23 to 29 are seven characters,
    // the maximum length.
    @NotEmpty(message = "O número da parcela é de preenchimento obrigatório.")
    @Length(max = 7, message = "O número da parcela deve ter no máximo 7 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_ParcelaRestos", nullable = false, length = 7)
    @FieldDescription(start = 23, end = 29, description = "Número da parcela do pagamento")
    private String numeroParcela;
    // Precision 23 with scale 2 leaves at most 21 digits before the decimal point; positions 38 to
    // 53 hold sixteen characters.
    @NotNull(message = "O valor do pagamento é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Pagamento", nullable = false, precision = 23, scale = 2)
    @FieldDescription(start = 38, end = 53, description = "Valor do pagamento")
    @MonetaryValue
    private BigDecimal valorPagamento;
    // Required; together with numeroParcela it forms the record's business key used by the
    // constraint, the named query and equals.
    @NotNull(message = "O resto inscrito é de preenchimento obrigatório.")
    @JoinColumn(name = "id_RestosInscritos", referencedColumnName = "id_RestosInscritos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PRO_RESTO_INSCRITO")
    @ForeignReference
    private RestoInscrito restoInscrito;

    // Copied from restoInscrito by inicializaTransientes; never stored in this table.
    @Transient
    @TransientSource(start = 16, end = 22, fieldName = "numeroEmpenho", targetClass = RestoInscrito.class)
    private String numeroEmpenho;

    // Four positions, 7 to 10, copied from RestoInscrito.ano.
    @Transient
    @TransientSource(start = 7, end = 10, fieldName = "ano", targetClass = RestoInscrito.class)
    private Short ano;

    // Positions 11 to 15, copied from RestoInscrito.unidadeOrcamentaria.
    @Transient
    @TransientSource(start = 11, end = 15, fieldName = "unidadeOrcamentaria", targetClass = RestoInscrito.class)
    private String unidadeOrcamentaria;

    // The only optional association here: the join column may be null, and the TypeMapping spans
    // positions 104 to 105 with a Short key.
    @JoinColumn(name = "id_TipoFonteRecursos", referencedColumnName = "id_TipoFonteRecursos")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PRO_FONTE_RECURSO")
    @TypeMapping(entityClass = TipoFonteRecurso.class, start = 104, end = 105, keyType = Short.class)
    private TipoFonteRecurso tipoFonteRecurso;
    // Inverse side owned by RetencaoResto.pagamentoResto; no cascade is declared, so changing this
    // list does not persist retentions.
    @OneToMany(mappedBy = "pagamentoResto")
    private List<RetencaoResto> retencaoRestoList;

    // JPA needs a no-argument constructor to build instances when loading rows.
    public PagamentoResto() {
    }

    // Sets only the identifier; every other field stays null.
    public PagamentoResto(Integer idPagamentosRestos) {
        this.idPagamentosRestos = idPagamentosRestos;
    }

    // Fields are assigned directly, so no change events fire, and the required associations are
    // left null.
    public PagamentoResto(Integer idPagamentosRestos, Short dtAnoReferencia,
            Short dtMesReferencia, Date dtPagamento, String nuParcelaRestos, BigDecimal vlPagamento) {
        this.idPagamentosRestos = idPagamentosRestos;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.dataPagamento = dtPagamento;
        this.numeroParcela = nuParcelaRestos;
        this.valorPagamento = vlPagamento;
    }

    public Integer getIdPagamentosRestos() {
        return idPagamentosRestos;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public Date getDataPagamento() {
        return this.dataPagamento;
    }

    public String getNumeroAgencia() {
        return numeroAgencia;
    }

    public String getNumeroBanco() {
        return numeroBanco;
    }

    public String getNumeroChave() {
        return numeroChave;
    }

    public String getNumeroCheque() {
        return numeroCheque;
    }

    public String getNumeroContaRecebimento() {
        return numeroContaRecebimento;
    }

    public CadastroConta getCadastroConta() {
        return cadastroConta;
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

    public RestoInscrito getRestoInscrito() {
        return restoInscrito;
    }

    public TipoFonteRecurso getTipoFonteRecurso() {
        return tipoFonteRecurso;
    }

    public List<RetencaoResto> getRetencaoRestoList() {
        return retencaoRestoList;
    }

    // Unlike the other persistent setters, changing the identifier fires no property change event.
    public void setIdPagamentosRestos(Integer idPagamentosRestos) {
        this.idPagamentosRestos = idPagamentosRestos;
    }

    // Each setter captures the old value before overwriting it so listeners on changeSupport
    // receive both old and new values.
    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        this.changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        this.changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setDataPagamento(Date newValue) {
        Date oldValue = this.dataPagamento;
        this.dataPagamento = newValue;
        this.changeSupport.firePropertyChange("dataPagamento", oldValue, newValue);
    }

    public void setNumeroAgencia(String newValue) {
        String oldValue = this.numeroAgencia;
        this.numeroAgencia = newValue;
        this.changeSupport.firePropertyChange("numeroAgencia", oldValue, newValue);
    }

    public void setNumeroBanco(String newValue) {
        String oldValue = this.numeroBanco;
        this.numeroBanco = newValue;
        this.changeSupport.firePropertyChange("numeroBanco", oldValue, newValue);
    }

    public void setNumeroChave(String newValue) {
        String oldValue = this.numeroChave;
        this.numeroChave = newValue;
        this.changeSupport.firePropertyChange("numeroChave", oldValue, newValue);
    }

    public void setNumeroCheque(String newValue) {
        String oldValue = this.numeroCheque;
        this.numeroCheque = newValue;
        this.changeSupport.firePropertyChange("numeroCheque", oldValue, newValue);
    }

    public void setNumeroContaRecebimento(String newValue) {
        String oldValue = this.numeroContaRecebimento;
        this.numeroContaRecebimento = newValue;
        this.changeSupport.firePropertyChange("numeroContaRecebimento", oldValue, newValue);
    }

    public void setCadastroConta(CadastroConta newValue) {
        CadastroConta oldValue = this.cadastroConta;
        this.cadastroConta = newValue;
        this.changeSupport.firePropertyChange("cadastroConta", oldValue, newValue);
    }

    public void setNumeroDebitoAutomatico(String newValue) {
        String oldValue = this.numeroDebitoAutomatico;
        this.numeroDebitoAutomatico = newValue;
        this.changeSupport.firePropertyChange("numeroDebitoAutomatico", oldValue, newValue);
    }

    public void setNumeroParcela(String newValue) {
        String oldValue = this.numeroParcela;
        this.numeroParcela = newValue;
        this.changeSupport.firePropertyChange("numeroParcela", oldValue, newValue);
    }

    public void setValorPagamento(BigDecimal newValue) {
        BigDecimal oldValue = this.valorPagamento;
        this.valorPagamento = newValue;
        this.changeSupport.firePropertyChange("valorPagamento", oldValue, newValue);
    }

    public void setRestoInscrito(RestoInscrito newValue) {
        RestoInscrito oldValue = this.restoInscrito;
        this.restoInscrito = newValue;
        this.changeSupport.firePropertyChange("restoInscrito", oldValue, newValue);
    }

    public void setTipoFonteRecurso(TipoFonteRecurso newValue) {
        TipoFonteRecurso oldValue = this.tipoFonteRecurso;
        this.tipoFonteRecurso = newValue;
        this.changeSupport.firePropertyChange("tipoFonteRecurso", oldValue, newValue);
    }

    // The list is replaced by reference, and the event carries the previous list object as the old
    // value.
    public void setRetencaoRestoList(List<RetencaoResto> newValue) {
        List<RetencaoResto> oldValue = this.retencaoRestoList;
        this.retencaoRestoList = newValue;
        this.changeSupport.firePropertyChange("retencaoRestoList", oldValue, newValue);
    }

    public String getNumeroConta() {
        return numeroConta;
    }

    // Transient setters skip changeSupport, so listeners see no change to derived values.
    public void setNumeroConta(String numeroConta) {
        this.numeroConta = numeroConta;
    }

    public String getNumeroEmpenho() {
        return numeroEmpenho;
    }

    public Short getAno() {
        return ano;
    }

    public String getUnidadeOrcamentaria() {
        return unidadeOrcamentaria;
    }

    public void setNumeroEmpenho(String numeroEmpenho) {
        this.numeroEmpenho = numeroEmpenho;
    }

    public void setAno(Short ano) {
        this.ano = ano;
    }

    public void setUnidadeOrcamentaria(String unidadeOrcamentaria) {
        this.unidadeOrcamentaria = unidadeOrcamentaria;
    }

    public Short getTipoContaBancaria() {
        return tipoContaBancaria;
    }

    public void setTipoContaBancaria(Short tipoContaBancaria) {
        this.tipoContaBancaria = tipoContaBancaria;
    }

    // Equality uses the business key rather than the identifier, so two unsaved instances with the
    // same pair compare equal.
    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }

        // Exact class match means an instance of any subclass is never equal to a plain
        // PagamentoResto.
        if (getClass() != obj.getClass()) {
            return false;
        }

        final PagamentoResto other = (PagamentoResto) obj;

        // Two null parcel numbers count as equal; one null and one set do not.
        if ((this.numeroParcela == null) ? (other.numeroParcela != null) : !this.numeroParcela.equals(
                other.numeroParcela)) {
            return false;
        }

        // Same reference, including both null, passes at once; otherwise RestoInscrito.equals
        // decides.
        if (this.restoInscrito != other.restoInscrito && (this.restoInscrito == null || !this.restoInscrito.equals(
                other.restoInscrito))) {
            return false;
        }

        return true;
    }

    // Built from the same two fields as equals, so equal objects get equal hashes; with both null,
    // 31 * (31 * 5) gives 4805.
    @Override
    public int hashCode() {

        int hash = 5;

        hash = 31 * hash + (this.numeroParcela != null ? this.numeroParcela.hashCode() : 0);
        hash = 31 * hash + (this.restoInscrito != null ? this.restoInscrito.hashCode() : 0);

        return hash;
    }

    // Assumes restoInscrito is set; a null association throws NullPointerException here.
    @Override
    public String toString() {
        return "No. Empenho: " + getRestoInscrito().getNumeroEmpenho() + " No. Parcela: " + getNumeroParcela();
    }

    // The argument is cast to PagamentoResto, so any other type throws ClassCastException; the
    // query is returned unexecuted for the caller to run.
    public Query getNamedQuery(Object obj, EntityManager em) {

        PagamentoResto entity = (PagamentoResto) obj;
        Query q = em.createNamedQuery("PagamentoResto.naoDeveExistir");

        q.setParameter("restoInscrito", entity.getRestoInscrito());
        q.setParameter("numeroParcela", entity.getNumeroParcela());

        return q;
    }

    // Fills the transient fields from the associations; those whose association is null keep their
    // earlier values.
    public void inicializaTransientes() {
        if (cadastroConta != null) {
            this.numeroConta = cadastroConta.getNumeroConta();
            // Needs cadastroConta to have a tipoContaBancaria, or this line throws
            // NullPointerException.
            this.tipoContaBancaria = cadastroConta.getTipoContaBancaria().getNumero();
        }

        if (this.restoInscrito != null) {

            this.numeroEmpenho = this.restoInscrito.getNumeroEmpenho();
            this.ano = this.restoInscrito.getAno();
            this.unidadeOrcamentaria = this.restoInscrito.getUnidadeOrcamentaria();
        }

    }

    // Builds a label for one raw input line, used to point at a record.
    public String montaIdentificadorRegistro(String row) {

        try {
            // substring(15, 22) is positions 16 to 22 counted from 1, matching numeroEmpenho.
            // Likewise, (22, 29) matches numeroParcela's 23 to 29, and (6, 10) matches ano's 7 to
            // 10.
            return " Id: Número do empenho " + row.substring(15, 22) + ", Número da parcela " + row.substring(22, 29) +
                    ", Ano " + row.substring(6, 10);

        } catch (Exception ex) {
            // A line shorter than 29 characters or a null row lands here, and the whole line, or
            // "null", is shown instead.
            return "Linha do Arquivo [" + row + "]";

        }

    }
}
