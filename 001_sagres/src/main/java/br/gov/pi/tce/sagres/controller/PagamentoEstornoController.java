package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.Empenho;
import br.gov.pi.tce.sagres.entity.PagamentoEstorno;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Controller para receber os dados da classe Modelo PagamentoEstorno e a classe
 * modelo MainWindow do projeto Sagres.
 */
public class PagamentoEstornoController extends GenericDao<PagamentoEstorno> {

    /**
     * Variavel para receber a classe modelo
     */
    private PagamentoEstorno pagamentoEstorno;

    /**
     * Construtor da classe
     */
    public PagamentoEstornoController() {
        super(MainWindow.entityManagerFactory.createEntityManager());
    }

    /**
     * Resgata o EntityManager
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
     * Metodo para validar os dados da entidade PagamentoEstorno
     *
     * @return mensagens de validação, ou null se não houver erros
     */
    public String validate() {

        String testeAlteracao = "";
        if (pagamentoEstorno.getIdPagamentoEstorno() != null) {
            // When editing, this clause keeps the record itself out of the sum and the duplicate
            // search. It begins with "and" and ends with a space to fit between query clauses.
            testeAlteracao = "and r.idPagamentoEstorno <> " + pagamentoEstorno.getIdPagamentoEstorno() + " ";
        }

        String output = "";

        // Messages are appended in order: total, then duplicate number, then competence.
        output += checkReversedTotal(testeAlteracao);

        output += checkDuplicateNumber(testeAlteracao);

        // Only records in the current competence month and year pass. Both fields must be set, as
        // assignEmpenho does, or intValue throws.
        if (MainWindow.unidadeGestora.getMesReferencia().intValue() != pagamentoEstorno.getMesReferencia().intValue()
                || MainWindow.unidadeGestora.getAnoReferencia().intValue() != pagamentoEstorno.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateBean(pagamentoEstorno);
        // Returns null only when both checks are empty. Otherwise the custom messages come first.
        if (output.equals("") && hValidator == null) {
            return null;
        } else {
            if (!output.equals("") && hValidator == null) {
                return output;
            } else if (output.equals("") && hValidator != null) {
                return hValidator;
            } else {
                return output + hValidator;
            }
        }
    }

    /**
     * Verifica se o total estornado para o empenho ultrapassa o total pago.
     * @param testeAlteracao
     * @return output - mensagem de erro, ou vazio se o total estornado não ultrapassa o total pago.
     */
    private String checkReversedTotal(String testeAlteracao) {

        String output = "";
        BigDecimal totalEstornoPagamento = null;

        // Without an empenho or a value, the total check is skipped and adds no message.
        if (pagamentoEstorno.getEmpenho() == null || pagamentoEstorno.getValorEstorno() == null) {
            return output;
        }

        try {
            // Sums the other reversals of the same empenho. No rows or a null sum both become zero
            // below.
            totalEstornoPagamento = (BigDecimal) getEntityManager().createQuery(
                    "select sum(valorEstorno) From PagamentoEstorno r where r.empenho.idEmpenhos = "
                    + pagamentoEstorno.getEmpenho().getIdEmpenhos()
                    + testeAlteracao + " group by r.empenho.numeroEmpenho").getSingleResult();
        } catch (NoResultException ex) {
        }

        if (totalEstornoPagamento == null) {
            totalEstornoPagamento = new BigDecimal(BigInteger.ZERO);
        }

        totalEstornoPagamento = totalEstornoPagamento.add(pagamentoEstorno.getValorEstorno());

        // Strictly greater fails, so equal totals are allowed. Example: paid 500.00, other
        // reversals 300.00, this one 250.00 gives 550.00 and the message. With 200.00 it passes.
        if (totalEstornoPagamento.compareTo(UtilsSagres.getTotalEmpenhoPago(getEntityManager(),
                pagamentoEstorno.getEmpenho().getIdEmpenhos().intValue(),
                MainWindow.unidadeGestora.getAnoReferencia())) > 0) {
            output = "O valor total estornado é maior que o valor total pago para este empenho.\n";
        }

        return output;
    }

    /**
     * Verifica se ja existe um estorno de pagamento para o empenho selecionado
     * com este mesmo numero.
     * @param testeAlteracao
     * @return output - verificacao de estorno de pagamento ou numero.
     */
    private String checkDuplicateNumber(String testeAlteracao) {
        String output = "";
        List<PagamentoEstorno> lista = null;
        // With no empenho chosen, the duplicate search is skipped.
        if (pagamentoEstorno.getEmpenho() != null) {
            lista = getEntityManager().createQuery("Select r from PagamentoEstorno r "
                    + "WHERE r.empenho.idEmpenhos = " + pagamentoEstorno.getEmpenho().getIdEmpenhos() + " "
                    + testeAlteracao
                    + "and r.numeroEstorno = :numeroEstorno ")
                    .setParameter("numeroEstorno", pagamentoEstorno.getNumeroEstorno()).getResultList();
        }
        if (lista != null && !lista.isEmpty()) {
            output += "Já existe um estorno de pagamento para o empenho selecionado com este mesmo número.\n";
        }
        return output;
    }

    /**
     * Deleta um estorno de pagamento.
     */
    public void delete() {
        // Nothing is committed here. The removal reaches the database on the next commit in save.
        super.getEntityManager().remove(pagamentoEstorno);
    }

    /**
     * Salva um estorno de pagamento.
     *
     * @throws RollbackException
     * @throws HibernateException
     * @throws Exception
     */
    public void save() throws RollbackException, HibernateException, Exception {
        if (this.pagamentoEstorno != null) {
            if (this.pagamentoEstorno.getIdPagamentoEstorno() == null) {
                // null means, it's a new entity object
                getEntityManager().persist(this.pagamentoEstorno);
            }
        }
        // committing changes to the database
        getEntityManager().getTransaction().commit();
        // obtain a new transaction
        // this is needed to prevent an exception when method "save" will be
        // called the next time
        getEntityManager().getTransaction().begin();
    }

    /**
     * Getter pagamentoEstorno
     *
     * @return pagamentoEstorno
     */
    public PagamentoEstorno getPagamentoEstorno() {
        return pagamentoEstorno;
    }

    /**
     * Setter pagamentoEstorno
     *
     * @param pagamentoEstorno
     */
    public void setPagamentoEstorno(PagamentoEstorno pagamentoEstorno) {
        this.pagamentoEstorno = pagamentoEstorno;
    }

    /**
     * Adiciona informações relacionadas ao empenho e ao mês/ano de referência
     * atual ao registro de estorno.
     *
     * @param empenho
     */
    public void assignEmpenho(Empenho empenho) {
        // Sets only year, month and empenho. The unidade gestora is not assigned here.
        pagamentoEstorno.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        pagamentoEstorno.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
        pagamentoEstorno.setEmpenho(empenho);
    }

}
