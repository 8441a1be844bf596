/*
 * Maps one row of TCE.Fornecedor: a supplier keyed by a CPF/CNPJ string. Each row holds address
 * and contact text, reference month and year, a required CodigoUF and UnidadeGestora, an optional
 * TipoCredor, and the inverse list of Empenho rows that point at it. Record-position annotations
 * tie cpfCnpj, nome, municipio, sigla and tipoCredor to spans of a fixed-width text line. cpfCnpj
 * alone drives the unique constraint, the naoDeveExistir count query from getNamedQuery, equals
 * and hashCode. Most setters report changes through the inherited changeSupport; the id,
 * empenhoList and sigla setters do not.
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
 * The constraint and the count query both key on nu_CPFCNPJ alone, so a count above zero from
 * getNamedQuery means that number is already stored.
 */
@Entity
@Table(name = "Fornecedor", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"nu_CPFCNPJ"})})
@NamedQueries(value = {
  @NamedQuery(
    name = "Fornecedor.naoDeveExistir",
    query = "select count(*) from Fornecedor obj where obj.cpfCnpj = :cpfCnpj")
})
public class Fornecedor extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // The database identity column assigns this on insert, so it stays null on a new instance
    // until persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Fornecedores", nullable = false)
    private Integer idFornecedor;

    // The optional text fields bairro, complemento, endereco, cep, ddd, telefone and
    // inscricaoEstadual carry only length limits, so null and empty values both pass, and none of
    // them has a record position.
    @Length(max = 50, message = "O bairro deve ter no máximo 50 caracteres.")
    @Column(name = "de_Bairro", length = 50)
    private String bairro;

    @Length(max = 60, message = "O complemento deve ter no máximo 60 caracteres.")
    @Column(name = "de_Complemento", length = 60)
    private String complemento;

    @Length(max = 60, message = "O endereço deve ter no máximo 60 caracteres.")
    @Column(name = "de_Endereco", length = 60)
    private String endereco;

    // The span 104 to 163 is 60 places counted inclusively, equal to the length limit.
    @NotEmpty(message = "O município é de preenchimento obrigatório.")
    @Length(
      max = 60,
      message = "O município deve ter no máximo 60 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Municipio", nullable = false, length = 60)
    @FieldDescription(
            start = 104,
            end = 163,
            description = "Município do Fornecedor")
    private String municipio;

    // Only a lower bound of 2000 is set; null is caught by @NotNull.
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

    // Non-null is set only in the column mapping. Unlike municipio, nome has no @NotEmpty, so bean
    // validation accepts a null or empty nome.
    @Length(
      max = 60,
      message = "A razão social/nome deve ter no máximo 60 caracteres.")
    @Basic(optional = false)
    @Column(name = "no_Fornecedor", nullable = false, length = 60)
    @FieldDescription(
            start = 21,
            end = 100,
            description = "Nome, denominação ou razão jurídica")
    private String nome;

    @Length(max = 8, message = "O CEP deve ter no máximo 8 caracteres.")
    @Column(name = "nu_CEP", length = 8)
    private String cep;

    // The only identity field. The span 7 to 20 covers 14 places, the length limit, and
    // montaIdentificadorRegistro reads the same span with substring(6, 20). The limit is a maximum
    // only, so shorter values also pass.
    @NotEmpty(message = "O CPF/CNPJ é de preenchimento obrigatório.")
    @Length(
      max = 14,
      message = "O CPF/CNPJ deve ter no máximo 14 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_CPFCNPJ", nullable = false, length = 14)
    @FieldDescription(
            start = 7,
            end = 20,
            description = "Nº do CPF / CNPJ")
    private String cpfCnpj;

    // @Length checks only character count on these strings, so the digit limits in the messages do
    // not reject non-digit characters.
    @Length(max = 2, message = "O DDD deve ter no máximo 2 dígitos.")
    @Column(name = "nu_ddd", length = 2)
    private String ddd;

    @Length(max = 8, message = "O telefone deve ter no máximo 8 dígitos.")
    @Column(name = "nu_Fone", length = 8)
    private String telefone;

    @Length(
      max = 12,
      message = "A inscrição estadual deve ter no máximo 12 caracteres.")
    @Column(name = "nu_IncEstadual", length = 12)
    private String inscricaoEstadual;

    // Required and lazily loaded. sigla mirrors its sigla field once inicializaTransientes runs.
    @NotNull(message = "A UF é de preenchimento obrigatório.")
    @JoinColumn(
        name = "id_CodigoUF",
        referencedColumnName = "id_CodigoUF",
        nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY, targetEntity = CodigoUF.class)
    @ForeignKey(name = "FK_FC_UF")
    @ForeignReference
    private CodigoUF codigoUF;

    // Positions 102 and 103 give two places.
    @Transient
    @TransientSource(start= 102, end = 103, fieldName= "sigla", targetClass = CodigoUF.class)
    private String sigla;

    // Optional: it has no @NotNull and the join column is nullable. The type mapping ties the
    // single position 101, with key type Short, to TipoCredor.
    @JoinColumn(
        name = "id_TipoCredor",
        referencedColumnName = "id_TipoCredor")
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = TipoCredor.class)
    @ForeignKey(name = "FK_FC_TIPO_CREDOR")
    @TypeMapping(entityClass = TipoCredor.class, start = 101, end = 101, keyType = Short.class)
    private TipoCredor tipoCredor;

    // Required, but unlike codigoUF it carries neither a record-position nor a @ForeignReference
    // annotation.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(
        name = "id_UGestora",
        referencedColumnName = "id_UGestora",
        nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_FC_UNIDADE_GESTORA")
    private UnidadeGestora unidadeGestora;

    // Inverse side, mapped by Empenho's fornecedor field, which owns the link. Changing this list
    // alone changes no foreign key. As a to-many mapping it loads lazily by default.
    @OneToMany(mappedBy = "fornecedor")
    private List<Empenho> empenhoList;

    // Being static, these constants are outside entity state whether or not they carry @Transient.
    @Transient
    public static final String NOME_FORNECEDOR_PADRAO = "Folha de Pagamento (Fornecedor Padrão)";

    @Transient
    public static final String CNPJ_FORNECEDOR_PADRAO = "00000000000000";

    public Fornecedor() {
    }

    public Fornecedor(Integer idFornecedores) {
        this.idFornecedor = idFornecedores;
    }

    // Fires no events and leaves the required codigoUF and unidadeGestora null, so both must be
    // set before validation can pass.
    public Fornecedor(Integer idFornecedores, String deMunicipio, Short dtAnoReferencia, Short dtMesReferencia, String noFornecedor, String nuCPFCNPJ) {
        this.idFornecedor = idFornecedores;
        this.municipio = deMunicipio;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.nome = noFornecedor;
        this.cpfCnpj = nuCPFCNPJ;
    }

    public void setIdFornecedor(Integer idFornecedor) {
        this.idFornecedor = idFornecedor;
    }

    // The field is stored before the event fires, so a listener reading the bean sees the new
    // value; every firing setter below follows this order.
    public void setBairro(String newValue) {
        String oldValue = bairro;
        this.bairro = newValue;
        this.changeSupport.firePropertyChange("bairro", oldValue, newValue);
    }

    public void setComplemento(String newValue) {
        String oldValue = complemento;
        this.complemento = newValue;
        this.changeSupport.firePropertyChange("complemento", oldValue, newValue);
    }

    public void setEndereco(String newValue) {
        String oldValue = endereco;
        this.endereco = newValue;
        this.changeSupport.firePropertyChange("endereco", oldValue, newValue);
    }

    public void setMunicipio(String newValue) {
        String oldValue = municipio;
        this.municipio = newValue;
        this.changeSupport.firePropertyChange("municipio", oldValue, newValue);
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = anoReferencia;
        this.anoReferencia = newValue;
        this.changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = mesReferencia;
        this.mesReferencia = newValue;
        this.changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setNome(String newValue) {
        String oldValue = nome;
        this.nome = newValue;
        this.changeSupport.firePropertyChange("nome", oldValue, newValue);
    }

    public void setCep(String newValue) {
        String oldValue = cep;
        this.cep = newValue;
        this.changeSupport.firePropertyChange("cep", oldValue, newValue);
    }

    public void setCpfCnpj(String newValue) {
        String oldValue = cpfCnpj;
        this.cpfCnpj = newValue;
        this.changeSupport.firePropertyChange("cpfCnpj", oldValue, newValue);
    }

    public void setDdd(String newValue) {
        String oldValue = ddd;
        this.ddd = newValue;
        this.changeSupport.firePropertyChange("ddd", oldValue, newValue);
    }

    public void setTelefone(String newValue) {
        String oldValue = telefone;
        this.telefone = newValue;
        this.changeSupport.firePropertyChange("telefone", oldValue, newValue);
    }

    public void setInscricaoEstadual(String newValue) {
        String oldValue = inscricaoEstadual;
        this.inscricaoEstadual = newValue;
        this.changeSupport.firePropertyChange("inscricaoEstadual", oldValue, newValue);
    }

    public void setCodigoUF(CodigoUF newValue) {
        CodigoUF oldValue = codigoUF;
        this.codigoUF = newValue;
        this.changeSupport.firePropertyChange("codigoUF", oldValue, newValue);
    }

    public void setTipoCredor(TipoCredor newValue) {
        TipoCredor oldValue = tipoCredor;
        this.tipoCredor = newValue;
        this.changeSupport.firePropertyChange("tipoCredor", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = unidadeGestora;
        this.unidadeGestora = newValue;
        this.changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    // Replaces the list reference without an event and without touching any Empenho's fornecedor.
    public void setEmpenhoList(List<Empenho> empenhoList) {
        this.empenhoList = empenhoList;
    }

    public Integer getIdFornecedor() {
        return idFornecedor;
    }

    public String getBairro() {
        return bairro;
    }

    public String getComplemento() {
        return complemento;
    }

    public String getEndereco() {
        return endereco;
    }

    public String getMunicipio() {
        return municipio;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public String getNome() {
        return nome;
    }

    public String getCep() {
        return cep;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public String getDdd() {
        return ddd;
    }

    public String getTelefone() {
        return telefone;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public CodigoUF getCodigoUF() {
        return codigoUF;
    }

    public TipoCredor getTipoCredor() {
        return tipoCredor;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public List<Empenho> getEmpenhoList() {
        return empenhoList;
    }

    public String getSigla() {
        return sigla;
    }

    public void setSigla(String sigla) {
        this.sigla = sigla;
    }

    // Equality rests only on cpfCnpj, so two instances with the same number are equal whatever
    // their ids, and two with null cpfCnpj are equal too. getClass() makes any subclass instance
    // unequal.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Fornecedor other = (Fornecedor) obj;
        if ((this.cpfCnpj == null) ? (other.cpfCnpj != null) : !this.cpfCnpj.equals(other.cpfCnpj)) {
            return false;
        }
        return true;
    }

    // Uses the same single field as equals. A null cpfCnpj gives 89 * 7 = 623; otherwise the
    // result is 623 plus the string's hash, wrapping on int overflow.
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 89 * hash + (this.cpfCnpj != null ? this.cpfCnpj.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
      return getNome();
    }

    // The cast throws ClassCastException for any other type. The count query comes back unexecuted
    // with cpfCnpj bound.
    public Query getNamedQuery(
      Object obj,
      EntityManager em) {
      Fornecedor entity = (Fornecedor) obj;
      Query q = em.createNamedQuery("Fornecedor.naoDeveExistir");
      q.setParameter(
        "cpfCnpj",
        entity.getCpfCnpj());

      return q;
    }

      // Copies the sigla only when codigoUF is set; otherwise sigla keeps its previous value.
      // Because codigoUF is lazy, this call may load it.
      public void inicializaTransientes() {
        if (codigoUF != null) {
            sigla = codigoUF.getSigla();
        }
    }

    // substring(6, 20) is 1-based positions 7 to 20, the cpfCnpj span. A row shorter than 20
    // characters, or a null row, throws, and the catch returns the whole line in brackets instead,
    // for example "Linha do Arquivo [null]".
    public String montaIdentificadorRegistro(String row) {
      try {
        return " Id: CPF/CNPJ " + row.substring(6, 20);
      } catch (Exception ex) {
        return "Linha do Arquivo [" + row + "]";
      }
    }

}
