package br.gov.pi.tce.sagres.utils;

import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.persistence.EntityTransaction;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Painel base das telas de cadastro: guarda a competência consultada, a janela
 * (JFrame ou JDialog) que hospeda o painel e o controle de alterações pendentes.
 */
public class BasePanel extends JPanel {

    /** Mês e ano da competência consultada (as telas navegam entre os meses). */
    protected int month, year;
    private boolean pendingOperation;
    private JFrame parentFrame;
    private JDialog parentDialog;
    private GenericDao<?> dao;

    public BasePanel(int month, int year) {
        this.month = month;
        this.year = year;
    }

    /** Marca (ou desmarca) a existência de alterações ainda não salvas. */
    public void setPendingOperation(boolean pendingOperation) {
        this.pendingOperation = pendingOperation;
    }

    /**
     * Retorna true se não há alteração pendente; havendo, pergunta ao usuário
     * se ela pode ser descartada e retorna a resposta.
     */
    public boolean confirmCancelPending() {
        return podeDescartar(this, pendingOperation);
    }

    static boolean podeDescartar(Component pai, boolean pendente) {
        return !pendente || UtilsSagres.perguntar(pai, "Existem alterações que não foram salvas e serão descartadas.\nDeseja continuar?",
                "Alterações pendentes") == JOptionPane.YES_OPTION;
    }

    /** Associa o painel ao diálogo que o hospeda e ao DAO da tela. */
    public void bindParentDialog(JDialog dialog, GenericDao<?> dao) {
        this.parentDialog = dialog;
        this.dao = dao;
    }

    /** Associa o painel ao frame que o hospeda e ao DAO da tela. */
    public void bindParentFrame(JFrame frame, GenericDao<?> dao) {
        this.parentFrame = frame;
        this.dao = dao;
    }

    public void setParentFrame(JFrame frame) {
        this.parentFrame = frame;
    }

    public JFrame getParentFrame() {
        return parentFrame;
    }

    public JDialog getParentDialog() {
        return parentDialog;
    }

    /** Janela que hospeda o painel: o frame ou, na falta dele, o diálogo. */
    public Window getJanela() {
        return parentFrame != null ? parentFrame : parentDialog;
    }

    /** Fecha a janela que hospeda o painel, descartando a transação em aberto da tela. */
    public void disposeParent() {
        descartarTransacao();
        getJanela().dispose();
    }

    private void descartarTransacao() {
        EntityTransaction transacao = dao == null ? null : dao.getEntityManager().getTransaction();
        if (transacao != null && transacao.isActive()) {
            transacao.rollback();
        }
    }

    /**
     * Ao fechar a janela hospedeira com alteração pendente, pergunta antes; se o
     * usuário não confirmar, a janela continua aberta.
     */
    public void preventWindowClosing() {
        getJanela().addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                boolean fechar = confirmCancelPending();
                int operacao = fechar ? WindowConstants.DISPOSE_ON_CLOSE : WindowConstants.DO_NOTHING_ON_CLOSE;
                if (parentFrame != null) {
                    parentFrame.setDefaultCloseOperation(operacao);
                } else {
                    parentDialog.setDefaultCloseOperation(operacao);
                }
                if (fechar) {
                    descartarTransacao();
                }
            }
        });
    }

    /** Retorna true se existe ao menos um registro da entidade informada. */
    public boolean hasDependentEntity(GenericDao<?> dao, String entityName) {
        Number total = (Number) dao.getEntityManager().createQuery("select count(e) from " + entityName + " e").getSingleResult();
        return total.longValue() > 0;
    }

    /**
     * Consulta "SELECT entity FROM entityName entity" + joins, restrita à
     * competência consultada (month/year), salvo quando allPeriods.
     */
    public Query buildQuery(GenericDao<?> dao, String entityName, String joins, boolean allPeriods) {
        return buildFilteredQuery(dao, entityName, joins, null, allPeriods);
    }

    /** Como buildQuery, acrescida da condição informada (quando não vazia). */
    public Query buildFilteredQuery(GenericDao<?> dao, String entityName, String joins, String condition, boolean allPeriods) {
        String filtro = allPeriods ? "" : "entity.anoReferencia = " + year + " and entity.mesReferencia = " + month;
        if (condition != null && !condition.trim().isEmpty()) {
            filtro += (filtro.isEmpty() ? "" : " and ") + "(" + condition + ")";
        }
        return dao.getEntityManager().createQuery("SELECT entity FROM " + entityName + " entity" + joins
                + (filtro.isEmpty() ? "" : " where " + filtro));
    }

    /** Retorna true se a competência informada não é a consultada pela tela. */
    public boolean isDifferentPeriod(int year, int month) {
        return this.year != year || this.month != month;
    }

    public void setButtonsVisible(JButton[] buttons, boolean visible) {
        for (JButton button : buttons) {
            button.setVisible(visible);
        }
    }
}
