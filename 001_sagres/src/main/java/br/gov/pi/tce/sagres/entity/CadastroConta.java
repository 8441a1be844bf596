/*
 * Maps one bank account record of a management unit for a reference month and year onto the
 * TCE.CadastroConta table, and records the positions each field occupies in a fixed-width input
 * row. An account is identified by bank, agency, account number and account type: the unique
 * constraint, equals/hashCode and the count query bound in getNamedQuery all use those four
 * values. Most setters fire a property-change event through the inherited changeSupport. The
 * non-persistent account-chart number is filled only when inicializaTransientes copies it from the
 * linked ElencoConta. montaIdentificadorRegistro cuts the same key out of a raw row to label
 * messages.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.FieldDescription;
import br.gov.pi.tce.sagres.annotation.ForeignReference;
import br.gov.pi.tce.sagres.annotation.TransientSource;
import br.gov.pi.tce.sagres.annotation.TypeMapping;

import java.io.Serializable;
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
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * The named query counts existing rows with the same bank, agency, account number and account type
 * that the unique constraint covers; getNamedQuery binds its four parameters.
 */
@Entity
@Table(name = "CadastroConta"
        ,schema = "TCE"
        ,uniqueConstraints = @UniqueConstraint(columnNames = {"id_Banco", "nu_Agencia", "nu_Conta", "id_TipoContaBancaria"})
)
@NamedQueries(
        @NamedQuery(name = "CadastroConta.naoDeveExistir",
                query = "select count(*) from CadastroConta obj"
                + " where obj.numeroConta = :numeroConta"
                + " and obj.numeroAgencia = :numeroAgencia"
                + " and obj.codigoBanco = :codigoBanco"
                + " and obj.tipoContaBancaria = :tipoContaBancaria")
)

public class CadastroConta extends EntityTCE implements Serializable {
    private static final long serialVersionUID = 1L;

    // Twelve zeros, exactly the 12-character maximum of numeroConta; @Transient has no effect here
    // because JPA never persists static fields.
    @Transient
    public static final String NUMERO_CONTA_PADRAO = "000000000000";

    // Filled by the database identity column, so it stays null on a new instance until it is
    // persisted; equals and hashCode ignore it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CadastroContas", nullable = false)
    private Integer idCadastroContas;

    // Row positions 28 to 87 span 60 characters, matching both the column length and the length
    // check.
    @NotEmpty(message="A descrição é um campo de preenchimento obrigatório.")
    @Length(max=60, message="A descrição deve ter no máximo 60 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Conta", nullable = false, length =  60)
    @FieldDescription(start = 28, end = 87,
        description = "Título da Conta, que deverá identificar a sua origem")
    private String descricao;

