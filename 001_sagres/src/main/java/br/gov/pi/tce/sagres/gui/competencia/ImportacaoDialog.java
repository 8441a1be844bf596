/*
 * A Swing panel that imports files in two phases. First, ImportWorker reads the files from the
 * "Importar" folder under the unit's code into an open EntityManager transaction. Then
 * "Incorporar" commits that transaction and PosIncorporacaoWorker runs a follow-up recalculation.
 * A single DAO's EntityManager carries that transaction from the constructor to commit or
 * rollback, and the Fechar button and window closing roll it back if it is still active. A
 * MappingLoader thread, started in the constructor, builds the lookup maps that onImportar waits
 * for and hands to the Importador. propertyChange tells the phases apart by whether importWorker
 * is null.
 */
package br.gov.pi.tce.sagres.gui.competencia;

import br.gov.pi.tce.sagres.annotation.Importador;
import br.gov.pi.tce.sagres.controller.ClasseImportacaoDao;
import br.gov.pi.tce.sagres.controller.DotacaoEditor;
import br.gov.pi.tce.sagres.entity.ClasseImportacao;
import br.gov.pi.tce.sagres.entity.CodigoBanco;
import br.gov.pi.tce.sagres.entity.CodigoCategoriaEconomica;
import br.gov.pi.tce.sagres.entity.CodigoDespesaExtra;
import br.gov.pi.tce.sagres.entity.CodigoElementoDespesa;
import br.gov.pi.tce.sagres.entity.CodigoFuncao;
import br.gov.pi.tce.sagres.entity.CodigoModalidadeDespesa;
import br.gov.pi.tce.sagres.entity.CodigoNaturezaDespesa;
import br.gov.pi.tce.sagres.entity.CodigoReceitaExtra;
import br.gov.pi.tce.sagres.entity.CodigoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.entity.CodigoSubFuncao;
import br.gov.pi.tce.sagres.entity.CodigoSubelemento;
import br.gov.pi.tce.sagres.entity.TipoAcao;
import br.gov.pi.tce.sagres.entity.TipoAgentePolitico;
import br.gov.pi.tce.sagres.entity.TipoAlteracaoOrcamentaria;
import br.gov.pi.tce.sagres.entity.TipoAtoJuridico;
import br.gov.pi.tce.sagres.entity.TipoConciliacao;
import br.gov.pi.tce.sagres.entity.TipoConta;
import br.gov.pi.tce.sagres.entity.TipoContaBancaria;
import br.gov.pi.tce.sagres.entity.TipoCredor;
import br.gov.pi.tce.sagres.entity.TipoDocumentoFiscal;
import br.gov.pi.tce.sagres.entity.TipoEmpenho;
import br.gov.pi.tce.sagres.entity.TipoFonteRecurso;
import br.gov.pi.tce.sagres.entity.TipoFonteRecursoOrcamentaria;
import br.gov.pi.tce.sagres.entity.TipoLancamento;
import br.gov.pi.tce.sagres.entity.TipoMeta;
import br.gov.pi.tce.sagres.entity.TipoModalidadeLicitacao;
import br.gov.pi.tce.sagres.entity.TipoMovimentoContabil;
import br.gov.pi.tce.sagres.entity.TipoNatureza;
import br.gov.pi.tce.sagres.entity.TipoReceitaLancada;
import br.gov.pi.tce.sagres.entity.TipoRegistroDespExtra;
import br.gov.pi.tce.sagres.entity.TipoRetencao;
import br.gov.pi.tce.sagres.entity.TipoSistemaContabil;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;
import br.gov.pi.tce.sagres.utils.MailSender;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;
import br.gov.pi.tce.sagres.utils.objdatasource.ColecaoDataSource;
import br.gov.pi.tce.sagres.utilssagres.RelatorioExportacao;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Acts as the progress listener for both background workers, so propertyChange must work out which
 * worker fired the event.
 */
public class ImportacaoDialog extends BasePanel implements PropertyChangeListener {

