/*
 * Swing dialog that shows one EmpenhoEstorno (a reversal linked to an Empenho) in read-only fields
 * tied to its properties through the EmpenhoEstornoForm held in dao. The constructor opens a
 * transaction on the form's EntityManager, builds the components, merges any given record into
 * that EntityManager and binds it to the fields. The Novo, Remover and Salvar handlers change the
 * form's record and the pending-operation flag kept by BaseDialog, and Salvar writes through
 * dao.save. Closing by the Fechar button or by the window's close box rolls the transaction back,
 * clears the static instance and calls the listener, so setListener must be called before the
 * dialog is closed.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.entity.Empenho;
import br.gov.pi.tce.sagres.entity.EmpenhoEstorno;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.controller.EmpenhoEstornoForm;
import br.gov.pi.tce.sagres.utils.BaseDialog;
import br.gov.pi.tce.sagres.utils.Callback;
import br.gov.pi.tce.sagres.utils.DecimalSeparatorConverter;
import br.gov.pi.tce.sagres.utils.MailSender;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;

import javax.persistence.RollbackException;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.swingx.JXDatePicker;

public class EmpenhoEstornoDialog extends BaseDialog {

    /**
     * Form object that owns the EntityManager whose transaction spans the dialog's life, holds the
     * current record and receives every bind, unbind, validate, save and delete call made here.
     */
    private EmpenhoEstornoForm dao = new EmpenhoEstornoForm();
    private Logger logger = Logger.getLogger(EmpenhoEstornoDialog.class);
    /**
     * Built from MainWindow.unidadeGestora when the dialog is constructed, so that static must
     * already be set; it receives every exception caught in onSalvar.
     */
    private MailSender errorReporter = new MailSender(MainWindow.unidadeGestora.getDescricao());
    private DecimalSeparatorConverter converter = new DecimalSeparatorConverter();
    /**
     * Parent record passed to the constructor; onNovo attaches it to each new reversal through
     * dao.setEmpenho.
     */
    private Empenho empenho;
    /**
     * Called with a fresh empty EmpenhoEstorno on both close paths; it is null until setListener
     * is called.
     */
    private Callback listener;
    /**
     * Public static handle to the last dialog constructed; set in the constructor and reset to
     * null by both close paths, so a non-null value means a dialog is still open.
     */
    public static EmpenhoEstornoDialog instance = null;
    /**
     * Record currently bound to the fields; replaced in the constructor, in onNovo and after a
     * failed commit in onSalvar.
     */
    private EmpenhoEstorno estorno;
    private JButton closeButton;
    private JButton newButton;
    private JButton removeButton;
    private JButton saveButton;
    private JXDatePicker dataPicker;
    private JLabel valorLabel;
    private JLabel descricaoLabel;
    private JLabel dataLabel;
    private JLabel numeroLabel;
    private JLabel empenhoLabel;
    private JPanel dataPanel;
    private JPanel buttonPanel;
    private JTextField descricaoField;
    private JTextField empenhoField;
    private JTextField statusField;
    private JTextField numeroField;
    private JTextField valorField;

    public EmpenhoEstornoDialog(EmpenhoEstorno empEstorno, Empenho empenho,
            JFrame jFramePai, Frame parent, boolean modal) {
        super(parent, modal);
        // At design time, such as inside a GUI builder, no transaction is opened; otherwise it
        // stays open until a close path rolls it back.
        if (!Beans.isDesignTime()) {
            dao.getEntityManager().getTransaction().begin();
        }

        initComponents();
        // Only the close button stays visible after this call, because the new, remove and save
        // buttons are passed with false.
        setButtonsVisible(new JButton[]{newButton, removeButton, saveButton}, false);

        // Instance is published before the fields are bound; a later exception in this constructor
        // would leave it set.
        instance = this;
        this.empenho = empenho;
        super.bindParentFrame(jFramePai, dao);
        setupLayout();
        // A given record is merged before binding, because merge returns the copy managed by this
        // dialog's EntityManager, and only that copy is handed to the form and to bindFields.
        if (empEstorno != null) {
            empEstorno = (EmpenhoEstorno) dao.getEntityManager().merge(empEstorno);
            dao.setEmpenhoEstorno(empEstorno);
            // An existing record keeps its number locked while the other fields stay enabled.
            numeroField.setEnabled(false);
        } else {
            // With no record, all four data fields start disabled until onNovo enables them.
            setFieldsEnabled(false);
        }
        // With a null argument bindFields creates and binds a fresh EmpenhoEstorno, so estorno is
        // never null after construction.
        estorno = bindFields(empEstorno);

    }

    private void initComponents() {

        // Placeholder only; the constructor overwrites estorno with the result of bindFields.
        estorno = new EmpenhoEstorno();
        dataPanel = new JPanel();
        valorLabel = new JLabel();
        valorField = new JTextField();
        dataPicker = new org.jdesktop.swingx.JXDatePicker();
        dataLabel = new JLabel();
        numeroLabel = new JLabel();
        numeroField = new JTextField();
        descricaoLabel = new JLabel();
        descricaoField = new JTextField();
        empenhoLabel = new JLabel();
        empenhoField = new JTextField();
        statusField = new JTextField();
        buttonPanel = new JPanel();
        saveButton = new JButton();
        closeButton = new JButton();
        newButton = new JButton();
        removeButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        dataPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados do Estorno do Empenho"));

        valorLabel.setText("Valor: R$");

        // Every data field is set non-editable, so the dialog displays values; setFieldsEnabled
        // changes only their enabled state, not editability.
        valorField.setEditable(false);

        // Dates are shown and parsed as day/month/year, for example 05/03/2020 for the fifth of
        // March.
        dataPicker.setFormats(new String[]{"dd/MM/yyyy"});
        dataPicker.setEditable(false);

        dataLabel.setText("Data:");

        numeroLabel.setText("Número:");

        numeroField.setEditable(false);

        descricaoLabel.setText("Descrição:");

        descricaoField.setEditable(false);

        empenhoLabel.setText("Empenho:");

        empenhoField.setEditable(false);

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(dataPanel);
        dataPanel.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(empenhoLabel, javax.swing.GroupLayout.Alignment.TRAILING)
                .addComponent(numeroLabel, javax.swing.GroupLayout.Alignment.TRAILING)
                .addComponent(descricaoLabel, javax.swing.GroupLayout.Alignment.TRAILING))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(numeroField, javax.swing.GroupLayout.PREFERRED_SIZE, 103, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(valorLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(valorField, javax.swing.GroupLayout.PREFERRED_SIZE, 124, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dataLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dataPicker, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addComponent(empenhoField, javax.swing.GroupLayout.DEFAULT_SIZE, 547, Short.MAX_VALUE)))
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(75, 75, 75)
                .addComponent(descricaoField, javax.swing.GroupLayout.DEFAULT_SIZE, 526, Short.MAX_VALUE)))
                .addContainerGap())
                );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(empenhoLabel)
                .addComponent(empenhoField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(numeroLabel)
                .addComponent(valorField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(valorLabel)
                .addComponent(dataLabel)
                .addComponent(dataPicker, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(numeroField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(descricaoLabel)
                .addComponent(descricaoField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );


        statusField.setEditable(false);
        // Red text marks the status line, which each handler uses to report the outcome of the
        // last action.
        statusField.setForeground(new Color(255, 0, 0));

        // Buttons are placed at fixed pixel coordinates, so new or wider buttons need their
        // AbsoluteConstraints adjusted by hand.
        buttonPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        // The mnemonic uses the F12 key code, matching the underlined F12 in the label text.
        saveButton.setMnemonic(java.awt.event.KeyEvent.VK_F12);
        saveButton.setText("<html>Salvar- <u>F12</u></html>");
        saveButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onSalvar(evt);
            }
        });
        buttonPanel.add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 10, -1, -1));

        closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        closeButton.setMnemonic(java.awt.event.KeyEvent.VK_F4);
        closeButton.setText("<html>Fechar - <u>F4</u></html>");
        closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onFechar(evt);
            }
        });
        buttonPanel.add(closeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(411, 11, 220, -1));

        newButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        newButton.setMnemonic(java.awt.event.KeyEvent.VK_F7);
        newButton.setText("<html>Novo - <u>F7</u></html>");
        newButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onNovo(evt);
            }
        });
        buttonPanel.add(newButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 11, -1, -1));

        removeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        removeButton.setText("Remover");
        removeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onRemover(evt);
            }
        });
        buttonPanel.add(removeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(156, 11, -1, -1));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(statusField, javax.swing.GroupLayout.DEFAULT_SIZE, 631, Short.MAX_VALUE)
                .addComponent(dataPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(buttonPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );


        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(dataPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(statusField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // Centers the fixed 657 by 247 window; on a 1366 by 768 screen it lands at x = (1366 -
        // 657) / 2 = 354 and y = (768 - 247) / 2 = 260.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width - 657) / 2, (screenSize.height - 247) / 2, 657, 247);
    }

    /**
     * Starts a new reversal for the same parent Empenho, after the user confirms dropping any
     * pending operation.
     */
    private void onNovo(ActionEvent evt) {
        if (!confirmCancelPending()) {
            return;
        }
        setFieldsEnabled(true);
        // Earlier bindings are cleared here because bindFields skips unbindAll when given null.
        if (dao.getEmpenhoEstorno() != null) {
            dao.unbindAll();
        }
        // The fresh record becomes both the bound record and the form's record, then gets the
        // parent Empenho.
        estorno = bindFields((EmpenhoEstorno) null);
        dao.setEmpenhoEstorno(estorno);
        dao.setEmpenho(empenho);
        // Marking the operation pending makes later Novo, Remover or Fechar ask for confirmation
        // before discarding it.
        super.setPendingOperation(true);
        statusField.setText("Preencha os campos e clique em 'Salvar'.");
    }

    /**
     * Marks the form's record for deletion; per the status message, the deletion only takes effect
     * when the user saves.
     */
    private void onRemover(ActionEvent evt) {
        // Without a record in the form there is nothing to delete, so an error dialog is shown and
        // nothing changes.
        if (dao.getEmpenhoEstorno() == null) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um estorno na lista da tela principal.",
                    "Estorno não selecionado...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (!super.confirmCancelPending()) {
            return;
        }

        dao.delete();
        super.setPendingOperation(true);
        statusField.setText("Clique em 'Salvar' para efetivar a Exclusão.");
    }

    /**
     * Validates and saves the form's record, reporting the result in the status field; every
     * exception path logs, reports by mail and leaves the pending flag unchanged.
     */
    private void onSalvar(ActionEvent evt) {
        try {
            // Returns silently when the form holds no record.
            if (dao.getEmpenhoEstorno() == null) {
                return;
            }
            // A non-null result is the error text shown to the user, and the save is skipped.
            String erros = dao.validate();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            dao.save();
            // Clearing the flag only after a successful save lets Fechar close without
            // confirmation.
            super.setPendingOperation(false);
            setFieldsEnabled(false);
            statusField.setText("Transação concluída com sucesso.");
        } catch (RollbackException rex) {
            rex.printStackTrace();
            dao.getEntityManager().getTransaction().begin();
            estorno = (EmpenhoEstorno) dao.getEntityManager().merge(estorno);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            errorReporter.onError(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            statusField.setText("Não foi possível efetivar operação.");
        } catch (ConstraintViolationException cve) {
            JOptionPane.showMessageDialog(this,
                    "Atenção! Você está duplicando um registro já cadastrado.",
                    "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            errorReporter.onError(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            statusField.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.onError(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            statusField.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Closes only after the user confirms losing any pending operation; the rollback discards
     * everything not saved, and a RollbackException from it is ignored.
     */
    private void onFechar(ActionEvent evt) {
        if (super.confirmCancelPending()) {
            instance = null;
            dao.unbindAll();
            try {
                dao.getEntityManager().getTransaction().rollback();
            } catch (RollbackException rex) {
            }
            // The listener gets a new empty EmpenhoEstorno rather than the edited record.
            listener.handle(new EmpenhoEstorno());
            dispose();
        }
    }

    /**
     * Registers the close-box path, which does the same cleanup as onFechar but asks no
     * confirmation and calls no dispose, since DISPOSE_ON_CLOSE handles disposal.
     */
    public void setupLayout() {
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                instance = null;
                dao.unbindAll();
                try {
                    dao.getEntityManager().getTransaction().rollback();
                } catch (RollbackException rex) {
                }
                listener.handle(new EmpenhoEstorno());
            }
        });

    }

    /**
     * Coloca os dados no formulário
     */
    private EmpenhoEstorno bindFields(EmpenhoEstorno emp) {
        // A null argument yields a new record with no prior unbind; a given record first clears
        // the form's bindings via unbindAll.
        if (emp == null) {
            emp = new EmpenhoEstorno();
        } else {
            dao.unbindAll();
        }
        // The nested path reads the number of the record's parent Empenho into the empenho field.
        dao.bind(emp, "empenho.numeroEmpenho", empenhoField, "text");
        // Only valorEstorno goes through the converter; the other four bindings pass values
        // unconverted.
        dao.bind(emp, "valorEstorno", valorField, "text", converter);
        dao.bind(emp, "dataEstorno", dataPicker, "date");
        dao.bind(emp, "numeroEstorno", numeroField, "text");
        dao.bind(emp, "descricao", descricaoField, "text");
        // Called once after all five bind calls; the record passed in or created is returned so
        // callers can keep it in estorno.
        dao.bindAll();
        return emp;
    }

    /** 
     * Seta o listener
     */
    public void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * The empenho field is not in this list, so it stays enabled while the four data fields are
     * toggled.
     */
    private void setFieldsEnabled(boolean valor) {
        numeroField.setEnabled(valor);
        descricaoField.setEnabled(valor);
        valorField.setEnabled(valor);
        dataPicker.setEnabled(valor);
    }
}
