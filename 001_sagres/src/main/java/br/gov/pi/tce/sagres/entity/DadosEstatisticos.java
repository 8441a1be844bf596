/*
 * Maps one row of the TCE.DadosEstatisticos table: a monthly set of counts (students, school
 * units, health units, staff, vehicles and similar items) reported for one UnidadeGestora, keyed
 * by a database-generated id. Each count is a non-null Short with Bean Validation constraints and
 * a FieldDescription that pairs a text with a start/end position. Every setter except the id's
 * stores the new value first and then reports the old and new values through the inherited
 * changeSupport. Equality and hashing depend only on the id, and the text form is the linked
 * unit's description.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.annotation.FieldDescription;

import java.io.Serializable;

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
import javax.persistence.Query;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Range;

@Entity
@Table(name = "DadosEstatisticos", schema = "TCE")
public class DadosEstatisticos extends EntityTCE implements Serializable {

    /**
     * Java compares this number when deserializing, so streams written with another value are
     * rejected; keep it unless old serialized instances must stop loading.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Filled by the database identity column when the row is inserted, so a new instance holds
     * null here until then; apart from the provider, only setIdDadosEstatisticos writes it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_DadosEstatisticos", nullable = false)
    private Integer idDadosEstatisticos;
    /**
     * Only a lower bound is set: 1999 fails with this message and 2000 passes. With no max given,
     * Range's default upper bound applies, so the Short type itself is the real cap at 32767.
     */
    @Range(message = "O ano informado é inválido.", min = 2000)
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    /**
     * Accepts 1 through 12 inclusive, so 0 or 13 fail with this message; a null passes Range and
     * is caught by NotNull instead.
     */
    @Range(message = "O mês informado é inválido.", min = 1, max = 12)
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    /**
     * From here on every count follows one pattern: NotNull plus nullable=false on the column, and
     * a FieldDescription whose inclusive start/end pair is six positions wide (12 - 7 + 1 = 6).
     * The pairs run back to back, 7..12, 13..18 and so on up to 127..132, with no gap or overlap.
     * A new field should take start = previous end + 1 and end = start + 5; how the positions are
     * used is decided by whatever code reads FieldDescription.
     */
    @NotNull(message = "O número de alunos no ensino fundamental da Zona Rural é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "in_numAlunos_Fund_Rural", nullable = false)
    @FieldDescription(description = "Número de alunos no ensino fundamental da Zona Rural", end = 12, start = 7)
    private Short numAlunosFundRural;
    @NotNull(message = "O número de alunos no ensino fundamental da Zona Urbana é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "in_numAlunos_Fund_Urbana", nullable = false)
    @FieldDescription(description = "Número de alunos no ensino fundamental da Zona Urbana", end = 18, start = 13)
    private Short numAlunosFundUrbana;
    /**
     * The two infantil counts take 19..24 (rural) and 25..30 (urban), directly after the
     * fundamental pair at 7..18.
     */
    @NotNull(message = "O número de alunos no ensino infantil da Zona Rural é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "in_numAlunos_Inf_Rural", nullable = false)
    @FieldDescription(description = "Número de alunos no ensino infantil da Zona Rural", end = 24, start = 19)
    private Short numAlunosInfRural;
    @NotNull(message = "O número de alunos no ensino infantil da Zona Urbana é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "in_numAlunos_Inf_Urbana", nullable = false)
    @FieldDescription(description = "Número de alunos no ensino infantil da Zona Urbana", end = 30, start = 25)
    private Short numAlunosInfUrbana;
    @NotNull(message = "O número de alunos de outros níveis da Zona Rural é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "in_numAlunos_Outros_Rural", nullable = false)
    @FieldDescription(description = "Número de alunos de outros níveis da Zona Rural", end = 36, start = 31)
    private Short numAlunosOutrosRural;
    @NotNull(message = "O número de alunos de outros níveis da Zona Urbana é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "in_numAlunos_Outros_Urbana", nullable = false)
    @FieldDescription(description = "Número de alunos de outros níveis da Zona Urbana", end = 42, start = 37)
    private Short numAlunosOutrosUrbana;
    /**
     * Unlike the other descriptions, this one starts with an article; its pair 43..48 follows the
     * Outros urban count at 37..42.
     */
    @NotNull(message = "O número de equipes de PSF é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "in_numEquipesPSF", nullable = false)
    @FieldDescription(description = "O número de equipes de PSF", end = 48, start = 43)
    private Short numEquipesPSF;
    @NotNull(message = "O número de hospitais é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "in_numHospitais", nullable = false)
    @FieldDescription(description = "Número de hospitais", end = 54, start = 49)
    private Short numHospitais;
    @NotNull(message = "O número de motores estacionários é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "in_numMotoresEstacionarios", nullable = false)
    @FieldDescription(description = "Número de motores estacionários", end = 60, start = 55)
    private Short numMotoresEstacionarios;
    /**
     * The four PE counts occupy 61..84 in the order efetivos Outros, efetivos Prof, não efetivos
     * Outros, não efetivos Prof. Each has its own column, and none is derived from the others.
     */
    @NotNull(message = "O número de profissionais da educação efetivos é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "in_numPE_Efetivos_Outros", nullable = false)
    @FieldDescription(description = "Número de profissionais da educação efetivos", end = 66, start = 61)
    private Short numPEEfetivosOutros;
    @NotNull(message = "O número de professores efetivos é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "in_numPE_Efetivos_Prof", nullable = false)
    @FieldDescription(description = "Número de professores efetivos", end = 72, start = 67)
    private Short numPEEfetivosProf;
    @NotNull(message = "O número de profissionais da educação não efetivos é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "in_numPE_NaoEfetivos_Outros", nullable = false)
    @FieldDescription(description = "Número de profissionais da educação não efetivos", end = 78, start = 73)
    private Short numPENaoEfetivosOutros;
    @NotNull(message = "O número de professores não efetivos é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "in_numPE_NaoEfetivos_Prof", nullable = false)
    @FieldDescription(description = "Número de professores não efetivos", end = 84, start = 79)
    private Short numPENaoEfetivosProf;
    /**
     * Health counts fill 85..108: rural posts, urban posts, then efetivos and não efetivos
     * professionals.
     */
    @NotNull(message = "O número de Postos de Saúde da Zona Rural é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "in_numPostosSaude_Rural", nullable = false)
    @FieldDescription(description = "Número de Postos de Saúde da Zona Rural", end = 90, start = 85)
    private Short numPostosSaudeRural;
    @NotNull(message = "O número de Postos de Saúde da Zona Urbana é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "in_numPostosSaude_Urbano", nullable = false)
    @FieldDescription(description = "Número de Postos de Saúde da Zona Urbana", end = 96, start = 91)
    private Short numPostosSaudeUrbano;
    @NotNull(message = "O número de profissionais de saúde efetivos é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "in_numProfSaude_Efetivos", nullable = false)
    @FieldDescription(description = "Número de profissionais de saúde efetivos", end = 102, start = 97)
    private Short numProfSaudeEfetivos;
    @NotNull(message = "O número de profissionais de saúde não efetivos é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "in_numProfSaude_NaoEfetivos", nullable = false)
    @FieldDescription(description = "Número de profissionais de saúde não efetivos", end = 108, start = 103)
    private Short numProfSaudeNaoEfetivos;
    @NotNull(message = "O número de Unidades Escolares da Zona Rural é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "in_numUE_Rural", nullable = false)
    @FieldDescription(description = "Número de Unidades Escolares da Zona Rural", end = 114, start = 109)
    private Short numUERural;
    @NotNull(message = "O número de Unidades Escolares da Zona Urbana é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "in_numUE_Urbana", nullable = false)
    @FieldDescription(description = "Número de Unidades Escolares da Zona Urbana", end = 120, start = 115)
    private Short numUEUrbana;
    /**
     * The two vehicle counts close the position range at 121..126 and 127..132, so the next field
     * added would begin at 133.
     */
    @NotNull(message = "O número de veículos locados é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "in_numVeiculoPref_Locado", nullable = false)
    @FieldDescription(description = "Número de veículos locados", end = 126, start = 121)
    private Short numVeiculoPrefLocado;
    @NotNull(message = "O número de veículos próprios é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "in_numVeiculoPref_Proprio", nullable = false)
    @FieldDescription(description = "Número de veículos próprios", end = 132, start = 127)
    private Short numVeiculoPrefProprio;
    /**
     * Required link to the owning unit through column id_UGestora. Both optional=false and NotNull
     * reject a missing unit. ForeignKey names the constraint when Hibernate generates the schema.
     * With LAZY fetching, the unit is loaded only when it is first accessed, for example by
     * toString.
     */
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name="FK_DE_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    /**
     * No-argument constructor required by JPA. It leaves every field null, so a fresh instance
     * fails the NotNull checks until the period, all counts and the unit are set.
     */
    public DadosEstatisticos() {
    }

    /**
     * Each getter returns its field as stored, with no defaulting or event. A field not yet set
     * reads as null, including the id before insert.
     */
    public Integer getIdDadosEstatisticos() {
        return idDadosEstatisticos;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public Short getNumAlunosFundRural() {
        return numAlunosFundRural;
    }

    public Short getNumAlunosFundUrbana() {
        return numAlunosFundUrbana;
    }

    public Short getNumAlunosInfRural() {
        return numAlunosInfRural;
    }

    public Short getNumAlunosInfUrbana() {
        return numAlunosInfUrbana;
    }

    public Short getNumAlunosOutrosRural() {
        return numAlunosOutrosRural;
    }

    public Short getNumAlunosOutrosUrbana() {
        return numAlunosOutrosUrbana;
    }

    public Short getNumEquipesPSF() {
        return numEquipesPSF;
    }

    public Short getNumHospitais() {
        return numHospitais;
    }

    public Short getNumMotoresEstacionarios() {
        return numMotoresEstacionarios;
    }

    public Short getNumPEEfetivosOutros() {
        return numPEEfetivosOutros;
    }

    public Short getNumPEEfetivosProf() {
        return numPEEfetivosProf;
    }

    public Short getNumPENaoEfetivosOutros() {
        return numPENaoEfetivosOutros;
    }

    public Short getNumPENaoEfetivosProf() {
        return numPENaoEfetivosProf;
    }

    public Short getNumPostosSaudeRural() {
        return numPostosSaudeRural;
    }

    public Short getNumPostosSaudeUrbano() {
        return numPostosSaudeUrbano;
    }

    public Short getNumProfSaudeEfetivos() {
        return numProfSaudeEfetivos;
    }

    public Short getNumProfSaudeNaoEfetivos() {
        return numProfSaudeNaoEfetivos;
    }

    public Short getNumUERural() {
        return numUERural;
    }

    public Short getNumUEUrbana() {
        return numUEUrbana;
    }

    public Short getNumVeiculoPrefLocado() {
        return numVeiculoPrefLocado;
    }

    public Short getNumVeiculoPrefProprio() {
        return numVeiculoPrefProprio;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    /**
     * This is the only setter that fires no change event, so listeners never hear of id changes.
     * Because Id sits on a field, JPA uses field access and the provider writes the id without
     * calling this method.
     */
    public void setIdDadosEstatisticos(Integer newValue) {
        this.idDadosEstatisticos = newValue;
    }

    /**
     * The new value is stored before the event fires, so a listener that reads the property back
     * sees the new value. No setter validates: nulls and out-of-range values such as month 13 are
     * accepted here and only rejected when Bean Validation runs.
     */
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

    /**
     * The property name passed to firePropertyChange is a plain string that the compiler does not
     * check against the field. Renaming a field means changing this literal too, or events go out
     * under the old name.
     */
    public void setNumAlunosFundRural(Short newValue) {
        Short oldValue = this.numAlunosFundRural;
        this.numAlunosFundRural = newValue;
        changeSupport.firePropertyChange("numAlunosFundRural", oldValue, newValue);
    }

    public void setNumAlunosFundUrbana(Short newValue) {
        Short oldValue = this.numAlunosFundUrbana;
        this.numAlunosFundUrbana = newValue;
        changeSupport.firePropertyChange("numAlunosFundUrbana", oldValue, newValue);
    }

    public void setNumAlunosInfRural(Short newValue) {
        Short oldValue = this.numAlunosInfRural;
        this.numAlunosInfRural = newValue;
        changeSupport.firePropertyChange("numAlunosInfRural", oldValue, newValue);
    }

    public void setNumAlunosInfUrbana(Short newValue) {
        Short oldValue = this.numAlunosInfUrbana;
        this.numAlunosInfUrbana = newValue;
        changeSupport.firePropertyChange("numAlunosInfUrbana", oldValue, newValue);
    }

    public void setNumAlunosOutrosRural(Short newValue) {
        Short oldValue = this.numAlunosOutrosRural;
        this.numAlunosOutrosRural = newValue;
        changeSupport.firePropertyChange("numAlunosOutrosRural", oldValue, newValue);
    }

    public void setNumAlunosOutrosUrbana(Short newValue) {
        Short oldValue = this.numAlunosOutrosUrbana;
        this.numAlunosOutrosUrbana = newValue;
        changeSupport.firePropertyChange("numAlunosOutrosUrbana", oldValue, newValue);
    }

    public void setNumEquipesPSF(Short newValue) {
        Short oldValue = this.numEquipesPSF;
        this.numEquipesPSF = newValue;
        changeSupport.firePropertyChange("numEquipesPSF", oldValue, newValue);
    }

    public void setNumHospitais(Short newValue) {
        Short oldValue = this.numHospitais;
        this.numHospitais = newValue;
        changeSupport.firePropertyChange("numHospitais", oldValue, newValue);
    }

    public void setNumMotoresEstacionarios(Short newValue) {
        Short oldValue = this.numMotoresEstacionarios;
        this.numMotoresEstacionarios = newValue;
        changeSupport.firePropertyChange("numMotoresEstacionarios", oldValue, newValue);
    }

    public void setNumPEEfetivosOutros(Short newValue) {
        Short oldValue = this.numPEEfetivosOutros;
        this.numPEEfetivosOutros = newValue;
        changeSupport.firePropertyChange("numPEEfetivosOutros", oldValue, newValue);
    }

    public void setNumPEEfetivosProf(Short newValue) {
        Short oldValue = this.numPEEfetivosProf;
        this.numPEEfetivosProf = newValue;
        changeSupport.firePropertyChange("numPEEfetivosProf", oldValue, newValue);
    }

    public void setNumPENaoEfetivosOutros(Short newValue) {
        Short oldValue = this.numPENaoEfetivosOutros;
        this.numPENaoEfetivosOutros = newValue;
        changeSupport.firePropertyChange("numPENaoEfetivosOutros", oldValue, newValue);
    }

    public void setNumPENaoEfetivosProf(Short newValue) {
        Short oldValue = this.numPENaoEfetivosProf;
        this.numPENaoEfetivosProf = newValue;
        changeSupport.firePropertyChange("numPENaoEfetivosProf", oldValue, newValue);
    }

    public void setNumPostosSaudeRural(Short newValue) {
        Short oldValue = this.numPostosSaudeRural;
        this.numPostosSaudeRural = newValue;
        changeSupport.firePropertyChange("numPostosSaudeRural", oldValue, newValue);
    }

    public void setNumPostosSaudeUrbano(Short newValue) {
        Short oldValue = this.numPostosSaudeUrbano;
        this.numPostosSaudeUrbano = newValue;
        changeSupport.firePropertyChange("numPostosSaudeUrbano", oldValue, newValue);
    }

    public void setNumProfSaudeEfetivos(Short newValue) {
        Short oldValue = this.numProfSaudeEfetivos;
        this.numProfSaudeEfetivos = newValue;
        changeSupport.firePropertyChange("numProfSaudeEfetivos", oldValue, newValue);
    }

    public void setNumProfSaudeNaoEfetivos(Short newValue) {
        Short oldValue = this.numProfSaudeNaoEfetivos;
        this.numProfSaudeNaoEfetivos = newValue;
        changeSupport.firePropertyChange("numProfSaudeNaoEfetivos", oldValue, newValue);
    }

    public void setNumUERural(Short newValue) {
        Short oldValue = this.numUERural;
        this.numUERural = newValue;
        changeSupport.firePropertyChange("numUERural", oldValue, newValue);
    }

    public void setNumUEUrbana(Short newValue) {
        Short oldValue = this.numUEUrbana;
        this.numUEUrbana = newValue;
        changeSupport.firePropertyChange("numUEUrbana", oldValue, newValue);
    }

    public void setNumVeiculoPrefLocado(Short newValue) {
        Short oldValue = this.numVeiculoPrefLocado;
        this.numVeiculoPrefLocado = newValue;
        changeSupport.firePropertyChange("numVeiculoPrefLocado", oldValue, newValue);
    }

    public void setNumVeiculoPrefProprio(Short newValue) {
        Short oldValue = this.numVeiculoPrefProprio;
        this.numVeiculoPrefProprio = newValue;
        changeSupport.firePropertyChange("numVeiculoPrefProprio", oldValue, newValue);
    }

    /**
     * The UnidadeGestora objects themselves are sent as old and new values. Replacing the unit
     * also changes the text toString returns.
     */
    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    /**
     * Compares only by id and only against the exact same runtime class; the period, counts and
     * unit play no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // getClass is used instead of instanceof, so an instance of any subclass is unequal even
        // when its id matches.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DadosEstatisticos other = (DadosEstatisticos) obj;
        // The reference test short-circuits identical ids. For ids 5 and 5 held in distinct
        // Integer objects, the != is true, so Integer.equals decides, finds them equal and the
        // method returns true. Ids 5 and 6 fail equals, so it returns false.
        if (this.idDadosEstatisticos != other.idDadosEstatisticos && (this.idDadosEstatisticos == null || !this.idDadosEstatisticos.equals(other.idDadosEstatisticos))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes only the id, matching what equals compares. For id 5 the result is 97 * 3 + 5 =
        // 296, since Integer's hash is its value; a null id gives 97 * 3 + 0 = 291.
        int hash = 3;
        hash = 97 * hash + (this.idDadosEstatisticos != null ? this.idDadosEstatisticos.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // The text is the linked unit's description, read through the getter. With LAZY fetching,
        // this call may need to load the unit from the database.
        return this.getUnidadeGestora().getDescricao();
    }

    /**
     * Returns null for any arguments and reads neither entidadeTCE nor entityManager, so callers
     * always receive null from this class.
     */
    public Query getNamedQuery(Object entidadeTCE, EntityManager entityManager) {
        return null;
    }
    
}