    /**
     * Owns the EntityManager whose single transaction spans the import, the incorporation and any
     * rollback on close; the MappingLoader and the Importador are given this same EntityManager.
     */
    ClasseImportacaoDao persistencia = new ClasseImportacaoDao();
    private Logger logger = Logger.getLogger(ImportacaoDialog.class);
    private MailSender mailSender = new MailSender(MainWindow.unidadeGestora.getDescricao());
    private MappingLoader mappingLoader;
    /**
     * Copies of the importer's error and log lines, kept so the print action can build its report
     * after the lists on screen were filled from arrays.
     */
    private List<String> inconsistencias = new ArrayList<String>();
    private List<String> historico = new ArrayList<String>();
    /**
     * Set in the constructor and reset to null on close; ImportWorker passes this reference to the
     * Importador.
     */
    public static ImportacaoDialog instance = null;
    /**
     * Stays non-null from the start of an import until a successful commit, and propertyChange
     * uses this to pick between the import texts and the post-incorporation texts.
     */
    private ImportWorker importWorker;
    private PosIncorporacaoWorker posIncorporacaoWorker;
    private JButton btnIncorporar;
    private JButton btnFechar;
    private JButton btnImportar;
    private JButton btnImprimir;
    private JCheckBox chkIgnorarDuplicados;
    private JCheckBox chkImportarPausa;
    private JList listHistorico;
    private JList listInconsistencias;
    private JPanel panelHistorico;
    private JPanel panelInconsistencias;
    private JPanel panelSumario;
    private JProgressBar barraProgresso;
    private JScrollPane scrollHistorico;
    private JScrollPane scrollInconsistencias;
    private JTabbedPane abas;
    /**
     * Observable list bound to the summary table, so clearing and refilling it from the importer's
     * result redraws the rows.
     */
    private List<ClasseImportacao> classesImportacao;
    private JScrollPane scrollSumario;
    private JTable tabelaSumario;
    private Query queryClasses;
    private BindingGroup bindingGroup;

    /**
     * The order matters: components and bindings come first, then the transaction is opened so the
     * import can later commit or roll it back, and the mapping thread starts before any import can
     * ask for its result. The column setup runs after initComponents because the table columns
     * only exist once the binding is bound.
     */
    public ImportacaoDialog(JDialog dialog) {
        super(MainWindow.unidadeGestora.getMesReferencia().shortValue(), MainWindow.unidadeGestora.getAnoReferencia().shortValue());
        initComponents();
        if (!Beans.isDesignTime()) {
            // Skipped in a GUI builder so no database work runs at design time.
            persistencia.getEntityManager().getTransaction().begin();
        }
        instance = this;
        super.bindParentDialog(dialog, persistencia);
        mappingLoader = new MappingLoader(persistencia.getEntityManager());
        // Loading runs on its own thread so the panel can show at once; onImportar polls
        // isCarregado before it starts an import.
        mappingLoader.start();
        configurarColunas();
        initHook();
        // Must run after bindParentDialog, since the listener is attached to whichever parent
        // window that call recorded.
        preventWindowClosing();
    }
    // <editor-fold defaultstate="collapsed" desc="Generated Code">

    private void initComponents() {

        bindingGroup = new BindingGroup();

        // Lists only import classes marked 'S', ordered by ordemImportacao, which sets the row
        // order of the summary table.
        queryClasses = Beans.isDesignTime() ? null : persistencia.getEntityManager().createQuery("SELECT g FROM ClasseImportacao g where g.indicadorImportacao = 'S' order by ordemImportacao");
        // In design mode an immutable empty list stands in, so the table binding has something to
        // bind without a database.
        classesImportacao = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(queryClasses.getResultList());

        btnImprimir = new JButton();
        btnImportar = new JButton();
        btnFechar = new JButton();
        abas = new JTabbedPane();
        panelSumario = new JPanel();
        scrollSumario = new JScrollPane();
        tabelaSumario = new JTable();
        panelHistorico = new JPanel();
        scrollHistorico = new JScrollPane();
        listHistorico = new JList();
        panelInconsistencias = new JPanel();
        scrollInconsistencias = new JScrollPane();
        listInconsistencias = new JList();
        chkImportarPausa = new JCheckBox();
        btnIncorporar = new JButton();
        barraProgresso = new JProgressBar();
        chkIgnorarDuplicados = new JCheckBox();

        ActionDispatcher formListener = new ActionDispatcher();

        btnImprimir.setIcon(new ImageIcon(getClass().getResource("/img/imprimir.png")));
        btnImprimir.setMnemonic(KeyEvent.VK_F12);
        btnImprimir.setText("Imprimir");
        btnImprimir.addActionListener(formListener);

        btnImportar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        btnImportar.setMnemonic(KeyEvent.VK_F5);
        btnImportar.setText("Importar Dados");
        btnImportar.addActionListener(formListener);

        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        btnFechar.setMnemonic(KeyEvent.VK_F4);
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        btnFechar.addActionListener(formListener);

        tabelaSumario.setAutoCreateRowSorter(true);
        tabelaSumario.getTableHeader().setReorderingAllowed(false);

        // READ_WRITE binding over the observable list; every column below is set non-editable, so
        // in practice data flows only from the list to the table.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, classesImportacao, tabelaSumario);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${ordemImportacao}"));
        columnBinding.setColumnName("Ordem");
        columnBinding.setColumnClass(Long.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${nomeArquivo}"));
        columnBinding.setColumnName("Nome do Arquivo");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${situacao}"));
        columnBinding.setColumnName("Situação");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${registrosLidos}"));
        columnBinding.setColumnName("Registros");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valor}"));
        columnBinding.setColumnName("Valor");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);

