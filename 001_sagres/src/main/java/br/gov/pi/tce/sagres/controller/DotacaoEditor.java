/*
 * Edits one Dotacao kept in a field and keeps its two derived totals, valorUtilizado and
 * valorAtualizado, in step with the database. The caller sets the record with setDotacao, calls
 * prepareNew for a new one, then validate, then save or delete. save, delete and recalculateAll
 * each commit the entity manager's transaction and begin a new one, so a transaction must already
 * be open when save or delete is called. The reference month and year come from
 * MainWindow.unidadeGestora, and recalculateAll rebuilds both totals for every dotação of that
 * year from summed queries.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.AtualizacaoOrcamentaria;
import br.gov.pi.tce.sagres.entity.Dotacao;
import br.gov.pi.tce.sagres.entity.Orcamento;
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

public class DotacaoEditor extends GenericDao<Dotacao> {

    /**
     * The record being edited; validate and prepareNew dereference it without a null check, so
     * setDotacao must come first.
     */
    private Dotacao dotacao;

    public DotacaoEditor() {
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

    // Faz todas as validações dos campos da tela e retornar uma strings com um relatório de erros
    public String validate() {
        // Returns null when every check passes; otherwise it returns this method's messages
        // followed by the bean-validation text, so callers test for null, not for an empty string.
        String output = "";

        String testeAlteracao = "";
        // An existing record excludes its own id, so re-validating an unchanged dotação doesn't
        // count itself as a duplicate.
        if (dotacao.getIdDotacao() != null) {
            testeAlteracao = "and r.idDotacao <> " + dotacao.getIdDotacao() + " ";
        }

        // Any other dotação matching all ten codes is a duplicate. Every association read here
        // must be non-null, or building the string throws NullPointerException. Codes compared as
        // text are quoted; the others are inserted as bare numbers.
        String query = "Select r from Dotacao r WHERE r.acao.numero = '" + dotacao.getAcao().getNumero() + "' "
                + testeAlteracao
                + "and r.programa.numeroPrograma = '" + dotacao.getPrograma().getNumeroPrograma() + "' "
                + "and r.codigoSubfuncao.numero = " + dotacao.getCodigoSubfuncao().getNumero() + " "
                + "and r.codigoFuncao.numero = " + dotacao.getCodigoFuncao().getNumero() + " "
                + "and r.codigoCategoriaEconomica.numero = " + dotacao.getCodigoCategoriaEconomica().getNumero() + " "
                + "and r.codigoNaturezaDespesa.numero = " + dotacao.getCodigoNaturezaDespesa().getNumero() + " "
                + "and r.modalidadeDespesa.numero = " + dotacao.getModalidadeDespesa().getNumero() + " "
                + "and r.codigoElementoDespesa.numero = '" + dotacao.getCodigoElementoDespesa().getNumero() + "' "
                + "and r.unidadeOrcamentaria.numeroUnidadeOrcamentaria = '" + dotacao.getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria() + "' "
                + "and r.unidadeGestora.idUnidadeGestora = " + dotacao.getUnidadeGestora().getIdUnidadeGestora();

        System.out.println("############################## " + query);

        List<Dotacao> lista = this.getEntityManager().createQuery(query).getResultList();

        if (lista != null && !lista.isEmpty()) {
            output = "Atenção! Já existe uma dotação com esta mesma Ação, Programa, Função, SubFunção, UnidadeOrçamentária e Classificação.";
        }

        // Example: a unit reference month of 5 against a record month of 4 adds this message; a
        // null month or year throws on intValue.
        if (MainWindow.unidadeGestora.getMesReferencia().intValue() != dotacao.getMesReferencia().intValue() || MainWindow.unidadeGestora.getAnoReferencia().intValue() != dotacao.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        // The record must also sit in the unit's initial month and year. When the reference period
        // differs from the initial one, no record can match both, so at least one of these two
        // messages always appears.
        if (MainWindow.unidadeGestora.getMesInicial().intValue() != dotacao.getMesReferencia().intValue() || MainWindow.unidadeGestora.getAnoInicial().intValue() != dotacao.getAnoReferencia().intValue()) {
            output += "\nNão é permitido cadastrar/alterar uma dotação fora da competência inicial.";
        }

        String hValidator = super.validateBean(dotacao);

        // When both kinds of error exist, the bean-validation text is appended directly after the
        // messages with no separator.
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

    // Apaga o elemento que está sendo editado
    public void delete() throws RollbackException, HibernateException, Exception {
        updateValorAtualizado(); // atualiza o Valor atualizado da dotação
        super.getEntityManager().remove(this.dotacao); // remove a dotação
        // Commits the removal and begins a new transaction at once. If the commit throws, the
        // exception skips the begin, and no transaction is left open.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin(); // reabro a transação

    }

    // Grava o registro na base de dados
    public void save() throws RollbackException, HibernateException, Exception {
        // Only a new record (null id) is persisted, with valorAtualizado starting at valorOrcado.
        // An existing record is already managed, so the commit alone writes its edits.
        if (this.dotacao != null && this.dotacao.getIdDotacao() == null) {
            this.dotacao.setValorAtualizado(this.dotacao.getValorOrcado());
            this.getEntityManager().persist(this.dotacao);
        }
        this.getEntityManager().getTransaction().commit();
        this.getEntityManager().getTransaction().begin();
    }

    // Apresenta qual é o registro que está sendo editado
    public Dotacao getDotacao() {
        return dotacao;
    }

    // Seta o registro a ser editado
    public void setDotacao(Dotacao novo) {
        this.dotacao = novo;
    }

    // Prepara para a inclusão de um novo registro
    public void prepareNew() {
        // Fills in the owning unit, the reference month and year, ano and a zero valorUtilizado;
        // the orçamento is then looked up by the same year.
        this.dotacao.setUnidadeGestora(MainWindow.unidadeGestora);
        this.dotacao.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        this.dotacao.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
        this.dotacao.setAno(this.dotacao.getAnoReferencia());
        this.dotacao.setValorUtilizado(BigDecimal.ZERO);
        
        // Procura o orçamento amarrado com esta dotação
        try {
            Orcamento orcamento = findOrcamentoByYear();
            this.dotacao.setOrcamento(orcamento);
        } catch (Exception e) {
            this.dotacao.setOrcamento(null);
        }

    }
    
    /**
     * Returns the single Orcamento whose ano is the reference year, or null when there is none,
     * more than one, or any other failure.
     */
    public Orcamento findOrcamentoByYear() {
        try {
            Orcamento orcamento = (Orcamento) this.getEntityManager().createQuery("Select o from Orcamento o where o.ano = " + MainWindow.unidadeGestora.getAnoReferencia()).getSingleResult();
            return orcamento;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Sums every AtualizacaoOrcamentaria of this dotação for all years: tipos 11 and 12 are
     * subtracted and all others added, and valorOrcado is added to the result. Example:
     * valorOrcado 1000, an update of 200 with tipo 3 and one of 50 with tipo 11 give 1150. If the
     * query throws, valorAtualizado is left unchanged.
     */
    private void updateValorAtualizado() {
        BigDecimal totalAtualizacaoOrcamentaria = BigDecimal.ZERO;
        
        List<AtualizacaoOrcamentaria> atualizacaoOrcamentarias = null;
        try {
            atualizacaoOrcamentarias = this.getEntityManager().createQuery("SELECT a FROM AtualizacaoOrcamentaria a WHERE a.dotacao = :dotacao")
                    .setParameter("dotacao", dotacao).getResultList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (atualizacaoOrcamentarias != null) {
            for (AtualizacaoOrcamentaria atualizacao : atualizacaoOrcamentarias) {
                if (atualizacao.getTipoAlteracaoOrcamentaria().getNumero() == 11 || atualizacao.getTipoAlteracaoOrcamentaria().getNumero() == 12) {
                    totalAtualizacaoOrcamentaria = totalAtualizacaoOrcamentaria.subtract(atualizacao.getValor());
                } else {
                    totalAtualizacaoOrcamentaria = totalAtualizacaoOrcamentaria.add(atualizacao.getValor());
                }
            }
            BigDecimal valorAtualizado = BigDecimal.ZERO;
            valorAtualizado = valorAtualizado.add(totalAtualizacaoOrcamentaria).add(dotacao.getValorOrcado());
            dotacao.setValorAtualizado(valorAtualizado);

        }
    }

    // Recalcula o ValorUtilizado e ValorAtualizado de todas as dotações
    public void recalculateAll() {
        // abre uma transação
        if (getEntityManager().getTransaction().isActive()) {
            // Rolls back any open transaction first, which discards uncommitted edits in this
            // entity manager.
            getEntityManager().getTransaction().rollback();
        }
        getEntityManager().getTransaction().begin();

        // pega todas as dotações
        // as associações usadas por Dotacao.hashCode vêm carregadas: carregá-las durante o flush (validação) falharia
        List<Dotacao> lista = this.getEntityManager().createQuery("From Dotacao d join fetch d.modalidadeDespesa join fetch d.acao join fetch d.codigoCategoriaEconomica join fetch d.codigoElementoDespesa"
                + " join fetch d.codigoFuncao join fetch d.codigoNaturezaDespesa join fetch d.codigoSubfuncao join fetch d.programa join fetch d.unidadeOrcamentaria"
                + " where d.anoReferencia = " + MainWindow.unidadeGestora.getAnoReferencia().intValue()).getResultList();

        // The query filters only on anoReferencia, not on unidade gestora. Each loaded dotação is
        // managed, so the setters mark it for update and the single commit below writes all of
        // them.
        for (Dotacao dotacao : lista) {
            // Atualiza o valor utilizado
            dotacao.setValorUtilizado(calculateValorUtilizado(dotacao));
            dotacao.setValorAtualizado(dotacao.getValorOrcado().add(calculateAtualizacoes(dotacao)));
        }

        // commita e reabre a transação
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    /**
     * JPQL sum returns null, not zero, when no row matches, so the null checks do the real work.
     * Example: a total of 300 for tipos other than 11 and 12 and 120 for those tipos gives 180.
     * Unlike updateValorAtualizado, only the reference year is counted.
     */
    private BigDecimal calculateAtualizacoes(Dotacao dotacao) {
        BigDecimal valoresPositivos = BigDecimal.ZERO;
        try {
            valoresPositivos = (BigDecimal)
                    this.getEntityManager().createQuery(
                    "select sum(valor) From AtualizacaoOrcamentaria r  " +
                    "where r.dotacao.idDotacao = " + dotacao.getIdDotacao().intValue() +
                    " and r.anoReferencia = " + MainWindow.unidadeGestora.getAnoReferencia().intValue() +
                    " and r.tipoAlteracaoOrcamentaria.numero not in (11,12)").getSingleResult();
            if(valoresPositivos == null) {
                valoresPositivos = BigDecimal.ZERO;
            }
        } catch (NoResultException n) {
            valoresPositivos = BigDecimal.ZERO;
        }
        
        BigDecimal valoresNegativos = BigDecimal.ZERO;
        try {
            valoresNegativos = (BigDecimal)
                    this.getEntityManager().createQuery(
                    "select sum(valor) From AtualizacaoOrcamentaria r  " +
                    "where r.dotacao.idDotacao = " + dotacao.getIdDotacao().intValue() +
                    " and r.anoReferencia = " + MainWindow.unidadeGestora.getAnoReferencia().intValue() +
                    " and r.tipoAlteracaoOrcamentaria.numero in (11,12)").getSingleResult();
            if(valoresNegativos == null) {
                valoresNegativos = BigDecimal.ZERO;
            }
        } catch (NoResultException n) {
            valoresNegativos = BigDecimal.ZERO;
        }
        return valoresPositivos.subtract(valoresNegativos);
    }

    /**
     * Example: empenhos of 5000 and estornos of 800 for the reference year give 4200. With
     * neither, both sums are null and the result is zero.
     */
    private BigDecimal calculateValorUtilizado(Dotacao dotacao) {
        BigDecimal totalEstorno = BigDecimal.ZERO;
        try {
            totalEstorno = (BigDecimal)
                    this.getEntityManager().createQuery(
                    "select sum(valorEstorno) From EmpenhoEstorno r  " +
                    "where r.empenho.dotacao.idDotacao = " + dotacao.getIdDotacao().intValue() +
                    " and r.anoReferencia =  " + MainWindow.unidadeGestora.getAnoReferencia().intValue()).getSingleResult();
            if(totalEstorno == null) {
                totalEstorno = BigDecimal.ZERO;
            }
        } catch (NoResultException n) {
            totalEstorno = BigDecimal.ZERO;
        }

        BigDecimal totalEmpenhado = BigDecimal.ZERO;
        try {
            totalEmpenhado = (BigDecimal)
                    this.getEntityManager().createQuery(
                    "select sum(valorEmpenho) From Empenho r  " +
                    "where r.dotacao.idDotacao = " + dotacao.getIdDotacao().intValue() +
                    " and r.anoReferencia =  " + MainWindow.unidadeGestora.getAnoReferencia().intValue()).getSingleResult();
            if(totalEmpenhado == null) {
                totalEmpenhado = BigDecimal.ZERO;
            }
        } catch (NoResultException n) {
            totalEmpenhado = BigDecimal.ZERO;
        }

        return totalEmpenhado.subtract(totalEstorno);
    }
}
