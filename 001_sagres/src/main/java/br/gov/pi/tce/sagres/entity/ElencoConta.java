/*
 * JPA entity for one account in the TCE.ElencoConta table, with Bean Validation rules and their
 * Portuguese messages on each column. Most scalar fields also carry FieldDescription start and end
 * values, and the raw-line helper at the end reads positions 11 to 24, the same range declared for
 * numeroContaContabil. Setters of mapped properties report each change through the inherited
 * changeSupport. Identity, hashing and the duplicate-check named query all rest on
 * numeroContaContabil alone. The transient parent number is filled only when inicializaTransientes
 * runs or its setter is called.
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
import javax.validation.constraints.Pattern;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

@Entity
@Table(name = "ElencoConta", catalog = "", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_ContaContabil"})})
@NamedQueries({@NamedQuery(name = "ElencoConta.naoDeveExistir", query = "select count(*) from ElencoConta obj "
        + "where obj.numeroContaContabil = :numeroContaContabil")})
public class ElencoConta extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    @Transient
    public static final String CONTA_CONTABIL_PADRAO = "11101001000000";
    // Generated by a database identity column, so it stays null until the row is inserted; equals
    // and hashCode do not use it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_ElencoContas", nullable = false)
    private Integer idElencoContas;
    // The 80-character limit appears both as a validation rule and as the column length, so both
    // must change together.
    @NotEmpty(message = "A descrição da conta é de preenchimento obrigatório.")
    @Length(max = 80, message = "A descrição da conta deve ter no máximo 80 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_ContaContabil", nullable = false, length = 80)
    @FieldDescription(start = 25, end = 104, description = "Título da Conta Contábil")
    private String descricaoConta;
    @NotEmpty(message = "A descrição da função é de preenchimento obrigatório.")
    @Length(max = 120, message = "A descrição da função deve ter no máximo 120 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Funcao", nullable = false, length = 120)
    @FieldDescription(start = 113, end = 232, description = "Função da Conta")
    private String descricaoFuncao;
    @Length(max = 200, message = "A descrição do funcionamento deve ter no máximo 200 caracteres.")
    @Column(name = "de_Funcionamento", length = 200)
    @FieldDescription(start = 234, end = 433, description = "Descrição do funcionamento da conta.")
    private String descricaoFuncionamento;
    // Only a lower bound of 2000 is enforced; nothing caps the year above.
    @Range(min = 2000, message = "O ano informado é inválido.")
    @NotNull(message = "O ano é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Ano", nullable = false)
    @FieldDescription(start = 7, end = 10, description = "Ano da criação da conta")
    private Short ano;
    @Range(min = 2000, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    // Month of reference, validated to 1 through 12 inclusive.
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    // The pattern demands exactly 14 digits, so a shorter all-digit value like "1110" fails even
    // though it passes the length check. The same column carries the table's unique constraint and
    // is the only input to equals, hashCode and the naoDeveExistir count query.
    @Length(max = 14, message = "O número da conta contábil deve ter no máximo 14 caracteres.")
    @NotEmpty(message = "O número da conta contábil é de preenchimento obrigatório.")
    @Pattern(regexp = "([0-9]{14})",
            message = "O número da conta contábil deve ser composto por 14 números sem uso de sinais.")
    @Basic(optional = false)
    @Column(name = "nu_ContaContabil", nullable = false, length = 14)
    @FieldDescription(start = 11, end = 24, description = "Código da Conta Contábil")
    private String numeroContaContabil;
    @NotEmpty(message = "O número da conta reduzida é de preenchimento obrigatório.")
    @Length(max = 8, message = "O número da conta reduzida deve ter no máximo 8 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_ContaReduzida", nullable = false, length = 8)
    @FieldDescription(start = 105, end = 112, description = "Código da Conta Reduzida")
    private String contaReduzida;
    @NotNull(message = "A situação da conta é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "st_Escriturada", nullable = false, length = 1)
    @FieldDescription(start = 434, end = 434, description = "Se é escriturada")
    private Boolean statusEscriturada;
    // A String checked by Range, which reads it as a number from 0 to 2. The setter stores only
    // its first character, so the column never holds more than one.
    @NotNull(message = "Informe a natureza do saldo da conta.")
    @Range(min = 0, max = 2, message = "O valor da natureza do saldo deve ser no mínimo 0, e no máximo 2.")
    @Basic(optional = false)
    @Column(name = "st_Saldo", nullable = false, length = 1)
    @FieldDescription(start = 233, end = 233, description = "Natureza do Saldo")
    private String statusSaldo;
    // Self-reference to the parent account. The join column is not declared non-null, and
    // inicializaTransientes allows a null parent. Being lazy, it may arrive as an uninitialised
    // proxy.
    @JoinColumn(name = "id_ElencoContas_Pai", referencedColumnName = "id_ElencoContas")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_ELC_ELENCO_CONTA")
    @ForeignReference(required = true)
    private ElencoConta elencoContaPai;
    // Not persisted. It holds the parent's account number as text, and the TransientSource
    // annotation names ElencoConta.numeroContaContabil as its target field.
    @Transient
    @TransientSource(start = 437, end = 450, targetClass = ElencoConta.class, fieldName = "numeroContaContabil")
    private String numeroContaContabilPai;
    // Required and lazily loaded, as are tipoSistemaContabil and unidadeGestora below, so reading
    // their properties needs the persistence context that loaded this entity to still be open.
    @NotNull(message = "O tipo da conta é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoConta", referencedColumnName = "id_TipoConta", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_ELC_TIPO_CONTA")
    @TypeMapping(start = 436, end = 436, entityClass = TipoConta.class, keyType = Short.class)
    private TipoConta tipoConta;
    @NotNull(message = "O tipo de sistema contábil é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoSistemaContabil", referencedColumnName = "id_TipoSistemaContabil", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_ELC_SISTEMA_CONTABIL")
    @TypeMapping(start = 435, end = 435, keyType = Short.class, entityClass = TipoSistemaContabil.class)
    private TipoSistemaContabil tipoSistemaContabil;
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_ELC_UN_GESTORA")
    private UnidadeGestora unidadeGestora;
    // Validated as non-null, but the column mapping itself does not declare nullable=false.
    @NotNull(message = "O nível da conta é de preenchimento obrigatório.")
    @Column(name = "nu_nivel")
    @FieldDescription(start = 451, end = 452, description = "Nível da conta contábil.")
    private Short nivel;
    // This list and the other OneToMany lists are inverse sides mapped by fields in other
    // entities. Changing them here does not write foreign keys, and their setters fire no change
    // events.
    @OneToMany(mappedBy = "elencoConta")
    private List<RelacionamentoReceitaExtra> relacionamentoReceitaExtraList;
    @OneToMany(mappedBy = "elencoConta")
    private List<RelacionamentoDespesaExtra> relacionamentoDespesaExtraList;
    @OneToMany(mappedBy = "elencoConta")
    private List<CadastroConta> cadastroContaList;
    // Child accounts, the other side of elencoContaPai.
    @OneToMany(mappedBy = "elencoContaPai")
    private List<ElencoConta> elencoContaList;
    @OneToMany(mappedBy = "elencoConta")
    private List<RelacionamentoReceitaOrcamentaria> relacionamentoReceitaOrcamentariaList;
    @OneToMany(mappedBy = "elencoConta")
    private List<LancamentoContabilItem> lancamentoContabilItemList;

    // No-argument constructor needed by JPA to build instances when loading rows.
    public ElencoConta() {
    }

    public ElencoConta(Integer idElencoContas) {
        this.idElencoContas = idElencoContas;
    }

    // Assigns fields directly, so no property-change events fire and statusSaldo is stored whole
    // rather than cut to its first character. Relations, nivel and descricaoFuncionamento are left
    // null.
    public ElencoConta(Integer idElencoContas, String deContaContabil, String deFuncao, Short dtAno,
            Short dtAnoReferencia, Short dtMesReferencia, String nuContaContabil,
            String nuContaReduzida, Boolean stEscriturada, String stSaldo) {
        this.idElencoContas = idElencoContas;
        this.descricaoConta = deContaContabil;
        this.descricaoFuncao = deFuncao;
        this.ano = dtAno;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.numeroContaContabil = nuContaContabil;
        this.contaReduzida = nuContaReduzida;
        this.statusEscriturada = stEscriturada;
        this.statusSaldo = stSaldo;
    }

    // Unlike the setters of the other mapped columns, this one fires no change event.
    public void setIdElencoContas(Integer idElencoContas) {
        this.idElencoContas = idElencoContas;
    }

    // Each of these setters keeps the old value, assigns the new one, then notifies listeners on
    // changeSupport with the property name, the old value and the new value.
    public void setDescricaoConta(String newValue) {
        String oldValue = this.descricaoConta;
        this.descricaoConta = newValue;
        changeSupport.firePropertyChange("descricaoConta", oldValue, newValue);
    }

    public void setDescricaoFuncao(String newValue) {
        String oldValue = this.descricaoFuncao;
        this.descricaoFuncao = newValue;
        changeSupport.firePropertyChange("descricaoFuncao", oldValue, newValue);
    }

    public void setDescricaoFuncionamento(String newValue) {
        String oldValue = this.descricaoFuncionamento;
        this.descricaoFuncionamento = newValue;
        changeSupport.firePropertyChange("descricaoFuncionamento", oldValue, newValue);
    }

    public void setAno(Short newValue) {
        Short oldValue = this.ano;
        this.ano = newValue;
        changeSupport.firePropertyChange("ano", oldValue, newValue);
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

    public void setNumeroContaContabil(String newValue) {
        String oldValue = this.numeroContaContabil;
        this.numeroContaContabil = newValue;
        changeSupport.firePropertyChange("numeroContaContabil", oldValue, newValue);
    }

    public void setContaReduzida(String newValue) {
        String oldValue = this.contaReduzida;
        this.contaReduzida = newValue;
        changeSupport.firePropertyChange("contaReduzida", oldValue, newValue);
    }

    public void setStatusEscriturada(Boolean newValue) {
        Boolean oldValue = this.statusEscriturada;
        this.statusEscriturada = newValue;
        changeSupport.firePropertyChange("statusEscriturada", oldValue, newValue);
    }

    // Keeps only the first character, so "12" is stored as "1". A null argument throws
    // NullPointerException and an empty string throws StringIndexOutOfBoundsException before
    // anything is assigned. The event reports the argument as given, not the truncated value
    // actually stored.
    public void setStatusSaldo(String newValue) {
        String oldValue = this.statusSaldo;
        this.statusSaldo = String.valueOf(newValue.charAt(0));
        changeSupport.firePropertyChange("statusSaldo", oldValue, newValue);
    }

    public void setElencoContaPai(ElencoConta newValue) {
        ElencoConta oldValue = this.elencoContaPai;
        this.elencoContaPai = newValue;
        changeSupport.firePropertyChange("elencoContaPai", oldValue, newValue);
    }

    public void setTipoConta(TipoConta newValue) {
        TipoConta oldValue = this.tipoConta;
        this.tipoConta = newValue;
        changeSupport.firePropertyChange("tipoConta", oldValue, newValue);
    }

    public void setTipoSistemaContabil(TipoSistemaContabil newValue) {
        TipoSistemaContabil oldValue = this.tipoSistemaContabil;
        this.tipoSistemaContabil = newValue;
        changeSupport.firePropertyChange("tipoSistemaContabil", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldUnidadeGestora = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldUnidadeGestora, newValue);
    }

    public void setRelacionamentoReceitaExtraList(List<RelacionamentoReceitaExtra> relacionamentoReceitaExtraList) {
        this.relacionamentoReceitaExtraList = relacionamentoReceitaExtraList;
    }

    public void setRelacionamentoDespesaExtraList(List<RelacionamentoDespesaExtra> relacionamentoDespesaExtraList) {
        this.relacionamentoDespesaExtraList = relacionamentoDespesaExtraList;
    }

    public void setCadastroContaList(List<CadastroConta> cadastroContaList) {
        this.cadastroContaList = cadastroContaList;
    }

    public void setElencoContaList(List<ElencoConta> elencoContaList) {
        this.elencoContaList = elencoContaList;
    }

    public void setRelacionamentoReceitaOrcamentariaList(List<RelacionamentoReceitaOrcamentaria> relacionamentoReceitaOrcamentariaList) {
        this.relacionamentoReceitaOrcamentariaList = relacionamentoReceitaOrcamentariaList;
    }

    public void setLancamentoContabilItemList(List<LancamentoContabilItem> lancamentoContabilItemList) {
        this.lancamentoContabilItemList = lancamentoContabilItemList;
    }

    public Short getNivel() {
        return nivel;
    }

    public void setNivel(Short newValue) {
        Short oldValue = this.nivel;
        this.nivel = newValue;
        changeSupport.firePropertyChange("nivel", oldValue, newValue);
    }

    public Integer getIdElencoContas() {
        return idElencoContas;
    }

    public String getDescricaoConta() {
        return descricaoConta;
    }

    public String getDescricaoFuncao() {
        return descricaoFuncao;
    }

    public String getDescricaoFuncionamento() {
        return descricaoFuncionamento;
    }

    public Short getAno() {
        return ano;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public String getNumeroContaContabil() {
        return numeroContaContabil;
    }

    public String getContaReduzida() {
        return contaReduzida;
    }

    public Boolean getStatusEscriturada() {
        return statusEscriturada;
    }

    public String getStatusSaldo() {
        return statusSaldo;
    }

    public ElencoConta getElencoContaPai() {
        return elencoContaPai;
    }

    public TipoConta getTipoConta() {
        return tipoConta;
    }

    public TipoSistemaContabil getTipoSistemaContabil() {
        return tipoSistemaContabil;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public List<RelacionamentoReceitaExtra> getRelacionamentoReceitaExtraList() {
        return relacionamentoReceitaExtraList;
    }

    public List<RelacionamentoDespesaExtra> getRelacionamentoDespesaExtraList() {
        return relacionamentoDespesaExtraList;
    }

    public List<CadastroConta> getCadastroContaList() {
        return cadastroContaList;
    }

    public List<ElencoConta> getElencoContaList() {
        return elencoContaList;
    }

    public List<RelacionamentoReceitaOrcamentaria> getRelacionamentoReceitaOrcamentariaList() {
        return relacionamentoReceitaOrcamentariaList;
    }

    public List<LancamentoContabilItem> getLancamentoContabilItemList() {
        return lancamentoContabilItemList;
    }

    public String getNumeroContaContabilPai() {
        return numeroContaContabilPai;
    }

    // Plain assignment with no change event, used by inicializaTransientes.
    public void setNumeroContaContabilPai(String numeroContaContabilPai) {
        this.numeroContaContabilPai = numeroContaContabilPai;
    }

    // Two instances are equal when their runtime classes are identical and their account numbers
    // match. Two instances that both have a null number also count as equal, whatever their ids.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ElencoConta other = (ElencoConta) obj;
        // Null-aware string comparison: null matches only null, otherwise String.equals decides.
        if ((this.numeroContaContabil == null) ? (other.numeroContaContabil != null) : !this.numeroContaContabil.equals(other.numeroContaContabil)) {
            return false;
        }
        return true;
    }

    // Depends only on numeroContaContabil, matching equals. With a null number the result is 41 *
    // 7 + 0 = 287. Changing the number while the entity sits in a hash-based collection leaves it
    // in the wrong bucket.
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 41 * hash + (this.numeroContaContabil != null ? this.numeroContaContabil.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // For example "11101001000000 - Caixa"; unset fields print as "null - null".
        return getNumeroContaContabil() + " - " + getDescricaoConta();
    }

    // Builds the count query bound to the given entity's account number, and the caller decides
    // what to do with the count it returns. The argument is cast without a check, so passing
    // anything other than an ElencoConta throws ClassCastException.
    public Query getNamedQuery(Object obj, EntityManager em) {
        ElencoConta entity = (ElencoConta) obj;
        Query q = em.createNamedQuery("ElencoConta.naoDeveExistir");
        q.setParameter("numeroContaContabil", entity.getNumeroContaContabil());
        return q;
    }

    // Copies the parent's account number into the transient field so it is available without
    // walking the relation. When there is no parent the field keeps whatever it held before, and
    // reading a lazy parent may trigger loading it.
    public void inicializaTransientes() {
        if (this.elencoContaPai != null) {
            this.setNumeroContaContabilPai(this.elencoContaPai.getNumeroContaContabil());
        }
    }

    // Builds a label identifying a raw input line for messages. substring(10, 24) takes 14
    // characters, positions 11 to 24 counted from one, the same range declared in the
    // FieldDescription of numeroContaContabil.
    public String montaIdentificadorRegistro(String row) {
        try {
            // With a row of 30 characters this returns " Id: Número da Conta Contábil [" plus
            // characters 11 to 24 plus "]".
            return " Id: Número da Conta Contábil [" + row.substring(10, 24) + "]";
        } catch (Exception ex) {
            // A line shorter than 24 characters, or a null row, lands here and the whole line is
            // echoed instead; null prints as "Linha do Arquivo [null]".
            return "Linha do Arquivo [" + row + "]";
        }
    }
}