        jTableBinding.bind();
        tabelaSumario.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scrollSumario.setViewportView(tabelaSumario);

        GroupLayout jPNSumarioLayout = new GroupLayout(panelSumario);
        panelSumario.setLayout(jPNSumarioLayout);
        jPNSumarioLayout.setHorizontalGroup(
                jPNSumarioLayout.createParallelGroup(Alignment.LEADING).addGap(0, 790, Short.MAX_VALUE).addGroup(jPNSumarioLayout.createParallelGroup(Alignment.LEADING).addGroup(jPNSumarioLayout.createSequentialGroup().addContainerGap().addComponent(scrollSumario, -2, 766, -2).addContainerGap(-1, Short.MAX_VALUE)))
        );
        jPNSumarioLayout.setVerticalGroup(
                jPNSumarioLayout.createParallelGroup(Alignment.LEADING).addGap(0, 355, Short.MAX_VALUE).addGroup(jPNSumarioLayout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING, jPNSumarioLayout.createSequentialGroup().addContainerGap(-1, Short.MAX_VALUE).addComponent(scrollSumario, -2, 335, -2).addContainerGap()))
        );

        abas.addTab("Sumário", new ImageIcon(getClass().getResource("/img/graficos.png")), panelSumario);

        scrollHistorico.setViewportView(listHistorico);

        GroupLayout jPNHistoricoLayout = new GroupLayout(panelHistorico);
        panelHistorico.setLayout(jPNHistoricoLayout);
        jPNHistoricoLayout.setHorizontalGroup(
                jPNHistoricoLayout.createParallelGroup(Alignment.LEADING).addGroup(jPNHistoricoLayout.createSequentialGroup().addContainerGap().addComponent(scrollHistorico, GroupLayout.DEFAULT_SIZE, 778, Short.MAX_VALUE))
        );
        jPNHistoricoLayout.setVerticalGroup(
                jPNHistoricoLayout.createParallelGroup(Alignment.LEADING).addGroup(jPNHistoricoLayout.createSequentialGroup().addContainerGap().addComponent(scrollHistorico, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE).addContainerGap())
        );

        abas.addTab("Histórico", new ImageIcon(getClass().getResource("/img/lancamentos.png")), panelHistorico);

        scrollInconsistencias.setViewportView(listInconsistencias);

        GroupLayout jPNInconsistenciaLayout = new GroupLayout(panelInconsistencias);
        panelInconsistencias.setLayout(jPNInconsistenciaLayout);
        jPNInconsistenciaLayout.setHorizontalGroup(
                jPNInconsistenciaLayout.createParallelGroup(Alignment.LEADING).addGroup(jPNInconsistenciaLayout.createSequentialGroup().addContainerGap().addComponent(scrollInconsistencias, GroupLayout.DEFAULT_SIZE, 766, Short.MAX_VALUE).addContainerGap())
        );
        jPNInconsistenciaLayout.setVerticalGroup(
                jPNInconsistenciaLayout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING, jPNInconsistenciaLayout.createSequentialGroup().addContainerGap().addComponent(scrollInconsistencias, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE).addContainerGap())
        );

        abas.addTab("Inconsistências", new ImageIcon(getClass().getResource("/img/remover.png")), panelInconsistencias);

        // Pause mode is on by default, and its state is passed to the Importador when the worker
        // starts.
        chkImportarPausa.setSelected(true);
        chkImportarPausa.setText("Importar com pausa");

        btnIncorporar.setIcon(new ImageIcon(getClass().getResource("/img/incorporar.png")));
        btnIncorporar.setText("Incorporar");
        // Stays disabled until an import finishes without aborting, so a commit can't be requested
        // before any data has been read.
        btnIncorporar.setEnabled(false);
        btnIncorporar.addActionListener(formListener);
        barraProgresso.setString("Aguarde! Processando...");
        chkIgnorarDuplicados.setText("Ignorar Registros Duplicados");
        chkIgnorarDuplicados.setToolTipText("Escolher esta opção, fará com que o sistema antes de inserir, verifique se a informação já existe, e caso sim, ignore a informação.");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(Alignment.TRAILING).addGroup(Alignment.LEADING, layout.createSequentialGroup().addComponent(chkImportarPausa).addPreferredGap(ComponentPlacement.RELATED).addComponent(btnImportar).addPreferredGap(ComponentPlacement.RELATED).addComponent(btnIncorporar, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(btnImprimir).addPreferredGap(ComponentPlacement.RELATED).addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)).addComponent(abas, Alignment.LEADING).addGroup(Alignment.LEADING, layout.createSequentialGroup().addComponent(chkIgnorarDuplicados).addPreferredGap(ComponentPlacement.RELATED).addComponent(barraProgresso, -1, 586, Short.MAX_VALUE))).addContainerGap())
        );

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{btnImportar, btnImprimir});

        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addComponent(abas, GroupLayout.PREFERRED_SIZE, 388, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(Alignment.TRAILING).addComponent(chkIgnorarDuplicados).addComponent(barraProgresso, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED, -1, Short.MAX_VALUE).addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(btnImprimir).addComponent(btnImportar).addComponent(btnIncorporar).addComponent(chkImportarPausa)).addContainerGap())
        );

        bindingGroup.bind();


    }// </editor-fold>

    /**
     * Routes all four buttons through one listener by comparing the event source with each button
     * field.
     */
    private class ActionDispatcher implements ActionListener {

        ActionDispatcher() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == btnImprimir) {
                onImprimir(evt);
            } else if (evt.getSource() == btnImportar) {
                onImportar(evt);
            } else if (evt.getSource() == btnFechar) {
                onFechar(evt);
            } else if (evt.getSource() == btnIncorporar) {
                onIncorporar(evt);
            }
        }
    }

    /**
     * Blocks the event thread while it waits for the mapping thread, then asks for confirmation
     * and starts a new ImportWorker, which reports progress back to this panel.
     */
    private void onImportar(ActionEvent evt) {
        try {
            int numTentativas = 0;

            // Polls at most 200 times at 200 ms each, about 40 seconds in total; after that the
            // method carries on whether or not the maps are ready.
            while (!mappingLoader.isCarregado() && numTentativas < 200) {
                Thread.sleep(200);
                numTentativas++;
            }
            // With custom options, the returned value is the index of the chosen option, so "Sim"
            // at index 0 equals YES_OPTION, while closing the dialog returns CLOSED_OPTION (-1).
            String[] opcoes = {"Sim", "Não"};

            int resp;
            resp = JOptionPane.showOptionDialog(this,
                    "O processo de importação irá ler todos os dados contidos nos arquivos,\n"
                    + "e somente após clicar em 'Incorporar' os dados serão gravados.\n"
                    + "Deseja efetuar a leitura dos dados agora?", "Efetuar leitura dos dados...",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    opcoes,
                    "Não");
            // Anything but "Sim", including closing the dialog, ends the method without touching
            // the transaction.
            if (resp != JOptionPane.YES_OPTION) {
                return;
            }
            // A new worker is created for each run because a SwingWorker can execute only once.
            importWorker = new ImportWorker();
            importWorker.addPropertyChangeListener(this);
            importWorker.execute();
        } catch (Exception ex) {
            logger.error(ImportacaoDialog.class.getName(), ex);
        }
        return;
    }

    /**
     * Asks BasePanel to confirm if work is still pending, then rolls back any uncommitted import
     * and disposes the parent window, whether that is a frame or a dialog.
     */
    private void onFechar(ActionEvent evt) {
        if (super.confirmCancelPending()) {
            // After a successful Incorporar no transaction is active, so nothing is rolled back;
            // otherwise the data that was read but never committed is discarded.
            if (persistencia.getEntityManager().getTransaction().isActive()) {
                persistencia.getEntityManager().getTransaction().rollback();
                persistencia.getEntityManager().setFlushMode(FlushModeType.AUTO);
            }
            // Reset before disposal so the static reference no longer points to a closed panel.
            instance = null;
            if (super.getParentFrame() != null) {
                super.getParentFrame().dispose();
            } else if (super.getParentDialog() != null) {
                super.getParentDialog().dispose();
            }
        }
    }

    /**
     * The "Lista de Inconsistências" choice has index 0 and matches YES_OPTION; any other result,
     * including closing the chooser (-1), prints the history.
     */
    private void onImprimir(ActionEvent evt) {
        String[] opcoes = {"Lista de Inconsistências", "Histórico"};

        int resp;
        resp = JOptionPane.showOptionDialog(this,
                "O que você deseja imprimir?",
                "Selecione o relatório...",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                opcoes,
                "Lista de Inconsistências");

        if (resp == JOptionPane.YES_OPTION) {
            imprimirInconsistencias();
        } else {
            imprimirHistorico();
        }
    }

    /**
     * Commits everything the ImportWorker read, clears the pending flag, and starts the
     * post-incorporation worker.
     */
    private void onIncorporar(ActionEvent evt) {
        try {
            persistencia.getEntityManager().getTransaction().commit();
            // Undoes the COMMIT flush mode the import set, returning the EntityManager to
            // automatic flushing before queries.
            persistencia.getEntityManager().setFlushMode(FlushModeType.AUTO);
            super.setPendingOperation(false);
            JOptionPane.showMessageDialog(this, "Importação concluída com sucesso.", "Sucesso...", JOptionPane.INFORMATION_MESSAGE);
            // Must be cleared before the next worker starts, because propertyChange only reads
            // posIncorporacaoWorker while importWorker is null.
            importWorker = null;
            posIncorporacaoWorker = new PosIncorporacaoWorker();
            posIncorporacaoWorker.addPropertyChangeListener(this);
            posIncorporacaoWorker.execute();
        } catch (PersistenceException e1) {
            // A failed commit leaves the pending flag set and Incorporar enabled; only Fechar is
            // explicitly re-enabled here.
            e1.printStackTrace();
            logger.error("\n\n Erro ao efetuar commit da importação.", e1);
            JOptionPane.showMessageDialog(this,
                    "Não foi possível concluir a importação dos dados.\n"
                    + "Verifique o log do sistema e entre em contato com o Departamento de Informática do TCE.", "Erro...",
                    JOptionPane.ERROR_MESSAGE);
            btnFechar.setEnabled(true);
        }
        return;
    }

    /**
     * Sets the widths of the five bound columns (Ordem, Nome do Arquivo, Situação, Registros,
     * Valor) by index, so the indexes must match the order of the column bindings in
     * initComponents.
     */
    private void configurarColunas() {
        tabelaSumario.getColumnModel().getColumn(0).setPreferredWidth(70);
        tabelaSumario.getColumnModel().getColumn(1).setPreferredWidth(190);
        tabelaSumario.getColumnModel().getColumn(2).setPreferredWidth(80);
        tabelaSumario.getColumnModel().getColumn(3).setPreferredWidth(80);
        tabelaSumario.getColumnModel().getColumn(4).setPreferredWidth(100);
        // A single renderer instance is shared by every column of the model.
        ZebraTableCellRenderer mesclar = new ZebraTableCellRenderer();

        for (int i = 0; i < tabelaSumario.getModel().getColumnCount(); i++) {
            tabelaSumario.getColumnModel().getColumn(i).setCellRenderer(mesclar);
        }
    }

    /**
     * Matches the rollback in onFechar for the title-bar close, but without the pending-operation
     * confirmation; the listener goes on whichever parent, frame or dialog, BasePanel holds.
     */
    @Override
    public void preventWindowClosing() {
        if (super.getParentFrame() != null) {
            super.getParentFrame().addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent evt) {
                    instance = null;
                    if (persistencia.getEntityManager().getTransaction().isActive()) {
                        persistencia.getEntityManager().getTransaction().rollback();
                        persistencia.getEntityManager().setFlushMode(FlushModeType.AUTO);
                    }
                }
            });
        } else if (super.getParentDialog() != null) {
            super.getParentDialog().addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent evt) {
                    instance = null;
                    if (persistencia.getEntityManager().getTransaction().isActive()) {
                        persistencia.getEntityManager().getTransaction().rollback();
                        persistencia.getEntityManager().setFlushMode(FlushModeType.AUTO);
                    }
                }
            });
        }
    }

    public JFrame getFrame() {
        return super.getParentFrame();
    }

    /**
     * Called for every worker event, including state changes such as STARTED and DONE as well as
     * progress updates. Progress 0 shows an indeterminate bar with a "wait" text, and any other
     * value shows a determinate bar with the completion text of the current phase.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        int progress = 0;

        // The else branch assumes the post-incorporation worker exists, which holds because
        // importWorker only becomes null in onIncorporar right before that worker is created.
        if (importWorker != null) {
            progress = importWorker.getProgress();
        } else {
            progress = posIncorporacaoWorker.getProgress();
        }

        // setProgress(0) on a fresh worker fires no progress event, because the value doesn't
        // change, so this branch is normally reached through the STARTED state event.
        if (progress == 0) {
            if (importWorker != null) {
                barraProgresso.setString("Aguarde! Processando...");
            } else {
                barraProgresso.setString("Aguarde! Executando processo pós incorporação...");
            }
            barraProgresso.setStringPainted(true);
            barraProgresso.setIndeterminate(true);
        } else {
            // Reached after setProgress(100), and again on the DONE state event of a successful
            // run, which shows the same text.
            barraProgresso.setIndeterminate(false);

            if (importWorker != null) {
                barraProgresso.setString("Concluído! Caso não tenha erros/inconsistências clique em Incorporar.");
            } else {
                barraProgresso.setString("Importação concluída!");
            }
            barraProgresso.setValue(progress);
        }
    }

    /**
     * Disables Fechar while it calls recalculateAll on a new DotacaoEditor, then re-enables it. On
     * success it also disables Importar and Incorporar, so no second import can start from this
     * panel.
     */
    class PosIncorporacaoWorker extends SwingWorker<Void, Void> {

        @Override
        protected Void doInBackground() throws Exception {
            setProgress(0);
            btnFechar.setEnabled(false);
            DotacaoEditor dotacaoController = new DotacaoEditor();
            barraProgresso.setString("Aguarde! Processando informações pós importação...");

            try {
                // The exception is logged and rethrown so that get() in done() sees the failure
                // and mostrarFalha runs.
                dotacaoController.recalculateAll();
            } catch (Exception ex) {
                logger.error(ImportacaoDialog.class.getName(), ex);
                throw ex;
            }

            barraProgresso.setString("Processo terminado.");
            btnFechar.setEnabled(true);
            // Switches the bar to determinate at 100 through propertyChange; on failure progress
            // stays at 0.
            setProgress(100);
            btnIncorporar.setEnabled(false);
            btnImportar.setEnabled(false);
            return null;
        }

        @Override
        public void done() {
            Toolkit.getDefaultToolkit().beep();
            // get() rethrows any exception from doInBackground, wrapped in an ExecutionException,
            // which is what routes a failed run to mostrarFalha; the beep sounds either way.
            try {
                get();
            } catch (Exception ex) {
                mostrarFalha(this, "Não foi possível concluir o processo pós incorporação.");
            }
        }
    }

    /**
     * Starts a fresh transaction, runs the Importador over the import folder, and then, on the
     * event thread, applies the outcome: rollback if the run aborted, otherwise the transaction
     * stays open for Incorporar. In both cases the summary, history and inconsistency views are
     * refilled.
     */
    class ImportWorker extends SwingWorker<Void, Void> {

        @Override
        public Void doInBackground() throws Exception {
            setProgress(0);
            try {
                // Discards any transaction still active, such as the one the constructor opened or
                // one left by an earlier read that was never incorporated, so each run starts from
                // a new transaction. A rollback failure is ignored so the import can still go
                // ahead.
                try {
                    if (persistencia.getEntityManager().getTransaction().isActive()) {
                        persistencia.getEntityManager().getTransaction().rollback();
                    }
                } catch (PersistenceException e1) {
                }
                // Relative path built from the unit code, the platform file separator and
                // "Importar".
                File diretorioImportacao = new File(MainWindow.unidadeGestora.getCodigoUG() + MainWindow.fileSeparator + "Importar");

                persistencia.getEntityManager().getTransaction().begin();
                // In COMMIT mode, JPA doesn't require a flush before each query, so entities read
                // in this run stay in memory until the commit in onIncorporar.
                persistencia.getEntityManager().setFlushMode(FlushModeType.COMMIT);

                // Receives the pause and duplicate-skipping checkbox states as they are at the
                // moment the worker runs, plus the maps from MappingLoader; the map can be null if
                // the loader never finished.
                Importador importador = new Importador(
                        chkImportarPausa.isSelected(),
                        persistencia.getEntityManager(),
                        diretorioImportacao,
                        MainWindow.unidadeGestora,
                        instance,
                        mappingLoader.getMapeamento(),
                        chkIgnorarDuplicados.isSelected());

                logger.warn("                                                 ");
                logger.warn("Início do Processo de Importação: " + new Date());
                importador.processar();
                logger.warn("                                                 ");
                logger.warn("Fim do Processo de Importação: " + new Date());

                // a tela e a lista ligada à tabela são alteradas na thread do Swing
                SwingUtilities.invokeAndWait(() -> {
                    // An aborted run is rolled back here, and flushing goes back to AUTO, so
                    // nothing read so far can be committed and Incorporar stays disabled.
                    if (importador.isAbortado()) {
                        persistencia.getEntityManager().getTransaction().rollback();
                        persistencia.getEntityManager().setFlushMode(FlushModeType.AUTO);
                    } else {
                        // Sets the pending flag that onIncorporar clears after a successful
                        // commit.
                        setPendingOperation(true);
                        btnIncorporar.setEnabled(true);
                    }

                    // Both lists are filled even after an abort, so the user can still see the
                    // logs and errors of the failed run.
                    listHistorico.setListData(importador.getLogs().toArray());
                    listInconsistencias.setListData(importador.getErros().toArray());
                    inconsistencias.clear();
                    inconsistencias.addAll(importador.getErros());
                    historico.clear();
                    historico.addAll(importador.getLogs());
                    classesImportacao.clear();
                    classesImportacao.addAll(importador.getClassesImportacao());
                });
            } catch (Exception ex) {
                // Logged and rethrown so that done() reports the failure; setProgress(100) below
                // is then skipped, and the bar is left to mostrarFalha.
                logger.error(ImportacaoDialog.class.getName(), ex);
                throw ex;
            }
            setProgress(100);
            return null;
        }

        @Override
        public void done() {
            Toolkit.getDefaultToolkit().beep();
            try {
                get();
            } catch (Exception ex) {
                mostrarFalha(this, "Não foi possível concluir a importação dos dados.");
            }
        }
    }

    /**
     * Mostra a falha de um processo em segundo plano e libera o Fechar. Sem o ouvinte, o aviso de fim do
     * processo, que vem depois do done(), não volta a barra para "Aguarde!".
     */
    private void mostrarFalha(SwingWorker worker, String texto) {
        worker.removePropertyChangeListener(this);
        barraProgresso.setIndeterminate(false);
        barraProgresso.setString(texto);
        btnFechar.setEnabled(true);
        JOptionPane.showMessageDialog(this, texto + "\n"
                + "Verifique o log do sistema e entre em contato com o Departamento de Informática do TCE.", "Erro...",
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Utilizado nas classes filhas para se injetar implementações
     */
    public void initHook() {
    }

    private void imprimirHistorico() {
        exibirRelatorio(historico);
    }

    private void imprimirInconsistencias() {
        exibirRelatorio(inconsistencias);
    }

    /**
     * Does nothing for a null or empty list. Otherwise each line becomes one RelatorioExportacao
     * row of a collection data source for the "relProcessamentoExp" report, which is started with
     * the progress bar as its indicator.
     */
    private void exibirRelatorio(List<String> lista) {
        if (lista == null || lista.size() == 0) {
            return;
        }
        try {
            Collection<RelatorioExportacao> relatorioExportacao = new ArrayList<RelatorioExportacao>();

            for (String s : lista) {
                relatorioExportacao.add(new RelatorioExportacao(s));
            }
            ColecaoDataSource colecaoDataSource = new ColecaoDataSource(relatorioExportacao);
            Map<Object, Object> parametros = new HashMap<Object, Object>();
            parametros.put("UGESTORA", MainWindow.unidadeGestora.getDescricao());
            // Joins the reference month and year with a slash, so month 3 becomes "3/" followed by
            // the year.
            parametros.put("COMPETENCIA", MainWindow.unidadeGestora.getMesReferencia() + "/" + MainWindow.unidadeGestora.getAnoReferencia());
            ExibeRelThread ExibeRel = new ExibeRelThread("relProcessamentoExp");
            ExibeRel.setNoConnectionParams(colecaoDataSource, "reports/relProcessamentoExp", parametros, true);
            ExibeRel.startWithProgress(barraProgresso);
        } catch (Exception e1) {
            // A failure while setting up the report is only printed, and the panel keeps running.
            e1.printStackTrace();
        }

    }

    /**
     * Builds, for each of the 32 listed entity classes, a map from the value of its getNumero
     * method to the entity, using the named query "<SimpleName>.orderByNumero", for example
     * "TipoAcao.orderByNumero". carregado becomes true only after every class has been loaded.
     */
    class MappingLoader extends Thread {

        /**
         * Assigned at the start of run, so it is non-null as soon as the thread begins, but it is
         * complete only once carregado is true.
         */
        private Map<Class, Map<Object, Object>> mapeamento = null;  //Mapeamentos existentes
        private EntityManager entityManager = null;
        private boolean carregado = false;
        private Logger logger = Logger.getLogger(MappingLoader.class);
        /**
         * Each class must have a named query called "<SimpleName>.orderByNumero" and a public
         * getNumero method to take part.
         */
        Class[] classesMapeadas = {
            TipoAcao.class,
            TipoAlteracaoOrcamentaria.class,
            TipoAtoJuridico.class,
            TipoAgentePolitico.class,
            TipoConta.class,
            TipoContaBancaria.class,
            TipoConciliacao.class,
            TipoCredor.class,
            TipoDocumentoFiscal.class,
            TipoEmpenho.class,
            TipoFonteRecurso.class,
            TipoFonteRecursoOrcamentaria.class,
            TipoLancamento.class,
            TipoMeta.class,
            TipoModalidadeLicitacao.class,
            TipoMovimentoContabil.class,
            TipoNatureza.class,
            TipoReceitaLancada.class,
            TipoRetencao.class,
            TipoRegistroDespExtra.class,
            TipoSistemaContabil.class,
            CodigoCategoriaEconomica.class,
            CodigoDespesaExtra.class,
            CodigoElementoDespesa.class,
            CodigoFuncao.class,
            CodigoModalidadeDespesa.class,
            CodigoNaturezaDespesa.class,
            CodigoReceitaExtra.class,
            CodigoSubelemento.class,
            CodigoSubFuncao.class,
            CodigoBanco.class,
            CodigoReceitaOrcamentaria.class
        };

        public MappingLoader(EntityManager em) {
            entityManager = em;
        }

        private List queryNamed(String namedQuery) {
            return entityManager.createNamedQuery(namedQuery).getResultList();
        }

        @Override
        public void run() {
            mapeamento = new HashMap<Class, Map<Object, Object>>();

            // Checked after mapeamento is assigned, so with no EntityManager the thread ends with
            // an empty map and carregado stays false.
            if (entityManager == null) {
                throw new IllegalArgumentException("O atributo EntityManager da classe InicializaMapeamentoDireto não pode ser nulo.");
            }
            for (int i = 0; i < classesMapeadas.length; i++) {
                loadMapping(classesMapeadas[i]);
            }
            carregado = true;
        }

        private void loadMapping(Class classe) {
            // With duplicate getNumero values, the later row in the query result replaces the
            // earlier one under the same key.
            List lista = queryNamed(classe.getSimpleName() + ".orderByNumero");
            Map<Object, Object> resultado = new HashMap<Object, Object>();

            for (Object o : lista) {
                try {
                    Method metodoGet;

                    // The lookup is repeated for each row. If getNumero is missing, every row logs
                    // an error and the class still gets an empty map below.
                    metodoGet = classe.getMethod("getNumero");
                    resultado.put(metodoGet.invoke(o), o);
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } catch (InvocationTargetException ex) {
                    ex.printStackTrace();
                } catch (NoSuchMethodException ex) {
                    logger.error("Erro ao obter o número da classe retornada pela consulta. "
                            + "Verifique a documentação no cabeçalho da classe para implementar este padrao de mapeamento direto.", ex);
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                }
            }
            // Stored even when empty, so the importer always finds an entry for every listed class
            // once loading has finished.
            mapeamento.put(classe, resultado);
        }

        /**
         * Returns the live map, not a copy; it may still be growing while carregado is false.
         */
        public Map<Class, Map<Object, Object>> getMapeamento() {
            return mapeamento;
        }

        public boolean isCarregado() {
            return carregado;
        }
    }
}
