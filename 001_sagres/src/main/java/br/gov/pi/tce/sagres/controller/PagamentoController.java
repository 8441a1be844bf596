package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.Empenho;
import br.gov.pi.tce.sagres.entity.Pagamento;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.GenericDao;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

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

/**
 * Controller para receber os dados da classe Modelo Pagamento e a classe modelo
 * MainWindow do projeto Sagres.
 */
public class PagamentoController extends GenericDao<Pagamento> {

    /**
     * Variavel para receber a classe modelo
     */
    private Pagamento pagamento;

    /**
     * Variavel para receber os dados da tela.
     */
    private BindingGroup bindingGroup;

    /**
     * Construtor da classe
     */
    public PagamentoController() {
        // Each controller gets its own EntityManager from the shared factory.
        super(MainWindow.entityManagerFactory.createEntityManager());
        bindingGroup = new BindingGroup();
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
     * Metodo para validar os dados de entrada na tabela.
     *
     * @return mensagens de validação, ou null se não houver erros
     */
    public String validate() {

        String output = "";
        List<Pagamento> lista = null;
        String testeAlteracao = "";

        if (pagamento.getIdPagamentos() != null) {
            // When editing, this clause excludes the record itself from the sum and duplicate
            // queries, so its stored values are not counted against its new ones. It starts with
            // "and" and ends with a space, so it must sit between two query clauses.
            testeAlteracao = "and r.idPagamentos <> " + pagamento.getIdPagamentos() + " ";
        }

        // The total check runs only when an empenho is chosen, since both queries filter on its
        // id.
        output = pagamento.getEmpenho() != null ? checkPaidAgainstLiquidated(testeAlteracao) : "";

        if (pagamento.getEmpenho() != null) {

            lista = getEntityManager().createQuery("Select r from Pagamento r "
                    + "WHERE r.empenho.idEmpenhos = " + pagamento.getEmpenho().getIdEmpenhos() + " "
                    + testeAlteracao
                    + "and r.numeroParcela = :numeroParcela ")
                    .setParameter("numeroParcela", pagamento.getNumeroParcela()).getResultList();
        }

        if (lista != null && !lista.isEmpty()) {

            output += "Atenção! Já existe um pagamento para o empenho selecionado com este mesmo número de parcela.";
        }

        // Only records in the current competence month and year of MainWindow.unidadeGestora pass.
        // Both fields must be set, as assignEmpenho does, or intValue throws.
        if (MainWindow.unidadeGestora.getMesReferencia().intValue() != pagamento.getMesReferencia().intValue()
                || MainWindow.unidadeGestora.getAnoReferencia().intValue() != pagamento.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateBean(pagamento);

        // Returns null only when both checks are empty. Otherwise the custom messages come first,
        // then the bean validation text.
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
     * Metodo para deletar dados na tabela Pagamento.
     */
    public void delete() {
        // Nothing is committed here. The removal reaches the database on the next commit, as in
        // save.
        super.getEntityManager().remove(pagamento);
        unbindAll();
    }

    /**
     * Salva os dados na tabela Pagamento.
     *
     * @throws RollbackException
     * @throws HibernateException
     * @throws Exception
     */
    public void save() throws RollbackException, HibernateException, Exception {
        if (this.pagamento != null) {
            if (this.pagamento.getIdPagamentos() == null) {
                // null means, it's a new entity object
                getEntityManager().persist(this.pagamento);
            }
        }
        // committing changes to the database
        getEntityManager().getTransaction().commit();
        // Bindings are dropped after commit so the form stops syncing with the saved entity.
        unbindAll();
        // obtain a new transaction
        // this is needed to prevent an exception when method "save" will be
        // called the next time
        getEntityManager().getTransaction().begin();
    }

    /**
     * Getter pagamento
     *
     * @return pagamento
     */
    public Pagamento getPagamento() {
        return pagamento;
    }

    /**
     * Setter pagamento
     *
     * @param pagamento
     */
    public void setPagamento(Pagamento pagamento) {
        this.pagamento = pagamento;
    }

    /**
     * Adiciona informações relacionadas ao empenho e ao mês/ano de referência
     * atual ao registro de pagamento.
     *
     * @param empenho
     */
    public void assignEmpenho(Empenho empenho) {
        pagamento.setUnidadeGestora(MainWindow.unidadeGestora);
        pagamento.setAnoReferencia(MainWindow.unidadeGestora.getAnoReferencia());
        pagamento.setMesReferencia(MainWindow.unidadeGestora.getMesReferencia());
        pagamento.setEmpenho(empenho);
    }

    /**
     * Cria uma ligação entre as propriedades e a adiciona ao grupo de ligações
     *
     * @param objectSource
     * @param propertySource
     * @param componentTarget
     * @param propertyTarget
     * @param converter
     */
    public void bindProperty(Object objectSource, String propertySource, Component componentTarget,
            String propertyTarget, Converter... converter) {
        Binding binding = super.bindProperty(objectSource, propertySource, componentTarget, propertyTarget);
        // Only the first converter is used. Extra ones are ignored, and an empty list leaves the
        // default conversion.
        if (converter != null && converter.length > 0) {
            binding.setConverter(converter[0]);
        }
        // Added bindings stay inactive until bind() is called.
        bindingGroup.addBinding(binding);
    }

    /**
     * Metodo para ligar dados
     */
    public void bind() {
        bindingGroup.bind();
    }

    /**
     * Metodo para desabilitar dados
     */
    public void unbindAll() {
        if (this.bindingGroup == null) {
            return;
        }
        // The group is unbound before each removal so no removed binding keeps syncing. An
        // IllegalArgumentException from removal is ignored so the loop goes on.
        for (Binding binding : this.bindingGroup.getBindings()) {
            this.bindingGroup.unbind();
            try {
                this.bindingGroup.removeBinding(binding);
            } catch (IllegalArgumentException ex) {
            }
        }
    }

    /**
     * Verifica a correspondência entre o valor pago e o valor liquidado
     *
     * @param testeAlteracao
     * @return verificação
     */
    private String checkPaidAgainstLiquidated(String testeAlteracao) {

        String output = "";
        BigDecimal totalPago = null;

        try {
            // Sums the other payments of the same empenho. Both no rows (NoResultException) and a
            // null sum become zero below.
            totalPago = (BigDecimal) getEntityManager().createQuery("select sum(valorPagamento) From Pagamento r "
                    + "where r.empenho.idEmpenhos = " + pagamento.getEmpenho().getIdEmpenhos()
                    + testeAlteracao + " group by r.empenho.numeroEmpenho").getSingleResult();
        } catch (NoResultException ex) {
        }

        if (totalPago == null) {
            totalPago = BigDecimal.ZERO;
        }

        // With no value entered, the total check is skipped.
        if (pagamento.getValorPagamento() != null) {
            totalPago = totalPago.add(pagamento.getValorPagamento());

            // compareTo returning 1 means strictly greater, so paying exactly the liquidated
            // amount is allowed. Example: liquidated 1000.00, other payments 800.00, this one
            // 250.00 gives 1050.00 and the message.
            if (totalPago.compareTo(UtilsSagres.getTotalEmpenhoLiquidado(getEntityManager(),
                    pagamento.getEmpenho().getIdEmpenhos().intValue(),
                    MainWindow.unidadeGestora.getAnoReferencia())) == 1) {
                output = "O valor total pago é maior que o valor total liquidado neste empenho.\n";
            }
        }
        return output;
    }

}
