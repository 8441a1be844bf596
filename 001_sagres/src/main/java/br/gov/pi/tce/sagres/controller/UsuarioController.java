/*
 * Manages one Usuario with an entity manager and a CodigoUGestora, both supplied by the caller,
 * rather than building on GenericDao. executeQuery throws away pending changes and returns results
 * reloaded from the database. validate checks the password confirmation and name uniqueness within
 * the user's unidade gestora, and runs bean validation directly. applyUnidadeGestora assigns the
 * supplied unit to the user. Every method that touches transactions assumes one is already active
 * on the supplied entity manager, and save leaves a new one open after committing.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.CodigoUGestora;
import br.gov.pi.tce.sagres.entity.Usuario;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.hibernate.HibernateException;

public class UsuarioController{

    private Usuario usuario;
    /**
     * Not created here, so whoever supplies it controls its life and shares whatever it has
     * pending.
     */
    private EntityManager entityManager;
    /**
     * The unit assigned by applyUnidadeGestora and returned by getUnidadeGestora.
     */
    private CodigoUGestora codigoUGestora;

    public UsuarioController(EntityManager entityManager, CodigoUGestora codigoUGestora){
        this.entityManager = entityManager;
        this.codigoUGestora = codigoUGestora;
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    // Discards pending changes, then runs the query and refreshes every result
    public Collection executeQuery(Query query) {
        // Rolling back drops every unsaved change on this entity manager, including edits to the
        // held usuario, before fresh reads are made.
        getEntityManager().getTransaction().rollback();
        getEntityManager().getTransaction().begin();
        Collection data = query.getResultList();
        for (Object entity : data) {
            // Each result is reloaded from the database, so already-managed instances lose stale
            // in-memory state.
            getEntityManager().refresh(entity);
        }
        return data;
    }

    public void delete() {
        // The removal is written only when save commits.
        getEntityManager().remove(usuario);
    }

    public String validate(String confirmacaoSenha){
        String testeAlteracao = "";
        String erros = "";
        ValidatorFactory factory;
        Validator validator;

        // getSenha must be non-null here, since equals is called on it.
        if (!usuario.getSenha().equals(confirmacaoSenha)){
            erros = "A senha digitada e sua confirmação não conferem.\n";
        }

        if (usuario.getIdUsuarios()!=null){
            // When editing, the user's own id is excluded from the search so an unchanged name is
            // not reported as a duplicate of itself.
            testeAlteracao = "and r.idUsuarios <> "+usuario.getIdUsuarios()+" ";
        }

        List<Usuario> lista = null;
        // A user without a unidade gestora skips the uniqueness check.
        if (usuario.getUnidadeGestora()!=null){
            lista = getEntityManager().createQuery(
                    "from Usuario r where r.unidadeGestora.idCodUGestora = "+
                    usuario.getUnidadeGestora().getIdCodUGestora()+" "+testeAlteracao+
                    " and r.nome = :nome").setParameter("nome", usuario.getNome()).getResultList();

            if (lista!=null && !lista.isEmpty()){
                erros += "Atenção! Já existe um usuário com este mesmo nome.\n";
            }
        }

        // A new validator factory is built on every call instead of reusing GenericDao's
        // validateBean.
        factory = Validation.buildDefaultValidatorFactory();
        validator = factory.getValidator();

        Set<ConstraintViolation<Usuario>> constraintViolations = validator.validate(usuario);
        Iterator it = constraintViolations.iterator();
        while (it.hasNext()){
            // A newline is inserted before each bean message only when earlier text exists.
            if (!erros.equals("")){
                erros += "\n";
            }
            erros += ((ConstraintViolation)it.next()).getMessage();
        }

        // null means no errors were found; otherwise every message is returned in a single string.
        if (erros.equals("")){
            return null;
        }else{
            return erros;
        }
    }

    public void save()throws RollbackException,
                             HibernateException,
                             Exception{
        if (usuario != null && usuario.getIdUsuarios() == null) {
            getEntityManager().persist(usuario);
        }

        getEntityManager().getTransaction().commit();
        // Commit needs an active transaction; the begin that follows leaves one open for
        // executeQuery, whose rollback also requires it.
        getEntityManager().getTransaction().begin();
    }

    /**
     * @return the usuario
     */
    public Usuario getUsuario() {
        return usuario;
    }

    /**
     * @param usuario the usuario to set
     */
    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public void applyUnidadeGestora() {
        // Uses the CodigoUGestora given to the constructor, so the user is tied to that unit
        // whatever was set on it before.
        usuario.setUnidadeGestora(getUnidadeGestora());
    }

    public CodigoUGestora getUnidadeGestora() {
        return codigoUGestora;
    }

}
