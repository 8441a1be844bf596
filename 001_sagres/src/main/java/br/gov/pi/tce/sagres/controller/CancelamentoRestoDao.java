package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.CancelamentoResto;
import br.gov.pi.tce.sagres.entity.RestoInscrito;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.awt.Component;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Converter;

/**
 * Classe de interface entre a camada de dados e a camada de apresentação para a
 * a entidade CancelamentoResto.
 */

public class CancelamentoRestoDao extends GenericDao<CancelamentoResto> {

    private CancelamentoResto cancelamento;
    private BindingGroup bindingGroup = new BindingGroup();

    public CancelamentoRestoDao() {
        // Each DAO gets its own EntityManager from the shared factory.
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

    /**
     * Valida a entidade ao ser salva.
     *
     * @return mensagem com as críticas encontradas.
     */
    public String validate() {
        String output = "";

        String testeAlteracao = "";

        if (cancelamento.getIdCancelamentoRestos() != null) {
            // When editing, this excludes the record itself, so its stored value is not counted
            // twice and it does not match itself as a duplicate number.
            testeAlteracao = "and r.idCancelamentoRestos <> "
                    + cancelamento.getIdCancelamentoRestos() + " ";
        }

        BigDecimal totalEstorno = null;

        try {
        if (cancelamento.getRestoInscrito() != null) {
        totalEstorno = (BigDecimal) getEntityManager()
                .createQuery("select sum(valor) "
                + "From CancelamentoResto r "
                + "where r.restoInscrito.idRestosInscritos = "
                + cancelamento.getRestoInscrito().getIdRestosInscritos()
                + testeAlteracao
                + " group by r.restoInscrito.idRestosInscritos")
                .getSingleResult();
        }
        } catch(NoResultException e) {

        }

        if (totalEstorno == null) {
            totalEstorno = new BigDecimal(BigInteger.ZERO);
        }

        // Adds the value being saved so the check covers the total after saving. Example: empenho
        // 1000, other cancellations 700, this one 400 gives 1100, which is rejected.
        if (cancelamento.getValor() != null) {
            totalEstorno = totalEstorno.add(cancelamento.getValor());
        }

        if ((cancelamento.getRestoInscrito() != null)
                && (totalEstorno.compareTo(cancelamento.getRestoInscrito().getValorEmpenho()) > 0)) {
            output = "O valor total cancelado é maior que o valor do empenho.\n";
        }

        List<CancelamentoResto> lista = null;

        if (cancelamento.getRestoInscrito() != null) {
            lista = getEntityManager()
                .createQuery("Select r from CancelamentoResto r WHERE r.restoInscrito.idRestosInscritos = " +
                cancelamento.getRestoInscrito().getIdRestosInscritos() + " "
                    + testeAlteracao
                    + "and r.numero = :numero")
                .setParameter("numero", cancelamento.getNumero())
                .getResultList();
        }

        if ((lista != null) && (!lista.isEmpty())) {
            output += "Atenção! Já existe um estorno para o empenho selecionado com este mesmo número.";
        }

        // Applies to new and edited records alike. startNew copies the current period, so in
        // practice only records from an earlier period fail. Month and year must not be null here.
        if ((MainWindow.unidadeGestora.getMesReferencia().intValue() != cancelamento.getMesReferencia()
                .intValue())
                || (MainWindow.unidadeGestora.getAnoReferencia().intValue() != cancelamento
                .getAnoReferencia().intValue())) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateBean(cancelamento);

        // Null means the record is valid; otherwise the messages from both checks are joined.
        if (output.equals("") && hValidator == null) {
            return null;
        } else if (!output.equals("") && hValidator == null) {
            return output;
        } else if (output.equals("") && hValidator != null) {
            return hValidator;
        } else {
            output += hValidator;
            return output;
        }
    }

    /**
     * Remove a entidade do banco de dados.
     */
    public void delete() {
        // Only marks the record for removal; the delete reaches the database at the next commit in
        // save.
        super.getEntityManager().remove(cancelamento);
        unbindAll();
    }

    /**
     * Salva a entidade no banco de dados.
     *
     * @throws RollbackException
     * @throws HibernateException
     * @throws Exception
     */
    public void save() throws RollbackException, HibernateException, Exception {
        // Only records without an id are persisted.
        if ((cancelamento != null)
                && (cancelamento.getIdCancelamentoRestos() == null)) {
            getEntityManager().persist(cancelamento);
        }

        // Commits the transaction that must already be open, then opens a new one at once, so this
        // DAO always holds an active transaction between saves. Edits to an already managed record
        // are written by this commit without persist.
        getEntityManager().getTransaction().commit();
        unbindAll();
        getEntityManager().getTransaction().begin();
    }

    public CancelamentoResto getCancelamento() {
        return cancelamento;
    }

    public void setCancelamento(CancelamentoResto entity) {
        this.cancelamento = entity;
    }

    /**
     * Inicia os dados de competência e em quais empenhos o cancelamento será
     * aplicado.
     *
     * @param restoInscrito o empenho ao qual o cancelamento pertencerá.
     */
    public void startNew(RestoInscrito restoInscrito) {

        // setCancelamento must be called first, or this throws a NullPointerException.
        cancelamento.setAnoReferencia(MainWindow.unidadeGestora
                .getAnoReferencia());

        cancelamento.setMesReferencia(MainWindow.unidadeGestora
                .getMesReferencia());

        cancelamento.setRestoInscrito(restoInscrito);

    }

    /**
     * Adiciona um vinculador entre elementos da janela e elementos da entidade.
     *
     * @param objectSource objeto da entidade a ser vinculado.
     * @param propertySource propriedade do objeto da entidade a ser vinculado.
     * @param componentTarget componente da interface a ser vínculado.
     * @param propertyTarget propriedade do componente da interface a ser
     * vínculado.
     */
    public void addBinding(Object objectSource, String propertySource,
            Component componentTarget, String propertyTarget, Converter... converter) {

        Binding binding = super.bindProperty(objectSource, propertySource,
                componentTarget, propertyTarget);

        // Only the first converter is used; any others are ignored.
        if (converter != null && converter.length > 0) {
            binding.setConverter(converter[0]);
        }

        bindingGroup.addBinding(binding);
    }

    /**
     * Vincula todos os devidos elementos preparados para serem vinculados.
     */
    public void bindAll() {
        bindingGroup.bind();
    }

    /**
     * Desvincula todos os devidos elementos vinculados.
     */
    public void unbindAll() {
        if (bindingGroup == null) {
            return;
        }

        BindingGroup bgAux = bindingGroup;

        for (Object o : bgAux.getBindings()) {
            Binding binding = (Binding) o;
            bindingGroup.unbind();
            try {
                bindingGroup.removeBinding(binding);
            } catch (IllegalArgumentException e) {

            }
        }
    }
}
