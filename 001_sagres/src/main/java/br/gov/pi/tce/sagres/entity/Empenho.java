/*
 * Maps the TCE.Empenho table with JPA and links many of its fields to character positions of a
 * fixed-width input record through FieldDescription, TypeMapping and TransientSource annotations.
 * The transient fields hold the codes that locate associated entities such as Dotacao,
 * CodigoSubelemento, Fornecedor and Ordenador. inicializaTransientes fills those codes back in
 * from associations that are already loaded. Most setters of mapped fields report changes through
 * the inherited changeSupport. The table's unique constraint, the duplicate-count query and
 * equals/hashCode all rest on the same triple: dotacao, ano and numeroEmpenho.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.TransientSource;
import br.gov.pi.tce.sagres.annotation.FieldDescription;
import br.gov.pi.tce.sagres.annotation.TypeMapping;
import br.gov.pi.tce.sagres.annotation.ForeignReference;
import br.gov.pi.tce.sagres.annotation.MonetaryValue;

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
 * The unique constraint on id_Dotacao, dt_Ano and nu_Empenho is the same key that the named query
 * counts and that equals compares, so a change to one of them should be carried to the other two.
 */
@Entity
@Table(name = "Empenho", catalog = "", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"id_Dotacao", "dt_Ano", "nu_Empenho"})})
@NamedQueries({
    // Counts the rows that share the given dotacao, ano and numeroEmpenho. getNamedQuery binds the
    // three parameters from an entity, so a non-zero result means that key triple is already
    // stored.
    @NamedQuery(name = "Empenho.naoDeveExistir", query = "select count(*) from Empenho obj "
    + "where obj.dotacao = :dotacao and "
    + "obj.ano = :ano and "
    + "obj.numeroEmpenho = :numeroEmpenho")
})
public class Empenho extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // The database fills this through an IDENTITY column, so it stays null until the entity is
    // persisted. It takes no part in equals or hashCode.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Empenhos", nullable = false)
    private Integer idEmpenhos;
    // Record positions 87 to 596, inclusive, span 510 characters, which is exactly the length
    // allowed by @Length and the column.
    @NotEmpty(message = "O histórico é de preenchimento obrigatório.")
    @Length(max = 510, message = "O histórico deve ter no máximo 510 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Historico", nullable = false, length = 510)
    @FieldDescription(start = 87, end = 596, description = "Histórico do empenho")
    private String historico;
    // Positions 7 to 10 give a four-character year. @Range sets only a lower bound, so any year
    // from 2000 up passes validation.
    @NotNull(message = "O ano é de preenchimento obrigatório.")
    @Range(min = 2000L,
    message = "O ano informado é inválido.")
    @Basic(optional = false)
    @Column(name = "dt_Ano", nullable = false)
    @FieldDescription(start = 7, end = 10, description = "Ano de Emissão do Empenho")
    private Short ano;
    // Unlike ano, this field has no FieldDescription, so it is not tied to any record position in
    // this class.
    @NotNull(message = "O ano de referência é de preenchimento obrigatório.")
    @Range(min = 2000L,
    message = "O ano de referência informado é inválido.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    // Positions 63 to 70 give eight characters. The value is stored as a TIMESTAMP even though
    // only a date is described.
    @NotNull(message = "A data é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Empenho", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @FieldDescription(start = 63, end = 70, description = "Data de emissão do empenho")
    private Date dataEmpenho;
    // Valid months are 1 through 12. For example, 0 or 13 fails with the "inválido" message.
    @NotNull(message = "O mês de referência é de preenchimento obrigatório.")
    @Range(min = 1L, max = 12L,
    message = "O mês de referência informado é inválido.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    // Positions 55 to 61 are seven characters, matching length 7. montaIdentificadorRegistro reads
    // the same span with substring(54, 61), which shows that start and end are 1-based and
    // inclusive.
    @NotEmpty(message = "O No. do Empenho é de preenchimento obrigatório.")
    @Length(max = 7, message = "O No. do Empenho deve ter no máximo 7 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Empenho", nullable = false, length = 7)
    @FieldDescription(start = 55, end = 61, description = "Número do empenho")
    private String numeroEmpenho;
    // Positions 612 to 620 cover nine characters, while the column accepts up to 15. The field is
    // optional because it has no @NotNull.
    @Length(max = 15, message = "O No. do Procedimento Licitatório deve ter no máximo 15 caracteres.")
    @Column(name = "nu_LicitatorioProcedimento", length = 15)
    @FieldDescription(start = 612, end = 620, description = "Nº do Procedimento Licitação ref. a despesa")
    private String numeroLicitatorioProcedimento;
    // Positions 46 to 54 cover nine characters against a 15-character column limit. This field is
    // also optional.
    @Length(max = 15, message = "O No. do Processo Licitatório deve ter no máximo 15 caracteres.")
    @Column(name = "nu_LicitatorioProcesso", length = 15)
    @FieldDescription(start = 46, end = 54, description = "Nº do Processo da Licitação ref. a despesa")
    private String numeroLicitatorioProcesso;
    // Positions 71 to 86 give sixteen characters. The column keeps precision 23 with 2 decimal
    // places.
    @NotNull(message = "O valor do empenho é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Empenho", nullable = false, precision = 23, scale = 2)
    @FieldDescription(start = 71, end = 86, description = "Valor empenhado")
    @MonetaryValue
    private BigDecimal valorEmpenho;
    // The join column references id_TipoFonteRecursoOrc. The two characters at positions 621 and
    // 622 are mapped, with a Short key type, to TipoFonteRecursoOrcamentaria. The association
    // loads lazily.
    @NotNull(message = "A fonte de recurso orçamentária é de preenchimento obrigatório.")
    @JoinColumn(name = "id_FonteRecurso", referencedColumnName = "id_TipoFonteRecursoOrc", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_EMH_TIPO_FONTE_REC_ORC")
    @TypeMapping(start = 621, end = 622, keyType = Short.class, entityClass = TipoFonteRecursoOrcamentaria.class)
    private TipoFonteRecursoOrcamentaria tipoFonteRecursoOrcamentaria;
    // This association has no record positions of its own. The transient numeroSubElemento and
    // numeroElementoDespesaSubelemento carry its codes, and it is loaded eagerly with each
    // Empenho.
    @NotNull(message = "O subelemento é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodSubelemento", referencedColumnName = "id_CodSubelemento", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.EAGER)
    @ForeignKey(name = "FK_EMH_COD_SUB_ELEMENTO")
    @ForeignReference
    private CodigoSubelemento codigoSubelemento;
    // Positions 41 to 43 are matched against CodigoSubelemento.numero. inicializaTransientes reads
    // back the same getter path.
    @Transient
    @TransientSource(start = 41, end = 43, targetClass = CodigoSubelemento.class, fieldName = "numero")
    private String numeroSubElemento;
    // This uses the same positions 39 to 40 as numeroElementoDespesa but resolves them against
    // CodigoSubelemento, so both fields hold the same record characters.
    @Transient
    @TransientSource(start = 39, end = 40, fieldName = "codigoElementoDespesa.numero", targetClass = CodigoSubelemento.class)
    private String numeroElementoDespesaSubelemento;
    // The validation message lists the codes held in the transient Dotacao fields below, which
    // together cover record positions 11 to 40.
    @NotNull(message = "Verifique se foi digitado corretamente os códigos da U.O, Ação, Programa,\nFunção, Subfunção e Elemento de Despesa, pois não foi possível encontrar a dotação.")
    @JoinColumn(name = "id_Dotacao", referencedColumnName = "id_Dotacao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_EMH_DOTACAO")
    @ForeignReference
    private Dotacao dotacao;
    // Positions 35 to 40 break down as categoria (35), natureza (36), modalidade (37 to 38) and
    // elemento (39 to 40). montaIdentificadorRegistro reports this whole span with substring(34,
    // 40).
    @Transient
    @TransientSource(start = 35, end = 35, fieldName = "codigoCategoriaEconomica.numero", targetClass = Dotacao.class)
    private Short numeroCategoriaEconomica;
    @Transient
    @TransientSource(start = 36, end = 36, fieldName = "codigoNaturezaDespesa.numero", targetClass = Dotacao.class)
    private Short numeroNaturezaDespesa;
    @Transient
    @TransientSource(start = 37, end = 38, fieldName = "modalidadeDespesa.numero", targetClass = Dotacao.class)
    private Short numeroModalidadeDespesa;
    @Transient
    @TransientSource(start = 39, end = 40, fieldName = "codigoElementoDespesa.numero", targetClass = Dotacao.class)
    private String numeroElementoDespesa;
    // Each fieldName path, such as programa.numeroPrograma, mirrors a getter chain in
    // inicializaTransientes. Renaming a path in one place means changing the other too.
    @Transient
    @TransientSource(start = 21, end = 24, targetClass = Dotacao.class, fieldName = "programa.numeroPrograma")
    private String numeroPrograma;
    // Positions 11 to 15 are also declared for numeroUOOrdenador, which resolves against Ordenador
    // instead of Dotacao.
    @Transient
    @TransientSource(start = 11, end = 15, targetClass = Dotacao.class, fieldName = "unidadeOrcamentaria.numeroUnidadeOrcamentaria")
    private String numeroUnidadeOrcamentaria;
    // Function and subfunction codes are held as Integer, while the other Dotacao codes use String
    // or Short, following the types of the getters that inicializaTransientes copies from.
    @Transient
    @TransientSource(start = 16, end = 17, fieldName = "codigoFuncao.numero", targetClass = Dotacao.class)
    private Integer numeroFuncao;
    @Transient
    @TransientSource(start = 18, end = 20, fieldName = "codigoSubfuncao.numero", targetClass = Dotacao.class)
    private Integer numeroSubfuncao;
    @Transient
    @TransientSource(start = 25, end = 28, fieldName = "acao.numero", targetClass = Dotacao.class)
    private String numeroAcao;
    // The supplier is loaded eagerly. Its document number comes from positions 597 to 610, which
    // is fourteen characters.
    @NotNull(message = "O fornecedor é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Fornecedores", referencedColumnName = "id_Fornecedores", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.EAGER)
    @ForeignKey(name = "FK_EMH_FORNECEDOR")
    @ForeignReference
    private Fornecedor fornecedor;
    @Transient
    @TransientSource(start = 597, end = 610, fieldName = "cpfCnpj", targetClass = Fornecedor.class)
    private String cpfCnpj;
    // Loaded lazily. Its codes are the CPF at positions 623 to 633 (eleven characters) and the
    // unidade orçamentária at positions 11 to 15.
    @NotNull(message = "O ordenador é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Ordenador", referencedColumnName = "id_Ordenador", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_EMH_ORDENADOR")
    @ForeignReference
    private Ordenador ordenador;
    @Transient
    @TransientSource(start = 623, end = 633, targetClass = Ordenador.class, fieldName = "agentePolitico.cpf")
    private String cpfOrdenador;
    @Transient
    @TransientSource(start = 11, end = 15, targetClass = Ordenador.class, fieldName = "unidadeOrcamentaria.numeroUnidadeOrcamentaria")
    private String numeroUOOrdenador;
    // A single record character, at position 62, is mapped with a Short key type to TipoEmpenho.
    @NotNull(message = "O tipo de empenho é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoEmpenho", referencedColumnName = "id_TipoEmpenho", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_EMH_TIPO_EMPENHO")
    @TypeMapping(start = 62, end = 62, entityClass = TipoEmpenho.class, keyType = Short.class)
    private TipoEmpenho tipoEmpenho;
    // Position 611 alone is mapped with a Short key type to TipoMeta.
    @NotNull(message = "O tipo da meta é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoMeta", referencedColumnName = "id_TipoMeta", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_EMH_TIPO_META")
    @TypeMapping(start = 611, end = 611, entityClass = TipoMeta.class, keyType = Short.class)
    private TipoMeta tipoMeta;
    // Positions 44 and 45 are mapped with a Short key type to TipoModalidadeLicitacao.
    @NotNull(message = "O tipo de licitação é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoModalidadeLicitacao", referencedColumnName = "id_TipoModalidadeLicitacao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_EMH_TIPO_MODALIDADE_LIC")
    @TypeMapping(start = 44, end = 45, entityClass = TipoModalidadeLicitacao.class, keyType = Short.class)
    private TipoModalidadeLicitacao tipoModalidadeLicitacao;
    // This association is required but has no TypeMapping, TransientSource or ForeignReference, so
    // nothing in this class ties it to record positions.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_EMH_UN_GESTORA")
    private UnidadeGestora unidadeGestora;
    // These lists are the inverse side of each child's empenho field, so the children own the
    // foreign keys. Replacing a list here does not change the stored links.
    @OneToMany(mappedBy = "empenho")
    private List<Liquidacao> liquidacaoList;
    @OneToMany(mappedBy = "empenho")
    private List<Pagamento> pagamentoList;
    @OneToMany(mappedBy = "empenho")
    private List<EmpenhoEstorno> empenhoEstornoList;
    @OneToMany(mappedBy = "empenho")
    private List<LiquidacaoEstorno> liquidacaoEstornoList;
    @OneToMany(mappedBy = "empenho")
    private List<PagamentoEstorno> pagamentoEstornoList;

    // JPA needs this no-argument constructor to instantiate loaded rows.
    public Empenho() {
    }

    // Only the id is set. Because equals ignores the id, two instances built here with different
    // ids but null keys still compare equal.
    public Empenho(Integer idEmpenhos) {
        this.idEmpenhos = idEmpenhos;
    }

    // Nine fields are set, but codigoSubelemento, dotacao, fornecedor, ordenador and the type
    // associations stay null, so @NotNull validation fails until they are assigned.
    public Empenho(Integer idEmpenhos, String deHistorico, Short dtAno,
            Short dtAnoReferencia, Date dtEmpenho, Short dtMesReferencia, TipoFonteRecursoOrcamentaria idFonteRecurso, String nuEmpenho, BigDecimal vlEmpenho) {
        this.idEmpenhos = idEmpenhos;
        this.historico = deHistorico;
        this.ano = dtAno;
        this.anoReferencia = dtAnoReferencia;
        this.dataEmpenho = dtEmpenho;
        this.mesReferencia = dtMesReferencia;
        this.tipoFonteRecursoOrcamentaria = idFonteRecurso;
        this.numeroEmpenho = nuEmpenho;
        this.valorEmpenho = vlEmpenho;
    }

    // Each notifying setter keeps the same order: it captures the old value, assigns the new one,
    // and then fires the event. Listeners therefore read the new state.
    public void setIdEmpenhos(Integer newValue) {
        Integer oldValue = idEmpenhos;
        idEmpenhos = newValue;
        changeSupport.firePropertyChange("idEmpenhos", oldValue, newValue);
    }

    public void setHistorico(String newValue) {
        String oldHistorico = historico;
        historico = newValue;
        changeSupport.firePropertyChange("historico", oldHistorico, newValue);
    }

    public void setAno(Short newValue) {
        Short oldAno = ano;
        ano = newValue;
        changeSupport.firePropertyChange("ano", oldAno, newValue);
    }

    public void setAnoReferencia(Short newValue) {
        Short oldAnoReferencia = anoReferencia;
        anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldAnoReferencia, newValue);
    }

    public void setDataEmpenho(Date newValue) {
        Date oldDataEmpenho = dataEmpenho;
        dataEmpenho = newValue;
        changeSupport.firePropertyChange("dataEmpenho", oldDataEmpenho, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = mesReferencia;
        mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setNumeroEmpenho(String newValue) {
        String oldNumeroEmpenho = numeroEmpenho;
        numeroEmpenho = newValue;
        changeSupport.firePropertyChange("numeroEmpenho", oldNumeroEmpenho, newValue);
    }

    public void setNumeroLicitatorioProcedimento(String newValue) {
        String oldValue = numeroLicitatorioProcedimento;
        numeroLicitatorioProcedimento = newValue;
        changeSupport.firePropertyChange("numeroLicitatorioProcedimento", oldValue, newValue);
    }

    public void setNumeroLicitatorioProcesso(String newValue) {
        String oldValue = numeroLicitatorioProcesso;
        numeroLicitatorioProcesso = newValue;
        changeSupport.firePropertyChange("numeroLicitatorioProcesso", oldValue, newValue);
    }

    public void setValorEmpenho(BigDecimal newValue) {
        BigDecimal oldValorEmpenho = valorEmpenho;
        valorEmpenho = newValue;
        changeSupport.firePropertyChange("valorEmpenho", oldValorEmpenho, newValue);
    }

    public void setTipoFonteRecursoOrcamentaria(TipoFonteRecursoOrcamentaria newValue) {
        TipoFonteRecursoOrcamentaria oldValue = tipoFonteRecursoOrcamentaria;
        tipoFonteRecursoOrcamentaria = newValue;
        changeSupport.firePropertyChange("tipoFonteRecursoOrcamentaria", oldValue, newValue);
    }

    public void setCodigoSubelemento(CodigoSubelemento newValue) {
        CodigoSubelemento oldValue = codigoSubelemento;
        codigoSubelemento = newValue;
        changeSupport.firePropertyChange("codigoSubelemento", oldValue, newValue);
    }

    public void setDotacao(Dotacao newValue) {
        Dotacao oldValue = dotacao;
        dotacao = newValue;
        changeSupport.firePropertyChange("dotacao", oldValue, newValue);
    }

    public void setFornecedor(Fornecedor newValue) {
        Fornecedor oldValue = fornecedor;
        fornecedor = newValue;
        changeSupport.firePropertyChange("fornecedor", oldValue, newValue);
    }

    public void setOrdenador(Ordenador newValue) {
        Ordenador oldValue = ordenador;
        ordenador = newValue;
        changeSupport.firePropertyChange("ordenador", oldValue, newValue);
    }

    public void setTipoEmpenho(TipoEmpenho newValue) {
        TipoEmpenho oldValue = tipoEmpenho;
        tipoEmpenho = newValue;
        changeSupport.firePropertyChange("tipoEmpenho", oldValue, newValue);
    }

    public void setTipoMeta(TipoMeta newValue) {
        TipoMeta oldValue = tipoMeta;
        tipoMeta = newValue;
        changeSupport.firePropertyChange("tipoMeta", oldValue, newValue);
    }

    public void setTipoModalidadeLicitacao(TipoModalidadeLicitacao newValue) {
        TipoModalidadeLicitacao oldValue = tipoModalidadeLicitacao;
        tipoModalidadeLicitacao = newValue;
        changeSupport.firePropertyChange("tipoModalidadeLicitacao", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = unidadeGestora;
        unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    public void setLiquidacaoList(List<Liquidacao> newValue) {
        List<Liquidacao> oldValue = liquidacaoList;
        liquidacaoList = newValue;
        changeSupport.firePropertyChange("liquidacaoList", oldValue, newValue);
    }

    public void setPagamentoList(List<Pagamento> newValue) {
        List<Pagamento> oldValue = pagamentoList;
        pagamentoList = newValue;
        changeSupport.firePropertyChange("pagamentoList", oldValue, newValue);
    }

    public Integer getIdEmpenhos() {
        return idEmpenhos;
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

    public String getNumeroEmpenho() {
        return numeroEmpenho;
    }

    public String getNumeroLicitatorioProcedimento() {
        return numeroLicitatorioProcedimento;
    }

    public String getNumeroLicitatorioProcesso() {
        return numeroLicitatorioProcesso;
    }

    public BigDecimal getValorEmpenho() {
        return valorEmpenho;
    }

    public List<Liquidacao> getLiquidacaoList() {
        return liquidacaoList;
    }

    public List<Pagamento> getPagamentoList() {
        return pagamentoList;
    }

    public TipoFonteRecursoOrcamentaria getTipoFonteRecursoOrcamentaria() {
        return tipoFonteRecursoOrcamentaria;
    }

    public CodigoSubelemento getCodigoSubelemento() {
        return codigoSubelemento;
    }

    public Dotacao getDotacao() {
        return dotacao;
    }

    public Fornecedor getFornecedor() {
        return fornecedor;
    }

    public Ordenador getOrdenador() {
        return ordenador;
    }

    public TipoEmpenho getTipoEmpenho() {
        return tipoEmpenho;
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

    public List<EmpenhoEstorno> getEmpenhoEstornoList() {
        return empenhoEstornoList;
    }

    public void setEmpenhoEstornoList(List<EmpenhoEstorno> newValue) {
        List<EmpenhoEstorno> oldValue = empenhoEstornoList;
        empenhoEstornoList = newValue;
        changeSupport.firePropertyChange("empenhoEstornoList", oldValue, newValue);
    }

    public List<LiquidacaoEstorno> getLiquidacaoEstornoList() {
        return liquidacaoEstornoList;
    }

    // Unlike the list setters above, this setter fires no property change, so listeners are not
    // told when it is replaced.
    public void setLiquidacaoEstornoList(List<LiquidacaoEstorno> liquidacaoEstornoList) {
        this.liquidacaoEstornoList = liquidacaoEstornoList;
    }

    public List<PagamentoEstorno> getPagamentoEstornoList() {
        return pagamentoEstornoList;
    }

    public void setPagamentoEstornoList(List<PagamentoEstorno> pagamentoEstornoList) {
        this.pagamentoEstornoList = pagamentoEstornoList;
    }

    public Short getNumeroCategoriaEconomica() {
        return numeroCategoriaEconomica;
    }

    public Short getNumeroNaturezaDespesa() {
        return numeroNaturezaDespesa;
    }

    public Short getNumeroModalidadeDespesa() {
        return numeroModalidadeDespesa;
    }

    public String getNumeroElementoDespesa() {
        return numeroElementoDespesa;
    }

    // Setters of the transient code fields also fire no events. Only the annotated persisted
    // fields report changes.
    public void setNumeroCategoriaEconomica(Short numeroCategoriaEconomica) {
        this.numeroCategoriaEconomica = numeroCategoriaEconomica;
    }

    public void setNumeroNaturezaDespesa(Short numeroNaturezaDespesa) {
        this.numeroNaturezaDespesa = numeroNaturezaDespesa;
    }

    public void setNumeroModalidadeDespesa(Short numeroModalidadeDespesa) {
        this.numeroModalidadeDespesa = numeroModalidadeDespesa;
    }

    public void setNumeroElementoDespesa(String numeroElementoDespesa) {
        this.numeroElementoDespesa = numeroElementoDespesa;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public String getCpfOrdenador() {
        return cpfOrdenador;
    }

    public void setCpfOrdenador(String cpfOrdenador) {
        this.cpfOrdenador = cpfOrdenador;
    }

    public String getNumeroPrograma() {
        return numeroPrograma;
    }

    public void setNumeroPrograma(String numeroPrograma) {
        this.numeroPrograma = numeroPrograma;
    }

    public String getNumeroUnidadeOrcamentaria() {
        return numeroUnidadeOrcamentaria;
    }

    public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria) {
        this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
    }

    public Integer getNumeroFuncao() {
        return numeroFuncao;
    }

    public void setNumeroFuncao(Integer numeroFuncao) {
        this.numeroFuncao = numeroFuncao;
    }

    public Integer getNumeroSubfuncao() {
        return numeroSubfuncao;
    }

    public void setNumeroSubfuncao(Integer numeroSubfuncao) {
        this.numeroSubfuncao = numeroSubfuncao;
    }

    public String getNumeroAcao() {
        return numeroAcao;
    }

    public void setNumeroAcao(String numeroAcao) {
        this.numeroAcao = numeroAcao;
    }

    public String getNumeroSubElemento() {
        return numeroSubElemento;
    }

    public void setNumeroSubElemento(String numeroSubElemento) {
        this.numeroSubElemento = numeroSubElemento;
    }

    public String getNumeroElementoDespesaSubelemento() {
        return numeroElementoDespesaSubelemento;
    }

    public void setNumeroElementoDespesaSubelemento(String numeroElementoDespesaSubelemento) {
        this.numeroElementoDespesaSubelemento = numeroElementoDespesaSubelemento;
    }

    public String getNumeroUOOrdenador() {
        return numeroUOOrdenador;
    }

    public void setNumeroUOOrdenador(String numeroUOOrdenador) {
        this.numeroUOOrdenador = numeroUOOrdenador;
    }

    // Two Empenhos are equal when ano, numeroEmpenho and dotacao all match, and each may be null
    // on both sides. The id and all other fields are ignored.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // An exact class match is required, so a subclass instance is never equal to a plain
        // Empenho.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Empenho other = (Empenho) obj;
        // The reference check first covers the case where both are null or are the same Short.
        // Otherwise, a null on this side or an unequal value ends the comparison.
        if (this.ano != other.ano && (this.ano == null || !this.ano.equals(other.ano))) {
            return false;
        }
        // This check is null-safe: two null numbers match, and a null against a non-null number
        // does not.
        if ((this.numeroEmpenho == null) ? (other.numeroEmpenho != null) : !this.numeroEmpenho.equals(other.numeroEmpenho)) {
            return false;
        }
        // This relies on Dotacao.equals for the actual comparison once the references differ.
        if (this.dotacao != other.dotacao && (this.dotacao == null || !this.dotacao.equals(other.dotacao))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // This combines the same three keys as equals, with null counted as 0. When all three are
        // null, the result is ((3·53)·53)·53 = 446631.
        int hash = 3;
        hash = 53 * hash + (this.ano != null ? this.ano.hashCode() : 0);
        hash = 53 * hash + (this.numeroEmpenho != null ? this.numeroEmpenho.hashCode() : 0);
        hash = 53 * hash + (this.dotacao != null ? this.dotacao.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Either part prints as "null" when it is unset.
        return "Empenho: " + getNumeroEmpenho() + " Ano:" + getAno();
    }

    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        // The cast throws ClassCastException if obj is not an Empenho.
        final Empenho entity = (Empenho) obj;
        // The query is only created and bound here; the caller executes it and interprets the
        // count.
        Query q = em.createNamedQuery("Empenho.naoDeveExistir");
        q.setParameter("dotacao", entity.getDotacao());
        q.setParameter("ano", entity.getAno());
        q.setParameter("numeroEmpenho", entity.getNumeroEmpenho());
        return q;
    }

    @Override
    public void inicializaTransientes() {
        // Each block checks only its top-level association. The nested getters are dereferenced
        // without null checks, so a missing nested reference throws NullPointerException.
        if (fornecedor != null) {
            this.cpfCnpj = fornecedor.getCpfCnpj();
        }

        // dotacao is loaded lazily, so reading its nested codes may trigger loading, which needs
        // an open persistence context.
        if (dotacao != null) {
            this.numeroUnidadeOrcamentaria = dotacao.getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria();
            this.numeroFuncao = dotacao.getCodigoFuncao().getNumero();
            this.numeroSubfuncao = dotacao.getCodigoSubfuncao().getNumero();
            this.numeroPrograma = dotacao.getPrograma().getNumeroPrograma();
            this.numeroAcao = dotacao.getAcao().getNumero();
            this.numeroCategoriaEconomica = dotacao.getCodigoCategoriaEconomica().getNumero();
            this.numeroNaturezaDespesa = dotacao.getCodigoNaturezaDespesa().getNumero();
            this.numeroModalidadeDespesa = dotacao.getModalidadeDespesa().getNumero();
            this.numeroElementoDespesa = dotacao.getCodigoElementoDespesa().getNumero();
        }
        // The elemento code is copied here and also from dotacao, into two separate fields that
        // the two sources may fill differently.
        if (codigoSubelemento != null) {
            this.numeroSubElemento = codigoSubelemento.getNumero();
            this.numeroElementoDespesaSubelemento = codigoSubelemento.getCodigoElementoDespesa().getNumero();
        }
        // ordenador is also lazy, so the same open-context need applies to its CPF and its unidade
        // orçamentária.
        if (ordenador != null) {
            this.cpfOrdenador = ordenador.getCpf();
            this.numeroUOOrdenador = ordenador.getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria();
        }
    }

    @Override
    public String montaIdentificadorRegistro(String row) {
        try {
            // The offsets follow the 1-based inclusive positions of the annotations: 55 to 61 for
            // the number, 7 to 10 for the year, and 35 to 40 for the dotação codes.
            return " Id: Número Empenho " + row.substring(54, 61)
                    + ", Ano " + row.substring(6, 10) + ", Classificação da Dotação "
                    + row.substring(34, 40);
        } catch (Exception ex) {
            // Any failure, such as a row shorter than 61 characters or a null row, falls back to
            // echoing the raw row, which appears as "null" when the row is null.
            return "Linha do Arquivo [" + row + "]";
        }
    }
}
