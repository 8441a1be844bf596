/*
 * Edits one Empenho and checks it against the dotação it draws from. The dotação is not picked
 * directly: the load methods look up unidade orçamentária, função, subfunção, programa and ação
 * from typed codes and cache each match in a field. validate then resolves the dotação from those
 * five plus a classificação and assigns it to the empenho. It also rejects a repeated empenho
 * number within the dotação, a total above valorAtualizado, and a record outside the reference
 * period. Screen fields are tied to the entity through a BindingGroup, which save and delete
 * clear.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.Acao;
import br.gov.pi.tce.sagres.entity.CodigoFuncao;
import br.gov.pi.tce.sagres.entity.CodigoSubFuncao;
import br.gov.pi.tce.sagres.entity.Dotacao;
import br.gov.pi.tce.sagres.entity.Empenho;
import br.gov.pi.tce.sagres.entity.Programa;
import br.gov.pi.tce.sagres.entity.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.awt.Component;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Converter;

public class EmpenhoEditor extends GenericDao<Empenho> {

    private Empenho empenho;
    /**
     * Gathers the bindings made through bind so bindAll can bind them together and unbindAll can
     * discard them after save or delete.
     */
    private BindingGroup bindingGroup = new BindingGroup();
    // dados relacionados com a dotação
    private UnidadeOrcamentaria unidadeOrcamentaria;
    /**
     * Filled by the load methods, which null their field before each lookup, so a failed lookup
     * leaves null here and findDotacao returns null.
     */
    private CodigoFuncao codigoFuncao;
    private CodigoSubFuncao codigoSubFuncao;
    private Programa programa;
    private Acao acao;

    public EmpenhoEditor() {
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
     * Returns null unless all five lookups succeeded, and also when no dotação or more than one
     * matches. The match uses only the codes and the classificação, not the year or the unidade
     * gestora.
     */
    public Dotacao findDotacao(String classificacao) {
        if (unidadeOrcamentaria != null
                && codigoFuncao != null && codigoSubFuncao != null
                && programa != null && acao != null) {
            Dotacao dotacao;
            try {
                dotacao = (Dotacao) this.getEntityManager().createQuery("From Dotacao r "
                        + "WHERE r.acao.numero = '" + acao.getNumero() + "' "
                        + "and r.programa.numeroPrograma = '" + programa.getNumeroPrograma() + "' "
                        + "and r.codigoSubfuncao.numero = " + codigoSubFuncao.getNumero() + " "
                        + "and r.codigoFuncao.numero = " + codigoFuncao.getNumero() + " "
                        + "and r.unidadeOrcamentaria.numeroUnidadeOrcamentaria = '" + unidadeOrcamentaria.getNumeroUnidadeOrcamentaria() + "' "
                        + "and r.classificacao = :classificacao")
                        .setParameter("classificacao", classificacao).getSingleResult();
            } catch (NoResultException e) {
                dotacao = null;
            } catch (NonUniqueResultException n) {
                dotacao = null;
            }

            return dotacao;
        } else {
            return null;
        }
    }

    // Faz todas as validações dos campos da tela e retornar uma strings com um relatório de erros
    public String validate(String classificacao) {
        String output = "";
        boolean empenhoNovo = true;

        String testeAlteracao = "";
        // An existing empenho leaves itself out of the duplicate search and is marked as an edit,
        // so the balance check removes its earlier value.
        if (empenho.getIdEmpenhos() != null) {
            testeAlteracao = "and r.idEmpenhos <> " + empenho.getIdEmpenhos() + " ";
            empenhoNovo = false;
        }

        // This runs even when validation later fails, so the empenho's dotação is always
        // overwritten and may become null. Without a dotação, the duplicate check and the balance
        // check are both skipped.
        empenho.setDotacao(findDotacao(classificacao));

        List<Empenho> lista = null;
        if (empenho.getDotacao() != null) {
            lista = this.getEntityManager().createQuery("Select r from Empenho r WHERE r.dotacao.idDotacao = " + empenho.getDotacao().getIdDotacao() + " "
                    + testeAlteracao
                    + "and r.numeroEmpenho = :numeroEmpenho")
                    .setParameter("numeroEmpenho", empenho.getNumeroEmpenho()).getResultList();

            // The balance message ends with a newline and the period message starts with one, so
            // each failure appears on its own line.
            output += checkValorDisponivel(empenho.getDotacao(), empenhoNovo);
        }

        if (lista != null && !lista.isEmpty()) {
            output += "Já existe um empenho com este mesmo número para esta dotação.";
        }

        if (MainWindow.unidadeGestora.getMesReferencia().intValue() != empenho.getMesReferencia().intValue() || MainWindow.unidadeGestora.getAnoReferencia().intValue() != empenho.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateBean(empenho);

        if (output.equals("") && hValidator == null) {
            return null;
        } else if (!output.equals("") && hValidator == null) {
            return output;
        } else if (output.equals("") && hValidator != null) {
            return hValidator;
        } else {
            return output += hValidator;
        }
    }

    /**
     * Builds a projected total: UtilsSagres.getTotalUtilizado for the dotação, minus this
     * empenho's earlier valorEmpenho when editing, plus the value now entered. Example: atualizado
     * 10000, utilizado 9000 including 500 from this empenho, new value 1200 gives 9700, which
     * passes. A new value of 1600 gives 10100 and the message. A total equal to valorAtualizado
     * passes.
     */
    private String checkValorDisponivel(Dotacao dotacao, boolean empenhoNovo) {
        String saida = "";

        // primeiro verifica se com este valor ficara dentro do permitido
        BigDecimal valorUtilizado = UtilsSagres.getTotalUtilizado(this.getEntityManager(), dotacao.getIdDotacao());

        if (!empenhoNovo) {
            // deve-se tirar o empenhado original se for alteração
            BigDecimal valorOriginalDesteEmpenho = BigDecimal.ZERO;
            try {
                valorOriginalDesteEmpenho = (BigDecimal) getEntityManager().createQuery("select valorEmpenho from Empenho r where r.idEmpenhos = " + empenho.getIdEmpenhos()).getSingleResult();
            } catch (NoResultException e) { /* do nothing */ }

            valorUtilizado = valorUtilizado.subtract(valorOriginalDesteEmpenho);
        }

        valorUtilizado = valorUtilizado.add(empenho.getValorEmpenho());

        if (dotacao.getValorAtualizado().compareTo(valorUtilizado) == -1) {
            saida = "O total empenhado não pode ser maior que o valor atualizado da dotação.\n";
        }

        return saida;
    }

    // Apaga o elemento que está sendo editado
    public void delete() {
        // Only schedules the removal; nothing here commits, so the row is deleted on a later
        // commit.
        super.getEntityManager().remove(this.empenho);
        unbindAll();
    }

    // Grava o registro na base de dados
    public void save() throws RollbackException, HibernateException, Exception {
        // An edited empenho is already managed and is written by the commit. A failed commit
        // throws before the bindings are cleared and before the new transaction begins.
        if (this.empenho != null && this.empenho.getIdEmpenhos() == null) {
            this.getEntityManager().persist(this.empenho);
        }

        this.getEntityManager().getTransaction().commit();
        unbindAll();

        this.getEntityManager().getTransaction().begin();
    }

    // Apresenta qual é o registro que está sendo editado
    public Empenho getEmpenho() {
        return empenho;
    }

    // Seta o registro a ser editado
    public void setEmpenho(Empenho novo) {
        this.empenho = novo;
    }

    // Prepara para a inclusão de um novo registro
    public void prepareNew() {
        this.empenho.setUnidadeGestora(MainWindow.unidadeGestora);
        this.empenho.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        this.empenho.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
        this.empenho.setAno(MainWindow.unidadeGestora.getAnoReferencia());
    }

    // Realiza os bindings
    public void bind(Object objectSource, String propertySource, Component componentTarget, String propertyTarget, Converter... converter) {
        // Only the first converter passed, if any, is applied; the binding is then added to the
        // group for bindAll.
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
        if (bindingGroup == null) {
            return;
        }

        // Each pass unbinds the whole group and then removes one binding. An
        // IllegalArgumentException from the removal is ignored and the loop moves on.
        for (Binding binding : bindingGroup.getBindings()) {
            bindingGroup.unbind();
            try {
                bindingGroup.removeBinding(binding);
            } catch (IllegalArgumentException e) { /* do nothing */ }
        }
    }

    /**
     * Each load method returns the description of the match for display, or a fixed not-found text
     * for any failure, including several matches. Success is shown by the cached field being
     * non-null.
     */
    public String loadUnidadeOrcamentaria(String numero) {
        this.unidadeOrcamentaria = null;
        try {
            this.unidadeOrcamentaria = (UnidadeOrcamentaria) this.getEntityManager().createQuery("FROM UnidadeOrcamentaria where numeroUnidadeOrcamentaria = :numero")
                    .setParameter("numero", numero).getSingleResult();
        } catch (NoResultException nre) {
            return "U.O não existente.";
        } catch (Exception e) {
            return "U.O não existente.";
        }

        return this.unidadeOrcamentaria.getDescricao();
    }

    public String loadCodigoFuncao(String numero) {
        this.codigoFuncao = null;
        try {
            // Função codes go into the query as bare numbers, so input that isn't all digits after
            // trimming is turned away before any query. A null numero throws inside the try and
            // gets the same message.
            if (!numero.trim().matches("[0-9]+")) {
                return "Função não existente.";
            }
            this.codigoFuncao = (CodigoFuncao) this.getEntityManager().createQuery("FROM CodigoFuncao where numero = " + numero + " ").getSingleResult();
        } catch (NoResultException nre) {
            return "Função não existente.";
        } catch (Exception e) {
            return "Função não existente.";
        }

        return this.codigoFuncao.getDescricao();
    }

    public String loadCodigoSubFuncao(String numero) {
        this.codigoSubFuncao = null;
        try {
            // Same digit check as for função before the code is inserted into the query.
            if (!numero.trim().matches("[0-9]+")) {
                return "SubFunção não existente.";
            }
            this.codigoSubFuncao = (CodigoSubFuncao) this.getEntityManager().createQuery("FROM CodigoSubFuncao where numero = " + numero + " ").getSingleResult();
        } catch (NoResultException nre) {
            return "SubFunção não existente.";
        } catch (Exception e) {
            return "SubFunção não existente.";
        }

        return this.codigoSubFuncao.getDescricao();
    }

    public String loadPrograma(String numero) {
        this.programa = null;
        try {
            // Programa codes are passed as a parameter and compared as text, with no format check.
            this.programa = (Programa) this.getEntityManager().createQuery("FROM Programa where numeroPrograma = :numero")
                    .setParameter("numero", numero).getSingleResult();
        } catch (NoResultException nre) {
            return "Programa não existente.";
        } catch (Exception e) {
            return "Programa não existente.";
        }

        return this.programa.getDescricaoPrograma();
    }

    public String loadAcao(String numero) {
        this.acao = null;
        try {
            this.acao = (Acao) this.getEntityManager().createQuery("FROM Acao where numero = :numero")
                    .setParameter("numero", numero).getSingleResult();
        } catch (NoResultException nre) {
            return "Ação não existente.";
        } catch (Exception e) {
            return "Ação não existente.";
        }

        // The ação stays cached in this.acao for the next findDotacao call.
        return this.acao.getDescricao();
    }
}
