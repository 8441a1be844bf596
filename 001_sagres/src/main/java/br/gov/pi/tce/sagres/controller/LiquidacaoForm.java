/*
 * Edits and checks one liquidation (Liquidacao) through an EntityManager of its own, built on
 * GenericDao, and links its fields to Swing components. A caller sets the entity, may attach an
 * Empenho with setEmpenho, registers bindings with bind and activates them with bindAll. validate
 * checks the running liquidated total against the empenho balance, duplicate numbers, the current
 * competence and bean validation, returning null when all pass. save and delete clear the
 * bindings, and save also commits the running transaction and begins the next one.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.Empenho;
import br.gov.pi.tce.sagres.entity.Liquidacao;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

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

public class LiquidacaoForm extends GenericDao<Liquidacao> {
    /**
     * The record being edited; validate, delete and setEmpenho dereference it, so it must be set
     * first.
     */
    private Liquidacao liquidacao;
    /**
     * Collects the bindings added by bind; they take effect only when bindAll is called.
     */
    private BindingGroup bindingGroup = new BindingGroup();

    public LiquidacaoForm() {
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
        if (this.liquidacao.getIdLiquidacao() != null) {
            // For an existing record this clause keeps it out of the total and duplicate queries,
            // so editing does not count the stored copy of itself.
            testeAlteracao = "and r.idLiquidacao <> " + this.liquidacao.getIdLiquidacao() + " ";
        }

        BigDecimal totalLiquidado = null;
        if (this.liquidacao.getEmpenho() != null) {
        try {
            // One grouped row holds the sum of the other liquidations of this empenho; no row
            // raises NoResultException and leaves the total null.
            totalLiquidado = (BigDecimal) getEntityManager().createQuery("select sum(valorLiquidacao) From Liquidacao r where r.empenho.idEmpenhos = " + this.liquidacao.getEmpenho().getIdEmpenhos() + testeAlteracao + " group by r.empenho.numeroEmpenho").getSingleResult();
            if (totalLiquidado == null){
                totalLiquidado = BigDecimal.ZERO;
            }
        } catch (NoResultException e) {
        }
        }
        // Covers both the no-row case and a record without an empenho, so the addition below
        // always starts from a number.
        if(totalLiquidado == null){
            totalLiquidado = new BigDecimal(BigInteger.ZERO);
        }

        // A missing value adds nothing, leaving the check to bean validation.
        if (this.liquidacao.getValorLiquidacao() != null) {
            totalLiquidado = totalLiquidado.add(this.liquidacao.getValorLiquidacao());
        }
        // The comparison itself is delegated to UtilsSagres.isSaldoEmpenhoMenor, given the running
        // total, the empenho value and id and the reference year; a true result adds the message.
        if (this.liquidacao.getEmpenho() != null && UtilsSagres.isSaldoEmpenhoMenor(totalLiquidado, this.liquidacao.getEmpenho().getValorEmpenho(), getEntityManager(), this.liquidacao.getEmpenho().getIdEmpenhos(), MainWindow.unidadeGestora.getAnoReferencia())){
            output = "O valor total liquidado é maior que o saldo entre o empenho e o total estornado.\n";
        }

        List<Liquidacao> lista = null;
        if (this.liquidacao.getEmpenho() != null) {
            // The number is written into the query text as it stands, unlike the reversal form,
            // which passes it as a parameter.
            lista = getEntityManager().createQuery("Select r from Liquidacao r WHERE r.empenho.idEmpenhos = " + this.liquidacao.getEmpenho().getIdEmpenhos() + " " + testeAlteracao + "and r.numeroLiquidacao = " + this.liquidacao.getNumeroLiquidacao() + " ").getResultList();
        }
        if (lista != null && !lista.isEmpty()) {
            // This message has no trailing newline; the competence message below starts with one,
            // so the two still appear on separate lines.
            output = output + "Atenção! Já existe uma liquidação para o empenho selecionado com este mesmo número.";
        }

        if (MainWindow.unidadeGestora.getMesReferencia().intValue() != this.liquidacao.getMesReferencia().intValue() || MainWindow.unidadeGestora.getAnoReferencia().intValue() != this.liquidacao.getAnoReferencia().intValue()){
            output = output + "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateBean(this.liquidacao);
        
        // Null means valid; otherwise the business messages come first, followed by any bean
        // validation text.
        if (output.equals("") && hValidator==null) {
            return  null;
        } else if(!output.equals("") && hValidator == null){
            return output;
        } else if (output.equals("") && hValidator!=null) {
            return hValidator;
        }else{
            return output + hValidator;
        }    }

    public void delete() {
        super.getEntityManager().remove(this.liquidacao);
        // Bindings are dropped together with the record, so the components stop tracking an entity
        // that is being removed.
        unbindAll();
    }

    public void save() throws RollbackException, HibernateException, Exception {
        if (this.liquidacao != null) {
            if (this.liquidacao.getIdLiquidacao() == null) {
                getEntityManager().persist(this.liquidacao);
            }
        }
        // Commit needs an active transaction; bindings are cleared before the next transaction
        // begins, so a new record needs new calls to bind.
        getEntityManager().getTransaction().commit();
        unbindAll();
        getEntityManager().getTransaction().begin();
    }

    public Liquidacao getLiquidacao() {
        return liquidacao;
    }

    public void setLiquidacao(Liquidacao ge) {
        this.liquidacao = ge;
    }

    public void setEmpenho(Empenho empenho){
        // Besides the competence stamp, the record is also tied to the active unidade gestora.
        this.liquidacao.setUnidadeGestora(MainWindow.unidadeGestora);
        this.liquidacao.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        this.liquidacao.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
        this.liquidacao.setEmpenho(empenho);
    }

    public void bind(Object objectSource, String propertySource, Component componentTarget, String propertyTarget, Converter... converter) {
        Binding binding = super.bindProperty(objectSource, propertySource, componentTarget, propertyTarget);
        // Only the first converter passed is used; any others are ignored.
        if (converter != null && converter.length > 0) {
            binding.setConverter(converter[0]);
        }
        // The binding is stored but stays inactive until bindAll binds the whole group.
        bindingGroup.addBinding(binding);
    }

    public void bindAll() {
        bindingGroup.bind();
    }

    public void unbindAll() {
        if (this.bindingGroup == null) {
            return;
        }

        // Each pass unbinds the group and then removes one binding, ignoring any
        // IllegalArgumentException, so the group is meant to end up empty.
        for (Binding binding : this.bindingGroup.getBindings()) {
            this.bindingGroup.unbind();
            try {
                this.bindingGroup.removeBinding(binding);
            } catch (IllegalArgumentException e) {
            }
        }
    }

}
