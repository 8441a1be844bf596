/*
 * Maps one technical responsible's contact and registration record for a reference month and year
 * to the TCE.Tecnico_Responsavel table through JPA. The record links to a required CodigoUF, an
 * optional TipoTecnico and a required UnidadeGestora, and it exposes the UnidadeOrcamentaria rows
 * that point back to it. Bean Validation annotations limit field lengths and mark the required
 * fields, using Portuguese messages. Every setter except the one for the list reads the old value,
 * assigns the new one and then reports the change through the inherited changeSupport. Equality
 * and hashing depend on the database id alone, and toString picks a display label from the two
 * name fields.
 */
package br.gov.pi.tce.sagres.entity;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Email;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * The class does not declare changeSupport, so the setters rely on the superclass EntityTCE to
 * create it before any setter runs.
 */
@Entity
@Table(name = "Tecnico_Responsavel", schema = "TCE")
public class TecnicoResponsavel extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /**
     * The database fills this id through an identity column when the row is inserted. Until then
     * it is null, and that null affects equals and hashCode below.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TecnicoResponsavel", nullable = false)
    private Integer idTecnicoResponsavel;    
    
    @Length(max = 30, message = "O complemento deve ter no máximo 30 caracteres.")
    @Column(name = "de_Compl", length = 30)
    private String complemento;
    
    @Email(message = "O email informado é inválido.")
    @NotEmpty(message = "O email é de preenchimento obrigatório.")
    @Length(max = 50, message = "O email deve ter no máximo 50 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Email", nullable = false, length = 50)
    private String email;
    
    @Length(max = 50, message = "O endereço deve ter no máximo 50 caracteres.")
    @Column(name = "de_Endereco", length = 50)
    private String endereco;
    
    @Range(min = 2000, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")    
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    
    /**
     * Allowed months run from 1 to 12, so 0 or 13 fails validation.
     */
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")    
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    
    @Length(max = 30, message = "O bairro deve ter no máximo 30 caracteres.")
    @Column(name = "no_Bairro", length = 30)
    private String bairro;
    
    @Length(max = 70, message = "O nome da empresa deve ter no máximo 70 caracteres.")
    @Column(name = "no_Empresa", length = 70)
    private String nomeEmpresa;
    
    /**
     * The municipality is stored as free text with up to 60 characters and is not a reference to
     * another entity.
     */
    @NotEmpty(message = "O município é de preenchimento obrigatório.")
    @Length(max = 60, message = "O município deve ter no máximo 60 caracteres.")
    @Basic(optional = false)
    @Column(name = "no_Municipio", nullable = false, length = 60)
    private String municipio;
    
    @Length(max = 60, message = "O nome do técnico responsável deve ter no máximo 60 caracteres.")
    @Column(name = "no_TecnicoResp", length = 60)
    private String nomeTecnicoResponsavel;
    
    /**
     * Only the length is constrained. A CEP written with a hyphen, such as five digits, a hyphen
     * and three digits, is 9 characters and fails.
     */
    @Length(max = 8, message = "O cep deve ter no máximo 8 caracteres.")
    @Column(name = "nu_Cep", length = 8)
    private String cep;
    
    /**
     * The 14-character limit fits a bare CNPJ of digits only. The usual punctuated form has 18
     * characters and would fail.
     */
    @Length(max = 14, message = "O CNPJ deve ter no máximo 14 dígitos.")
    @Column(name = "nu_CNPJ", length = 14)
    private String cnpj;
    
    /**
     * Likewise, 11 digits fit, but a CPF with its dots and dash has 14 characters and is rejected.
     */
    @Length(max = 11, message = "O CPF deve ter no máximo 11 dígitos.")
    @Column(name = "nu_CPF", length = 11)
    private String cpf;
    
    /**
     * The CRC is required and may not be empty. It is kept as text of up to 10 characters.
     */
    @NotEmpty(message = "O CRC é de preenchimento obrigatório.")
    @Length(max = 10, message = "O CRC deve ter no máximo 10 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_CRC", nullable = false, length = 10)
    private String crc;
    
    /**
     * The DDD and the 8-character telephone and mobile fields below are stored separately. Each
     * one is validated only by its length.
     */
    @Length(max = 2, message = "O DDD deve ter no máximo 2 dígitos.")
    @Column(name = "nu_DDD", length = 2)
    private String ddd;
    
    @Length(max = 8, message = "O telefone deve ter no máximo 8 dígitos.")
    @Column(name = "nu_Fone", length = 8)
    private String telefone;
    
    @Length(max = 8, message = "O celular deve ter no máximo 8 caracteres.")
    @Column(name = "nu_Celular", length = 8)    
    private String celular;
    
    /**
     * This field has no validation annotation, so any value that fits in a Short, from -32768 to
     * 32767, is accepted.
     */
    @Column(name = "nu_Endereco")
    private Short numeroEndereco;
            
    @NotNull(message = "A UF é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodigoUF", referencedColumnName = "id_CodigoUF", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)   
    @ForeignKey(name = "FK_TRS_COD_UF")
    private CodigoUF codigoUF;
    
    /**
     * Neither optional nor nullable is set here, so the technician type may be left null.
     */
    @JoinColumn(name = "id_TipoTecnico", referencedColumnName = "id_TipoTecnico")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_TRS_TIPO_TECNICO")
    private TipoTecnico tipoTecnico;
        
    /**
     * The record must belong to a UnidadeGestora. It is enforced the same way as codigoUF:
     * required by validation, by JPA and by the column.
     */
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)   
    @ForeignKey(name = "FK_TRS_UN_GESTORA")
    private UnidadeGestora unidadeGestora;
        
    /**
     * This is the inverse side, owned by UnidadeOrcamentaria.tecnicoResponsavel. Adding to or
     * removing from this list alone does not change the foreign key stored in the database.
     */
    @OneToMany(mappedBy = "tecnicoResponsavel")
    private List<UnidadeOrcamentaria> unidadeOrcamentariaList;
    
    public TecnicoResponsavel() {
    }
    
    /**
     * Only the id is set here. An instance built this way fails validation if persisted as is,
     * because email, municipio, crc, the reference period and both required associations are still
     * null.
     */
    public TecnicoResponsavel(Integer idTecnicoResponsavel) {
        this.idTecnicoResponsavel = idTecnicoResponsavel;
    }
    
    /**
     * This constructor fills the required scalar columns, but codigoUF and unidadeGestora still
     * have to be set before validation can pass.
     */
    public TecnicoResponsavel(Integer idTecnicoResponsavel, String deEmail, Short dtAnoReferencia, Short dtMesReferencia, String noMunicipio, String nuCRC) {
        this.idTecnicoResponsavel = idTecnicoResponsavel;
        this.email = deEmail;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.municipio = noMunicipio;
        this.crc = nuCRC;
    }
    
    public void setIdTecnicoResponsavel(Integer newValue) {
        // The old value is read before the assignment so that the change event can carry both the
        // previous and the new value. The other setters follow the same pattern.
        Integer oldIdTecnicoResponsavel = this.idTecnicoResponsavel;
        this.idTecnicoResponsavel = newValue;
        changeSupport.firePropertyChange("idTecnicoResponsavel", oldIdTecnicoResponsavel, newValue);
    }
        
    public void setComplemento(String newValue) {
        String oldValue = this.complemento;
        this.complemento = newValue;
        changeSupport.firePropertyChange("complemento", oldValue, newValue);        
    }
    
    //email
    public void setEmail(String email) {
        String oldEmail = this.email;
        this.email = email;
        changeSupport.firePropertyChange("email", oldEmail, email);        
    }

    public void setEndereco(String newValue) {
        String oldValue = this.endereco;
        this.endereco = newValue;
        changeSupport.firePropertyChange("endereco", oldValue, newValue);        
    }
    
    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);        
    }
    
    public void setMesReferencia(Short mesReferencia) {
        Short oldMesReferencia = this.mesReferencia;
        this.mesReferencia = mesReferencia;
        changeSupport.firePropertyChange("mesReferencia", oldMesReferencia, mesReferencia);        
    }
   
    public void setBairro(String newValue) {
        String oldValue = this.bairro;
        this.bairro = newValue;
        changeSupport.firePropertyChange("bairro", oldValue, newValue);        
    }
    
    public void setNomeEmpresa(String nomeEmpresa) {
        String oldNomeEmpresa = this.nomeEmpresa;
        this.nomeEmpresa = nomeEmpresa;
        changeSupport.firePropertyChange("nomeEmpresa", oldNomeEmpresa, nomeEmpresa);  
    }
    
    public void setMunicipio(String municipio) {
        String oldMunicipio = this.municipio;
        this.municipio = municipio;
        changeSupport.firePropertyChange("municipio", oldMunicipio, municipio);  
    }
    
    public void setNomeTecnicoResponsavel(String nomeTecnicoResponsavel) {
        String oldNomeTecnicoResponsavel = this.nomeTecnicoResponsavel;
        this.nomeTecnicoResponsavel = nomeTecnicoResponsavel;
        changeSupport.firePropertyChange("nomeTecnicoResponsavel", oldNomeTecnicoResponsavel, nomeTecnicoResponsavel);  
    }
    
    public void setCelular(String celular) {
        String oldCelular = this.celular;
        this.celular = celular;
        changeSupport.firePropertyChange("celular", oldCelular, celular);  
    }
    
    //cep
	public void setCep(String newValue) {
        String oldValue = this.cep;
        this.cep = newValue;
        changeSupport.firePropertyChange("cep", oldValue, newValue);        
    }

    //cnpj
    public void setCnpj(String newValue) {
        String oldValue = this.cnpj;
        this.cnpj = newValue;
        changeSupport.firePropertyChange("cnpj", oldValue, newValue);        
    }

    //cpf
    public void setCpf(String cpf) {
        String oldCpf = this.cpf;
        this.cpf = cpf;
        changeSupport.firePropertyChange("cpf", oldCpf, cpf);        
    }

    //crc
    public void setCrc(String newValue) {
        String oldValue = this.crc;
        this.crc = newValue;
        changeSupport.firePropertyChange("crc", oldValue, newValue);        
    }

    //ddd
    public void setDdd(String newValue) {
        String oldValue = this.ddd;
        this.ddd = newValue;
        changeSupport.firePropertyChange("ddd", oldValue, newValue);        
    }
    
    //numeroEndereco
    public void setNumeroEndereco(Short newValue) {
        Short oldValue = this.numeroEndereco;
        this.numeroEndereco = newValue;
        changeSupport.firePropertyChange("numeroEndereco", oldValue, newValue);        
    }
    
    //telefone
    public void setTelefone(String newValue) {
        String oldValue = this.telefone;
        this.telefone = newValue;
        changeSupport.firePropertyChange("telefone", oldValue, newValue);        
    }
    
    //codigoUF
    public void setCodigoUF(CodigoUF newValue){
        CodigoUF oldValue = this.codigoUF;
        this.codigoUF = newValue;
        changeSupport.firePropertyChange("codigoUF", oldValue, newValue);
    }
    
    //tipoTecnico
    public void setTipoTecnico(TipoTecnico newValue) {
        TipoTecnico oldValue = this.tipoTecnico;
        this.tipoTecnico = newValue;
        changeSupport.firePropertyChange("tipoTecnico", oldValue, newValue);
    }
    
    //unidadeGestora
    public void setUnidadeGestora(UnidadeGestora newValue){
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora= newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);        
    }
       
    //unidadeOrcamentariaList
    public void setUnidadeOrcamentariaList(List<UnidadeOrcamentaria> unidadeOrcamentariaList){
        // Unlike every other setter, this one fires no change event, so listeners are not told
        // when the list is replaced.
        this.unidadeOrcamentariaList = unidadeOrcamentariaList;        
    }
    
    
    //getters    
    public Integer getIdTecnicoResponsavel() {
        return idTecnicoResponsavel;
    }
    
    public String getComplemento() {
        return complemento;
    }
    
    public String getEmail() {
        return email;
    }
    
    public String getEndereco() {
        return endereco;
    }
    
    public Short getAnoReferencia() {
        return anoReferencia;
    }
    
    public Short getMesReferencia(){
        return mesReferencia;
    }
   
    public String getBairro() {
        return bairro;
    }
    
    public String getNomeEmpresa() {
        return nomeEmpresa;
    }
    
    public String getMunicipio() {
        return municipio;
    }
    
    public String getNomeTecnicoResponsavel() {
        return nomeTecnicoResponsavel;
    }
    
    public String getCelular() {
        return celular;
    }
    
	public String getCep() {
        return cep;
    }

    public String getCnpj() {
        return cnpj;
    }

    public String getCpf() {
        return cpf;
    }
   
    public String getCrc() {
        return crc;
    }

    public String getDdd() {
        return ddd;
    }

    public Short getNumeroEndereco() {
        return numeroEndereco;
    }

    public String getTelefone() {
        return telefone;
    }
    
    public CodigoUF getCodigoUF() {
        return codigoUF;
    }
    
    public TipoTecnico getTipoTecnico() {
        return tipoTecnico;
    }
    
    public UnidadeGestora getUnidadeGestora(){
        return unidadeGestora;
    }
    
    public List<UnidadeOrcamentaria> getUnidadeOrcamentariaList() {
       return unidadeOrcamentariaList;
    }
   
    @Override
    public int hashCode() {
        // The hash is derived only from the id, and an unsaved instance hashes to 0. When the id
        // is assigned on insert, the hash of that same object changes from 0 to the Integer's
        // hash, for example 42 for id 42.
        int hash = 0;
        hash += (getIdTecnicoResponsavel() != null ? getIdTecnicoResponsavel().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof TecnicoResponsavel)) {
            return false;
        }
        TecnicoResponsavel other = (TecnicoResponsavel) object;
        // The result is false when only this id is null, or when this id is non-null and differs
        // from the other id. Two instances that both have null ids fall through and compare as
        // equal, while an id of 5 compared with a null id gives false.
        if ((this.getIdTecnicoResponsavel() == null && other.getIdTecnicoResponsavel() != null) || (this.getIdTecnicoResponsavel() != null && !this.idTecnicoResponsavel.equals(other.idTecnicoResponsavel))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The technician name is preferred when it is non-null and non-empty. Otherwise the
        // company name is returned: with name "" and nomeEmpresa "X", the result is "X", and the
        // result is null when both are null.
        if (this.getNomeTecnicoResponsavel() != null && !this.getNomeTecnicoResponsavel().equals("")) {
            return this.getNomeTecnicoResponsavel();
        }
        else {
            return this.getNomeEmpresa();
        }
    }
    
}
