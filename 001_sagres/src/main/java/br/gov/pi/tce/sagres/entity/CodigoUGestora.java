/*
 * Maps TCE.Codigo_UGestora, the register of managing units with their code of up to six
 * characters, description, starting month and year, current reference month, release flag and
 * uuid. The administration and decentralization types are required and are fetched eagerly with
 * each unit. Setters fire property changes through changeSupport, which is inherited from
 * EntityTCE, and equality and hashing follow the generated id.
 */
package br.gov.pi.tce.sagres.entity;

import java.io.Serializable;
import java.util.Objects;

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
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * Unidade Gestora cadastrada no banco principal (lista de UGs da tela de acesso).
 */
@Entity
@Table(name = "Codigo_UGestora", schema = "TCE")
public class CodigoUGestora extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Generated by the database, although a setter also exists and fires a change event like the
     * others.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodUGestora", nullable = false)
    private Integer idCodUGestora;

    /**
     * Unique in the table and 1 to 6 characters long; inserting a second unit with the same code
     * is rejected by the database at insert time.
     */
    @NotEmpty(message = "O código da UG é um campo de preenchimento obrigatório.")
    @Length(max = 6, message = "O código da UG pode ter no máximo 6 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_UGestora", nullable = false, length = 6, unique = true)
    private String codigoUG;

    /**
     * Required text of up to 80 characters; it appears after the code in toString.
     */
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 80, message = "A descrição deve ter no máximo 80 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_UGestora", nullable = false, length = 80)
    private String descricao;

    /**
     * Starting period: a month from 1 to 12 and a year from 2000, both required.
     */
    @Range(min = 1, max = 12, message = "O mês inicial informado é inválido.")
    @NotNull(message = "O mês inicial deve ser informado.")
    @Column(name = "dt_MesInicial", nullable = false)
    private Short mesInicial;

    @Range(min = 2000, message = "O ano inicial informado é inválido.")
    @NotNull(message = "O ano inicial deve ser informado.")
    @Column(name = "dt_AnoInicial", nullable = false)
    private Short anoInicial;

    /**
     * Optional and unconstrained, unlike mesInicial.
     */
    @Column(name = "dt_MesReferencia")
    private Short mesReferencia;

    /**
     * A nullable Boolean, so null is a third state besides true and false.
     */
    @Column(name = "st_Liberada")
    private Boolean liberada;

    /**
     * Has a getter only; 36 characters fits the standard textual UUID form.
     */
    @Column(name = "uuid", length = 36)
    private String uuid;

    /**
     * EAGER loads the type together with the unit, so it is available after the EntityManager is
     * closed.
     */
    @NotNull(message = "O tipo de administração é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoAdministracao", referencedColumnName = "id_TipoAdministracao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.EAGER)
    @ForeignKey(name = "FK_CUG_TIPO_ADMINISTRACAO")
    private TipoAdministracao tipoAdministracao;

    /**
     * Required and eager in the same way as the administration type.
     */
    @NotNull(message = "O tipo de descentralização é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoDescentralizacao", referencedColumnName = "id_TipoDescentralizacao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.EAGER)
    @ForeignKey(name = "FK_CUG_TIPO_DESCENTRALIZACAO")
    private TipoDescentralizacao tipoDescentralizacao;

    public Integer getIdCodUGestora() {
        return idCodUGestora;
    }

    public void setIdCodUGestora(Integer newValue) {
        Integer oldValue = idCodUGestora;
        idCodUGestora = newValue;
        changeSupport.firePropertyChange("idCodUGestora", oldValue, newValue);
    }

    public String getCodigoUG() {
        return codigoUG;
    }

    public void setCodigoUG(String newValue) {
        String oldValue = codigoUG;
        codigoUG = newValue;
        changeSupport.firePropertyChange("codigoUG", oldValue, newValue);
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String newValue) {
        String oldValue = descricao;
        descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public Short getMesInicial() {
        return mesInicial;
    }

    public void setMesInicial(Short newValue) {
        Short oldValue = mesInicial;
        mesInicial = newValue;
        changeSupport.firePropertyChange("mesInicial", oldValue, newValue);
    }

    public Short getAnoInicial() {
        return anoInicial;
    }

    public void setAnoInicial(Short newValue) {
        Short oldValue = anoInicial;
        anoInicial = newValue;
        changeSupport.firePropertyChange("anoInicial", oldValue, newValue);
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = mesReferencia;
        mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public Boolean getLiberada() {
        return liberada;
    }

    public void setLiberada(Boolean newValue) {
        Boolean oldValue = liberada;
        liberada = newValue;
        changeSupport.firePropertyChange("liberada", oldValue, newValue);
    }

    public String getUuid() {
        return uuid;
    }

    public TipoAdministracao getTipoAdministracao() {
        return tipoAdministracao;
    }

    public void setTipoAdministracao(TipoAdministracao newValue) {
        TipoAdministracao oldValue = tipoAdministracao;
        tipoAdministracao = newValue;
        changeSupport.firePropertyChange("tipoAdministracao", oldValue, newValue);
    }

    public TipoDescentralizacao getTipoDescentralizacao() {
        return tipoDescentralizacao;
    }

    public void setTipoDescentralizacao(TipoDescentralizacao newValue) {
        TipoDescentralizacao oldValue = tipoDescentralizacao;
        tipoDescentralizacao = newValue;
        changeSupport.firePropertyChange("tipoDescentralizacao", oldValue, newValue);
    }

    @Override
    public boolean equals(Object obj) {
        // Equal by id only; instances not yet saved both have a null id and compare equal.
        return obj instanceof CodigoUGestora && Objects.equals(getIdCodUGestora(), ((CodigoUGestora) obj).getIdCodUGestora());
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, which matches equals.
        return Objects.hashCode(getIdCodUGestora());
    }

    @Override
    public String toString() {
        // The code and description joined by " - "; for example, code 000123 with description
        // Câmara gives "000123 - Câmara".
        return getCodigoUG() + " - " + getDescricao();
    }
}
