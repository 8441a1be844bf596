/*
 * Validates and stores a Retencao record linked to a Pagamento, using an entity manager owned by
 * this controller. validate sums the other retentions of the same payment and checks that this
 * record's value keeps the total within the payment's value. It also looks for another retention
 * of the same type on that payment and requires the record's month and year to match the unit's
 * current reference, then appends the bean-validation text. save persists a new record, commits
 * and begins the next transaction, so a transaction must already be active.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.Pagamento;
import br.gov.pi.tce.sagres.entity.Retencao;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class RetencaoController
    extends GenericDao<Retencao> {

    private Retencao retencao;

    public RetencaoController() {
        super(
            MainWindow.entityManagerFactory.createEntityManager());
    }

    /**
     * Returns the entity manager.
     *
     * @return EntityManager
     */
    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    @Override
    public Collection getRefreshedList(Query query) {
        return super.getRefreshedList(query);
    }

    public String validate() {

        String output = "";

        String testeAlteracao = "";

        // The same exclusion clause feeds both the total-retained query and the duplicate query,
        // so an edited record is neither summed twice nor reported as its own duplicate.
        if (retencao.getIdRetencao() != null) {
            testeAlteracao = "and r.idRetencao <> "+retencao.getIdRetencao()+" ";
        }

        if (retencao.getPagamento() != null) {
            output = validateTotalRetido(testeAlteracao);
        }

        List<Retencao> lista = null;

        // Whenever a payment is set, the retention type must also be set, because its number is
        // read directly into the query.
        if (retencao.getPagamento() != null) {
            lista =
                    getEntityManager()
                    .createQuery("Select r from Retencao r WHERE r.pagamento.idPagamentos = "+
                                 retencao.getPagamento().getIdPagamentos()+" "+
                                 testeAlteracao+
                                 "and r.tipoRetencao.numero = "+retencao.getTipoRetencao().getNumero()+" ")
                    .getResultList();
        }

        // The duplicate message is raised only for a new record; an existing record with a
        // same-type match is not blocked here.
        if (lista != null && !lista.isEmpty() && retencao.getIdRetencao() == null) {

            output += "Atenção! Já existe uma retenção com este mesmo tipo para este pagamento.";

        }

        // The record's month and year must both equal the unit's current ones and must be
        // non-null, since they are unboxed here.
        if (MainWindow.unidadeGestora.getMesReferencia().intValue() != retencao.getMesReferencia().intValue()
            || MainWindow.unidadeGestora.getAnoReferencia().intValue() != retencao.getAnoReferencia().intValue()) {
            output +=
                "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateBean(retencao);
        if (output.equals("") && hValidator == null)
            return null;

        if (!output.equals("") && hValidator == null)
            return output;

        if (output.equals("") && hValidator != null)
            return hValidator;

        return output + hValidator;

    }

    /**
     * Deletion takes effect only at the next commit in save, and unlike RestoInscritoController no
     * bindings are released here.
     */
    public void delete() {

        super.getEntityManager().remove(retencao);

    }

    /**
     * A record without an id is persisted, while an already managed one is written by the commit;
     * begin reopens a transaction for the next edit.
     */
    public void save() throws RollbackException, HibernateException, Exception {

        if (retencao != null && retencao.getIdRetencao() == null) {
            getEntityManager().persist(retencao);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();

    }

    public Retencao getRetencao() {
        return retencao;
    }

    public void setRetencao(Retencao ge) {
        retencao = ge;

    }

    /**
     * A null payment leaves the record's current payment unchanged.
     */
    public void setDefaults(Pagamento pag) {
        retencao.setUnidadeGestora(MainWindow.unidadeGestora);
        retencao.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        retencao.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());

        if (pag != null) {
            retencao.setPagamento(pag);
        }
    }

    /**
     * The group-by makes the sum return no row when the payment has no other retentions, so
     * NoResultException becomes a zero total. Example: other retentions 30, this one 25 and a
     * payment of 50 give 55, which exceeds 50 and produces the message; a total of exactly 50
     * passes.
     */
    private String validateTotalRetido(String testeAlteracao) {

        String output = "";

        BigDecimal totalRetido = null;

        try {

            totalRetido =
                    (BigDecimal)getEntityManager()
                    .createQuery("select sum(valorRetencao) From Retencao r where r.pagamento.idPagamentos = "+
                                 retencao.getPagamento().getIdPagamentos()+" "+testeAlteracao+
                                 " group by r.pagamento.idPagamentos")
                    .getSingleResult();
        }
        catch (NoResultException n) {

            // entity não encontrada
        }

        if (totalRetido == null) {
            totalRetido = BigDecimal.ZERO;
        }

        if (retencao.getValorRetencao() != null) {

            totalRetido = totalRetido.add(retencao.getValorRetencao());

            if (totalRetido.compareTo(retencao.getPagamento()
                                                  .getValorPagamento()) == 1) {

                output = "O valor total retido é maior que o valor do pagamento.\n";

            }
        }

        return output;
    }

}
