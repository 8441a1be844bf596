/*
 * Maps the TCE.RestoInscrito table to a JPA entity whose fields carry Bean Validation rules and,
 * through @FieldDescription, @TypeMapping and @TransientSource, fixed-position ranges of a text
 * record line. Most setters save the old value, store the new one and then fire a property change
 * through the inherited changeSupport. Two setters also derive other fields: a six-character
 * classification fills category, nature and element, and a supplier fills the creditor number.
 * getNamedQuery checks uniqueness over year, commitment number and budget unit, while equals and
 * hashCode use only year and commitment number. inicializaTransientes copies subelement numbers
 * back from the loaded association, and montaIdentificadorRegistro labels a raw line for messages.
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
 * The unique constraint covers nu_UnOrcamentaria, dt_Ano and nu_Empenho, the same triple that the
 * RestoInscrito.naoDeveExistir query counts. For a new entity, a count above zero therefore means
 * an insert would hit this constraint.
 */
@Entity
@Table(name = "RestoInscrito", schema = "TCE", uniqueConstraints =
@UniqueConstraint(columnNames = {"nu_UnOrcamentaria", "dt_Ano", "nu_Empenho"}))
@NamedQueries(
    @NamedQuery(name = "RestoInscrito.naoDeveExistir", query = "select count(*) from RestoInscrito obj where obj.ano = :ano and obj.numeroEmpenho = :numeroEmpenho and obj.unidadeOrcamentaria = :unidadeOrcamentaria")
)
public class RestoInscrito extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // The database identity column generates this value on insert, so a new instance holds null
    // here until it is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_RestosInscritos", nullable = false)
    private Integer idRestosInscritos;
    // The position range 87-596 spans 596 - 87 + 1 = 510 characters, which matches both the column
    // length and the @Length maximum.
    @NotEmpty(message = "O histórico é de preenchimento obrigatório.")
    @Length(max = 510, message = "O histórico deve ter no máximo 510 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Historico", nullable = false, length = 510)
    @FieldDescription(start = 87, end = 596, description = "Histórico do empenho")
    private String historico;
    // Positions 7-10 hold four characters. @Range sets only a lower bound, so any Short from 2000
    // up to 32767 passes validation.
    @Range(min = 2000, message = "O ano informado é inválido.")
    @NotNull(message = "O ano deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_Ano", nullable = false)
    @FieldDescription(start = 7, end = 10, description = "Ano de emissão do empenho.")
    private Short ano;
    
    // There is no position range for this field or for mesReferencia. Only the constructor and the
    // setters assign them, and @NotNull rejects either one while it is unset.
    @Range(min = 2000, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    
    // Positions 63-70 give eight characters for the commitment date, which is stored as a
    // TIMESTAMP column.
    @NotNull(message = "A data do empenho é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Empenho", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @FieldDescription(start = 63, end = 70, description = "Data de emissão do empenho")
    private Date dataEmpenho;
    // The range is inclusive, so 1 and 12 pass and 0 or 13 fail validation.
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    // @TypeMapping ties the two characters at positions 612-613 to TipoFonteRecursoOrcamentaria,
    // with a Short key and mandatory = true. The join targets that table's id_TipoFonteRecursoOrc
    // column rather than a same-named id.
    @NotNull(message = "O tipo da fonte do recurso é de preenchimento obrigatório.")
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RIN_TIPO_FONTE_ORC")
    @JoinColumn(name = "id_FonteRecurso", referencedColumnName = "id_TipoFonteRecursoOrc", nullable = false)
    @TypeMapping(start = 612, end = 613, entityClass = TipoFonteRecursoOrcamentaria.class, keyType = Short.class, mandatory = true)
    private TipoFonteRecursoOrcamentaria tipoFonteRecursoOrcamentaria;
    // The minimum and maximum are both 5, matching the five positions 11-15. This value is part of
    // the unique constraint and of the label that montaIdentificadorRegistro builds.
    @NotEmpty(message = "O número da unidade orçametária é de preenchimento obrigatório.")
    @Length(min=5, max = 5, message = "O número da unidade orçametária deve ter exatamente 5 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_UnOrcamentaria", nullable = false)
    @FieldDescription(start = 11, end = 15, description = "Número da Unidade Orçamentária.")
    private String unidadeOrcamentaria;
    @NotEmpty(message = "O número da ação é de preenchimento obrigatório.")
    @Length(max = 4, message = "O número da ação deve ter no máximo 4 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Acao", nullable = false, length = 4)
    @FieldDescription(start = 25, end = 28, description = "Código da Ação (Proj. / Ativ. / Op. Esp.)")
    private String numeroAcao;
    // Position 35 is also the first character of numeroClassificacao (35-40), and
    // setNumeroClassificacao parses it into this field.
    @NotNull(message = "O número da categoria econômica é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_CatEconomica", nullable = false)
    @FieldDescription(start = 35, end = 35, description = "Número da categoria economica do Resto Inscrito.")
    private Short numeroCategoriaEconomica;
    // The range 35-40 overlaps four other fields: category (35), nature (36), modalidade (37-38)
    // and element (39-40). setNumeroClassificacao derives the first, second and fourth of these.
    @NotEmpty(message = "O número da classificação é de preenchimento obrigatório.")
    @Length(max = 6, message = "O número da classificação deve ter no máximo 6 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_classificacao", nullable = false, length = 6)
    @FieldDescription(start = 35, end = 40, description = "Classificação do empenho.")
    private String numeroClassificacao;
    @NotNull(message = "O número da função é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_CodFuncao", nullable = false)
    @FieldDescription(start = 16, end = 17, description = "Número da função do Resto Inscrito.")
    private Short numeroCodigoFuncao;
    @NotNull(message = "O número da subfunção é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_CodSubfuncao", nullable = false)
    @FieldDescription(start = 18, end = 20, description = "Número da subfunção do Resto Inscrito.")
    private Short numeroCodigoSubfuncao;
    // Positions 646-656 give exactly 11 characters, equal to the @Length maximum.
    @NotEmpty(message = "O CPF do ordenador é de preenchimento obrigatório.")
    @Length(max = 11, message = "O CPF do ordenador deve ter no máximo 11 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_CPFOrdenador", nullable = false, length = 11)
    @FieldDescription(start = 646, end = 656, description = "CPF do Ordenador")
    private String cpfOrdenador;
    // Positions 597-610 give 14 characters. setFornecedor overwrites this field whenever it
    // receives a non-null supplier.
    @NotEmpty(message = "O CNPJ do credor é de preenchimento obrigatório.")
    @Length(max = 14, message = "O CNPJ do credor deve ter no máximo 14 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Credor", nullable = false, length = 14)
    @FieldDescription(start = 597, end = 610, description = "Número documento Credor.")
    private String numeroCredor;
    // Positions 39-40 are also the last two characters of numeroClassificacao and the same range
    // declared for numeroElementoDespesaSubelemento.
    @NotEmpty(message = "O número do elemento é de preenchimento obrigatório.")
    @Length(max = 2, message = "O número do elemento deve ter no máximo 2 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Elemento", nullable = false, length = 2)
    @FieldDescription(start = 39, end = 40, description = "Número do elemento de despesa.")
    private String numeroElemento;
    // Positions 55-61 give seven characters, the same span montaIdentificadorRegistro reads with
    // substring(54, 61).
    @NotEmpty(message = "O número do empenho é de preenchimento obrigatório.")
    @Length(max = 7, message = "O número do empenho deve ter no máximo 7 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Empenho", nullable = false, length = 7)
    @FieldDescription(start = 55, end = 61, description = "Número do empenho")
    private String numeroEmpenho;
    // This field and numeroLicitatorioProcesso both start as the empty string rather than null,
    // and both columns are nullable. They therefore have neither a presence rule nor a minimum
    // length, only the 15-character cap.
    @Length(max = 15, message = "O número do procedimento licitatório deve ter no máximo 15 caracteres.")
    @Column(name = "nu_LicitatorioProcedimento", length = 15)
    @FieldDescription(start = 657, end = 665, description = "Valor processado")
    private String numeroLicitatorioProcedimento = "";
    @Length(max = 15, message = "O número do processo licitatório deve ter no máximo 15 caracteres.")
    @Column(name = "nu_LicitatorioProcesso", length = 15)
    @FieldDescription(start = 46, end = 54, description = "Nº do Processo da Licitação")
    private String numeroLicitatorioProcesso = "";
    // Position 36 is the second character of numeroClassificacao, which setNumeroClassificacao
    // parses into this field.
    @NotNull(message = "A natureza da despesa é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_NatDespesa", nullable = false)
    @FieldDescription(start = 36, end = 36, description = "Número da natureza de despesa do Resto Inscrito.")
    private Short numeroNaturezaDespesa;
    @NotEmpty(message = "O número do programa é de preenchimento obrigatório.")
    @Length(max = 4, message = "O número do programa deve ter no máximo 4 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Programa", nullable = false, length = 4)
    @FieldDescription(start = 21, end = 24, description = "Código do Programa")
    private String numeroPrograma;
            
    // Positions 37-38 are the third and fourth characters of numeroClassificacao. Unlike category,
    // nature and element, setNumeroClassificacao does not set this association from them.
    @NotNull(message = "A modalidade de despesa é de preenchimento obrigatório.")
    @JoinColumn(name = "id_ModalidadeDespesa", referencedColumnName = "id_ModalidadeDespesa", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RIN_COD_MOD_DESPESA")
    @TypeMapping(start = 37, end = 38, entityClass = CodigoModalidadeDespesa.class, keyType = Short.class, mandatory = true)
    private CodigoModalidadeDespesa codigoModalidadeDespesa;

    // A single character at position 62 selects the TipoEmpenho row, keyed as a Short.
    @NotNull(message = "O tipo de empenho é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoEmpenho", referencedColumnName = "id_TipoEmpenho", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RIN_TIPO_EMPENHO")
    @TypeMapping(start = 62, end = 62, entityClass = TipoEmpenho.class, keyType = Short.class, mandatory = true)
    private TipoEmpenho tipoEmpenho;
    // Positions 71-86 give 16 characters. Precision 23 with scale 2 allows up to 21 digits before
    // the decimal point. This is the only amount field marked @MonetaryValue.
    @NotNull(message = "O valor do empenho é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Empenho", nullable = false, precision = 23, scale = 2)
    @FieldDescription(start = 71, end = 86, description = "Valor empenhado")
    @MonetaryValue
    private BigDecimal valorEmpenho;
    // Positions 630-645 hold 16 characters, laid out like the processed amount at 614-629.
    @NotNull(message = "O valor não processado é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_NaoProcessado", nullable = false, precision = 23, scale = 2)
    @FieldDescription(start = 630, end = 645, description = "Valor não processado")
    private BigDecimal valorNaoProcessado;
    @NotNull(message = "O valor processado é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Processado", nullable = false, precision = 23, scale = 2)
    @FieldDescription(start = 614, end = 629, description = "Valor processado")
    private BigDecimal valorProcessado;
    // This @TypeMapping omits mandatory = true, unlike the funding source, modalidade and
    // commitment type. Presence is still required here by @NotNull.
    @NotNull(message = "O tipo de meta é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoMeta", referencedColumnName = "id_TipoMeta", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RIN_TIPO_META")
    @TypeMapping(start = 611, end = 611, entityClass = TipoMeta.class, keyType = Short.class)
    private TipoMeta tipoMeta;
    
    // This association has no position range of its own. Its record values are kept in the two
    // transient fields below, and inicializaTransientes refills those fields from it.
    @NotNull(message = "O subelemento é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodSubelemento", referencedColumnName = "id_CodSubelemento", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RIN_COD_SUB_ELEMENTO")
    @ForeignReference
    private CodigoSubelemento codigoSubelemento;
    // This field is not persisted. It stands for positions 41-43 and points at CodigoSubelemento's
    // numero field; its setter fires no property change.
    @Transient    
    @TransientSource(targetClass = CodigoSubelemento.class, fieldName="numero", start = 41, end=43)
    private String numeroSubElemento;

    // This field is not persisted. It uses the nested path codigoElementoDespesa.numero over
    // positions 39-40, the same range as numeroElemento.
    @Transient    
    @TransientSource(targetClass = CodigoSubelemento.class, fieldName="codigoElementoDespesa.numero", start = 39, end = 40)
    private String numeroElementoDespesaSubelemento;
    
    // Two characters at positions 44-45 select the TipoModalidadeLicitacao row by a Short key.
    @NotNull(message = "O tipo de modalidade da licitação é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoModalidadeLicitacao", referencedColumnName = "id_TipoModalidadeLicitacao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RIN_MOD_LICITACAO")
    @TypeMapping(entityClass=TipoModalidadeLicitacao.class, start=44, end =45, keyType=Short.class)
    private TipoModalidadeLicitacao tipoModalidadeLicitacao;
    
    // This association carries no position or mapping annotation, so no record range is declared
    // for it. It must be assigned directly before validation succeeds.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RIN_UN_GESTORA")
    private UnidadeGestora unidadeGestora;
    
    // These five lists are inverse sides mapped by restoInscrito on the child entities. The
    // child's field owns the foreign key, so replacing or editing a list alone does not change
    // stored links.
    @OneToMany(mappedBy = "restoInscrito")
    private List<CancelamentoResto> cancelamentoRestoList;
    @OneToMany(mappedBy = "restoInscrito")
    private List<LiquidacaoRestoEstorno> liquidacaoRestoEstornoList;
    @OneToMany(mappedBy = "restoInscrito")
    private List<LiquidacaoResto> liquidacaoRestoList;
    @OneToMany(mappedBy = "restoInscrito")
    private List<PagamentoResto> pagamentoRestoList;
    @OneToMany(mappedBy = "restoInscrito")
    private List<PagamentoRestoEstorno> pagamentoRestoEstornoList;
    
    // The supplier is not persisted. Its only effect in this class is to copy its CPF/CNPJ into
    // numeroCredor through setFornecedor.
    @Transient
    private Fornecedor fornecedor;

    // JPA needs this no-argument constructor to instantiate loaded rows. Fields start null except
    // the two licitation numbers, which start empty.
    public RestoInscrito() {
    }

    public RestoInscrito(Integer idRestosInscritos) {
        this.idRestosInscritos = idRestosInscritos;
    }

    // Fields are assigned directly here, so no property change fires. tipoMeta,
    // codigoModalidadeDespesa, tipoModalidadeLicitacao, codigoSubelemento and unidadeGestora are
    // not parameters; they stay null and fail @NotNull until their setters run.
    public RestoInscrito(Integer idRestosInscritos, String deHistorico,
            Short dtAno, Short dtAnoReferencia, Date dtEmpenho, Short dtMesReferencia,
            TipoFonteRecursoOrcamentaria idFonteRecurso, String idUnOrcamentaria,
            String nuAcao, Short nuCatEconomica, String nuClassificacao,
            Short nuCodFuncao, Short nuCodSubfuncao, String nuCPFOrdenador, String nuCredor,
            String nuElemento, String nuEmpenho, Short nuNatDespesa, String nuPrograma,
            TipoEmpenho tpEmpenho, BigDecimal vlEmpenho, 
            BigDecimal vlNaoProcessado, BigDecimal vlProcessado) {
        this.idRestosInscritos = idRestosInscritos;
        this.historico = deHistorico;
        this.ano = dtAno;
        this.anoReferencia = dtAnoReferencia;
        this.dataEmpenho = dtEmpenho;
        this.mesReferencia = dtMesReferencia;
        this.tipoFonteRecursoOrcamentaria = idFonteRecurso;
        this.unidadeOrcamentaria = idUnOrcamentaria;
        this.numeroAcao = nuAcao;
        this.numeroCategoriaEconomica = nuCatEconomica;
        this.numeroClassificacao = nuClassificacao;
        this.numeroCodigoFuncao = nuCodFuncao;
        this.numeroCodigoSubfuncao = nuCodSubfuncao;
        this.cpfOrdenador = nuCPFOrdenador;
        this.numeroCredor = nuCredor;
        this.numeroElemento = nuElemento;
        this.numeroEmpenho = nuEmpenho;
        this.numeroNaturezaDespesa = nuNatDespesa;
        this.numeroPrograma = nuPrograma;
        this.tipoEmpenho = tpEmpenho; 
        this.valorEmpenho = vlEmpenho;
        this.valorNaoProcessado = vlNaoProcessado;
        this.valorProcessado = vlProcessado;
    }

    
    // Each getter returns the stored reference as it is, so callers receive the same list and Date
    // objects that the entity holds.
    public Integer getIdRestosInscritos() {
        return idRestosInscritos;
    }

    public String getHistorico() {
        return historico;
    }

    public Short getAno() {
        return ano;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }
    
    public Date getDataEmpenho() {
        return dataEmpenho;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public TipoFonteRecursoOrcamentaria getTipoFonteRecursoOrcamentaria() {
        return tipoFonteRecursoOrcamentaria;
    }

    public String getUnidadeOrcamentaria() {
        return unidadeOrcamentaria;
    }

    public String getNumeroAcao() {
        return numeroAcao;
    }

    public Short getNumeroCategoriaEconomica() {
        return numeroCategoriaEconomica;
    }

    public String getNumeroClassificacao() {
        return numeroClassificacao;
    }

    public Short getNumeroCodigoFuncao() {
        return numeroCodigoFuncao;
    }

    public Short getNumeroCodigoSubfuncao() {
        return numeroCodigoSubfuncao;
    }

    public String getCpfOrdenador() {
        return cpfOrdenador;
    }

    public String getNumeroCredor() {
        return numeroCredor;
    }

    public String getNumeroElemento() {
        return numeroElemento;
    }

    public String getNumeroEmpenho() {
        return numeroEmpenho;
    }

    public String getNumeroLicitatorioProcedimento() {
        return numeroLicitatorioProcedimento;
    }

    public String getNumeroLicitatorioProcesso() {
        return numeroLicitatorioProcesso;
    }

    public Short getNumeroNaturezaDespesa() {
        return numeroNaturezaDespesa;
    }

    public String getNumeroPrograma() {
        return numeroPrograma;
    }

    public TipoEmpenho getTipoEmpenho() {
        return tipoEmpenho;
    }

    public BigDecimal getValorEmpenho() {
        return valorEmpenho;
    }

    public BigDecimal getValorNaoProcessado() {
        return valorNaoProcessado;
    }

    public BigDecimal getValorProcessado() {
        return valorProcessado;
    }

    public TipoMeta getTipoMeta() {
        return tipoMeta;
    }

    public TipoModalidadeLicitacao getTipoModalidadeLicitacao() {
        return tipoModalidadeLicitacao;
    }
    
    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public List<CancelamentoResto> getCancelamentoRestoList() {
        return cancelamentoRestoList;
    }

    public List<LiquidacaoRestoEstorno> getLiquidacaoRestoEstornoList() {
        return liquidacaoRestoEstornoList;
    }

    public List<LiquidacaoResto> getLiquidacaoRestoList() {
        return liquidacaoRestoList;
    }

    public List<PagamentoResto> getPagamentoRestoList() {
        return pagamentoRestoList;
    }

    public List<PagamentoRestoEstorno> getPagamentoRestoEstornoList() {
        return pagamentoRestoEstornoList;
    }

    // Unlike the other persisted properties, the id setter fires no property change.
    public void setIdRestosInscritos(Integer newValue) {
        idRestosInscritos = newValue;
    }

    // Each setter captures the old value before assigning the new one, so listeners get both.
    // Callers also observe the field already updated when the event fires.
    public void setHistorico(String newValue) {
        String oldValue = this.historico;
        this.historico = newValue;
        changeSupport.firePropertyChange("historico", oldValue, newValue);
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
    
    public void setDataEmpenho(Date newValue) {
        Date oldValue = this.dataEmpenho;
        this.dataEmpenho = newValue;
        changeSupport.firePropertyChange("dataEmpenho", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setTipoFonteRecursoOrcamentaria(TipoFonteRecursoOrcamentaria newValue) {
        TipoFonteRecursoOrcamentaria oldValue = this.tipoFonteRecursoOrcamentaria;
        this.tipoFonteRecursoOrcamentaria = newValue;
        changeSupport.firePropertyChange("tipoFonteRecursoOrcamentaria", oldValue, newValue);
    }

    public void setUnidadeOrcamentaria(String newValue) {
        String oldValue = this.unidadeOrcamentaria;
        this.unidadeOrcamentaria = newValue;
        changeSupport.firePropertyChange("unidadeOrcamentaria", oldValue, newValue);
    }

    public void setNumeroAcao(String newValue) {
        String oldValue = this.numeroAcao;
        this.numeroAcao = newValue;
        changeSupport.firePropertyChange("numeroAcao", oldValue, newValue);
    }

    public void setNumeroCategoriaEconomica(Short newValue) {
        Short oldValue = this.numeroCategoriaEconomica;
        this.numeroCategoriaEconomica = newValue;
        changeSupport.firePropertyChange("numeroCategoriaEconomica", oldValue, newValue);
    }

    // The raw value is stored and announced first, and only then parsed. For "339030", category
    // becomes 3 from "3", nature becomes 3 from the second "3", and element becomes "30". Each
    // derived setter fires its own event after the classification event.
    public void setNumeroClassificacao(String newValue) {
        String oldValue = this.numeroClassificacao;
        this.numeroClassificacao = newValue;
        changeSupport.firePropertyChange("numeroClassificacao", oldValue, newValue);
        // Values with a trimmed length other than six, including null and empty, leave category,
        // nature and element unchanged.
        if (numeroClassificacao != null && numeroClassificacao.trim().length() == 6) {
            // If the first or second character is not a digit, Short.parseShort throws
            // NumberFormatException. By then the new classification is already stored and
            // announced.
            setNumeroCategoriaEconomica(Short.parseShort(numeroClassificacao.substring(0, 1)));
            setNumeroNaturezaDespesa(Short.parseShort(numeroClassificacao.substring(1, 2)));
            // The substring starts at index 4, taking the fifth and sixth characters, which
            // correspond to positions 39-40 of the record.
            setNumeroElemento(numeroClassificacao.substring(4));
        }
    }

    public void setNumeroCodigoFuncao(Short newValue) {
        Short oldValue = this.numeroCodigoFuncao;
        this.numeroCodigoFuncao = newValue;
        changeSupport.firePropertyChange("numeroCodigoFuncao", oldValue, newValue);
    }

    public void setNumeroCodigoSubfuncao(Short newValue) {
        Short oldValue = this.numeroCodigoSubfuncao;
        this.numeroCodigoSubfuncao = newValue;
        changeSupport.firePropertyChange("numeroCodigoSubfuncao", oldValue, newValue);
    }

    public void setCpfOrdenador(String newValue) {
        String oldValue = this.cpfOrdenador;
        this.cpfOrdenador = newValue;
        changeSupport.firePropertyChange("cpfOrdenador", oldValue, newValue);
    }

    public void setNumeroCredor(String newValue) {
        String oldValue = this.numeroCredor;
        this.numeroCredor = newValue;
        changeSupport.firePropertyChange("numeroCredor", oldValue, newValue);
    }

    public void setNumeroElemento(String newValue) {
        String oldValue = this.numeroElemento;
        this.numeroElemento = newValue;
        changeSupport.firePropertyChange("numeroElemento", oldValue, newValue);
    }

    public void setNumeroEmpenho(String newValue) {
        String oldValue = this.numeroEmpenho;
        this.numeroEmpenho = newValue;
        changeSupport.firePropertyChange("numeroEmpenho", oldValue, newValue);
    }

    public void setNumeroLicitatorioProcedimento(String newValue) {
        String oldValue = this.numeroLicitatorioProcedimento;
        this.numeroLicitatorioProcedimento = newValue;
        changeSupport.firePropertyChange("numeroLicitatorioProcedimento", oldValue, newValue);
    }

    public void setNumeroLicitatorioProcesso(String newValue) {
        String oldValue = this.numeroLicitatorioProcesso;
        this.numeroLicitatorioProcesso = newValue;
        changeSupport.firePropertyChange("numeroLicitatorioProcesso", oldValue, newValue);
    }

    public void setNumeroNaturezaDespesa(Short newValue) {
        Short oldValue = this.numeroNaturezaDespesa;
        this.numeroNaturezaDespesa = newValue;
        changeSupport.firePropertyChange("numeroNaturezaDespesa", oldValue, newValue);
    }

    public void setNumeroPrograma(String newValue) {
        String oldValue = this.numeroPrograma;
        this.numeroPrograma = newValue;
        changeSupport.firePropertyChange("numeroPrograma", oldValue, newValue);
    }

    public void setTipoEmpenho(TipoEmpenho newValue) {
        TipoEmpenho oldValue = this.tipoEmpenho;
        this.tipoEmpenho = newValue;
        changeSupport.firePropertyChange("tipoEmpenho", oldValue, newValue);
    }

    public void setValorEmpenho(BigDecimal newValue) {
        BigDecimal oldValue = this.valorEmpenho;
        this.valorEmpenho = newValue;
        changeSupport.firePropertyChange("valorEmpenho", oldValue, newValue);
    }

    public void setValorNaoProcessado(BigDecimal newValue) {
        BigDecimal oldValue = this.valorNaoProcessado;
        this.valorNaoProcessado = newValue;
        changeSupport.firePropertyChange("valorNaoProcessado", oldValue, newValue);
    }

    public void setValorProcessado(BigDecimal newValue) {
        BigDecimal oldValue = this.valorProcessado;
        this.valorProcessado = newValue;
        changeSupport.firePropertyChange("valorProcessado", oldValue, newValue);
    }

    public void setTipoMeta(TipoMeta newValue) {
        TipoMeta oldValue = this.tipoMeta;
        this.tipoMeta = newValue;
        changeSupport.firePropertyChange("tipoMeta", oldValue, newValue);
    }

    public void setTipoModalidadeLicitacao(TipoModalidadeLicitacao newValue) {
        TipoModalidadeLicitacao oldValue = this.tipoModalidadeLicitacao;
        this.tipoModalidadeLicitacao = newValue;
        changeSupport.firePropertyChange("tipoModalidadeLicitacao", oldValue, newValue);
    }
    
    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    public void setCancelamentoRestoList(List<CancelamentoResto> newValue) {
        List<CancelamentoResto> oldValue = this.cancelamentoRestoList;
        this.cancelamentoRestoList = newValue;
        changeSupport.firePropertyChange("cancelamentoRestoList", oldValue, newValue);
    }

    public void setLiquidacaoRestoEstornoList(List<LiquidacaoRestoEstorno> newValue) {
        List<LiquidacaoRestoEstorno> oldValue = this.liquidacaoRestoEstornoList;
        this.liquidacaoRestoEstornoList = newValue;
        changeSupport.firePropertyChange("liquidacaoRestoEstornoList", oldValue, newValue);
    }

    public void setLiquidacaoRestoList(List<LiquidacaoResto> newValue) {
        List<LiquidacaoResto> oldValue = this.liquidacaoRestoList;
        this.liquidacaoRestoList = newValue;
        changeSupport.firePropertyChange("liquidacaoRestoList", oldValue, newValue);
    }

    public void setPagamentoRestoList(List<PagamentoResto> newValue) {
        List<PagamentoResto> oldValue = this.pagamentoRestoList;
        this.pagamentoRestoList = newValue;
        changeSupport.firePropertyChange("pagamentoRestoList", oldValue, newValue);
    }

    public void setPagamentoRestoEstornoList(List<PagamentoRestoEstorno> newValue) {
        List<PagamentoRestoEstorno> oldValue = this.pagamentoRestoEstornoList;
        this.pagamentoRestoEstornoList = newValue;
        changeSupport.firePropertyChange("pagamentoRestoEstornoList", oldValue, newValue);
    }
        
    public Fornecedor getFornecedor() {
        return fornecedor;
    }

    // The supplier event fires before the derived creditor event, so listeners see the two changes
    // in that order.
    public void setFornecedor(Fornecedor newValue) {
        Fornecedor oldValue = fornecedor;
        this.fornecedor = newValue;
        changeSupport.firePropertyChange("fornecedor", oldValue, newValue);
        // A null supplier clears only this transient field and leaves numeroCredor as it was.
        if (fornecedor != null) {
            setNumeroCredor(fornecedor.getCpfCnpj());
        }
    }
    
    public CodigoModalidadeDespesa getCodigoModalidadeDespesa() {
        return codigoModalidadeDespesa;
    }

    public void setCodigoModalidadeDespesa(CodigoModalidadeDespesa newValue) {
        CodigoModalidadeDespesa oldValue = this.codigoModalidadeDespesa;
        this.codigoModalidadeDespesa = newValue;
        changeSupport.firePropertyChange("codigoModalidadeDespesa", oldValue, newValue);
    }
    
    public CodigoSubelemento getCodigoSubelemento() {
        return codigoSubelemento;
    }

    public void setCodigoSubelemento(CodigoSubelemento newValue) {
        CodigoSubelemento oldValue = this.codigoSubelemento;
        this.codigoSubelemento = newValue;
        changeSupport.firePropertyChange("codigoSubelemento", oldValue, newValue);
    }

    

    public String getNumeroSubElemento() {
        return numeroSubElemento;
    }

    // The two transient setters assign silently, without property change events.
    public void setNumeroSubElemento(String numeroSubElemento) {
        this.numeroSubElemento = numeroSubElemento;
    }

    public String getNumeroElementoDespesaSubelemento() {
        return this.numeroElementoDespesaSubelemento;
    }

    public void setNumeroElementoDespesaSubelemento(String numeroElementoDespesaSubelemento) {
        this.numeroElementoDespesaSubelemento = numeroElementoDespesaSubelemento;
    }

    // Equality compares only ano and numeroEmpenho. The budget unit, although part of the unique
    // constraint, is not compared, so entities from different units with the same year and number
    // are equal. Instances of subclasses never equal this class because getClass must match
    // exactly.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final RestoInscrito other = (RestoInscrito) obj;
        // The reference check passes when both are null or share one Short instance. Otherwise a
        // null ano on this side returns false, and a non-null one falls back to equals.
        if (this.ano != other.ano && (this.ano == null || !this.ano.equals(other.ano))) {
            return false;
        }
        if ((this.numeroEmpenho == null) ? (other.numeroEmpenho != null) : !this.numeroEmpenho.equals(other.numeroEmpenho)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // With both fields null the result is 79 * (79 * 5 + 0) + 0 = 31205. It uses the same two
        // fields as equals, so equal objects hash alike.
        int hash = 5;
        hash = 79 * hash + (this.ano != null ? this.ano.hashCode() : 0);
        hash = 79 * hash + (this.numeroEmpenho != null ? this.numeroEmpenho.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Null fields appear as the text "null" through string concatenation.
        return "No. Empenho: " + getNumeroEmpenho() + " Ano: " + getAno();
    }

    // The query binds the record's year, commitment number and budget unit to the count query. The
    // em parameter must be an open EntityManager for createNamedQuery to succeed.
    public Query getNamedQuery(Object obj, EntityManager em) {
        // Passing anything other than a RestoInscrito throws ClassCastException here, before any
        // query is created.
        RestoInscrito entity = (RestoInscrito) obj;
        Query q = em.createNamedQuery("RestoInscrito.naoDeveExistir");
        q.setParameter("ano", entity.getAno());
        q.setParameter("numeroEmpenho", entity.getNumeroEmpenho());
        q.setParameter("unidadeOrcamentaria", entity.getUnidadeOrcamentaria());
        return q;
    }
    
    // With a null codigoSubelemento both transient fields keep whatever values they already held.
    // Otherwise the fields are read through the lazily fetched subelement and its element
    // association.
    public void inicializaTransientes(){
        if (this.codigoSubelemento != null){
           numeroSubElemento = codigoSubelemento.getNumero();
           numeroElementoDespesaSubelemento = codigoSubelemento.getCodigoElementoDespesa().getNumero();           
        }
    }
    
    // The substring offsets are the @FieldDescription ranges read as 1-based and inclusive.
    // Positions 11-15 become substring(10, 15), positions 55-61 become substring(54, 61), and
    // positions 7-10 become substring(6, 10).
    public String montaIdentificadorRegistro(String row){
        try {
        // All three substrings must succeed. A line shorter than 61 characters fails at the
        // commitment number, even if it is long enough for the unit.
        return " Id: U.O " + row.substring(10, 15) + ", Número Empenho " + row.substring(54, 61) + ", Ano " + row.substring(6, 10);
        } catch (Exception ex){
            return "Linha do Arquivo [" + row + "]";
        }
    }
    
}
