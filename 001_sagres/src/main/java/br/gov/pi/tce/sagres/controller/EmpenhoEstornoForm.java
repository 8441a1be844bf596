/*
 * Edits one EmpenhoEstorno through its own EntityManager. The screen binds entity properties to
 * Swing components, calls validate to collect error messages, and then calls save or delete.
 * validate checks three things: all reversals of the same Empenho together must not exceed its
 * value, the reversal number must be unique within that Empenho, and the record must belong to the
 * current reference month and year of MainWindow.unidadeGestora. Bean validation is added to those
 * results. save commits the open transaction and starts a new one. Both save and delete drop the
 * bindings held in bindingGroup, so bindings are set up again for the next edit.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.Empenho;
import br.gov.pi.tce.sagres.entity.EmpenhoEstorno;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.awt.Component;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.List;

import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Converter;

public class EmpenhoEstornoForm extends GenericDao<EmpenhoEstorno> {
    private EmpenhoEstorno empenhoEstorno;
    /**
     * Collects every binding made through bind so that bindAll and unbindAll can switch them
     * together.
     */
    private BindingGroup bindingGroup = new BindingGroup();

    /**
     * Each form opens its own EntityManager from the shared factory, so entities it loads are
     * managed by this manager only.
     */
    public EmpenhoEstornoForm() {
        super(MainWindow.entityManagerFactory.createEntityManager());
    }

    @Override
    public javax.persistence.EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    @Override
    public Collection getRefreshedList(Query query) {
        return super.getRefreshedList(query);
    }

    public String validate() {
        String output = "";

        String testeAlteracao = "";
        // When an existing reversal is edited, its own row is excluded from the sum and from the
        // duplicate check, so it is not counted against itself.
        if (this.empenhoEstorno.getIdEmpenhoEstorno() != null) {
            testeAlteracao = "and r.idEmpenhoEstorno <> " + this.empenhoEstorno.getIdEmpenhoEstorno() + " ";
        }

        BigDecimal totalEstorno = null;
        try{
            totalEstorno = (BigDecimal) getEntityManager().createQuery("select sum(valorEstorno) From EmpenhoEstorno r where r.empenho.idEmpenhos = " + this.empenhoEstorno.getEmpenho().getIdEmpenhos() + testeAlteracao + " group by r.empenho.numeroEmpenho").getSingleResult();
        }catch(NoResultException e){
        }
        // With no other reversals for this Empenho, the grouped query returns no row,
        // NoResultException is ignored, and the running total starts at zero.
        if(totalEstorno == null){
            totalEstorno = new BigDecimal(BigInteger.ZERO);
        }

        totalEstorno = totalEstorno.add(this.empenhoEstorno.getValorEstorno());

        // Example: an Empenho of 1000 with earlier reversals summing 600 and a new value of 500
        // gives 1100, which exceeds 1000 and adds the message.
        if(totalEstorno.compareTo(this.empenhoEstorno.getEmpenho().getValorEmpenho()) > 0){
            output = "O valor total estornado é maior que o valor do empenho.\n";
        }

        List<EmpenhoEstorno> lista = null;
        if (this.empenhoEstorno.getEmpenho() != null) {
            lista = getEntityManager().createQuery("Select r from EmpenhoEstorno r WHERE r.empenho.idEmpenhos = " + this.empenhoEstorno.getEmpenho().getIdEmpenhos() + " " + testeAlteracao + "and r.numeroEstorno = :numeroEstorno ").setParameter("numeroEstorno", this.empenhoEstorno.getNumeroEstorno()).getResultList();
        }
        if (lista != null && !lista.isEmpty()) {
            output = output + "Atenção! Já existe um estorno para o empenho selecionado com este mesmo número.";
        }

        // Month and year must both match the unit's reference period; a unit at month 3 and a
        // record at month 2 fails even within the same year.
        if (MainWindow.unidadeGestora.getMesReferencia().intValue() != this.empenhoEstorno.getMesReferencia().intValue() || MainWindow.unidadeGestora.getAnoReferencia().intValue() != this.empenhoEstorno.getAnoReferencia().intValue()){
            output = output + "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateBean(this.empenhoEstorno);
        
        // Returns null only when both checks pass; otherwise the custom messages come first,
        // followed directly by the bean validator text.
        if (output.equals("") && hValidator==null) {
            return  null;
        } else if(!output.equals("") && hValidator == null){
            return output;
        } else if (output.equals("") && hValidator!=null) {
            return hValidator;
        }else{
            return output + hValidator;
        }
    }

    public void delete() {
        // The removal reaches the database only when the transaction is later committed, for
        // example by save.
        super.getEntityManager().remove(this.empenhoEstorno);
        unbindAll();
    }

    /**
     * Expects a transaction already active on this entity manager. A reversal with an id is not
     * persisted again, and its changes are written on commit only if this manager tracks it.
     */
    public void save() throws RollbackException, HibernateException, Exception {
        if (this.empenhoEstorno != null) {
            if (this.empenhoEstorno.getIdEmpenhoEstorno() == null) {
                getEntityManager().persist(this.empenhoEstorno);
            }
        }
        getEntityManager().getTransaction().commit();
        unbindAll();
        // Beginning a new transaction right after the commit keeps one open for the next save or
        // delete.
        getEntityManager().getTransaction().begin();
    }

    public EmpenhoEstorno getEmpenhoEstorno() {
        return empenhoEstorno;
    }

    public void setEmpenhoEstorno(EmpenhoEstorno empenhoEstorno) {
        this.empenhoEstorno = empenhoEstorno;
    }

    /**
     * Requires setEmpenhoEstorno first. Besides linking the Empenho, it stamps the unit's current
     * reference year and month, which validate later compares.
     */
    public void setEmpenho(Empenho empenho) {
        this.empenhoEstorno.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        this.empenhoEstorno.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
        this.empenhoEstorno.setEmpenho(empenho);
    }

    /**
     * Only the first converter passed is applied; the binding joins the group but stays inactive
     * until bindAll.
     */
    public void bind(Object objectSource, String propertySource, Component componentTarget, String propertyTarget, Converter... converter) {
        Binding binding = super.bindProperty(objectSource, propertySource, componentTarget, propertyTarget);
        if (converter != null && converter.length > 0){
            binding.setConverter(converter[0]);
        }
        bindingGroup.addBinding(binding);
    }

    public void bindAll() {
        bindingGroup.bind();
    }

    public void unbindAll() {
        if (this.bindingGroup == null) {
            return ;
        }

        // The whole group is unbound before each removal, and an IllegalArgumentException from
        // removeBinding is ignored so the remaining bindings are still processed.
        for (Binding binding:this.bindingGroup.getBindings()){
            this.bindingGroup.unbind();
            try{
                this.bindingGroup.removeBinding(binding);
            }catch(IllegalArgumentException e){
            }
        }
    }

}
