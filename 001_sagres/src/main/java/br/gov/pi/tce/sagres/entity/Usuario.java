/*
 * JPA entity for a system user, with name, password, optional email, level and a required
 * many-to-one link to a CodigoUGestora. Each setter keeps the old value, assigns the new one and
 * fires a property change so bound screens refresh. Bean validation annotations limit each text to
 * its column length and carry the messages shown to the user. toString returns the name.
 */
package br.gov.pi.tce.sagres.entity;

import java.io.Serializable;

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

/**
 * Usuário do sistema, cadastrado no banco principal para uma Unidade Gestora.
 */
@Entity
@Table(name = "Usuarios", schema = "TCE")
public class Usuario extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Identity key generated by the database; a new user has a null id until persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Usuarios", nullable = false)
    private Integer idUsuarios;

    /**
     * NotEmpty rejects null and empty names; the 30-character limit equals the column length, so
     * validation fails before the database would.
     */
    @NotEmpty(message = "O nome do usuário é de preenchimento obrigatório.")
    @Length(max = 30, message = "O nome do usuário deve ter no máximo 30 caracteres.")
    @Basic(optional = false)
    @Column(name = "no_Usuario", nullable = false, length = 30)
    private String nome;

    /**
     * Kept in the column as given, up to 30 characters, with the same NotEmpty and length checks
     * as the name.
     */
    @NotEmpty(message = "A senha é de preenchimento obrigatório.")
    @Length(max = 30, message = "A senha deve ter no máximo 30 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Senha", nullable = false, length = 30)
    private String senha;

    /**
     * Optional: with no NotEmpty a null email passes, and the Email check tests the format only
     * when a value is present.
     */
    @Email(message = "O email informado é inválido.")
    @Length(max = 50, message = "O email deve ter no máximo 50 caracteres.")
    @Column(name = "de_Email", length = 50)
    private String email;

    /**
     * Required text of up to 20 characters; no fixed list of levels is checked here.
     */
    @NotEmpty(message = "O nível do usuário é de preenchimento obrigatório.")
    @Length(max = 20, message = "O nível deve ter no máximo 20 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Nivel", nullable = false, length = 20)
    private String nivel;

    /**
     * NotNull plus optional=false make the link required both in validation and in the schema; the
     * Hibernate ForeignKey annotation names the generated constraint.
     */
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodUGestora", referencedColumnName = "id_CodUGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_USU_COD_UGESTORA")
    private CodigoUGestora unidadeGestora;

    public Integer getIdUsuarios() {
        return idUsuarios;
    }

    public void setIdUsuarios(Integer newValue) {
        Integer oldValue = idUsuarios;
        idUsuarios = newValue;
        changeSupport.firePropertyChange("idUsuarios", oldValue, newValue);
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String newValue) {
        String oldValue = nome;
        nome = newValue;
        changeSupport.firePropertyChange("nome", oldValue, newValue);
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String newValue) {
        String oldValue = senha;
        senha = newValue;
        changeSupport.firePropertyChange("senha", oldValue, newValue);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String newValue) {
        String oldValue = email;
        email = newValue;
        changeSupport.firePropertyChange("email", oldValue, newValue);
    }

    public String getNivel() {
        return nivel;
    }

    public void setNivel(String newValue) {
        String oldValue = nivel;
        nivel = newValue;
        changeSupport.firePropertyChange("nivel", oldValue, newValue);
    }

    /**
     * With LAZY fetch this may return a proxy whose fields load only while its EntityManager is
     * still open.
     */
    public CodigoUGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(CodigoUGestora newValue) {
        CodigoUGestora oldValue = unidadeGestora;
        unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    @Override
    public String toString() {
        // Returns the name, which is null for a user that was never filled in.
        return getNome();
    }
}