    // Only a lower bound of 2000 is checked, so any later year passes validation.
    @Range(min=2000, message="O ano de referência informado é inválido.")
    @NotNull(message="O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable =  false)
    private Short anoReferencia;

    @Range(min=1, max=12, message="O mês informado é inválido.")
    @NotNull(message="O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable =  false)
    private Short mesReferencia;

    // Positions 22 to 27 give six characters, the full column length.
    @NotEmpty(message="O número da agência é de preenchimento obrigatório.")
    @Length(max=6, message="O número da agência deve ter no máximo 6 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Agencia", nullable = false, length =  6)
    @FieldDescription(start = 22, end = 27, description = "Código da agência")
    private String numeroAgencia;

    // Positions 7 to 18 give twelve characters; montaIdentificadorRegistro reads the same span as
    // substring(6, 18), the zero-based, end-exclusive form of these one-based inclusive positions.
    @NotEmpty(message="O número da conta é de preenchimento obrigatório.")
    @Length(max=12, message="O número da conta deve ter no máximo 12 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Conta", nullable = false, length =  12)
    @FieldDescription(start = 7, end = 18, description = "Número da Conta Bancária")
    private String numeroConta;

    // Positions 19 to 21 hold a three-character bank code, which is mapped to a CodigoBanco
    // through a String key; this is one of the four identity values.
    @NotNull(message="O banco é obrigatório.")
    @JoinColumn(name = "id_Banco", referencedColumnName = "id_Banco", nullable =  false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CC_COD_BANCO")
    @TypeMapping(start = 19, end = 21,  entityClass = CodigoBanco.class, keyType = String.class)
    private CodigoBanco codigoBanco;

    // Coluna sem uso nos layouts, mantida no banco com valor padrão 0
    @Column(name = "id_ElencoContas", nullable = false)
    private Integer colunaInutilizada = new Integer(0);

    // Optional, unlike bank, type and unit; inicializaTransientes copies its numeroContaContabil
    // into the transient field below, which spans positions 88 to 101 (fourteen characters).
    @JoinColumn(name = "id_ElencoConta", referencedColumnName = "id_ElencoContas")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CC_ELENCO_CONTAS")
    @ForeignReference
    private ElencoConta elencoConta;

    // Atributo não persistente (no banco de dados)
    @Transient
    @TransientSource(start = 88, end = 101, targetClass = ElencoConta.class, fieldName = "numeroContaContabil")
    private String numeroContaContabil;

    // A single character at position 102, mapped to a TipoContaBancaria through a Short key; this
    // is the last of the four identity values.
    @NotNull(message="O tipo da conta bancária é obrigatório.")
    @JoinColumn(name = "id_TipoContaBancaria", referencedColumnName = "id_TipoContaBancaria", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CC_TIPO_CONTA_BANCARIA")
    @TypeMapping(start = 102, end = 102, entityClass = TipoContaBancaria.class, keyType = Short.class)
    private TipoContaBancaria tipoContaBancaria;

    // Required by both validation and the schema, but it has no row position here, so it is not
    // read from the input row.
    @NotNull(message="A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CC_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    // Inverse side of the relation, so the cadastroConta field on each SaldoMensal decides what is
    // stored; editing this list alone changes nothing in the database. The same holds for the two
    // lists below.
    @OneToMany(mappedBy = "cadastroConta")
    private List<SaldoMensal> saldoMensalList;

    @OneToMany(mappedBy = "cadastroConta")
    private List<Pagamento> pagamentoList;

    @OneToMany(mappedBy = "cadastroConta")
    private List<SaldoInicial> saldoInicialList;

    public CadastroConta() {
    }

    public CadastroConta(Integer idCadastroContas) {
        this.idCadastroContas = idCadastroContas;
    }

    // The short arguments are autoboxed into the Short fields. Bank, type and unit stay null, so
    // the instance fails validation until they are set.
    public CadastroConta(
            Integer idCadastroContas,
            String deConta,
            short dtAnoReferencia,
            short dtMesReferencia,
            String nuAgencia,
            String nuConta
    ) {
        this.idCadastroContas = idCadastroContas;
        this.descricao = deConta;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.numeroAgencia = nuAgencia;
        this.numeroConta = nuConta;
    }

    // This setter fires no property-change event. The same is true of the list setters,
    // setColunaInutilizada and setNumeroContaContabil.
    public void setIdCadastroContas(Integer idCadastroContas) {
        this.idCadastroContas = idCadastroContas;
    }

    // The old value is captured before the assignment so that listeners on changeSupport receive
    // both values; the remaining event-firing setters follow the same order.
    public void setDescricao(String newValue) {
        String oldValue = this.descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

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

    public void setNumeroAgencia(String newValue) {
        String oldValue = this.numeroAgencia;
        this.numeroAgencia = newValue;
        changeSupport.firePropertyChange("numeroAgencia", oldValue, newValue);
    }

    public Integer getColunaInutilizada() {
        return colunaInutilizada;
    }

    public void setColunaInutilizada(Integer colunaInutilizada) {
        this.colunaInutilizada = colunaInutilizada;
    }

    public void setNumeroConta(String newValue) {
        String oldValue = this.numeroConta;
        this.numeroConta = newValue;
        changeSupport.firePropertyChange("numeroConta", oldValue, newValue);
    }

    public void setCodigoBanco(CodigoBanco newValue) {
        CodigoBanco oldValue = this.codigoBanco;
        this.codigoBanco = newValue;
        changeSupport.firePropertyChange("codigoBanco", oldValue, newValue);
    }

    public void setElencoConta(ElencoConta newValue) {
        ElencoConta oldValue = this.elencoConta;
        this.elencoConta = newValue;
        changeSupport.firePropertyChange("elencoConta", oldValue, newValue);
    }

    public void setTipoContaBancaria(TipoContaBancaria newValue) {
        TipoContaBancaria oldValue = this.tipoContaBancaria;
        this.tipoContaBancaria = newValue;
        changeSupport.firePropertyChange("tipoContaBancaria", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    public void setSaldoMensalList(List<SaldoMensal> saldoMensalList) {
        this.saldoMensalList = saldoMensalList;
    }

    public void setPagamentoList(List<Pagamento> pagamentoList) {
        this.pagamentoList = pagamentoList;
    }

    public void setSaldoInicialList(List<SaldoInicial> saldoInicialList) {
        this.saldoInicialList = saldoInicialList;
    }

    public Integer getIdCadastroContas() { return idCadastroContas; }

    public String getDescricao() { return descricao; }

    public Short getAnoReferencia() { return anoReferencia; }

    public Short getMesReferencia() { return mesReferencia; }

    public String getNumeroAgencia() { return numeroAgencia; }

    public String getNumeroConta() { return numeroConta; }

    public CodigoBanco getCodigoBanco() { return codigoBanco; }

    public ElencoConta getElencoConta() { return elencoConta; }

    public TipoContaBancaria getTipoContaBancaria() { return tipoContaBancaria; }

    public UnidadeGestora getUnidadeGestora() { return unidadeGestora; }

    public List<SaldoMensal> getSaldoMensalList() { return saldoMensalList; }

    public List<Pagamento> getPagamentoList() { return pagamentoList; }

    public List<SaldoInicial> getSaldoInicialList() {return saldoInicialList; }

    // Null until inicializaTransientes or setNumeroContaContabil runs; the value is never loaded
    // from the table.
    public String getNumeroContaContabil() {
        return numeroContaContabil;
    }

    public void setNumeroContaContabil(String numeroContaContabil) {
        this.numeroContaContabil = numeroContaContabil;
    }

    // Equality rests only on agency, account number, bank and account type, not on the generated
    // id. Two unsaved instances with the same key are equal, and so are a saved and an unsaved
    // copy.
    @Override
    public boolean equals(Object obj) {
        if ( obj == null ) {
            return false;
        }
        // Uses an exact class match rather than instanceof, so an instance of any subclass never
        // equals a plain CadastroConta.
        if ( getClass() != obj.getClass() ) {
            return false;
        }
        final CadastroConta other = (CadastroConta) obj;
        // A null-safe string comparison: two nulls count as equal, but a null against a value does
        // not.
        if (
            (this.numeroAgencia == null)
            ? (other.numeroAgencia != null)
            : ! this.numeroAgencia.equals(other.numeroAgencia)
        ) {
            return false;
        }
        if (
            (this.numeroConta == null)
            ? (other.numeroConta != null)
            : ! this.numeroConta.equals(other.numeroConta)
        ) {
            return false;
        }
        // The reference test lets the same object, or two nulls, pass without calling
        // CodigoBanco.equals; in every other case that equals decides.
        if (
            (this.codigoBanco != other.codigoBanco)
            && (this.codigoBanco == null || ! this.codigoBanco.equals(other.codigoBanco))
        ) {
            return false;
        }
        if (
            (this.tipoContaBancaria != other.tipoContaBancaria)
            && (this.tipoContaBancaria == null || !this.tipoContaBancaria.equals(other.tipoContaBancaria))
        ) {
            return false;
        }
        return true;
    }

    // Hashes the same four fields that equals compares, so equal objects get equal hashes. For
    // example, with all four null the result is 3·17·17·17·17 = 250563.
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 17 * hash + (this.numeroAgencia != null ? this.numeroAgencia.hashCode() : 0);
        hash = 17 * hash + (this.numeroConta != null ? this.numeroConta.hashCode() : 0);
        hash = 17 * hash + (this.codigoBanco != null ? this.codigoBanco.hashCode() : 0);
        hash = 17 * hash + (this.tipoContaBancaria != null ? this.tipoContaBancaria.hashCode() : 0);
        return hash;
    }

    // Returns the description, which is null on a freshly built instance.
    @Override
    public String toString() {
        return getDescricao();
    }

    // Reads the values from the argument, not from this; the cast throws ClassCastException for
    // any other type. The query counts rows that share bank, agency, account number and type.
    public Query getNamedQuery(Object obj, EntityManager em) {
        CadastroConta entity = (CadastroConta)obj;
        Query q = em.createNamedQuery("CadastroConta.naoDeveExistir");
        q.setParameter("numeroConta", entity.getNumeroConta());
        q.setParameter("numeroAgencia", entity.getNumeroAgencia());
        q.setParameter("codigoBanco", entity.getCodigoBanco());
        q.setParameter("tipoContaBancaria", entity.getTipoContaBancaria());
        return q;
    }

    // Does nothing when no ElencoConta is linked, so the transient field keeps whatever value it
    // already held.
    public void inicializaTransientes() {
        if ( getElencoConta() != null ) {
            setNumeroContaContabil(getElencoConta().getNumeroContaContabil());
        }
    }

    // Builds a message label from a raw row with bank, agency, account and type, each cut at its
    // annotation positions shifted to zero-based, end-exclusive bounds; for example, bank
    // positions 19 to 21 become substring(18, 21).
    public String montaIdentificadorRegistro(String row) {
        try {
            return
                " Id: Banco " + row.substring(18, 21) +
                ", Agência " + row.substring(21, 27) +
                ", Conta " + row.substring(6, 18) +
                ", Tipo de Conta " + row.substring(101, 102)
            ;
        } catch (Exception ex) {
            // A row shorter than 102 characters throws StringIndexOutOfBoundsException and a null
            // row throws NullPointerException; both end up here, and a null row prints as "Linha
            // do Arquivo [null]".
            return "Linha do Arquivo [" + row + "]";
        }

    }
}
