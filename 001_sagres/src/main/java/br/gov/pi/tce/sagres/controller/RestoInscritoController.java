/*
 * Manages editing of a single RestoInscrito record on an entity manager owned by this controller.
 * setResto must run before the other record methods, because validate, delete, setDefaults and
 * loadCodigoModalidadeDespesa read the held record without a null check. validate gathers its own
 * rule messages and adds the bean-validation text after them. save persists a new record, commits,
 * drops the form bindings and begins the next transaction, so an active transaction is expected
 * before each save. bindField, bindAll and unbindAll share one BindingGroup that ties Swing
 * components to the record, and the code lookups return a description to display or a fixed error
 * text.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.CodigoFuncao;
import br.gov.pi.tce.sagres.entity.CodigoModalidadeDespesa;
import br.gov.pi.tce.sagres.entity.CodigoSubFuncao;
import br.gov.pi.tce.sagres.entity.Fornecedor;
import br.gov.pi.tce.sagres.entity.RestoInscrito;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.DateUtils;
import br.gov.pi.tce.sagres.utils.GenericDao;

import java.awt.Component;
import java.math.BigDecimal;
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

public class RestoInscritoController
    extends GenericDao<RestoInscrito> {

    /**
     * Record under edit, replaced by setResto; the validation, persistence and lookup methods all
     * act on whatever it holds at call time.
     */
    private RestoInscrito resto;
    /**
     * Collects every binding made by bindField, so bindAll and unbindAll act on all of them
     * together.
     */
    private BindingGroup bindingGroup = new BindingGroup();
    /**
     * Last function found by loadCodigoFuncao; a failed lookup leaves the previous value in place.
     */
    private CodigoFuncao codigoFuncao;
    private CodigoSubFuncao codigoSubFuncao;

    /**
     * Each controller opens its own entity manager from the shared factory, so the entities it
     * loads are managed only by this instance.
     */
    public RestoInscritoController() {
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

    /**
     * Returns null when every check passes; otherwise it returns this method's messages, one per
     * line, followed by the bean-validation text when there is any.
     */
    public String validate() {

        String output = "";

        String testeAlteracao = "";

        // When editing a saved record, excludes that record's own id from the duplicate search so
        // it is not reported against itself; for id 15 the clause is "and r.idRestosInscritos <>
        // 15 ".
        if (resto.getIdRestosInscritos() != null) {
            testeAlteracao = "and r.idRestosInscritos <> "+resto.getIdRestosInscritos()+" ";
        }

        List<RestoInscrito> lista = null;

        // The duplicate search runs only when unit, commitment number and year are all set;
        // otherwise lista stays null and no duplicate message is added.
        if (resto.getUnidadeOrcamentaria() != null
            && resto.getNumeroEmpenho() != null && resto.getAno() != null) {

            lista =
                    getEntityManager()
                    .createQuery("Select r from RestoInscrito r " +
                                 "WHERE r.unidadeOrcamentaria = :unidadeOrcamentaria "+testeAlteracao+
                                 "and r.numeroEmpenho = :numeroEmpenho "+
                                 "and r.ano = "+resto.getAno()+" ")
                    .setParameter("unidadeOrcamentaria", resto.getUnidadeOrcamentaria())
                    .setParameter("numeroEmpenho", resto.getNumeroEmpenho())
                    .getResultList();
        }

        if (lista != null && !lista.isEmpty()) {

            output =
                    "Já existe um lançamento com este mesmo número para esta U.O.\n";

        }

        // An empty or null CPF skips the check; only a non-empty value is tested.
        if (resto.getCpfOrdenador() != null && !resto.getCpfOrdenador().equals("")
            && !DateUtils.isValidCpf(resto.getCpfOrdenador())) {
            output += "O CPF do Ordenador informado é inválido.\n";
        }

        // The year must be strictly below the unit's reference year: with reference year Y, a
        // record year of Y or later is rejected and Y-1 is accepted.
        if (resto.getAno() != null
            && resto.getAno().shortValue() >= MainWindow.unidadeGestora.getAnoReferencia().shortValue()) {

            output += "O ano deve ser inferior ao ano atual.\n";
        }

        if (resto.getValorNaoProcessado() != null && resto.getValorProcessado() != null
            && resto.getValorEmpenho() != null) {

            BigDecimal soma = resto.getValorNaoProcessado().add(resto.getValorProcessado());

            // A result of 1 means the sum is strictly greater, so a sum equal to the commitment
            // value passes: 40 non-processed plus 60 processed against a commitment of 100 is
            // accepted, and 41 plus 60 is not.
            if (soma.compareTo(resto.getValorEmpenho()) == 1) {
                output +=
                    "O somatório do valor processado com o valor não processado, não deve ultrapassar o valor do empenho.\n";
            }
        }

        // A null result from validateBean is treated as no bean-level violations in the four cases
        // below.
        String hValidator = super.validateBean(resto);

        if (output.equals("") && hValidator == null)
            return null;

        if (!output.equals("") && hValidator == null)
            return output;

        if (output.equals("") && hValidator != null)
            return hValidator;

        return output + hValidator;

    }

    /**
     * remove only marks the record for deletion inside the current transaction, so it reaches the
     * database at the next commit; the bindings are dropped so the form no longer edits the
     * removed record.
     */
    public void delete() {

        super.getEntityManager().remove(resto);
        unbindAll();
    }

    /**
     * Only a record without an id is persisted, because an already managed record is written by
     * the commit itself. If commit throws, the unbind and the new begin are skipped.
     */
    public void save() throws RollbackException, HibernateException, Exception {

        if (resto != null && resto.getIdRestosInscritos() == null) {
            getEntityManager().persist(resto);
        }

        getEntityManager().getTransaction().commit();
        unbindAll();
        getEntityManager().getTransaction().begin();

    }

    public RestoInscrito getResto() {
        return resto;
    }

    /**
     * Each time a record is set, its supplier is replaced by a lookup on the creditor number, and
     * it becomes null when no supplier matches.
     */
    public void setResto(RestoInscrito ge) {
        resto = ge;

        if (resto != null) {

            resto.setFornecedor(findFornecedor());

        }
    }

    /**
     * getSingleResult raises NoResultException when no supplier has this cpfCnpj, mapped to null
     * here; more than one match raises an exception that is not caught.
     */
    private Fornecedor findFornecedor() {

        if (resto.getNumeroCredor() == null)
            return null;

        try {

            Fornecedor f =
                    (Fornecedor)getEntityManager()
                    .createQuery("From Fornecedor f where cpfCnpj = :cpfCnpj ")
                    .setParameter("cpfCnpj", resto.getNumeroCredor())
                    .getSingleResult();

            return f;
        }
        catch (NoResultException n) {

            return null;
        }
    }

    /**
     * Copies the current unidade gestora and its reference month and year onto the held record.
     */
    public void setDefaults() {
        resto.setUnidadeGestora(MainWindow.unidadeGestora);
        resto.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        resto.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
    }

    /**
     * Only the first converter is applied and any further ones are ignored; the binding joins the
     * group but becomes active only when bindAll is called.
     */
    public void bindField(Object objectSource,
                          String propertySource,
                          Component componentTarget,
                          String propertyTarget,
                          Converter... converter) {

        Binding binding = super.bindProperty(objectSource, propertySource, componentTarget, propertyTarget);

        if (converter != null && converter.length > 0) {

            binding.setConverter(converter[0]);

        }

        bindingGroup.addBinding(binding);

    }

    public void bindAll() {
        bindingGroup.bind();
    }

    public void unbindAll() {

        if (bindingGroup == null)
            return;

        // For each binding, the whole group is unbound and that binding is then removed; an
        // IllegalArgumentException from removeBinding is ignored so the loop carries on.
        for (Object o: bindingGroup.getBindings()) {

            Binding b = (Binding)o;
            bindingGroup.unbind();

            try {
                bindingGroup.removeBinding(b);
            }
            catch (IllegalArgumentException illegalArgExc) {
            }
        }
    }

    /**
     * The digits-only check runs first because the number is concatenated into the query text.
     * Every failure, whether no match or any other exception, returns the same message, and only a
     * match updates codigoFuncao and returns its description.
     */
    public String loadCodigoFuncao(String numero) {

        if (!isNumero(numero)) {
            return "Função não existente.";
        }

        try {

            this.codigoFuncao =
                    (CodigoFuncao)getEntityManager().createQuery("FROM CodigoFuncao where numero = "+numero.trim()+" ")
                    .getSingleResult();
        }
        catch (NoResultException nre) {

            return "Função não existente.";

        }
        catch (Exception e) {

            return "Função não existente.";

        }

        return codigoFuncao.getDescricao();
    }

    /**
     * Works like loadCodigoFuncao, for the sub-function code and its own message.
     */
    public String loadCodigoSubFuncao(String numero) {

        if (!isNumero(numero)) {
            return "SubFunção não existente.";
        }

        try {

            this.codigoSubFuncao =
                    (CodigoSubFuncao)getEntityManager().createQuery("FROM CodigoSubFuncao where numero = "+numero.trim()+" ")
                    .getSingleResult();
        }
        catch (NoResultException nre) {

            return "SubFunção não existente.";

        }
        catch (Exception e) {

            return "SubFunção não existente.";

        }

        return codigoSubFuncao.getDescricao();
    }

    private static boolean isNumero(String numero) {
        // Trims and requires one or more digits: " 12 " passes, while "", "1a" and null fail.
        return numero != null && numero.trim().matches("\\d+");
    }

    /**
     * Needs a classification of exactly six characters whose third and fourth characters are
     * digits. For "339030", substring(2, 4) gives "90", which is the modality number looked up.
     */
    public void loadCodigoModalidadeDespesa() {

        if (resto.getNumeroClassificacao() == null || resto.getNumeroClassificacao().length() != 6
            || !isNumero(resto.getNumeroClassificacao().substring(2, 4))) {
            return;
        }

        CodigoModalidadeDespesa codigoModalidadeDespesa = null;

        try {
            codigoModalidadeDespesa =
                    (CodigoModalidadeDespesa)getEntityManager()
                    .createQuery("From CodigoModalidadeDespesa where numero = "+
                                 resto.getNumeroClassificacao().substring(2, 4))
                    .getSingleResult();

            // The modality is replaced only when a match is found; when none exists the record
            // keeps its previous modality, and other exceptions propagate.
            resto.setCodigoModalidadeDespesa(codigoModalidadeDespesa);
        }
        catch (NoResultException nre) {

        }

    }

}
