/*
 * Base class for JPA data access over one shared EntityManager. It adds reads that discard pending
 * changes and reload entities from the database, Bean Validation of an entity into a single
 * message string, and Swing property binding. Subclasses pass their queries to the protected
 * helpers. Both refresh helpers need the manager's transaction to be active when called, and they
 * leave a new one open.
 */
package br.gov.pi.tce.sagres.utils;

import java.awt.Component;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

public class GenericDao<T> {

    private EntityManager entityManager;
    /**
     * Built once per DAO and reused for every validateBean call.
     */
    private ValidatorFactory validatorFactory = Validation.buildDefaultValidatorFactory();

    public GenericDao(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public EntityManager getEntityManager() {
        return this.entityManager;
    }

    /**
     * Rolling back drops unsaved changes, and beginning again leaves a transaction open for later
     * work. refresh then overwrites each returned entity with database state, replacing stale
     * managed copies.
     */
    protected Collection getRefreshedList(Query query) {
        getEntityManager().getTransaction().rollback();
        getEntityManager().getTransaction().begin();
        Collection data = query.getResultList();
        for (Object entity : data) {
            getEntityManager().refresh(entity);
        }
        return data;
    }

    /**
     * Takes at most one row. An empty result, where get(0) throws, or any failure during refresh
     * returns null instead of raising an exception.
     */
    @SuppressWarnings(value = "unchecked")
    protected T getRefreshedSingle(Query query) {
        getEntityManager().getTransaction().rollback();
        getEntityManager().getTransaction().begin();
        T data;
        try {
            data = (T) query.setMaxResults(1).getResultList().get(0);
            getEntityManager().refresh(data);
        } catch (Exception e) {
            data = null;
        }

        return data;
    }

    /**
     * Joins every constraint message with a newline in the set's iteration order, so two
     * violations give "msgA\nmsgB". Returns null, not an empty string, when the bean is valid.
     */
    protected String validateBean(T t) {
        String erros = "";
        Validator validator = validatorFactory.getValidator();
        Set<ConstraintViolation<T>> constraintViolations = validator.validate(t);
        Iterator it = constraintViolations.iterator();
        while (it.hasNext()) {
            if (!erros.equals("")) {
                erros += "\n";
            }
            erros += ((ConstraintViolation) it.next()).getMessage();
        }
        return erros.equals("") ? null : erros;
    }

    /**
     * Creates a two-way binding from the EL path built from propertySource (nome gives ${nome}) to
     * a bean property of the component. The binding is returned unbound, so the caller must call
     * bind() on it.
     */
    public AutoBinding bindProperty(java.lang.Object objectSource, java.lang.String propertySource, java.awt.Component componentTarget, java.lang.String propertyTarget) {
        return Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                objectSource, ELProperty.create("${" + propertySource + "}"), componentTarget, BeanProperty.create(propertyTarget));
    }
}
