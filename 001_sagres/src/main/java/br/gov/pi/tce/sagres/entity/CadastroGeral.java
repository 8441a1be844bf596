/*
 * Maps the table TCE.CadastroGeral, which holds the registration data of a managing unit:
 * denomination, address, CNPJ, phone and creation law, plus the reference year and month and the
 * unit the record belongs to. Bean validation limits each text column to its database length and
 * requires the denomination, the year, the month and the unit. Each setter assigns the value and
 * then fires a property change through changeSupport, which is inherited from EntityTCE, so
 * listeners receive the old and new values.
 */
package br.gov.pi.tce.sagres.entity;

import java.io.Serializable;
import java.util.Date;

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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * Dados cadastrais (endereço, CNPJ, lei de criação) da Unidade Gestora.
 */
@Entity
@Table(name = "CadastroGeral", schema = "TCE")
public class CadastroGeral extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An identity column filled by the database on insert; there is no setter, so it is null
     * before the row is flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CadastroGeral", nullable = false)
    private Integer idCadastroGeral;

    /**
     * The only required text: NotEmpty rejects null and the empty string, and Length caps it at 80
     * characters.
     */
    @NotEmpty(message = "A denominação é de preenchimento obrigatório.")
    @Length(max = 80, message = "A denominação deve ter no máximo 80 caracteres.")
    @Basic(optional = false)
    @Column(name = "no_Denominacao", nullable = false, length = 80)
    private String denominacao;

    /**
     * Optional address part: null passes, and the 50-character Length matches its column.
     */
    @Length(max = 50, message = "O endereço deve ter no máximo 50 caracteres.")
    @Column(name = "de_Endereco", length = 50)
    private String endereco;

    /**
     * Optional; limited to 30 characters, the same as the column.
     */
    @Length(max = 30, message = "O complemento deve ter no máximo 30 caracteres.")
    @Column(name = "de_Compl", length = 30)
    private String complemento;

    /**
     * Optional; limited to 30 characters, the same as the column.
     */
    @Length(max = 30, message = "O bairro deve ter no máximo 30 caracteres.")
    @Column(name = "no_Bairro", length = 30)
    private String bairro;

    /**
     * Optional; limited to 60 characters, the same as the column.
     */
    @Length(max = 60, message = "O município deve ter no máximo 60 caracteres.")
    @Column(name = "no_Municipio", length = 60)
    private String municipio;

    /**
     * Length counts characters only; these constraints do not check for digits or a hyphen.
     */
    @Length(max = 8, message = "O cep deve ter no máximo 8 caracteres.")
    @Column(name = "nu_Cep", length = 8)
    private String cep;

    /**
     * Caps the length only; these constraints do not verify the CNPJ check digits.
     */
    @Length(max = 14, message = "O CNPJ deve ter no máximo 14 dígitos.")
    @Column(name = "nu_CNPJ", length = 14)
    private String cnpj;

    /**
     * DDD and phone are separate columns of at most 2 and 8 characters; neither is required.
     */
    @Length(max = 2, message = "O DDD deve ter no máximo 2 dígitos.")
    @Column(name = "nu_DDD", length = 2)
    private String ddd;

    @Length(max = 8, message = "O telefone deve ter no máximo 8 dígitos.")
    @Column(name = "nu_Fone", length = 8)
    private String telefone;

    /**
     * The law number is free text of up to 20 characters, stored apart from its date.
     */
    @Length(max = 20, message = "O número da lei de criação deve ter no máximo 20 caracteres.")
    @Column(name = "nu_LeiCriacao", length = 20)
    private String numeroLeiCriacao;

    /**
     * TemporalType.DATE keeps only the date, so any time of day is dropped when the value is
     * persisted.
     */
    @Temporal(TemporalType.DATE)
    @Column(name = "dt_LeiCriacao")
    private Date dataLeiCriacao;

    /**
     * Optional and lazy; null leaves the state code empty.
     */
    @JoinColumn(name = "id_CodigoUF", referencedColumnName = "id_CodigoUF")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CG_COD_UF")
    private CodigoUF codigoUF;

    /**
     * The year must be 2000 or later and the month must be 1 to 12; NotNull is needed on both
     * because Range accepts null.
     */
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

    /**
     * Required both in the mapping (optional = false, nullable = false) and in validation, so a
     * record cannot be saved without its unit.
     */
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CG_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    public Integer getIdCadastroGeral() {
        return idCadastroGeral;
    }

    public String getDenominacao() {
        return denominacao;
    }

    /**
     * Fires "denominacao" with the previous and new value after assigning; in every setter here,
     * the event name equals the field name.
     */
    public void setDenominacao(String newValue) {
        String oldValue = denominacao;
        denominacao = newValue;
        changeSupport.firePropertyChange("denominacao", oldValue, newValue);
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String newValue) {
        String oldValue = endereco;
        endereco = newValue;
        changeSupport.firePropertyChange("endereco", oldValue, newValue);
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String newValue) {
        String oldValue = complemento;
        complemento = newValue;
        changeSupport.firePropertyChange("complemento", oldValue, newValue);
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String newValue) {
        String oldValue = bairro;
        bairro = newValue;
        changeSupport.firePropertyChange("bairro", oldValue, newValue);
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String newValue) {
        String oldValue = municipio;
        municipio = newValue;
        changeSupport.firePropertyChange("municipio", oldValue, newValue);
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String newValue) {
        String oldValue = cep;
        cep = newValue;
        changeSupport.firePropertyChange("cep", oldValue, newValue);
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String newValue) {
        String oldValue = cnpj;
        cnpj = newValue;
        changeSupport.firePropertyChange("cnpj", oldValue, newValue);
    }

    public String getDdd() {
        return ddd;
    }

    public void setDdd(String newValue) {
        String oldValue = ddd;
        ddd = newValue;
        changeSupport.firePropertyChange("ddd", oldValue, newValue);
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String newValue) {
        String oldValue = telefone;
        telefone = newValue;
        changeSupport.firePropertyChange("telefone", oldValue, newValue);
    }

    public String getNumeroLeiCriacao() {
        return numeroLeiCriacao;
    }

    public void setNumeroLeiCriacao(String newValue) {
        String oldValue = numeroLeiCriacao;
        numeroLeiCriacao = newValue;
        changeSupport.firePropertyChange("numeroLeiCriacao", oldValue, newValue);
    }

    public Date getDataLeiCriacao() {
        return dataLeiCriacao;
    }

    /**
     * Stores the given Date reference and fires the change event with the old and new references.
     */
    public void setDataLeiCriacao(Date newValue) {
        Date oldValue = dataLeiCriacao;
        dataLeiCriacao = newValue;
        changeSupport.firePropertyChange("dataLeiCriacao", oldValue, newValue);
    }

    public CodigoUF getCodigoUF() {
        return codigoUF;
    }

    public void setCodigoUF(CodigoUF newValue) {
        CodigoUF oldValue = codigoUF;
        codigoUF = newValue;
        changeSupport.firePropertyChange("codigoUF", oldValue, newValue);
    }

    /**
     * Year, month and unit are written through these setters, which fire events the same way as
     * the others.
     */
    public void setAnoReferencia(Short newValue) {
        Short oldValue = anoReferencia;
        anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = mesReferencia;
        mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = unidadeGestora;
        unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }
}
