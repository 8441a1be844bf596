/*
 * Keeps one atualização orçamentária and, besides validating and saving it, keeps the
 * valorAtualizado of its dotação in step with it. save first reverses on the dotação the effect of
 * the row as stored in the database. It then persists a new record and reapplies the current value
 * and type, and a single commit writes the atualização and the dotação together. The decreto is
 * held in a separate field and copied onto the record by applyCurrentCompetencia, which also
 * stamps the unidade gestora, year and month from MainWindow. validate checks only that
 * competência and bean constraints.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.AtualizacaoOrcamentaria;
import br.gov.pi.tce.sagres.entity.Decreto;
import br.gov.pi.tce.sagres.entity.Dotacao;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.math.BigDecimal;
import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class AtualizacaoOrcamentariaController extends GenericDao<AtualizacaoOrcamentaria> {
    

    private AtualizacaoOrcamentaria atualizacaoOrcamentaria;
    /**
     * Copied onto the atualização by applyCurrentCompetencia, so setDecreto must be called first
     * or the record receives whatever value is held, null by default.
     */
    private Decreto decreto;

    public AtualizacaoOrcamentariaController(){
        super(MainWindow.entityManagerFactory.createEntityManager());
    }

    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    @Override
    public Collection getRefreshedList(Query query) {
        return super.getRefreshedList(query);
    }

    public String validate(){
        String output = "";

        // The only custom check; month and year must be non-null on both the record and
        // MainWindow.unidadeGestora.
        if (MainWindow.unidadeGestora.getMesReferencia().intValue()!=atualizacaoOrcamentaria.getMesReferencia().intValue() ||
            MainWindow.unidadeGestora.getAnoReferencia().intValue()!=atualizacaoOrcamentaria.getAnoReferencia().intValue()){
            output = output + "Não é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateBean(atualizacaoOrcamentaria);

        // null means valid; with both a competência mismatch and a bean failure, the two texts are
        // joined with no separator.
        if (output.equals("") && hValidator==null) {
            return null;
        } else if(!output.equals("") && hValidator==null){
            return output;
        } else if(output.equals("") && hValidator!=null){
            return hValidator;
        } else {
            return output + hValidator;
        }
    }

    public void delete() {
        // Deletes only the record, and only once a later save commits.
        super.getEntityManager().remove(atualizacaoOrcamentaria);
    }

    public void save()throws RollbackException,
                             HibernateException,
                             Exception{
        // Must run before anything else in save so it reads the stored row; for a new record it
        // returns at once.
        undoStoredEffect();
        if (atualizacaoOrcamentaria != null && atualizacaoOrcamentaria.getIdAtualizacaoOrcamentaria() == null) {
            getEntityManager().persist(atualizacaoOrcamentaria);
        }

        // Example: stored valor 100 of a type other than 11 or 12 on a dotação at 1000; edited to
        // 150 of type 11. The undo step brings the dotação to 900, then this step brings it to
        // 750.
        if (getEntityManager().contains(atualizacaoOrcamentaria)) {
            applyToDotacao();
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    /**
     * @return the atualizacaoOrcamentaria
     */
    public AtualizacaoOrcamentaria getAtualizacaoOrcamentaria() {
        return atualizacaoOrcamentaria;
    }

    /**
     * @param value the atualizacaoOrcamentaria to set
     */
    public void setAtualizacaoOrcamentaria(AtualizacaoOrcamentaria value) {
        this.atualizacaoOrcamentaria = value;
    }

    public void applyCurrentCompetencia() {
        atualizacaoOrcamentaria.setUnidadeGestora(MainWindow.unidadeGestora);
        atualizacaoOrcamentaria.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        // Ano is set to the reference year as well, not only anoReferencia.
        atualizacaoOrcamentaria.setAno(MainWindow.unidadeGestora.getAnoReferencia());
        atualizacaoOrcamentaria.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
        atualizacaoOrcamentaria.setDecreto(decreto);
    }

    /**
     * @return the decreto
     */
    public Decreto getDecreto() {
        return decreto;
    }

    /**
     * @param decreto the decreto to set
     */
    public void setDecreto(Decreto decreto) {
        this.decreto = decreto;
    }

    // Undoes on the dotação the effect stored in the database by an existing atualização (edited or removed)
    private void undoStoredEffect() {
        // A record without an id has no stored effect to reverse.
        if (atualizacaoOrcamentaria.getIdAtualizacaoOrcamentaria() == null) {
            return;
        }
        // FlushModeType.COMMIT stops pending in-memory edits from being flushed before this query,
        // so it returns the values as stored rather than the edited ones. getSingleResult throws
        // if the row is not found.
        Object[] stored = (Object[]) getEntityManager().createQuery("select a.valor, a.tipoAlteracaoOrcamentaria.numero, a.dotacao.idDotacao from AtualizacaoOrcamentaria a where a.idAtualizacaoOrcamentaria = :id")
                .setParameter("id", atualizacaoOrcamentaria.getIdAtualizacaoOrcamentaria()).setFlushMode(FlushModeType.COMMIT).getSingleResult();
        // The dotação id comes from the stored row, so if the edit moved the atualização to
        // another dotação, the reversal lands on the old one and applyToDotacao hits the new one.
        Dotacao dotacao = getEntityManager().find(Dotacao.class, stored[2]);
        int numero = ((Number) stored[1]).intValue();
        // Mirror of applyToDotacao: types 11 and 12 were subtracted when applied, so here they are
        // added back; every other type is subtracted.
        dotacao.setValorAtualizado(numero == 11 || numero == 12 ? dotacao.getValorAtualizado().add((BigDecimal) stored[0]) : dotacao.getValorAtualizado().subtract((BigDecimal) stored[0]));
    }

    // Change types 11 and 12 reduce the updated value of the dotação; all others increase it
    private void applyToDotacao(){
        Dotacao dotacao = atualizacaoOrcamentaria.getDotacao();
        if (atualizacaoOrcamentaria.getTipoAlteracaoOrcamentaria().getNumero()==11 ||
                atualizacaoOrcamentaria.getTipoAlteracaoOrcamentaria().getNumero()==12){
            dotacao.setValorAtualizado(dotacao.getValorAtualizado().subtract(atualizacaoOrcamentaria.getValor()));
        }else{
            dotacao.setValorAtualizado(dotacao.getValorAtualizado().add(atualizacaoOrcamentaria.getValor()));
        }
        // merge returns the managed instance, which is stored back so the atualização points to
        // the copy that the commit writes.
        atualizacaoOrcamentaria.setDotacao(getEntityManager().merge(dotacao));
    }

}
