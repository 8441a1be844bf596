/*
 * Maps the political agent table TCE.AgentePolitico, with bean validation constraints on its
 * columns and lazy many-to-one links to the agent type, the state code and the managing unit.
 * Every setter stores the value and then fires a property change through changeSupport, which is
 * inherited from EntityTCE, so bound listeners see both the old and new values. Equality and
 * hashing rest on the database-generated id.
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
import org.hibernate.validator.constraints.Email;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

@Entity
@Table(name = "AgentePolitico", schema = "TCE")
public class AgentePolitico extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Filled by the database on insert through an identity column, and has no setter; it stays
     * null until the row is persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_AgentesPoliticos", nullable = false)
    private Integer idAgentePolitico;

    /**
     * NotEmpty rejects null and the empty string; together with Length, the name must hold 1 to 60
     * characters.
     */
    @NotEmpty(message = "O nome é de preenchimento obrigatório.")
    @Length(max = 60, message = "O nome deve ter no máximo 60 caracteres.")
    @Basic(optional = false)
    @Column(name = "no_AgentePolitico", nullable = false, length = 60)
    private String nome;

    /**
     * Length limits only the character count; nothing here checks that the CPF consists of digits.
     */
    @Length(max = 11, message = "O CPF deve ter no máximo 11 dígitos.")
    @Column(name = "nu_CPF", length = 11)
    private String cpf;

    /**
     * Optional: a null RG passes, and Length matches the 15-character column.
     */
    @Length(max = 15, message = "O RG deve ter no máximo 15 caracteres.")
    @Column(name = "nu_RG", length = 15)
    private String rg;

    /**
     * Email checks the format only; a null email passes both constraints.
     */
    @Email(message = "O email informado é inválido.")
    @Length(max = 50, message = "O email deve ter no máximo 50 caracteres.")
    @Column(name = "nm_Email", length = 50)
    private String email;

    /**
     * The year must be at least 2000, with no upper bound; NotNull is needed because Range alone
     * accepts null.
     */
    @Range(min = 2000, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;

    /**
     * The month must be 1 to 12, and is also required.
     */
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;

    /**
     * optional = false together with NotNull makes the type mandatory both in the mapping and in
     * validation.
     */
    @NotNull(message = "O tipo do agente político é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoAgentePolitico", referencedColumnName = "id_TipoAgentePolitico", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_AGP_TIPO_AGENTE_POLITICO")
    private TipoAgentePolitico tipoAgentePolitico;

    /**
     * The only optional link; null leaves the state column empty.
     */
    @JoinColumn(name = "id_CodigoUF", referencedColumnName = "id_CodigoUF")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_AGP_COD_UF")
    private CodigoUF codigoUF;

    /**
     * Required in both the mapping and validation, and loaded only when first accessed.
     */
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_AGP_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    public Integer getIdAgentePolitico() {
        return idAgentePolitico;
    }

    public String getNome() {
        return nome;
    }

    /**
     * As in every setter here, the event fires after the assignment, so a listener that reads the
     * bean sees the new value.
     */
    public void setNome(String newValue) {
        String oldValue = nome;
        nome = newValue;
        changeSupport.firePropertyChange("nome", oldValue, newValue);
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String newValue) {
        String oldValue = cpf;
        cpf = newValue;
        changeSupport.firePropertyChange("cpf", oldValue, newValue);
    }

    public String getRg() {
        return rg;
    }

    public void setRg(String newValue) {
        String oldValue = rg;
        rg = newValue;
        changeSupport.firePropertyChange("rg", oldValue, newValue);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String newValue) {
        String oldValue = email;
        email = newValue;
        changeSupport.firePropertyChange("email", oldValue, newValue);
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = anoReferencia;
        anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = mesReferencia;
        mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public TipoAgentePolitico getTipoAgentePolitico() {
        return tipoAgentePolitico;
    }

    public void setTipoAgentePolitico(TipoAgentePolitico newValue) {
        TipoAgentePolitico oldValue = tipoAgentePolitico;
        tipoAgentePolitico = newValue;
        changeSupport.firePropertyChange("tipoAgentePolitico", oldValue, newValue);
    }

    public CodigoUF getCodigoUF() {
        return codigoUF;
    }

    public void setCodigoUF(CodigoUF newValue) {
        CodigoUF oldValue = codigoUF;
        codigoUF = newValue;
        changeSupport.firePropertyChange("codigoUF", oldValue, newValue);
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = unidadeGestora;
        unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    @Override
    public boolean equals(Object obj) {
        // Two objects are equal when both are AgentePolitico with the same id; two instances not
        // yet saved both have a null id and compare equal.
        return obj instanceof AgentePolitico && Objects.equals(getIdAgentePolitico(), ((AgentePolitico) obj).getIdAgentePolitico());
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, which matches equals.
        return Objects.hashCode(getIdAgentePolitico());
    }

    @Override
    public String toString() {
        // Shows the name, or null when no name is set.
        return getNome();
    }
}
