/*
 * Maps one budget allocation row of the TCE.Dotacao table as a JPA entity and also describes how
 * the row is read from a fixed-width text line. Annotations with start and end give character
 * positions, and annotations on associations say which referenced entity a code resolves to.
 * Transient fields hold raw codes for Acao, Orcamento, Programa and UnidadeOrcamentaria, and
 * inicializaTransientes refills them from loaded associations. The same nine references form the
 * unique constraint, the counting named query bound in getNamedQuery, and equals and hashCode, so
 * these must be kept in step. Setters of the column and many-to-one fields other than the id
 * report each change through the inherited changeSupport.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.FieldDescription;
import br.gov.pi.tce.sagres.annotation.ForeignReference;
import br.gov.pi.tce.sagres.annotation.MonetaryValue;
import br.gov.pi.tce.sagres.annotation.TransientSource;
import br.gov.pi.tce.sagres.annotation.TypeMapping;

import java.io.Serializable;
import java.math.BigDecimal;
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
 * The unique constraint covers the same nine foreign-key columns that the named query compares and
 * that equals and hashCode use. Orcamento, unidadeGestora and the year and month fields are
 * outside it, so two allocations that differ only in those collide.
 */
@Entity
@Table(name = "Dotacao", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"id_CodCatEconomica", "id_CodNatDespesa", "id_ModalidadeDespesa", "id_CodElementoDespesa", "id_Programa", "id_UnOrcamentaria", "id_CodFuncao", "id_CodSubfuncao", "id_Acao"})})
@NamedQueries(@NamedQuery(name = "Dotacao.naoDeveExistir", query = "select count(*) from Dotacao obj where obj.codigoCategoriaEconomica = :codigoCategoriaEconomica and obj.codigoNaturezaDespesa = :codigoNaturezaDespesa and obj.modalidadeDespesa = :modalidadeDespesa and obj.codigoElementoDespesa = :codigoElementoDespesa and obj.programa = :programa and obj.unidadeOrcamentaria = :unidadeOrcamentaria and obj.codigoFuncao = :codigoFuncao and obj.codigoSubfuncao = :codigoSubfuncao and obj.acao = :acao"))
public class Dotacao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    // Assigned by the database identity column on insert, so it is null on a new instance until it
    // is persisted. Equals and hashCode ignore it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Dotacao", nullable = false)
    private Integer idDotacao;
    // Read from positions 7 to 10 of the line, the same span that fills anoOrcamento. The range
    // sets only a lower bound of 2000, so any later year passes.
    @Range(min = 2000, message = "O ano informado é inválido.")
    @NotNull(message = "O ano é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Ano", nullable = false)
    @FieldDescription(start = 7, end = 10, description = "Ano da dotação.")
    private Short ano;

    // AnoReferencia and mesReferencia carry no line position, so the code that builds the entity
    // must set them before validation. The month must fall in 1 to 12.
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
    
    // TypeMapping gives the slice of the line and the key type for a code entity; here positions
    // 37 to 38 feed a Short key. The categoria (35), natureza (36), modalidade (37–38) and
    // elemento (39–40) slices together make up the six characters at 35 to 40 that also fill
    // classificacao.
    @NotNull(message = "A modalidade de despesa é obrigatória.")
    @JoinColumn(name = "id_ModalidadeDespesa", referencedColumnName = "id_ModalidadeDespesa", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_MODALIDADE_DESPESA")
    @TypeMapping(start = 37, end = 38, entityClass = CodigoModalidadeDespesa.class, keyType = Short.class)
    private CodigoModalidadeDespesa modalidadeDespesa;
    // Spans positions 35 to 40, six characters, which matches both the length limit and the column
    // width. MontaIdentificadorRegistro shows the same span as Classificação.
    @Length(max = 6, message = "A classificação deve ter no máximo 6 caracteres.")
    @NotEmpty(message = "A classificação é um campo de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_Classificacao", nullable = false, length = 6)
    @FieldDescription(start = 35, end = 40, description = "Classificação da Dotação.")
    private String classificacao;
    // The three amounts sit in consecutive 16-character slices: orçado 41–56, atualizado 57–72 and
    // utilizado 73–88. Each column holds up to 23 digits, 2 of them after the decimal point.
    @NotNull(message = "O valor atualizado é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_atualizado", nullable = false, precision = 23, scale = 2)
    @FieldDescription(start = 57, end = 72, description = "Valor Atualizado")
    @MonetaryValue
    private BigDecimal valorAtualizado;
    @NotNull(message = "O valor orçado é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Orcado", nullable = false, precision = 23, scale = 2)
    @FieldDescription(start = 41, end = 56, description = "Valor Fixado na Lei Orçamentária")
    private BigDecimal valorOrcado;
    @NotNull(message = "O valor utilizado é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Utilizado", nullable = false, precision = 23, scale = 2)
    @FieldDescription(start = 73, end = 88, description = "Valor Utilizado")
    private BigDecimal valorUtilizado;
    // ForeignReference with no position of its own. The action number reaches the entity through
    // the transient numero at 25 to 28, whose TransientSource names Acao and its numero field.
    // Orcamento, programa and unidadeOrcamentaria follow the same pairing.
    @NotNull(message = "A ação é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Acao", referencedColumnName = "id_Acao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_ACAO")
    @ForeignReference
    private Acao acao;

    // Not persisted. It holds the action number as read from the line, or as copied from acao by
    // inicializaTransientes.
    @Transient
    @TransientSource(start = 25, end = 28, targetClass = Acao.class, fieldName = "numero")
    private String numero;

    @NotNull(message = "A categoria econômica é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodCatEconomica", referencedColumnName = "id_CodCatEconomica", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_CATEG_ECONOMICA")
    @TypeMapping(start = 35, end = 35, entityClass = CodigoCategoriaEconomica.class, keyType = Short.class)
    private CodigoCategoriaEconomica codigoCategoriaEconomica;

    // Key types differ per code entity: Short for categoria, natureza and modalidade, String for
    // elemento, and Integer for função and subfunção.
    @NotNull(message = "O elemento da despesa é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodElementoDespesa", referencedColumnName = "id_CodElementoDespesa", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_ELEMENTO_DESPESA")
    @TypeMapping(entityClass = CodigoElementoDespesa.class, start = 39, end = 40, keyType = String.class)
    private CodigoElementoDespesa codigoElementoDespesa;

    // Função and subfunção come from positions 16–17 and 18–20, the same spans that
    // montaIdentificadorRegistro reports.
    @NotNull(message = "A função é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodFuncao", referencedColumnName = "id_CodFuncao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_FUNCAO")
    @TypeMapping(entityClass = CodigoFuncao.class, start = 16, end = 17, keyType = Integer.class)
    private CodigoFuncao codigoFuncao;

    @NotNull(message = "A natureza da despesa é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodNatDespesa", referencedColumnName = "id_CodNatDespesa", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_NATUREZA_DESPESA")
    @TypeMapping(entityClass = CodigoNaturezaDespesa.class, start = 36, end = 36, keyType = Short.class)
    private CodigoNaturezaDespesa codigoNaturezaDespesa;

    @NotNull(message = "A subfunção é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodSubfuncao", referencedColumnName = "id_CodSubfuncao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_SUB_FUNCAO")
    @TypeMapping(entityClass = CodigoSubFuncao.class, start = 18, end = 20, keyType = Integer.class)
    private CodigoSubFuncao codigoSubfuncao;
    // Required, but not part of the unique key or of equality. Allocations with the same nine
    // references in different budgets therefore compare equal.
    @NotNull(message = "O orçamento é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Orcamento", referencedColumnName = "id_Orcamento", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_ORCAMENTO")
    @ForeignReference
    private Orcamento orcamento;

    // Shares positions 7 to 10 with ano and names Orcamento.ano as its source.
    @Transient
    @TransientSource(start = 7, end = 10, targetClass = Orcamento.class, fieldName = "ano")
    private Short anoOrcamento;

    @NotNull(message = "O programa é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Programa", referencedColumnName = "id_Programa", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_PROGRAMA")
    @ForeignReference
    private Programa programa;

    // Positions 21 to 24, sourced from Programa.numeroPrograma.
    @Transient
    @TransientSource(start = 21, end = 24, targetClass = Programa.class, fieldName = "numeroPrograma")
    private String numeroPrograma;

    @NotNull(message = "A unidade orçamentária é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UnOrcamentaria", referencedColumnName = "id_UnOrcamentaria", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_UNID_ORCAMENTARIA")
    @ForeignReference
    private UnidadeOrcamentaria unidadeOrcamentaria;

    // Positions 11 to 15, sourced from UnidadeOrcamentaria.numeroUnidadeOrcamentaria.
    @Transient
    @TransientSource(start = 11, end = 15, targetClass = UnidadeOrcamentaria.class, fieldName = "numeroUnidadeOrcamentaria")
    private String numeroUnidadeOrcamentaria;

    // Required, but it has no line position and no ForeignReference, and it is in neither the
    // unique key nor equals. Some other code must set it before persisting.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    // Inverse side of the relation: mappedBy dotacao means Empenho holds the foreign key, so
    // adding to this list alone does not change the database. Both lists are null on a new
    // instance until they are assigned or loaded.
    @OneToMany(mappedBy = "dotacao")
    private List<Empenho> empenhoList;
    @OneToMany(mappedBy = "dotacao")
    private List<AtualizacaoOrcamentaria> atualizacaoOrcamentariaList;

    public String getNumeroUnidadeOrcamentaria() {
        return numeroUnidadeOrcamentaria;
    }

    public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria) {
        this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
    }

    // JPA needs this constructor to instantiate the entity before it fills the fields.
    public Dotacao() {
    }

    // Sets only the id and leaves every NotNull field null, so such an instance violates those
    // constraints if it is persisted as is.
    public Dotacao(Integer idDotacao) {
        this.idDotacao = idDotacao;
    }

    // Parameter names follow the column prefixes. Fields are assigned directly, so no change
    // events fire. AnoReferencia and every association except modalidadeDespesa stay null.
    public Dotacao(Integer idDotacao, Short dtAno, Short dtMesReferencia, CodigoModalidadeDespesa idModalidadeDespesa, String nuClassificacao, BigDecimal vlAtualizado, BigDecimal vlOrcado, BigDecimal vlUtilizado) {
        this.idDotacao = idDotacao;
        this.ano = dtAno;
        this.mesReferencia = dtMesReferencia;
        this.modalidadeDespesa = idModalidadeDespesa;
        this.classificacao = nuClassificacao;
        this.valorAtualizado = vlAtualizado;
        this.valorOrcado = vlOrcado;
        this.valorUtilizado = vlUtilizado;
    }

    public Integer getIdDotacao() {
        return idDotacao;
    }

    public Short getAno() {
        return this.ano;
    }

    public Short getAnoReferencia() {
        return this.anoReferencia;
    }

    public Short getMesReferencia() {
        return this.mesReferencia;
    }

    public CodigoModalidadeDespesa getModalidadeDespesa() {
        return modalidadeDespesa;
    }

    public String getClassificacao() {
        return classificacao;
    }

    public BigDecimal getValorAtualizado() {
        return valorAtualizado;
    }

    public BigDecimal getValorOrcado() {
        return valorOrcado;
    }

    public BigDecimal getValorUtilizado() {
        return valorUtilizado;
    }

    public Acao getAcao() {
        return acao;
    }

    public CodigoCategoriaEconomica getCodigoCategoriaEconomica() {
        return codigoCategoriaEconomica;
    }

    public CodigoElementoDespesa getCodigoElementoDespesa() {
        return codigoElementoDespesa;
    }

    public CodigoFuncao getCodigoFuncao() {
        return codigoFuncao;
    }

    public CodigoNaturezaDespesa getCodigoNaturezaDespesa() {
        return codigoNaturezaDespesa;
    }

    public CodigoSubFuncao getCodigoSubfuncao() {
        return codigoSubfuncao;
    }

    public Orcamento getOrcamento() {
        return orcamento;
    }

    public Programa getPrograma() {
        return programa;
    }

    public UnidadeOrcamentaria getUnidadeOrcamentaria() {
        return unidadeOrcamentaria;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public List<Empenho> getEmpenhoList() {
        return empenhoList;
    }

    public List<AtualizacaoOrcamentaria> getAtualizacaoOrcamentariaList() {
        return atualizacaoOrcamentariaList;
    }

    public void setIdDotacao(Integer idDotacao) {
        this.idDotacao = idDotacao;
    }

    // Each property setter keeps the old value, stores the new one, then fires a change named
    // after the field with both values. Listeners on the inherited changeSupport therefore see the
    // update after the field already holds it.
    public void setAno(Short newValue) {
        Short oldValue = ano;
        this.ano = newValue;
        this.changeSupport.firePropertyChange("ano", oldValue, newValue);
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

    public void setModalidadeDespesa(CodigoModalidadeDespesa newValue) {
        CodigoModalidadeDespesa oldValue = this.modalidadeDespesa;
        this.modalidadeDespesa = newValue;
        this.changeSupport.firePropertyChange("modalidadeDespesa", oldValue, newValue);
    }

    public void setClassificacao(String newValue) {
        String oldValue = this.classificacao;
        this.classificacao = newValue;
        this.changeSupport.firePropertyChange("classificacao", oldValue, newValue);
    }

    public void setValorAtualizado(BigDecimal newValue) {
        BigDecimal oldValue = this.valorAtualizado;
        this.valorAtualizado = newValue;
        this.changeSupport.firePropertyChange("valorAtualizado", oldValue, newValue);
    }

    public void setValorOrcado(BigDecimal newValue) {
        BigDecimal oldValue = this.valorOrcado;
        this.valorOrcado = newValue;
        this.changeSupport.firePropertyChange("valorOrcado", oldValue, newValue);
    }

    public void setValorUtilizado(BigDecimal newValue) {
        BigDecimal oldValue = this.valorUtilizado;
        this.valorUtilizado = newValue;
        this.changeSupport.firePropertyChange("valorUtilizado", oldValue, newValue);
    }

    public void setAcao(Acao newValue) {
        Acao oldValue = this.acao;
        this.acao = newValue;
        this.changeSupport.firePropertyChange("acao", oldValue, newValue);
    }

    public void setCodigoCategoriaEconomica(CodigoCategoriaEconomica newValue) {
        CodigoCategoriaEconomica oldValue = codigoCategoriaEconomica;
        codigoCategoriaEconomica = newValue;
        this.changeSupport.firePropertyChange("codigoCategoriaEconomica", oldValue, newValue);
    }

    public void setCodigoElementoDespesa(CodigoElementoDespesa newValue) {
        CodigoElementoDespesa oldValue = codigoElementoDespesa;
        codigoElementoDespesa = newValue;
        this.changeSupport.firePropertyChange("codigoElementoDespesa", oldValue, newValue);
    }

    public void setCodigoFuncao(CodigoFuncao newValue) {
        CodigoFuncao oldValue = codigoFuncao;
        codigoFuncao = newValue;
        this.changeSupport.firePropertyChange("codigoFuncao", oldValue, newValue);
    }

    public void setCodigoNaturezaDespesa(CodigoNaturezaDespesa newValue) {
        CodigoNaturezaDespesa oldValue = codigoNaturezaDespesa;
        codigoNaturezaDespesa = newValue;
        this.changeSupport.firePropertyChange("codigoNaturezaDespesa", oldValue, newValue);
    }

    public void setCodigoSubfuncao(CodigoSubFuncao newValue) {
        CodigoSubFuncao oldValue = this.codigoSubfuncao;
        this.codigoSubfuncao = newValue;
        this.changeSupport.firePropertyChange("codigoSubfuncao", oldValue, newValue);
    }

    public void setOrcamento(Orcamento newValue) {
        Orcamento oldValue = this.orcamento;
        this.orcamento = newValue;
        this.changeSupport.firePropertyChange("orcamento", oldValue, newValue);
    }

    public void setPrograma(Programa newValue) {
        Programa oldValue = programa;
        programa = newValue;
        this.changeSupport.firePropertyChange("programa", oldValue, newValue);
    }

    public void setUnidadeOrcamentaria(UnidadeOrcamentaria newValue) {
        UnidadeOrcamentaria oldValue = unidadeOrcamentaria;
        unidadeOrcamentaria = newValue;
        this.changeSupport.firePropertyChange("unidadeOrcamentaria", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = unidadeGestora;
        unidadeGestora = newValue;
        this.changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    // Unlike the property setters, this setter, the other collection and transient setters, and
    // setIdDotacao assign without firing a change event.
    public void setEmpenhoList(List<Empenho> empenhoList) {
        this.empenhoList = empenhoList;
    }

    public void setAtualizacaoOrcamentariaList(List<AtualizacaoOrcamentaria> atualizacaoOrcamentariaList) {
        this.atualizacaoOrcamentariaList = atualizacaoOrcamentariaList;
    }

    public String getNumeroPrograma() {
        return numeroPrograma;
    }

    public void setNumeroPrograma(String numeroPrograma) {
        this.numeroPrograma = numeroPrograma;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public Short getAnoOrcamento() {
        return anoOrcamento;
    }

    public void setAnoOrcamento(Short anoOrcamento) {
        this.anoOrcamento = anoOrcamento;
    }

    // Equality is by value of the nine references in the unique key, not by idDotacao, so two
    // unsaved instances with the same references are equal. GetClass is compared exactly, so an
    // instance of any subclass is never equal to a plain Dotacao.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Dotacao other = (Dotacao) obj;
        // Each test passes when both references are the same object, including both null.
        // Otherwise this side must be non-null and equal to the other, so a null here against a
        // value there returns false.
        if (this.modalidadeDespesa != other.modalidadeDespesa && (this.modalidadeDespesa == null || !this.modalidadeDespesa.equals(other.modalidadeDespesa))) {
            return false;
        }
        if (this.acao != other.acao && (this.acao == null || !this.acao.equals(other.acao))) {
            return false;
        }
        if (this.codigoCategoriaEconomica != other.codigoCategoriaEconomica && (this.codigoCategoriaEconomica == null || !this.codigoCategoriaEconomica.equals(other.codigoCategoriaEconomica))) {
            return false;
        }
        if (this.codigoElementoDespesa != other.codigoElementoDespesa && (this.codigoElementoDespesa == null || !this.codigoElementoDespesa.equals(other.codigoElementoDespesa))) {
            return false;
        }
        if (this.codigoFuncao != other.codigoFuncao && (this.codigoFuncao == null || !this.codigoFuncao.equals(other.codigoFuncao))) {
            return false;
        }
        if (this.codigoNaturezaDespesa != other.codigoNaturezaDespesa && (this.codigoNaturezaDespesa == null || !this.codigoNaturezaDespesa.equals(other.codigoNaturezaDespesa))) {
            return false;
        }
        if (this.codigoSubfuncao != other.codigoSubfuncao && (this.codigoSubfuncao == null || !this.codigoSubfuncao.equals(other.codigoSubfuncao))) {
            return false;
        }
        if (this.programa != other.programa && (this.programa == null || !this.programa.equals(other.programa))) {
            return false;
        }
        if (this.unidadeOrcamentaria != other.unidadeOrcamentaria && (this.unidadeOrcamentaria == null || !this.unidadeOrcamentaria.equals(other.unidadeOrcamentaria))) {
            return false;
        }
        return true;
    }

    // Combines the same nine references as equals, in the same order, so equal objects get equal
    // hashes; a null reference adds 0. Starting from 3, each step multiplies by 71 and adds the
    // next hash, and int overflow wraps silently. Changing any of these references while the
    // instance sits in a hashed collection leaves it filed under its old hash.
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 71 * hash + (this.modalidadeDespesa != null ? this.modalidadeDespesa.hashCode() : 0);
        hash = 71 * hash + (this.acao != null ? this.acao.hashCode() : 0);
        hash = 71 * hash + (this.codigoCategoriaEconomica != null ? this.codigoCategoriaEconomica.hashCode() : 0);
        hash = 71 * hash + (this.codigoElementoDespesa != null ? this.codigoElementoDespesa.hashCode() : 0);
        hash = 71 * hash + (this.codigoFuncao != null ? this.codigoFuncao.hashCode() : 0);
        hash = 71 * hash + (this.codigoNaturezaDespesa != null ? this.codigoNaturezaDespesa.hashCode() : 0);
        hash = 71 * hash + (this.codigoSubfuncao != null ? this.codigoSubfuncao.hashCode() : 0);
        hash = 71 * hash + (this.programa != null ? this.programa.hashCode() : 0);
        hash = 71 * hash + (this.unidadeOrcamentaria != null ? this.unidadeOrcamentaria.hashCode() : 0);
        return hash;
    }

    // Requires unidadeOrcamentaria to be set, since its description is read without a null check.
    // With lazy fetching, this read may load the related row.
    @Override
    public String toString() {
        return "U.O.: " + this.getUnidadeOrcamentaria().getDescricao() + " Classificação: " + this.getClassificacao();
    }

    // Obj is cast to Dotacao, so any other type raises ClassCastException. The nine parameters
    // mirror the unique constraint's columns, and the query counts rows that match all of them, so
    // a count above zero means the combination already exists.
    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        Dotacao entity = (Dotacao) obj;
        Query q = em.createNamedQuery("Dotacao.naoDeveExistir");
        q.setParameter("codigoCategoriaEconomica", entity.getCodigoCategoriaEconomica());
        q.setParameter("codigoNaturezaDespesa", entity.getCodigoNaturezaDespesa());
        q.setParameter("modalidadeDespesa", entity.getModalidadeDespesa());
        q.setParameter("codigoElementoDespesa", entity.getCodigoElementoDespesa());
        q.setParameter("programa", entity.getPrograma());
        q.setParameter("unidadeOrcamentaria", entity.getUnidadeOrcamentaria());
        q.setParameter("codigoFuncao", entity.getCodigoFuncao());
        q.setParameter("codigoSubfuncao", entity.getCodigoSubfuncao());
        q.setParameter("acao", entity.getAcao());
        return q;
    }

    // Copies the numbers of acao, orcamento, programa and unidadeOrcamentaria into the transient
    // fields that mirror the line positions. A null association leaves its transient as it was
    // rather than clearing it. The associations are lazy, so each read may load the related row,
    // and this must run while they can still be fetched.
    public void inicializaTransientes() {
        if (acao != null) {
            this.numero = this.acao.getNumero();
        }
        if (orcamento != null) {
            this.anoOrcamento = this.orcamento.getAno();
        }
        if (programa != null) {
            this.numeroPrograma = this.programa.getNumeroPrograma();
        }
        if (unidadeOrcamentaria != null) {
            this.numeroUnidadeOrcamentaria = this.unidadeOrcamentaria.getNumeroUnidadeOrcamentaria();
        }
    }

    // Builds a short label for a line of the file from fixed character offsets, each one below the
    // 1-based start position given in the annotations.
    @Override
    public String montaIdentificadorRegistro(String row) {
        try {            
            // Offsets mirror the field positions: U.O. 11–15 becomes substring(10, 15), programa
            // 21–24 becomes (20, 24), ação 25–28 becomes (24, 28), função 16–17 becomes (15, 17),
            // subfunção 18–20 becomes (17, 20) and classificação 35–40 becomes (34, 40). The line
            // must be at least 40 characters long for all of them.
            return " Id: U.O " + row.substring(10, 15) + ", Programa " + row.substring(20, 24) + ", Ação " + row.substring(24, 28) + ", Função " + row.substring(15, 17) + ", Subfunção " + row.substring(17, 20) + ", Classificação " + row.substring(34, 40);
        } catch (Exception ex) {
            // Any failure, such as a line shorter than 40 characters, returns the whole line
            // instead. A null row throws on the first substring and yields "Linha do Arquivo
            // [null]".
            return "Linha do Arquivo [" + row + "]";
        }
    }
}
