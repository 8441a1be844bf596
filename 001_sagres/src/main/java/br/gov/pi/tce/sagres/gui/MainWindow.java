/*
 * Builds the main application frame: a maximized window with a toolbar, a centered logo, a
 * read-only status row and a menu bar whose items each open one registration, data or report
 * window. The constructor stores the persistence factory and the chosen gestora in static fields
 * that other windows read, fills the status row and checks for a newer release. Handlers build a
 * JDialog or JFrame around a panel and pass both to showModal or showFrame. Many handlers first
 * reuse a panel's static instance, and showFrame clears that instance through resetInstance when
 * the user closes the frame.
 */
package br.gov.pi.tce.sagres.gui;

import br.gov.pi.tce.sagres.entity.UnidadeGestora;
import br.gov.pi.tce.sagres.gui.competencia.BackupPanel;
import br.gov.pi.tce.sagres.gui.competencia.ExportacaoTcePanel;
import br.gov.pi.tce.sagres.gui.competencia.ImportacaoDialog;
import br.gov.pi.tce.sagres.gui.competencia.ManutencaoCompetencia;
import br.gov.pi.tce.sagres.gui.competencia.ManutencaoPanel;
import br.gov.pi.tce.sagres.gui.competencia.ValidacaoPanel;
import br.gov.pi.tce.sagres.gui.estorno.AcaoDialog;
import br.gov.pi.tce.sagres.gui.estorno.AssociacaoCodigoReceitaForm;
import br.gov.pi.tce.sagres.gui.estorno.AssociacaoReceitaExtraDialog;
import br.gov.pi.tce.sagres.gui.estorno.CadastroAgentePolitico;
import br.gov.pi.tce.sagres.gui.estorno.CadastroCodigoDespesaExtra;
import br.gov.pi.tce.sagres.gui.estorno.CadastroFornecedor;
import br.gov.pi.tce.sagres.gui.estorno.CadastroOrcamento;
import br.gov.pi.tce.sagres.gui.estorno.CadastroOrdenador;
import br.gov.pi.tce.sagres.gui.estorno.CadastroPrevisaoReceita;
import br.gov.pi.tce.sagres.gui.estorno.CadastroReceitaExtra;
import br.gov.pi.tce.sagres.gui.estorno.CadastroResponsavelTecnico;
import br.gov.pi.tce.sagres.gui.estorno.ChartOfAccountsDialog;
import br.gov.pi.tce.sagres.gui.estorno.ContaBancariaDialog;
import br.gov.pi.tce.sagres.gui.estorno.DecretoFrame;
import br.gov.pi.tce.sagres.gui.estorno.DotacaoPanel;
import br.gov.pi.tce.sagres.gui.estorno.EmpenhoWindow;
import br.gov.pi.tce.sagres.gui.estorno.ExtraExpensePanel;
import br.gov.pi.tce.sagres.gui.estorno.GestorDialog;
import br.gov.pi.tce.sagres.gui.estorno.LancamentoContabilFrame;
import br.gov.pi.tce.sagres.gui.estorno.ProgramaDialog;
import br.gov.pi.tce.sagres.gui.estorno.ReceitaExcedidaDialog;
import br.gov.pi.tce.sagres.gui.estorno.ReceitaOrcamentariaDialog;
import br.gov.pi.tce.sagres.gui.estorno.RestoInscritoPanel;
import br.gov.pi.tce.sagres.gui.estorno.SaldoInicialDialog;
import br.gov.pi.tce.sagres.gui.estorno.SaldoMensalDialog;
import br.gov.pi.tce.sagres.gui.estorno.UnidadeGestoraDialog;
import br.gov.pi.tce.sagres.gui.estorno.UnidadeOrcamentariaDialog;
import br.gov.pi.tce.sagres.gui.estorno.UnitStatisticsDialog;
import br.gov.pi.tce.sagres.gui.financeiro.DemAnaliticoWindow;
import br.gov.pi.tce.sagres.gui.financeiro.DemFinanceiroDialog;
import br.gov.pi.tce.sagres.gui.financeiro.FornecedorDialog;
import br.gov.pi.tce.sagres.gui.financeiro.ReportDialog;
import br.gov.pi.tce.sagres.gui.financeiro.RevenueReportDialog;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;
import br.gov.pi.tce.sagres.utilssagres.VerificaNovaVersaoSagres;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManagerFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Main frame of a logged-in session; its menu and toolbar listeners run on the Swing event thread,
 * and the public static fields below act as session state that any other class can read through
 * MainWindow.
 */
public class MainWindow extends javax.swing.JFrame {

    public static final String fileSeparator = System.getProperty("file.separator");
    /**
     * Factory shared by the whole session; the constructor assigns it before building components,
     * and both logout and exit close it, after which a JPA factory can no longer create
     * EntityManagers.
     */
    public static EntityManagerFactory entityManagerFactory;
    /**
     * Gestora chosen at login, published statically for other windows; the constructor sets it
     * from the same object whose code, description and competência fill the status row.
     */
    public static UnidadeGestora unidadeGestora;
    /**
     * Connection URL and driver name handed to the internal-tables report in
     * openRelTabelasInternas; nothing in this class assigns either, so both must be set before
     * that menu item runs or the report receives null.
     */
    public static String dbUrl;
    public static String dbDriver;
    /**
     * Build version shown in the status row and appended as " v." plus this value to every window
     * title made by showModal and showFrame; checkNewVersion compares against it with the dots
     * removed, so its dotted form matters there.
     */
    public static String versaoSistema = "2011.1.06";
    public static String anoExercicio = "2011";
    public static final String HASH_SUFFIX = "<HASH_SUFFIX>";

    /**
     * Creates new form MainWindow
     */
    public MainWindow(EntityManagerFactory emf, UnidadeGestora ug, String usuario) {
        // The factory goes into the static field first; every setText call below must follow
        // initComponents, because the text fields stay null until that method creates them.
        entityManagerFactory = emf;
        initComponents();
        codigoUgField.setText(ug.getCodigoUG());
        descricaoUgField.setText(ug.getDescricao());
        // Joins month and year with a slash; for example a month of 3 and a year of 2011 give
        // "3/2011". The field is display-only here, but getCompetenciaField hands it to windows
        // that receive this frame.
        competenciaField.setText(ug.getMesReferencia() + "/" + ug.getAnoReferencia());
        usuarioField.setText(usuario);
        // Replaces the "1.5.4" literal that initComponents wrote into this field, so the status
        // row always reflects versaoSistema rather than the designer text.
        versaoField.setText(versaoSistema);
        // Maximizes both width and height after pack inside initComponents has already sized the
        // frame from its components' preferred sizes.
        setExtendedState(java.awt.Frame.MAXIMIZED_BOTH);
        // Published after the status fields are filled, so the static gestora and the one
        // displayed in the status row are always the same object.
        MainWindow.unidadeGestora = ug;
        // Runs last and inside the constructor, so a version notice appears while the frame is
        // still being set up; a modal JOptionPane blocks the constructor until the user closes it.
        checkNewVersion();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Creates every component first, then configures and adds them in display order. The
        // content pane stacks three rows with a vertical BoxLayout, and each menu item or button
        // gets an anonymous listener that only forwards its event to one private handler below.
        // Those handlers decide what opens. pack at the end sizes the frame before the constructor
        // maximizes it, and the order of the add calls fixes menu order.
        toolBar = new javax.swing.JToolBar();
        btnSair = new javax.swing.JButton();
        btnTrocarUsuario = new javax.swing.JButton();
        btnEmpenho = new javax.swing.JButton();
        logoPanel = new javax.swing.JPanel();
        lblLogo = new javax.swing.JLabel();
        infoPanel = new javax.swing.JPanel();
        lblUnidadeGestora = new javax.swing.JLabel();
        codigoUgField = new javax.swing.JTextField();
        descricaoUgField = new javax.swing.JTextField();
        lblUsuario = new javax.swing.JLabel();
        usuarioField = new javax.swing.JTextField();
        lblCompetencia = new javax.swing.JLabel();
        competenciaField = new javax.swing.JTextField();
        lblVersao = new javax.swing.JLabel();
        versaoField = new javax.swing.JTextField();
        menuBar = new javax.swing.JMenuBar();
        menuSistema = new javax.swing.JMenu();
        menuTrocarUsuario = new javax.swing.JMenuItem();
        menuSairSistema = new javax.swing.JMenuItem();
        menuInformes = new javax.swing.JMenu();
        menuInformesGerais = new javax.swing.JMenu();
        menuInfUnidadeGestora = new javax.swing.JMenuItem();
        menuInfAgentePolitico = new javax.swing.JMenuItem();
        menuInfDadosEstatisticos = new javax.swing.JMenuItem();
        menuInfResponsavelTecnico = new javax.swing.JMenuItem();
        menuInfGestor = new javax.swing.JMenuItem();
        menuInfOrdenador = new javax.swing.JMenuItem();
        menuInfElencoContas = new javax.swing.JMenuItem();
        menuOrcamento = new javax.swing.JMenu();
        menuInfFundamentacao = new javax.swing.JMenuItem();
        menuInfAssociacaoCodigos = new javax.swing.JMenuItem();
        menuInfExcessoArrecadacao = new javax.swing.JMenuItem();
        menuInfReceitaFixada = new javax.swing.JMenuItem();
        separator6 = new javax.swing.JSeparator();
        menuInfUnidadeOrc = new javax.swing.JMenuItem();
        menuInfPrograma = new javax.swing.JMenuItem();
        menuInfAcao = new javax.swing.JMenuItem();
        menuInfDespesaFixada = new javax.swing.JMenuItem();
        menuRelacionarCodigos = new javax.swing.JMenu();
        menuRelacionarReceitaExtra = new javax.swing.JMenuItem();
        menuRelacionarDespesaExtra = new javax.swing.JMenuItem();
        separator1 = new javax.swing.JSeparator();
        menuInfContasBancarias = new javax.swing.JMenuItem();
        menuInfSaldoInicial = new javax.swing.JMenuItem();
        menuInfSaldoMesSeguinte = new javax.swing.JMenuItem();
        separator2 = new javax.swing.JSeparator();
        menuInfDecreto = new javax.swing.JMenuItem();
        menuInfLancReceitaOrc = new javax.swing.JMenuItem();
        menuInfFornecedor = new javax.swing.JMenuItem();
        menuInfEmpenhos = new javax.swing.JMenuItem();
        menuInfMovLancamentos = new javax.swing.JMenuItem();
        separator3 = new javax.swing.JSeparator();
        menuMovExtraOrcamentario = new javax.swing.JMenu();
        menuMovLancReceita = new javax.swing.JMenuItem();
        menuMovLancDespesa = new javax.swing.JMenuItem();
        menuInfRestosPagar = new javax.swing.JMenuItem();
        menuDados = new javax.swing.JMenu();
        menuLerArquivos = new javax.swing.JMenuItem();
        separator4 = new javax.swing.JSeparator();
        menuGerarInformacoesTce = new javax.swing.JMenuItem();
        separator5 = new javax.swing.JSeparator();
        menuDadosValidar = new javax.swing.JMenuItem();
        menuDadosManutencao = new javax.swing.JMenuItem();
        menuBackup = new javax.swing.JMenuItem();
        menuDadosPessoaInvisivel = new javax.swing.JMenuItem();
        // Hidden right after creation, so the Pessoa item is added to the Dados menu further down
        // but never appears to the user.
        menuDadosPessoaInvisivel.setVisible(false);
        menuManutencao = new javax.swing.JMenuItem();
        menuRelatorios = new javax.swing.JMenu();
        menuRelatoriosEspeciais = new javax.swing.JMenu();
        menuRelUnidadesAdm = new javax.swing.JMenuItem();
        menuRelUnidadesOrc = new javax.swing.JMenuItem();
        menuRelProgramas = new javax.swing.JMenuItem();
        menuRelAcoes = new javax.swing.JMenuItem();
        menuRelContasBancarias = new javax.swing.JMenuItem();
        menuRelCodReceita = new javax.swing.JMenuItem();
        menuRelCodReceitaExtra = new javax.swing.JMenuItem();
        menuRelCodDespesaExtra = new javax.swing.JMenuItem();
        menuRelFornecedores = new javax.swing.JMenuItem();
        menuRelAgentesPoliticos = new javax.swing.JMenuItem();
        menuRelOrdenadores = new javax.swing.JMenuItem();
        menuRelTabelasInternas = new javax.swing.JMenuItem();
        menuRelReceitaPrevista = new javax.swing.JMenuItem();
        menuRelDadosEstatisticos = new javax.swing.JMenuItem();
        menuRelQDD = new javax.swing.JMenuItem();
        menuRelatoriosMensais = new javax.swing.JMenu();
        menuRelReceitaOrc = new javax.swing.JMenuItem();
        // Visibility is set at creation for several monthly report items: this one, Relação de
        // Empenhos, Restos a Pagar and the execution statement stay visible. The extra-budget
        // receipt and expense report items right below are hidden, although their listeners are
        // still attached.
        menuRelReceitaOrc.setVisible(true);
        menuRelReceitaExtra = new javax.swing.JMenuItem();
        menuRelReceitaExtra.setVisible(false);
        menuRelDespesaExtra = new javax.swing.JMenuItem();
        menuRelDespesaExtra.setVisible(false);
        menuRelRelacaoEmpenhos = new javax.swing.JMenuItem();
        menuRelRelacaoEmpenhos.setVisible(true);
        menuRelSaldoMensal = new javax.swing.JMenuItem();
        menuRelReceitaArrecDespesa = new javax.swing.JMenuItem();
        menuRelDespPagaFonte = new javax.swing.JMenuItem();
        menuRelAtualizacoes = new javax.swing.JMenuItem();
        menuRelDespEmpPagaMes = new javax.swing.JMenuItem();
        menuRelRestosPagar = new javax.swing.JMenuItem();
        menuRelRestosPagar.setVisible(true);
        menuRelDemExecucao = new javax.swing.JMenuItem();
        menuRelDemExecucao.setVisible(true);
        menuRelDemFinanceiro = new javax.swing.JMenuItem();
        menuRelDemAnalitico = new javax.swing.JMenuItem();
        menuRelReceitaArrecadada = new javax.swing.JMenuItem();
        menuAjuda = new javax.swing.JMenu();
        menuAjudaSiteTce = new javax.swing.JMenuItem();

        // Dispose is only the default operation; the windowClosing listener registered just below
        // calls exit, so using the title-bar close button closes the factory and ends the JVM
        // instead of only disposing this frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("SAGRES 2011 - Órgão Exemplo");
        setBackground(new java.awt.Color(255, 255, 255));
        // This icon and every one below is loaded by absolute classpath path with getResource, so
        // the img folder must be packaged on the classpath under exactly these file names.
        setIconImage(new javax.swing.ImageIcon(getClass().getResource("/img/iconeTCE.jpg")).getImage());
        // windowOpened fires once, the first time the frame is shown, and is used to display the
        // notice dialog; windowClosing routes the close button through exit.
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowOpened(WindowEvent evt) {
                onWindowOpened(evt);
            }

            public void windowActivated(WindowEvent evt) {
                onWindowActivated(evt);
            }

            public void windowClosing(WindowEvent evt) {
                onWindowClosing(evt);
            }
        });
        // PAGE_AXIS stacks children top to bottom in the order they are added: toolbar first, then
        // the logo panel, then the status row.
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.PAGE_AXIS));

        // A non-floatable toolbar stays docked above the logo; rollover only changes how the
        // buttons paint while the pointer is over them.
        toolBar.setFloatable(false);
        toolBar.setRollover(true);

        // The three toolbar buttons are shortcuts: Sair reaches exit, Trocar Usuário reaches
        // logout and Empenho reaches openEmpenhoCadastro, each through a small on...Click wrapper
        // that passes null as the event.
        btnSair.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png")));
        btnSair.setText("Sair do Sistema");
        // Not focusable, so clicking a toolbar button does not take keyboard focus away from the
        // component that had it.
        btnSair.setFocusable(false);
        btnSair.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        btnSair.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnSair.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSairClick(evt);
            }
        });
        toolBar.add(btnSair);

        btnTrocarUsuario.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/trocausuario.png")));
        btnTrocarUsuario.setText("Trocar Usuário");
        btnTrocarUsuario.setFocusable(false);
        btnTrocarUsuario.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        btnTrocarUsuario.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnTrocarUsuario.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onTrocarUsuarioClick(evt);
            }
        });
        toolBar.add(btnTrocarUsuario);

        // Reuses the generic Informes icon; this button opens the same empenho window as the
        // Empenhos menu item and its F3 accelerator, through one shared handler.
        btnEmpenho.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        btnEmpenho.setText("Empenho");
        btnEmpenho.setFocusable(false);
        btnEmpenho.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        btnEmpenho.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnEmpenho.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onEmpenhoClick(evt);
            }
        });
        toolBar.add(btnEmpenho);

        getContentPane().add(toolBar);

        // White, with a 1024 by 800 preferred size that dominates the packed height; GridBagLayout
        // with default constraints keeps the single logo label centered in whatever space the
        // panel receives.
        logoPanel.setBackground(new java.awt.Color(255, 255, 255));
        logoPanel.setPreferredSize(new java.awt.Dimension(1024, 800));
        logoPanel.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onLogoFocusGained(evt);
            }
        });
        logoPanel.setLayout(new java.awt.GridBagLayout());

        lblLogo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/logoTCE.jpg")));
        logoPanel.add(lblLogo, new java.awt.GridBagConstraints());

        getContentPane().add(logoPanel);

        // A left-aligned FlowLayout puts the labels and fields in one row, wrapping to a second
        // row only when the frame is narrower than their combined width.
        infoPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        lblUnidadeGestora.setText("Unidade Gestora:");
        infoPanel.add(lblUnidadeGestora);

        // Column counts only set preferred widths; every status field is non-editable because the
        // constructor fills them from the login result and the user never types into them.
        codigoUgField.setColumns(7);
        codigoUgField.setEditable(false);
        infoPanel.add(codigoUgField);

        descricaoUgField.setColumns(20);
        descricaoUgField.setEditable(false);
        infoPanel.add(descricaoUgField);

        lblUsuario.setText("Usuário:");
        infoPanel.add(lblUsuario);

        usuarioField.setColumns(10);
        usuarioField.setEditable(false);
        infoPanel.add(usuarioField);

        lblCompetencia.setText("Competência:");
        infoPanel.add(lblCompetencia);

        competenciaField.setColumns(7);
        competenciaField.setEditable(false);
        infoPanel.add(competenciaField);

        lblVersao.setText("Versão:");
        infoPanel.add(lblVersao);

        versaoField.setColumns(5);
        versaoField.setEditable(false);
        versaoField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        // This literal is overwritten by the constructor, which sets the field to versaoSistema
        // immediately after initComponents returns.
        versaoField.setText("1.5.4");
        versaoField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onVersaoFieldAction(evt);
            }
        });
        infoPanel.add(versaoField);

        getContentPane().add(infoPanel);

        // Mnemonic letters give keyboard access to the top-level menus: S for Sistema here, then
        // I, D, R and A for Informes, Dados, Relatórios and Ajuda.
        menuSistema.setMnemonic('S');
        menuSistema.setText("Sistema");

        // The two Sistema items lead to the same actions as the toolbar: this one calls logout
        // directly, the next one calls exit directly, both without a wrapper.
        menuTrocarUsuario.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/trocausuario.png")));
        menuTrocarUsuario.setText("Trocar usuário / Unidade Gestora");
        menuTrocarUsuario.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                logout(evt);
            }
        });
        menuSistema.add(menuTrocarUsuario);

        menuSairSistema.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png")));
        menuSairSistema.setText("Sair do Sistema");
        menuSairSistema.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exit(evt);
            }
        });
        menuSistema.add(menuSairSistema);

        menuBar.add(menuSistema);

        // Informes holds the data-entry windows: the Informes Gerais, Orçamento and Relacionar
        // Códigos submenus, plain items split into blocks by separators, and the nested
        // extra-budget movement submenu.
        menuInformes.setMnemonic('I');
        menuInformes.setText("Informes");

        // Informes Gerais gathers the registrations about the gestora and its people: unidade
        // gestora, agente político, dados estatísticos, responsável técnico, gestor and ordenador.
        menuInformesGerais.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuInformesGerais.setText("Informes Gerais");

        menuInfUnidadeGestora.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuInfUnidadeGestora.setText("Unidade Gestora");
        menuInfUnidadeGestora.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openUnidadeGestoraCadastro(evt);
            }
        });
        menuInformesGerais.add(menuInfUnidadeGestora);

        menuInfAgentePolitico.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuInfAgentePolitico.setText("Agente Político");
        menuInfAgentePolitico.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openAgentePoliticoCadastro(evt);
            }
        });
        menuInformesGerais.add(menuInfAgentePolitico);

        menuInfDadosEstatisticos.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuInfDadosEstatisticos.setText("Dados Estatísticos");
        menuInfDadosEstatisticos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openDadosEstatisticosCadastro(evt);
            }
        });
        menuInformesGerais.add(menuInfDadosEstatisticos);

        menuInfResponsavelTecnico.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuInfResponsavelTecnico.setText("Responsável Técnico");
        menuInfResponsavelTecnico.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openResponsavelTecnicoCadastro(evt);
            }
        });
        menuInformesGerais.add(menuInfResponsavelTecnico);

        menuInfGestor.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuInfGestor.setText("Gestor");
        menuInfGestor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openGestorCadastro(evt);
            }
        });
        menuInformesGerais.add(menuInfGestor);

        menuInfOrdenador.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuInfOrdenador.setText("Ordenador");
        menuInfOrdenador.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openOrdenadorCadastro(evt);
            }
        });
        menuInformesGerais.add(menuInfOrdenador);

        menuInformes.add(menuInformesGerais);

        // Elenco Contas sits directly under Informes, between the Informes Gerais and Orçamento
        // submenus, and opens the chart-of-accounts window.
        menuInfElencoContas.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuInfElencoContas.setText("Elenco Contas");
        menuInfElencoContas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openElencoContasCadastro(evt);
            }
        });
        menuInformes.add(menuInfElencoContas);

        // separator6 splits Orçamento in two: fundamentação, code association, excesso de
        // arrecadação and receita fixada above it; unidade orçamentária, programa, ação and
        // dotação below it.
        menuOrcamento.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuOrcamento.setText("Orçamento");

        menuInfFundamentacao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuInfFundamentacao.setText("Fundamentação Legal");
        menuInfFundamentacao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openOrcamentoCadastro(evt);
            }
        });
        menuOrcamento.add(menuInfFundamentacao);

        menuInfAssociacaoCodigos.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuInfAssociacaoCodigos.setText("Associação Códigos TCE -> UG");
        menuInfAssociacaoCodigos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openAssociacaoCodigosCadastro(evt);
            }
        });
        menuOrcamento.add(menuInfAssociacaoCodigos);

        menuInfExcessoArrecadacao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuInfExcessoArrecadacao.setText("Excesso de Arrecadação");
        menuInfExcessoArrecadacao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openExcessoArrecadacaoCadastro(evt);
            }
        });
        menuOrcamento.add(menuInfExcessoArrecadacao);

        menuInfReceitaFixada.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuInfReceitaFixada.setText("Receita Fixada");
        menuInfReceitaFixada.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openReceitaPrevistaCadastro(evt);
            }
        });
        menuOrcamento.add(menuInfReceitaFixada);

        menuOrcamento.add(separator6);

        menuInfUnidadeOrc.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuInfUnidadeOrc.setText("Unidade Orçamentária");
        menuInfUnidadeOrc.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openUnidadeOrcamentariaCadastro(evt);
            }
        });
        menuOrcamento.add(menuInfUnidadeOrc);

        menuInfPrograma.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuInfPrograma.setText("Programa");
        menuInfPrograma.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openProgramaCadastro(evt);
            }
        });
        menuOrcamento.add(menuInfPrograma);

        menuInfAcao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuInfAcao.setText("Ação (Projeto/Atividade/Op. Especial)");
        menuInfAcao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openAcaoCadastro(evt);
            }
        });
        menuOrcamento.add(menuInfAcao);

        menuInfDespesaFixada.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuInfDespesaFixada.setText("Despesa Fixada - Dotação");
        menuInfDespesaFixada.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openDotacaoCadastro(evt);
            }
        });
        menuOrcamento.add(menuInfDespesaFixada);

        menuInformes.add(menuOrcamento);

        // Relacionar Códigos has one item for extra-budget receipt codes and one for extra-budget
        // expense codes; only the receipt side reuses an open window.
        menuRelacionarCodigos.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuRelacionarCodigos.setText("Relacionar Códigos");

        menuRelacionarReceitaExtra.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuRelacionarReceitaExtra.setText("Receita Extra - Orçamentária");
        menuRelacionarReceitaExtra.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openCodigoReceitaExtraCadastro(evt);
            }
        });
        menuRelacionarCodigos.add(menuRelacionarReceitaExtra);

        menuRelacionarDespesaExtra.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuRelacionarDespesaExtra.setText("Despesa Extra - Orçamentária");
        menuRelacionarDespesaExtra.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openCodigoDespesaExtraCadastro(evt);
            }
        });
        menuRelacionarCodigos.add(menuRelacionarDespesaExtra);

        menuInformes.add(menuRelacionarCodigos);

        menuInformes.add(separator1);

        // Contas bancárias, saldo inicial and saldo mensal form one separated block; decreto,
        // receita orçamentária, fornecedor, empenhos and movimento contábil follow after
        // separator2.
        menuInfContasBancarias.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuInfContasBancarias.setText("Contas Bancárias");
        menuInfContasBancarias.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openContaBancariaCadastro(evt);
            }
        });
        menuInformes.add(menuInfContasBancarias);

        menuInfSaldoInicial.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuInfSaldoInicial.setText("Saldo do Início do Exercício");
        menuInfSaldoInicial.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openSaldoInicialCadastro(evt);
            }
        });
        menuInformes.add(menuInfSaldoInicial);

        menuInfSaldoMesSeguinte.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuInfSaldoMesSeguinte.setText("Saldo para o Mês Seguinte");
        menuInfSaldoMesSeguinte.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openSaldoMensalCadastro(evt);
            }
        });
        menuInformes.add(menuInfSaldoMesSeguinte);

        menuInformes.add(separator2);

        menuInfDecreto.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuInfDecreto.setText("Decreto / Atualização Orçamentária");
        menuInfDecreto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openDecretoCadastro(evt);
            }
        });
        menuInformes.add(menuInfDecreto);

        menuInfLancReceitaOrc.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuInfLancReceitaOrc.setText("Lançamento da Receita Orçamentária");
        menuInfLancReceitaOrc.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openReceitaOrcamentariaCadastro(evt);
            }
        });
        menuInformes.add(menuInfLancReceitaOrc);

        menuInfFornecedor.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuInfFornecedor.setText("Fornecedor");
        menuInfFornecedor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openFornecedorCadastro(evt);
            }
        });
        menuInformes.add(menuInfFornecedor);

        // F3 opens the empenho window while this frame has focus; the shortcut passes through the
        // same instance check in openEmpenhoCadastro as the menu item and the toolbar button.
        menuInfEmpenhos.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F3, 0));
        menuInfEmpenhos.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuInfEmpenhos.setText("Empenhos");
        menuInfEmpenhos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openEmpenhoCadastro(evt);
            }
        });
        menuInformes.add(menuInfEmpenhos);

        menuInfMovLancamentos.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuInfMovLancamentos.setText("Movimento de Lançamentos Contábeis");
        menuInfMovLancamentos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openMovimentoContabil(evt);
            }
        });
        menuInformes.add(menuInfMovLancamentos);

        menuInformes.add(separator3);

        // Nested submenu for the extra-budget movement entries, one item for receipts and one for
        // expenses, each opening a fresh modal dialog.
        menuMovExtraOrcamentario.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuMovExtraOrcamentario.setText("Movimento Extra-Orçamentário");

        menuMovLancReceita.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuMovLancReceita.setText("Lançamento de Receita");
        menuMovLancReceita.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openLancamentoReceita(evt);
            }
        });
        menuMovExtraOrcamentario.add(menuMovLancReceita);

        menuMovLancDespesa.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuMovLancDespesa.setText("Lançamento de Despesa");
        menuMovLancDespesa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openLancamentoDespesa(evt);
            }
        });
        menuMovExtraOrcamentario.add(menuMovLancDespesa);

        menuInformes.add(menuMovExtraOrcamentario);

        menuInfRestosPagar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png")));
        menuInfRestosPagar.setText("Restos a Pagar");
        menuInfRestosPagar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRestosPagarCadastro(evt);
            }
        });
        menuInformes.add(menuInfRestosPagar);

        menuBar.add(menuInformes);

        // Dados groups import, export, validation, data treatment, backup and maintenance; Backup
        // and Manutenção refuse to open unless the configured database is the embedded one.
        menuDados.setMnemonic('D');
        menuDados.setText("Dados");

        // Import goes through openImportacaoDados, which reuses an existing ImportacaoDialog
        // instance before building a new one.
        menuLerArquivos.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuDados.png")));
        menuLerArquivos.setText("Ler Arquivos Intermediários");
        menuLerArquivos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openImportacaoDados(evt);
            }
        });
        menuDados.add(menuLerArquivos);

        menuDados.add(separator4);

        // Export goes through openExportacaoTce, which also passes this frame to the export panel.
        menuGerarInformacoesTce.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuDados.png")));
        menuGerarInformacoesTce.setText("Gerar Informações para o TCE");
        menuGerarInformacoesTce.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openExportacaoTce(evt);
            }
        });
        menuDados.add(menuGerarInformacoesTce);

        menuDados.add(separator5);

        menuDadosValidar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuDados.png")));
        menuDadosValidar.setText("Validar dados cadastrados");
        menuDadosValidar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openValidacaoDados(evt);
            }
        });
        menuDados.add(menuDadosValidar);

        menuDadosManutencao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuDados.png")));
        menuDadosManutencao.setText("Tratamento de dados");
        menuDadosManutencao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openTratamentoDados(evt);
            }
        });
        menuDados.add(menuDadosManutencao);

        menuBackup.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuDados.png")));
        menuBackup.setText("Backup");
        menuBackup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openBackup(evt);
            }
        });
        menuDados.add(menuBackup);

        menuDadosPessoaInvisivel.setText("Pessoa");
        menuDadosPessoaInvisivel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPessoaClick(evt);
            }
        });
        menuDados.add(menuDadosPessoaInvisivel);

        menuManutencao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuDados.png")));
        // The label names Derby, while openManutencaoDados itself only checks whether the
        // configured database is embedded before opening the maintenance panel.
        menuManutencao.setText("Manutenção (Derby)");
        menuManutencao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openManutencaoDados(evt);
            }
        });
        menuDados.add(menuManutencao);

        menuBar.add(menuDados);

        // Relatórios holds two submenus: Relatórios Especiais, mostly listings of registered data,
        // and Relatórios Mensais, the monthly statements.
        menuRelatorios.setMnemonic('R');
        menuRelatorios.setText("Relatórios");

        // Most items in this submenu open a ReportDialog with a fixed SQL query; Fornecedores and
        // Tabelas Internas are handled differently, as their handlers show.
        menuRelatoriosEspeciais.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelatoriosEspeciais.setText("Relatórios Especiais");
        menuRelatoriosEspeciais.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onRelatoriosEspeciaisChanged(evt);
            }
        });

        menuRelUnidadesAdm.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelUnidadesAdm.setText("Unidades Gestoras Administrativas");
        menuRelUnidadesAdm.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelUnidadesAdm(evt);
            }
        });
        menuRelatoriosEspeciais.add(menuRelUnidadesAdm);

        menuRelUnidadesOrc.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelUnidadesOrc.setText("Unidades Orçamentárias");
        menuRelUnidadesOrc.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelUnidadesOrcamentarias(evt);
            }
        });
        menuRelatoriosEspeciais.add(menuRelUnidadesOrc);

        menuRelProgramas.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelProgramas.setText("Programas");
        menuRelProgramas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelProgramas(evt);
            }
        });
        menuRelatoriosEspeciais.add(menuRelProgramas);

        menuRelAcoes.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelAcoes.setText("Ações");
        menuRelAcoes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelAcoes(evt);
            }
        });
        menuRelatoriosEspeciais.add(menuRelAcoes);

        menuRelContasBancarias.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelContasBancarias.setText("Contas Bancárias");
        menuRelContasBancarias.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelContasBancarias(evt);
            }
        });
        menuRelatoriosEspeciais.add(menuRelContasBancarias);

        menuRelCodReceita.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelCodReceita.setText("Códigos de Receita Orçamentária");
        menuRelCodReceita.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelCodigoReceita(evt);
            }
        });
        menuRelatoriosEspeciais.add(menuRelCodReceita);

        menuRelCodReceitaExtra.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelCodReceitaExtra.setText("Códigos de Receita Extra - Orçamentária");
        menuRelCodReceitaExtra.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelCodigoReceitaExtra(evt);
            }
        });
        menuRelatoriosEspeciais.add(menuRelCodReceitaExtra);

        menuRelCodDespesaExtra.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelCodDespesaExtra.setText("Códigos de Despesa Extra - Orçamentária");
        menuRelCodDespesaExtra.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelCodigoDespesaExtra(evt);
            }
        });
        menuRelatoriosEspeciais.add(menuRelCodDespesaExtra);

        menuRelFornecedores.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelFornecedores.setText("Fornecedores");
        menuRelFornecedores.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelFornecedores(evt);
            }
        });
        menuRelatoriosEspeciais.add(menuRelFornecedores);

        menuRelAgentesPoliticos.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelAgentesPoliticos.setText("Agentes Políticos");
        menuRelAgentesPoliticos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelAgentesPoliticos(evt);
            }
        });
        menuRelatoriosEspeciais.add(menuRelAgentesPoliticos);

        menuRelOrdenadores.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelOrdenadores.setText("Ordenadores de Despesa");
        menuRelOrdenadores.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelOrdenadores(evt);
            }
        });
        menuRelatoriosEspeciais.add(menuRelOrdenadores);

        menuRelTabelasInternas.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        // Tabelas Internas opens no window from this class; its handler starts a report thread
        // directly and returns.
        menuRelTabelasInternas.setText("Tabelas Internas");
        menuRelTabelasInternas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelTabelasInternas(evt);
            }
        });
        menuRelatoriosEspeciais.add(menuRelTabelasInternas);

        menuRelReceitaPrevista.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelReceitaPrevista.setText("Receita Prevista");
        menuRelReceitaPrevista.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelReceitaPrevista(evt);
            }
        });
        menuRelatoriosEspeciais.add(menuRelReceitaPrevista);

        menuRelDadosEstatisticos.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelDadosEstatisticos.setText("Dados Estatísticos");
        menuRelDadosEstatisticos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelDadosEstatisticos(evt);
            }
        });
        menuRelatoriosEspeciais.add(menuRelDadosEstatisticos);

        menuRelQDD.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelQDD.setText("Quadro de Detalhamento da Despesa");
        menuRelQDD.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelQDD(evt);
            }
        });
        menuRelatoriosEspeciais.add(menuRelQDD);

        menuRelatorios.add(menuRelatoriosEspeciais);

        // Most monthly items open a ReportDialog by report name alone; Saldo Mensal and the two
        // extra-budget items pass SQL, while Receita Arrecadada e Despesa, Demonstrativo
        // Financeiro and Demonstrativo Analítico open their own window classes.
        menuRelatoriosMensais.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelatoriosMensais.setText("Relatórios Mensais");
        menuRelatoriosMensais.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelatoriosMensais(evt);
            }
        });

        menuRelReceitaOrc.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelReceitaOrc.setText("Receita Orçamentária");
        menuRelReceitaOrc.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelReceitaOrcamentaria(evt);
            }
        });
        menuRelatoriosMensais.add(menuRelReceitaOrc);

        menuRelReceitaExtra.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelReceitaExtra.setText("Receita Extra - Orçamentária");
        menuRelReceitaExtra.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelReceitaExtra(evt);
            }
        });
        menuRelatoriosMensais.add(menuRelReceitaExtra);

        menuRelDespesaExtra.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelDespesaExtra.setText("Despesa Extra - Orçamentária");
        menuRelDespesaExtra.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelDespesaExtra(evt);
            }
        });
        menuRelatoriosMensais.add(menuRelDespesaExtra);

        menuRelRelacaoEmpenhos.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelRelacaoEmpenhos.setText("Relação de Empenhos");
        menuRelRelacaoEmpenhos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelRelacaoEmpenhos(evt);
            }
        });
        menuRelatoriosMensais.add(menuRelRelacaoEmpenhos);

        menuRelSaldoMensal.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelSaldoMensal.setText("Saldo Mensal");
        menuRelSaldoMensal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelSaldoMensal(evt);
            }
        });
        menuRelatoriosMensais.add(menuRelSaldoMensal);

        menuRelReceitaArrecDespesa.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelReceitaArrecDespesa.setText("Receita Arrecadada e Despesa Empenhada");
        menuRelReceitaArrecDespesa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelReceitaArrecDespesa(evt);
            }
        });
        menuRelatoriosMensais.add(menuRelReceitaArrecDespesa);

        menuRelDespPagaFonte.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelDespPagaFonte.setText("Despesa Paga por Fonte de Recurso");
        menuRelDespPagaFonte.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelDespPagaFonte(evt);
            }
        });
        menuRelatoriosMensais.add(menuRelDespPagaFonte);

        menuRelAtualizacoes.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelAtualizacoes.setText("Atualizações Orçamentárias");
        menuRelAtualizacoes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelAtualizacoes(evt);
            }
        });
        menuRelatoriosMensais.add(menuRelAtualizacoes);

        menuRelDespEmpPagaMes.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelDespEmpPagaMes.setText("Despesa Empenhada Paga no Mês");
        menuRelDespEmpPagaMes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelDespEmpPagaMes(evt);
            }
        });
        menuRelatoriosMensais.add(menuRelDespEmpPagaMes);

        menuRelRestosPagar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelRestosPagar.setText("Restos a Pagar");
        menuRelRestosPagar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelRestosPagar(evt);
            }
        });
        menuRelatoriosMensais.add(menuRelRestosPagar);

        menuRelDemExecucao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelDemExecucao.setText("Demonstrativo da Execução da Despesa Orçamentária");
        menuRelDemExecucao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelDemExecucao(evt);
            }
        });
        menuRelatoriosMensais.add(menuRelDemExecucao);

        menuRelDemFinanceiro.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelDemFinanceiro.setText("Demonstrativo Financeiro");
        menuRelDemFinanceiro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelDemFinanceiro(evt);
            }
        });
        menuRelatoriosMensais.add(menuRelDemFinanceiro);

        menuRelDemAnalitico.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelDemAnalitico.setText("Demonstrativo Analítico");
        menuRelDemAnalitico.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelDemAnalitico(evt);
            }
        });
        menuRelatoriosMensais.add(menuRelDemAnalitico);

        menuRelReceitaArrecadada.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png")));
        menuRelReceitaArrecadada.setText("Receita Arrecadada");
        menuRelReceitaArrecadada.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRelReceitaArrecadada(evt);
            }
        });
        menuRelatoriosMensais.add(menuRelReceitaArrecadada);

        menuRelatorios.add(menuRelatoriosMensais);

        menuBar.add(menuRelatorios);

        menuAjuda.setMnemonic('A');
        menuAjuda.setText("Ajuda");

        // Ajuda has a single item that asks the desktop's default browser to open the help page.
        menuAjudaSiteTce.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/browser.png")));
        menuAjudaSiteTce.setText("Site do TCE");
        menuAjudaSiteTce.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openSiteTce(evt);
            }
        });
        menuAjuda.add(menuAjudaSiteTce);

        menuBar.add(menuAjuda);

        // The menu bar is attached before pack, so its height is included in the packed frame
        // size.
        setJMenuBar(menuBar);

        pack();
    }// </editor-fold>//GEN-END:initComponents

private void onVersaoFieldAction(java.awt.event.ActionEvent evt) {
}

private void onRelatoriosEspeciaisChanged(ItemEvent evt) {
}

    /**
     * The shared factory is closed before this frame is disposed; a closed JPA factory cannot
     * create EntityManagers, so this session's data access ends here. A new Login is then shown,
     * and connectMainDatabase is called on it only after it is visible.
     */
    private void logout(java.awt.event.ActionEvent evt) {
        entityManagerFactory.close();
        dispose();
        Login loginForm = new Login();
        loginForm.setVisible(true);
        loginForm.connectMainDatabase();
    }

    /**
     * Called when the user closes the main window from its title bar; routing through exit means
     * the JVM ends rather than staying alive with the frame disposed.
     */
    private void onWindowClosing(java.awt.event.WindowEvent evt) {
        exit(null);
    }

    private void onWindowActivated(java.awt.event.WindowEvent evt) {
    }

    /**
     * Closes the shared factory, disposes the frame, then System.exit(0) ends the JVM, which also
     * ends every other open window and any report thread started from openRelTabelasInternas.
     */
    private void exit(java.awt.event.ActionEvent evt) {
        entityManagerFactory.close();
        dispose();
        System.exit(0);
    }

    /**
     * Registration windows follow one pattern: a modal JDialog owned by this frame, carrying the
     * window title, is passed to the panel's constructor. showModal then installs that panel as
     * content and blocks until the dialog closes.
     */
    private void openUnidadeGestoraCadastro(java.awt.event.ActionEvent evt) {
        // Passing this frame as owner keeps the dialog tied to the main window, and the true flag
        // makes it modal, so the main window takes no input until the dialog closes.
        JDialog dialog = new JDialog(this, "Cadastro de Unidade Gestora - Sagres 2011", true);
        showModal(new UnidadeGestoraDialog(dialog), dialog, getClass());
    }

    private void openAgentePoliticoCadastro(ActionEvent evt) {
        JDialog dialog = new JDialog(this, "Cadastro de Agente Político - Sagres 2011", true);
        showModal(new CadastroAgentePolitico(dialog), dialog, getClass());
    }

    /**
     * Despite the Dialog suffix, the argument must be a JPanel for showModal to accept it; here it
     * becomes the content pane of the modal dialog.
     */
    private void openDadosEstatisticosCadastro(ActionEvent evt) {
        JDialog dialog = new JDialog(this, "Cadastro de Dados Estatísticos - Sagres 2011", true);
        showModal(new UnitStatisticsDialog(dialog), dialog, getClass());
    }

    private void openResponsavelTecnicoCadastro(ActionEvent evt) {
        JDialog dialog = new JDialog(this, "Cadastro de Técnico Responsável - Sagres 2011", true);
        showModal(new CadastroResponsavelTecnico(dialog), dialog, getClass());
    }

    /**
     * Toolbar Sair passes null because exit never reads its event argument.
     */
    private void onSairClick(java.awt.event.ActionEvent evt) {
        exit(null);
    }

    /**
     * Toolbar Trocar Usuário passes null, which logout never reads.
     */
    private void onTrocarUsuarioClick(java.awt.event.ActionEvent evt) {
        logout(null);
    }

    /**
     * Toolbar Empenho passes null; openEmpenhoCadastro does not use its event either, so all three
     * entry points behave identically.
     */
    private void onEmpenhoClick(java.awt.event.ActionEvent evt) {
        openEmpenhoCadastro(null);
    }

    private void openAssociacaoCodigosCadastro(java.awt.event.ActionEvent evt) {
        JDialog dialog = new JDialog(this,
                "Associação de códigos da receita orçamentária do TCE / UG - Sagres 2011", true);
        showModal(new AssociacaoCodigoReceitaForm(dialog), dialog, getClass());
    }

    private void openSaldoInicialCadastro(java.awt.event.ActionEvent evt) {
        JDialog dialog = new JDialog(this, "Cadastro de Saldo Inicial - Sagres 2011", true);
        showModal(new SaldoInicialDialog(dialog), dialog, getClass());
    }

    private void openSaldoMensalCadastro(java.awt.event.ActionEvent evt) {
        JDialog dialog = new JDialog(this,
                "Cadastro de Saldo Mensal e Conciliação Bancária - Sagres 2011", true);
        showModal(new SaldoMensalDialog(dialog), dialog, getClass());
    }

    /**
     * Single-instance check: while GestorDialog.instance is non-null, that existing panel is shown
     * again and its window, from getJanela, is brought to the front. A new modal dialog is built
     * only when the static field is null.
     */
    private void openGestorCadastro(java.awt.event.ActionEvent evt) {
        if (GestorDialog.instance != null) {
            // The instance is a panel, as GestorDialog is passed to showModal as a JPanel, so
            // setVisible here only re-shows the component; raising its window takes the getJanela
            // call on the next line.
            GestorDialog.instance.setVisible(true);
            GestorDialog.instance.getJanela().toFront();
        } else {
            JDialog dialog = new JDialog(this, "Cadastro de Gestor - Sagres 2011", true);
            showModal(new GestorDialog(dialog), dialog, getClass());
        }
    }

    private void openOrdenadorCadastro(java.awt.event.ActionEvent evt) {
        JDialog dialog = new JDialog(this, "Cadastro de Ordenador - Sagres 2011", true);
        showModal(new CadastroOrdenador(dialog), dialog, getClass());
    }

    private void openFornecedorCadastro(java.awt.event.ActionEvent evt) {
        JDialog dialog = new JDialog(this, "Cadastro de Fornecedores - Sagres 2011", true);
        showModal(new CadastroFornecedor(dialog), dialog, getClass());
    }

    private void onLogoFocusGained(java.awt.event.FocusEvent evt) {
    }

    /**
     * Import follows the same instance check as the gestor window; only with no live
     * ImportacaoDialog does it build and show a new modal dialog.
     */
    private void openImportacaoDados(java.awt.event.ActionEvent evt) {
        if (ImportacaoDialog.instance != null) {
            ImportacaoDialog.instance.setVisible(true);
            ImportacaoDialog.instance.getJanela().toFront();
        } else {
            JDialog dialog = new JDialog(this, "Importação de Dados - Sagres 2011", true);
            showModal(new ImportacaoDialog(dialog), dialog, getClass());
        }
    }

    /**
     * Backup is offered only for the embedded database: with any other configuration an
     * information message says the DBA is responsible, and the method returns before any dialog is
     * created.
     */
    private void openBackup(java.awt.event.ActionEvent evt) {
        // Login.configDB supplies the database configuration chosen at login; the same check
        // guards openManutencaoDados.
        if (!Login.configDB.isBancoEmbutido()) {
            JOptionPane.showMessageDialog(this,
                    "O Backup do banco de dados para usuários do Sagres 2011 em Sql Server\né de responsabilidade do DBA da instituição onde o sistema está instalado.",
                    "Operação não disponível...", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        JDialog dialog = new JDialog(this, "Backup - Sagres 2011", true);
        showModal(new BackupPanel(dialog), dialog, getClass());
    }

    private void openValidacaoDados(java.awt.event.ActionEvent evt) {
        // No instance check here, so every click builds a fresh ValidacaoPanel inside a new modal
        // dialog.
        JDialog dialog = new JDialog(this, "Validação dos dados cadastrados - Sagres 2011", true);
        showModal(new ValidacaoPanel(dialog), dialog, getClass());
    }

    /**
     * ManutencaoCompetencia also receives this frame, which gives it the public members of
     * MainWindow such as getCompetenciaField; a new panel is built on every click.
     */
    private void openTratamentoDados(java.awt.event.ActionEvent evt) {
        JDialog dialog = new JDialog(this, "Tratamento de Dados - Sagres 2012", true);
        showModal(new ManutencaoCompetencia(dialog, this), dialog, getClass());
    }

    /**
     * Export checks ExportacaoTcePanel.instance before building and, like the data-treatment
     * panel, receives this frame as a second argument.
     */
    private void openExportacaoTce(java.awt.event.ActionEvent evt) {
        if (ExportacaoTcePanel.instance != null) {
            ExportacaoTcePanel.instance.setVisible(true);
            ExportacaoTcePanel.instance.getJanela().toFront();
        } else {
            JDialog dialog = new JDialog(this, "Exportação dos dados para o TCE - Sagres 2011", true);
            showModal(new ExportacaoTcePanel(dialog, this), dialog, getClass());
        }
    }

    /**
     * Same embedded-database guard as openBackup, with a message about maintenance instead of
     * backup; non-embedded configurations never reach the panel.
     */
    private void openManutencaoDados(java.awt.event.ActionEvent evt) {
        if (!Login.configDB.isBancoEmbutido()) {
            JOptionPane.showMessageDialog(this,
                    "A manutenção do banco de dados para usuários do Sagres 2011 em Sql Server\né de responsabilidade do DBA da instituição onde o sistema está instalado.",
                    "Operação não disponível...", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        JDialog dialog = new JDialog(this, "Manutenção - Sagres 2011", true);
        showModal(new ManutencaoPanel(dialog), dialog, getClass());
    }

    private void onPessoaClick(java.awt.event.ActionEvent evt) {
    }

    /**
     * Restos inscritos open in a non-modal JFrame through showFrame, so the main window stays
     * usable. The frame's closing listener later clears RestoInscritoPanel's instance through
     * resetInstance, allowing the next click to build a new one.
     */
    private void openRestosPagarCadastro(java.awt.event.ActionEvent evt) {
        if (RestoInscritoPanel.instance != null) {
            RestoInscritoPanel.instance.setVisible(true);
            RestoInscritoPanel.instance.getJanela().toFront();
        } else {
            // A JFrame with no owner is an independent top-level window, so it is not minimized
            // together with the main window; exit still ends it with the JVM.
            JFrame frame = new JFrame("Cadastro de Empenhos de Restos Inscritos - Sagres 2011");
            showFrame(new RestoInscritoPanel(frame), frame, getClass());
        }
    }

    private void openExcessoArrecadacaoCadastro(java.awt.event.ActionEvent evt) {
        JDialog dialog = new JDialog(this, "Cadastro de Excesso de Arrecadação - Sagres 2011", true);
        showModal(new ReceitaExcedidaDialog(dialog), dialog, getClass());
    }

    private void openOrcamentoCadastro(java.awt.event.ActionEvent evt) {
        JDialog dialog = new JDialog(this, "Cadastro de Orçamento - Sagres 2011", true);
        showModal(new CadastroOrcamento(dialog), dialog, getClass());
    }

    private void openReceitaPrevistaCadastro(java.awt.event.ActionEvent evt) {
        JDialog dialog = new JDialog(this, "Cadastro de Receita Prevista - Sagres 2011", true);
        showModal(new CadastroPrevisaoReceita(dialog), dialog, getClass());
    }

    private void openUnidadeOrcamentariaCadastro(java.awt.event.ActionEvent evt) {
        JDialog dialog = new JDialog(this, "Cadastro de Unidade Orçamentária - Sagres 2011", true);
        showModal(new UnidadeOrcamentariaDialog(dialog), dialog, getClass());
    }

    /**
     * Programa uses the instance check, while Unidade Orçamentária just above and Ação just below
     * always build a new modal dialog.
     */
    private void openProgramaCadastro(java.awt.event.ActionEvent evt) {
        if (ProgramaDialog.instance != null) {
            ProgramaDialog.instance.setVisible(true);
            ProgramaDialog.instance.getJanela().toFront();
        } else {
            JDialog dialog = new JDialog(this, "Cadastro de Programa - Sagres 2011", true);
            showModal(new ProgramaDialog(dialog), dialog, getClass());
        }
    }

    private void openAcaoCadastro(java.awt.event.ActionEvent evt) {
        JDialog dialog = new JDialog(this,
                "Cadastro de Ação (Projeto / Atividade / Op. Especial) - Sagres 2011", true);
        showModal(new AcaoDialog(dialog), dialog, getClass());
    }

    /**
     * DotacaoPanel is the only registration panel built inside a try: any exception from its
     * constructor or from showing the dialog is caught and discarded, so the menu action ends
     * without any message.
     */
    private void openDotacaoCadastro(java.awt.event.ActionEvent evt) {
        JDialog dialog = new JDialog(this, "Cadastro de Dotação - Sagres 2011", true);
        try {
            showModal(new DotacaoPanel(dialog), dialog, getClass());
        } catch (Exception e1) {}
    }

    private void openElencoContasCadastro(java.awt.event.ActionEvent evt) {
        JDialog dialog = new JDialog(this, "Cadastro de Conta Contábil - Sagres 2011", true);
        showModal(new ChartOfAccountsDialog(dialog), dialog, getClass());
    }

    private void openContaBancariaCadastro(java.awt.event.ActionEvent evt) {
        JDialog dialog = new JDialog(this, "Cadastro de Conta Bancária - Sagres 2011", true);
        showModal(new ContaBancariaDialog(dialog), dialog, getClass());
    }

    /**
     * The receipt-code association reuses a live AssociacaoReceitaExtraDialog, while the
     * expense-code counterpart right below always builds a new dialog.
     */
    private void openCodigoReceitaExtraCadastro(java.awt.event.ActionEvent evt) {
        if (AssociacaoReceitaExtraDialog.instance != null) {
            AssociacaoReceitaExtraDialog.instance.setVisible(true);
            AssociacaoReceitaExtraDialog.instance.getJanela().toFront();
        } else {
            JDialog dialog = new JDialog(this, "Cadastro de Códigos de Receita Extra - Sagres 2011", true);
            showModal(new AssociacaoReceitaExtraDialog(dialog), dialog, getClass());
        }
    }

    private void openCodigoDespesaExtraCadastro(java.awt.event.ActionEvent evt) {
        JDialog dialog = new JDialog(this, "Cadastro de Códigos de Despesa Extra - Sagres 2011", true);
        showModal(new CadastroCodigoDespesaExtra(dialog), dialog, getClass());
    }

    private void openReceitaOrcamentariaCadastro(java.awt.event.ActionEvent evt) {
        JDialog dialog = new JDialog(this, "Cadastro de Receita Orçamentária - Sagres 2011", true);
        showModal(new ReceitaOrcamentariaDialog(dialog), dialog, getClass());
    }

    /**
     * Shared by the Empenhos menu item, its F3 accelerator and the toolbar button. The window is a
     * non-modal JFrame, so this instance check is what keeps two empenho windows from being open
     * at once.
     */
    private void openEmpenhoCadastro(ActionEvent evt) {
        if (EmpenhoWindow.instance != null) {
            EmpenhoWindow.instance.setVisible(true);
            EmpenhoWindow.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Cadastro de Empenho - Sagres 2011");
            showFrame(new EmpenhoWindow(frame), frame, getClass());
        }
    }

    /**
     * Accounting entries use the same frame pattern as empenho, reusing
     * LancamentoContabilFrame.instance while it is non-null.
     */
    private void openMovimentoContabil(java.awt.event.ActionEvent evt) {
        if (LancamentoContabilFrame.instance != null) {
            LancamentoContabilFrame.instance.setVisible(true);
            LancamentoContabilFrame.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Lançamento de Movimento Contábil - Sagres 2011");
            showFrame(new LancamentoContabilFrame(frame), frame, getClass());
        }
    }

    /**
     * Decree registration also opens as a non-modal frame with instance reuse, so it can stay open
     * beside other windows.
     */
    private void openDecretoCadastro(java.awt.event.ActionEvent evt) {
        if (DecretoFrame.instance != null) {
            DecretoFrame.instance.setVisible(true);
            DecretoFrame.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Cadastro de Decretos - Sagres 2011");
            showFrame(new DecretoFrame(frame), frame, getClass());
        }
    }

    /**
     * Opens the help page in the default browser only when java.awt.Desktop is supported;
     * otherwise nothing happens. An IOException from browse or a URISyntaxException from the
     * literal is caught and no message is shown.
     */
    private void openSiteTce(java.awt.event.ActionEvent evt) {
        try {
            URI uri = new URI("http://www.portal.example/site/servicos-men/mpsagres");
            Desktop desktop = null;
            if (Desktop.isDesktopSupported()) {
                desktop = Desktop.getDesktop();
            }
            if (desktop != null) {
                desktop.browse(uri);
            }
        } catch (IOException | URISyntaxException ex) {
        }
    }

    /**
     * Extra-budget receipt and expense entries open as modal dialogs with no instance check, one
     * fresh panel per click.
     */
    private void openLancamentoReceita(java.awt.event.ActionEvent evt) {
        JDialog dialog = new JDialog(this, "Cadastro de Receita Extra Orçamentária - Sagres 2011", true);
        showModal(new CadastroReceitaExtra(dialog), dialog, getClass());
    }

    private void openLancamentoDespesa(java.awt.event.ActionEvent evt) {
        JDialog dialog = new JDialog(this, "Cadastro de Despesa Extra Orçamentária - Sagres 2011", true);
        showModal(new ExtraExpensePanel(dialog), dialog, getClass());
    }

    /**
     * Every ReportDialog-based report shares the single static ReportDialog.instance: while any
     * one is open, choosing another of these reports raises the open window instead of building
     * the chosen one. Otherwise ReportDialog receives the frame, report name, a null parameter
     * map, the SQL and the year and month column expressions; this report adds a seventh argument,
     * "Sim".
     */
    private void openRelUnidadesAdm(java.awt.event.ActionEvent evt) {
        if (ReportDialog.instance != null) {
            ReportDialog.instance.setVisible(true);
            ReportDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Unidades Gestoras Administrativas - Sagres 2011");
            // The LEFT JOIN keeps every gestora, with null administrative code and description
            // when it has no UGESTORAADM row.
            String query = "SELECT UG.NU_UGESTORA,  UG.DE_UGESTORA, UGADM.NU_CODUGESTORAADM, UGADM.DE_CODUGESTORAADM FROM TCE.UGESTORA UG LEFT JOIN TCE.UGESTORAADM UGADM ON UG.ID_UGESTORA = UGADM.ID_UGESTORA";
            // Year and month expressions are passed separately from the query, with the column
            // names written as double-quoted SQL delimited identifiers.
            String atributoAno = "UNIDADEORCAMENTARIA.\"DT_ANOREFERENCIA\"";
            String atributoMes = "UNIDADEORCAMENTARIA.\"DT_MESREFERENCIA\"";
            ReportDialog relGeral = new ReportDialog(frame, "relUgestoraAdm", null, query, atributoAno, atributoMes,
                    "Sim");
            showFrame(relGeral, frame, getClass());
        }
    }

    private void openRelUnidadesOrcamentarias(ActionEvent evt) {
        if (ReportDialog.instance != null) {
            ReportDialog.instance.setVisible(true);
            ReportDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Unidade Orçamentária - Sagres 2011");
            // Every join is LEFT, so each unidade orçamentária appears even without a gestor,
            // agente político or gestora; the gestora is reached through the agent rather than
            // through the unit itself.
            String query = "SELECT UNIDADEORCAMENTARIA.NU_UNORCAMENTARIA AS UNIDADEORCAMENTARIA_NU_UNORCAMENTARIA, UNIDADEORCAMENTARIA.ID_GESTOR AS UNIDADEORCAMENTARIA_ID_GESTOR, AGENTEPOLITICO.NO_AGENTEPOLITICO AS AGENTEPOLITICO_NO_AGENTEPOLITICO, UNIDADEORCAMENTARIA.DE_UORCAMENTARIA AS UNIDADEORCAMENTARIA_DE_UORCAMENTARIA, UGESTORA.DE_UGESTORA AS UGESTORA_DE_UGESTORA, UNIDADEORCAMENTARIA.DT_MESREFERENCIA AS UGESTORA_DT_MESREFERENCIA, UNIDADEORCAMENTARIA.DT_ANOREFERENCIA AS UGESTORA_DT_ANOREFERENCIA FROM TCE.UNIDADEORCAMENTARIA UNIDADEORCAMENTARIA left join TCE.GESTOR GESTOR ON GESTOR.ID_GESTOR = UNIDADEORCAMENTARIA.ID_GESTOR left JOIN TCE.AGENTEPOLITICO AGENTEPOLITICO ON GESTOR.ID_AGENTESPOLITICOS = AGENTEPOLITICO.ID_AGENTESPOLITICOS left JOIN TCE.UGESTORA UGESTORA ON UGESTORA.ID_UGESTORA = AGENTEPOLITICO.ID_UGESTORA";
            String atributoAno = "UNIDADEORCAMENTARIA.\"DT_ANOREFERENCIA\"";
            String atributoMes = "UNIDADEORCAMENTARIA.\"DT_MESREFERENCIA\"";
            ReportDialog relGeral = new ReportDialog(frame, "relUnidadeOrcamentaria", null, query, atributoAno,
                    atributoMes);
            showFrame(relGeral, frame, getClass());
        }
    }

    private void openRelProgramas(ActionEvent evt) {
        if (ReportDialog.instance != null) {
            ReportDialog.instance.setVisible(true);
            ReportDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Programa - Sagres 2011");
            // INNER JOIN keeps only programas linked to an existing gestora; the aliases such as
            // DESCRICAO_PROGRAMA and NUMERO_PROGRAMA become the column labels of the result set
            // the report reads.
            String query = "SELECT UGESTORA.DE_UGESTORA AS DESCRICAO_UNIDADE, PROGRAMA.DE_PROGRAMA AS DESCRICAO_PROGRAMA, PROGRAMA.NU_PROGRAMA AS NUMERO_PROGRAMA, PROGRAMA.DT_MESREFERENCIA AS MES_REFERENCIA, PROGRAMA.DT_ANOREFERENCIA AS ANO_REFERENCIA FROM TCE.UGESTORA UGESTORA INNER JOIN TCE.PROGRAMA PROGRAMA ON UGESTORA.ID_UGESTORA = PROGRAMA.ID_UGESTORA";
            String atributoAno = "PROGRAMA.\"DT_ANOREFERENCIA\"";
            String atributoMes = "PROGRAMA.\"DT_MESREFERENCIA\"";
            ReportDialog relGeral = new ReportDialog(frame, "relPrograma", null, query, atributoAno, atributoMes);
            showFrame(relGeral, frame, getClass());
        }
    }

    private void openRelAcoes(ActionEvent evt) {
        if (ReportDialog.instance != null) {
            ReportDialog.instance.setVisible(true);
            ReportDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Ação - Sagres 2011");
            // Only ações whose ID_UGESTORA matches a gestora are listed; the CODIGO column carries
            // NU_ACAO.
            String query = "SELECT UGESTORA.DE_UGESTORA AS DESCRICAO_UNIDADE_GESTORA, ACAO.DT_ANOREFERENCIA AS ANO_REFERENCIA, ACAO.DE_ACAO AS DESCRICAO_ACAO, ACAO.DT_MESREFERENCIA AS MES_REFERENCIA, ACAO.NU_ACAO AS CODIGO FROM TCE.UGESTORA UGESTORA INNER JOIN TCE.ACAO ACAO ON UGESTORA.ID_UGESTORA = ACAO.ID_UGESTORA ";
            String atributoAno = "ACAO.\"DT_ANOREFERENCIA\"";
            String atributoMes = "ACAO.\"DT_MESREFERENCIA\"";
            ReportDialog relGeral = new ReportDialog(frame, "relAcao", null, query, atributoAno, atributoMes);
            showFrame(relGeral, frame, getClass());
        }
    }

    private void openRelContasBancarias(ActionEvent evt) {
        if (ReportDialog.instance != null) {
            ReportDialog.instance.setVisible(true);
            ReportDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Conta Bancária - Sagres 2011");
            // Both joins are INNER, so an account without a matching bank code or gestora does not
            // appear in the listing.
            String query = "SELECT UGESTORA.DE_UGESTORA AS UGESTORA_DE_UGESTORA, CADASTROCONTA.NU_AGENCIA AS CADASTROCONTA_NU_AGENCIA, CADASTROCONTA.NU_CONTA AS CADASTROCONTA_NU_CONTA, CODIGO_BANCO.NU_BANCO AS CODIGO_BANCO_NU_BANCO, CADASTROCONTA.DT_MESREFERENCIA AS CADASTROCONTA_DT_MESREFERENCIA, CADASTROCONTA.DT_ANOREFERENCIA AS CADASTROCONTA_DT_ANOREFERENCIA, CADASTROCONTA.DE_CONTA AS CADASTROCONTA_DE_CONTA FROM TCE.CODIGO_BANCO CODIGO_BANCO INNER JOIN TCE.CADASTROCONTA CADASTROCONTA ON CODIGO_BANCO.ID_BANCO = CADASTROCONTA.ID_BANCO INNER JOIN TCE.UGESTORA UGESTORA ON CADASTROCONTA.ID_UGESTORA = UGESTORA.ID_UGESTORA";
            String atributoAno = "CADASTROCONTA.\"DT_ANOREFERENCIA\"";
            String atributoMes = "CADASTROCONTA.\"DT_MESREFERENCIA\"";
            ReportDialog relGeral = new ReportDialog(frame, "relContaBancaria", null, query, atributoAno,
                    atributoMes);
            showFrame(relGeral, frame, getClass());
        }
    }

    private void openRelCodigoReceitaExtra(ActionEvent evt) {
        if (ReportDialog.instance != null) {
            ReportDialog.instance.setVisible(true);
            ReportDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Código Receita Extra Orçamentária - Sagres 2011");
            // The final join matches the account on both its id and its gestora, so an association
            // appears only when its account belongs to the same gestora as the association row.
            String query = "SELECT UGESTORA.DE_UGESTORA AS UGESTORA_DE_UGESTORA, RELACIONAMENTORECEITAEXTRA.DT_MESREFERENCIA AS UGESTORA_DT_MESREFERENCIA, RELACIONAMENTORECEITAEXTRA.DT_ANOREFERENCIA AS UGESTORA_DT_ANOREFERENCIA, CODIGO_RECEITAEXTRA.NU_ITEMRECEITAEXTRATCE AS CODIGO_RECEITAEXTRA_NU_ITEMRECEITAEXTRATCE, CODIGO_RECEITAEXTRA.DE_ITEMRECEITAEXTRATCE AS CODIGO_RECEITAEXTRA_DE_ITEMRECEITAEXTRATCE, ELENCOCONTA.NU_CONTACONTABIL AS ELENCOCONTA_NU_CONTACONTABIL, ELENCOCONTA.DE_CONTACONTABIL AS ELENCOCONTA_DE_CONTACONTABIL FROM TCE.CODIGO_RECEITAEXTRA CODIGO_RECEITAEXTRA INNER JOIN TCE.RELACIONAMENTORECEITAEXTRA RELACIONAMENTORECEITAEXTRA ON CODIGO_RECEITAEXTRA.ID_CODRECEITAEXTRA = RELACIONAMENTORECEITAEXTRA.ID_CODRECEITAEXTRA INNER JOIN TCE.UGESTORA UGESTORA ON RELACIONAMENTORECEITAEXTRA.ID_UGESTORA = UGESTORA.ID_UGESTORA INNER JOIN TCE.ELENCOCONTA ELENCOCONTA ON RELACIONAMENTORECEITAEXTRA.ID_ELENCOCONTAS = ELENCOCONTA.ID_ELENCOCONTAS AND UGESTORA.ID_UGESTORA = ELENCOCONTA.ID_UGESTORA";
            String atributoAno = "RELACIONAMENTORECEITAEXTRA.\"DT_ANOREFERENCIA\"";
            String atributoMes = "RELACIONAMENTORECEITAEXTRA.\"DT_MESREFERENCIA\"";
            ReportDialog relGeral = new ReportDialog(frame, "relCodigoReceitaExtraOrcamentaria", null, query,
                    atributoAno, atributoMes);
            showFrame(relGeral, frame, getClass());
        }
    }

    private void openRelCodigoDespesaExtra(ActionEvent evt) {
        if (ReportDialog.instance != null) {
            ReportDialog.instance.setVisible(true);
            ReportDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Código Despesa Extra Orçamentaria - Sagres 2011");
            // Starts from the gestora and requires its accounts, the expense association and the
            // expense code all to match; the association must share the gestora of the account it
            // points to.
            String query = "SELECT UGESTORA.DE_UGESTORA AS UGESTORA_DE_UGESTORA, RELACIONAMENTODESPESAEXTRA.DT_MESREFERENCIA AS UGESTORA_DT_MESREFERENCIA, RELACIONAMENTODESPESAEXTRA.DT_ANOREFERENCIA AS UGESTORA_DT_ANOREFERENCIA, CODIGO_DESPESAEXTRA.NU_ITEMDESPESAEXTRATCE AS CODIGO_DESPESAEXTRA_NU_ITEMDESPESAEXTRATCE, CODIGO_DESPESAEXTRA.DE_ITEMDESPESAEXTRATCE AS CODIGO_DESPESAEXTRA_DE_ITEMDESPESAEXTRATCE, ELENCOCONTA.NU_CONTACONTABIL AS ELENCOCONTA_NU_CONTACONTABIL, ELENCOCONTA.DE_CONTACONTABIL AS ELENCOCONTA_DE_CONTACONTABIL FROM TCE.UGESTORA UGESTORA INNER JOIN TCE.ELENCOCONTA ELENCOCONTA ON UGESTORA.ID_UGESTORA = ELENCOCONTA.ID_UGESTORA INNER JOIN TCE.RELACIONAMENTODESPESAEXTRA RELACIONAMENTODESPESAEXTRA ON ELENCOCONTA.ID_ELENCOCONTAS = RELACIONAMENTODESPESAEXTRA.ID_ELENCOCONTAS AND UGESTORA.ID_UGESTORA = RELACIONAMENTODESPESAEXTRA.ID_UGESTORA INNER JOIN TCE.CODIGO_DESPESAEXTRA CODIGO_DESPESAEXTRA ON RELACIONAMENTODESPESAEXTRA.ID_CODDESPESASEXTRA = CODIGO_DESPESAEXTRA.ID_CODDESPESASEXTRA";
            String atributoAno = "RELACIONAMENTODESPESAEXTRA.\"DT_ANOREFERENCIA\"";
            String atributoMes = "RELACIONAMENTODESPESAEXTRA.\"DT_MESREFERENCIA\"";
            ReportDialog relGeral = new ReportDialog(frame, "relCodigoDespesaExtraOrcamentaria", null, query,
                    atributoAno, atributoMes);
            showFrame(relGeral, frame, getClass());
        }
    }

    private void openRelCodigoReceita(ActionEvent evt) {
        if (ReportDialog.instance != null) {
            ReportDialog.instance.setVisible(true);
            ReportDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Código Receita Orçamentária - Sagres 2011");
            // Pairs each receipt code with the gestora's own code and description, exposed as
            // CODIGO_UG and DESCRICAO_CODIGO_UG, through the association table.
            String query = "SELECT UGESTORA.DE_UGESTORA AS UGESTORA_DE_UGESTORA, RELACIONAMENTORECEITAORCAMENTARIA.DT_MESREFERENCIA AS UGESTORA_DT_MESREFERENCIA, RELACIONAMENTORECEITAORCAMENTARIA.DT_ANOREFERENCIA AS UGESTORA_DT_ANOREFERENCIA, CODIGO_RECEITAORCAMENTARIA.NU_RECEITAORCTCE AS CODIGO_RECEITAORCAMENTARIA_NU_RECEITAORCTCE, CODIGO_RECEITAORCAMENTARIA.DE_RECEITAORCTCE AS CODIGO_RECEITAORCAMENTARIA_DE_RECEITAORCTCE, RELACIONAMENTORECEITAORCAMENTARIA.NU_RECORCAMENTARIAUG AS CODIGO_UG, RELACIONAMENTORECEITAORCAMENTARIA.DE_RECEITAORCUG AS DESCRICAO_CODIGO_UG FROM TCE.UGESTORA UGESTORA INNER JOIN TCE.RELACIONAMENTORECEITAORCAMENTARIA RELACIONAMENTORECEITAORCAMENTARIA ON UGESTORA.ID_UGESTORA = RELACIONAMENTORECEITAORCAMENTARIA.ID_UGESTORA INNER JOIN TCE.CODIGO_RECEITAORCAMENTARIA CODIGO_RECEITAORCAMENTARIA ON RELACIONAMENTORECEITAORCAMENTARIA.ID_CODRECORCAMENTARIA = CODIGO_RECEITAORCAMENTARIA.ID_CODRECORCAMENTARIA";
            String atributoAno = "RELACIONAMENTORECEITAORCAMENTARIA.\"DT_ANOREFERENCIA\"";
            String atributoMes = "RELACIONAMENTORECEITAORCAMENTARIA.\"DT_MESREFERENCIA\"";
            ReportDialog relGeral = new ReportDialog(frame, "relCodigoReceitaOrcamentaria", null, query,
                    atributoAno, atributoMes);
            showFrame(relGeral, frame, getClass());
        }
    }

    /**
     * Fornecedores builds its own FornecedorDialog panel from the frame alone, with no SQL, report
     * name or column arguments.
     */
    private void openRelFornecedores(ActionEvent evt) {
        if (ReportDialog.instance != null) {
            ReportDialog.instance.setVisible(true);
            ReportDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Fornecedores - Sagres 2011");
            FornecedorDialog relFornecedor = new FornecedorDialog(frame);
            showFrame(relFornecedor, frame, getClass());
        }
    }

    private void openRelAgentesPoliticos(ActionEvent evt) {
        if (ReportDialog.instance != null) {
            ReportDialog.instance.setVisible(true);
            ReportDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Agentes Políticos - Sagres 2011");
            // Agents are joined to their type with an INNER JOIN, so an agent without a type row
            // is left out; CPF, RG and e-mail come straight from AGENTEPOLITICO.
            String query = "SELECT UGESTORA.DE_UGESTORA AS UGESTORA_DE_UGESTORA, AGENTEPOLITICO.DT_MESREFERENCIA AS UGESTORA_DT_MESREFERENCIA, AGENTEPOLITICO.DT_ANOREFERENCIA AS UGESTORA_DT_ANOREFERENCIA, AGENTEPOLITICO.NO_AGENTEPOLITICO AS AGENTEPOLITICO_NO_AGENTEPOLITICO, TIPO_AGENTEPOLITICO.DE_TIPOAGENTEPOLITICO AS TIPO_AGENTEPOLITICO_DE_TIPOAGENTEPOLITICO, AGENTEPOLITICO.NU_CPF AS AGENTEPOLITICO_NU_CPF, AGENTEPOLITICO.NU_RG AS AGENTEPOLITICO_NU_RG, AGENTEPOLITICO.NM_EMAIL AS AGENTEPOLITICO_NM_EMAIL FROM TCE.UGESTORA UGESTORA INNER JOIN TCE.AGENTEPOLITICO AGENTEPOLITICO ON UGESTORA.ID_UGESTORA = AGENTEPOLITICO.ID_UGESTORA INNER JOIN TCE.TIPO_AGENTEPOLITICO TIPO_AGENTEPOLITICO ON AGENTEPOLITICO.ID_TIPOAGENTEPOLITICO = TIPO_AGENTEPOLITICO.ID_TIPOAGENTEPOLITICO";
            String atributoAno = "AGENTEPOLITICO.\"DT_ANOREFERENCIA\"";
            String atributoMes = "AGENTEPOLITICO.\"DT_MESREFERENCIA\"";
            ReportDialog relGeral = new ReportDialog(frame, "relAgentesPoliticos", null, query, atributoAno,
                    atributoMes);
            showFrame(relGeral, frame, getClass());
        }
    }

    private void openRelOrdenadores(ActionEvent evt) {
        if (ReportDialog.instance != null) {
            ReportDialog.instance.setVisible(true);
            ReportDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Ordenadores de Despesa - Sagres 2011");
            // An ordenador is listed only when its agent and the ordenador belong to the same
            // gestora and its unidade orçamentária exists; start and end dates come from DT_INICIO
            // and DT_FINAL.
            String query = "SELECT UGESTORA.DE_UGESTORA AS UGESTORA_DE_UGESTORA, ORDENADOR.DT_MESREFERENCIA AS UGESTORA_DT_MESREFERENCIA, ORDENADOR.DT_ANOREFERENCIA AS UGESTORA_DT_ANOREFERENCIA, UNIDADEORCAMENTARIA.DE_UORCAMENTARIA AS UNIDADEORCAMENTARIA_DE_UORCAMENTARIA, AGENTEPOLITICO.NO_AGENTEPOLITICO AS AGENTEPOLITICO_NO_AGENTEPOLITICO, ORDENADOR.DT_INICIO AS ORDENADOR_DT_INICIO, ORDENADOR.DT_FINAL AS ORDENADOR_DT_FINAL, AGENTEPOLITICO.NU_CPF AS AGENTEPOLITICO_NU_CPF FROM TCE.AGENTEPOLITICO AGENTEPOLITICO INNER JOIN TCE.ORDENADOR ORDENADOR ON AGENTEPOLITICO.ID_AGENTESPOLITICOS = ORDENADOR.ID_AGENTEPOLITICO INNER JOIN TCE.UGESTORA UGESTORA ON AGENTEPOLITICO.ID_UGESTORA = UGESTORA.ID_UGESTORA AND UGESTORA.ID_UGESTORA = ORDENADOR.ID_UGESTORA INNER JOIN TCE.UNIDADEORCAMENTARIA UNIDADEORCAMENTARIA ON ORDENADOR.ID_UNORCAMENTARIA = UNIDADEORCAMENTARIA.ID_UNORCAMENTARIA";
            String atributoAno = "ORDENADOR.\"DT_ANOREFERENCIA\"";
            String atributoMes = "ORDENADOR.\"DT_MESREFERENCIA\"";
            ReportDialog relGeral = new ReportDialog(frame, "relOrdenadoresDeDespesas", null, query, atributoAno,
                    atributoMes);
            showFrame(relGeral, frame, getClass());
        }
    }

    /**
     * No instance check and no window here: the report runs on an ExibeRelThread, and this handler
     * returns as soon as start is called, so repeated clicks start repeated threads.
     */
    private void openRelTabelasInternas(ActionEvent evt) {
        try {
            Map parametros = new HashMap<>();
            // SUBREPORT_DIR is the relative path reports/, matching the relative report path
            // passed to setTablesParams on the next lines.
            parametros.put("SUBREPORT_DIR", "reports/");
            ExibeRelThread exibeRel = new ExibeRelThread("relListaTabelas");
            // Database access uses the static dbUrl and dbDriver plus the user name and password
            // held in Login.configDB.
            exibeRel.setTablesParams("reports/relListaTabelas", parametros, dbUrl, dbDriver, Login.configDB.getUsuario(), Login.configDB.getSenha());
            exibeRel.start();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this,
                    "Não foi possível criar o arquivo com os dados. Verifique a exceção gerada na saída do console.",
                    "Erro...", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Two near-identical queries are selected by database type. Both take the first two characters
     * of the receipt code as a prefix and map it to a category; for example code 11120000 gives
     * prefix '11' and 'Receitas Tributárias'. They differ only at the end: the embedded query
     * names 90, 91, 92, 97 and 98 separately, while the other sends any code starting with 9 to
     * 'Dedução de Receitas'.
     */
    private void openRelReceitaPrevista(ActionEvent evt) {
        if (ReportDialog.instance != null) {
            ReportDialog.instance.setVisible(true);
            ReportDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Receita Prevista - Sagres 2011");
            // The embedded database uses substr, the external one substring
            if (Login.configDB.isBancoEmbutido()) {
                // Groups by gestora, month, year and code, summing VL_PREVISTO: previsões of 100
                // and 50 for the same code and month give one row with valor 150. LEFT joins keep
                // previsões with no code association, whose code, description and category come
                // out null.
                String query = "select ug.DE_UGESTORA, prevRec.DT_MESREFERENCIA, prevRec.DT_ANOREFERENCIA, substr(codReceita.NU_RECEITAORCTCE,1,2) as prefixo, codReceita.NU_RECEITAORCTCE as codigo, codReceita.DE_RECEITAORCTCE as subItemDesc, (case when substr(codReceita.NU_RECEITAORCTCE,1,2) = '10' or substr(codReceita.NU_RECEITAORCTCE,1,2) = '11' then 'Receitas Tribut\u00e1rias' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '12' then 'Receita de Contribui\u00e7\u00f5es' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '13' then 'Receita Patrimonial' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '14' then 'Receita Agropecu\u00e1ria' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '15' then 'Receita Industrial' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '16' then 'Receita de Servi\u00e7os' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '17' then 'Transfer\u00eancias Correntes' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '19' then 'Outras Receitas Correntes' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '20' or substr(codReceita.NU_RECEITAORCTCE,1,2) = '21' then 'Receitas de Capital' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '22' then 'Aliena\u00e7\u00e3o de Bens' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '23' then 'Amortiza\u00e7\u00e3o de Empr\u00e9stimos' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '24' then 'Transfer\u00eancias de Capital' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '25' then 'Outras Receitas de Capital' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '70' or substr(codReceita.NU_RECEITAORCTCE,1,2) = '71' then 'Receita Correntes' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '72' then 'Receita de Contribui\u00e7\u00f5es' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '73' then 'Receita Patrimonial' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '74' then 'Receita Agropecu\u00e1ria' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '75' then 'Receita Industrial' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '76' then 'Receita de Servi\u00e7os' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '77' then 'Transfer\u00eancias Correntes' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '79' then 'Outras Receitas Correntes' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '80' or substr(codReceita.NU_RECEITAORCTCE,1,2) = '81' then 'Receitas de Capital' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '82' then 'Aliena\u00e7\u00e3o de Bens' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '83' then 'Amortiza\u00e7\u00e3o de Empr\u00e9stimos' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '84' then 'Transfer\u00eancias de Capital' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '85' then 'Outras Receitas de Capital' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '90' or substr(codReceita.NU_RECEITAORCTCE,1,2) = '91' then 'Dedu\u00e7\u00e3o de Receitas' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '92' then 'Dedu\u00e7\u00e3o de Receitas de Capital' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '97' then 'Dedu\u00e7\u00e3o de Receitas Correntes' when substr(codReceita.NU_RECEITAORCTCE,1,2) = '98' then 'Dedu\u00e7\u00e3o de Receitas de Capital' end) as descricao, sum(prevRec.VL_PREVISTO) valor from tce.PREVISAORECEITA prevRec LEFT join tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc on relRecOrc.ID_RELRECEITAORCAMENTARIA = prevRec.ID_RELRECEITAORCAMENTARIA LEFT join tce.CODIGO_RECEITAORCAMENTARIA codReceita on codReceita.ID_CODRECORCAMENTARIA = relRecOrc.ID_CODRECORCAMENTARIA LEFT join tce.UGESTORA ug on ug.ID_UGESTORA = relRecOrc.ID_UGESTORA group by ug.DE_UGESTORA, prevRec.DT_MESREFERENCIA, prevRec.DT_ANOREFERENCIA, substr(codReceita.NU_RECEITAORCTCE,1,2), codReceita.NU_RECEITAORCTCE, codReceita.DE_RECEITAORCTCE";
                String atributoAno = "prevRec.\"DT_ANOREFERENCIA\"";
                String atributoMes = "prevRec.\"DT_MESREFERENCIA\"";
                ReportDialog relGeral = new ReportDialog(frame, "relReceitaPrevista", null, query, atributoAno,
                        atributoMes);
                showFrame(relGeral, frame, getClass());
            } else {
                // Same grouping and sums as the embedded branch; a prefix matching no listed
                // value, such as 18, yields a null descricao in either branch because the CASE has
                // no ELSE.
                String query = "select ug.DE_UGESTORA, prevRec.DT_MESREFERENCIA, prevRec.DT_ANOREFERENCIA, substring(codReceita.NU_RECEITAORCTCE,1,2) as prefixo, codReceita.NU_RECEITAORCTCE as codigo, codReceita.DE_RECEITAORCTCE as subItemDesc, (case when substring(codReceita.NU_RECEITAORCTCE,1,2) = '10' or substring(codReceita.NU_RECEITAORCTCE,1,2) = '11' then 'Receitas Tribut\u00e1rias' when substring(codReceita.NU_RECEITAORCTCE,1,2) = '12' then 'Receita de Contribui\u00e7\u00f5es' when substring(codReceita.NU_RECEITAORCTCE,1,2) = '13' then 'Receita Patrimonial' when substring(codReceita.NU_RECEITAORCTCE,1,2) = '14' then 'Receita Agropecu\u00e1ria' when substring(codReceita.NU_RECEITAORCTCE,1,2) = '15' then 'Receita Industrial' when substring(codReceita.NU_RECEITAORCTCE,1,2) = '16' then 'Receita de Servi\u00e7os' when substring(codReceita.NU_RECEITAORCTCE,1,2) = '17' then 'Transfer\u00eancias Correntes' when substring(codReceita.NU_RECEITAORCTCE,1,2) = '19' then 'Outras Receitas Correntes' when substring(codReceita.NU_RECEITAORCTCE,1,2) = '20' or substring(codReceita.NU_RECEITAORCTCE,1,2) = '21' then 'Receitas de Capital' when substring(codReceita.NU_RECEITAORCTCE,1,2) = '22' then 'Aliena\u00e7\u00e3o de Bens' when substring(codReceita.NU_RECEITAORCTCE,1,2) = '23' then 'Amortiza\u00e7\u00e3o de Empr\u00e9stimos' when substring(codReceita.NU_RECEITAORCTCE,1,2) = '24' then 'Transfer\u00eancias de Capital' when substring(codReceita.NU_RECEITAORCTCE,1,2) = '25' then 'Outras Receitas de Capital' when substring(codReceita.NU_RECEITAORCTCE,1,2) = '70' or substring(codReceita.NU_RECEITAORCTCE,1,2) = '71' then 'Receita Correntes' when substring(codReceita.NU_RECEITAORCTCE,1,2) = '72' then 'Receita de Contribui\u00e7\u00f5es' when substring(codReceita.NU_RECEITAORCTCE,1,2) = '73' then 'Receita Patrimonial' when substring(codReceita.NU_RECEITAORCTCE,1,2) = '74' then 'Receita Agropecu\u00e1ria' when substring(codReceita.NU_RECEITAORCTCE,1,2) = '75' then 'Receita Industrial' when substring(codReceita.NU_RECEITAORCTCE,1,2) = '76' then 'Receita de Servi\u00e7os' when substring(codReceita.NU_RECEITAORCTCE,1,2) = '77' then 'Transfer\u00eancias Correntes' when substring(codReceita.NU_RECEITAORCTCE,1,2) = '79' then 'Outras Receitas Correntes' when substring(codReceita.NU_RECEITAORCTCE,1,2) = '80' or substring(codReceita.NU_RECEITAORCTCE,1,2) = '81' then 'Receitas de Capital' when substring(codReceita.NU_RECEITAORCTCE,1,2) = '82' then 'Aliena\u00e7\u00e3o de Bens' when substring(codReceita.NU_RECEITAORCTCE,1,2) = '83' then 'Amortiza\u00e7\u00e3o de Empr\u00e9stimos' when substring(codReceita.NU_RECEITAORCTCE,1,2) = '84' then 'Transfer\u00eancias de Capital' when substring(codReceita.NU_RECEITAORCTCE,1,2) = '85' then 'Outras Receitas de Capital' when substring(codReceita.NU_RECEITAORCTCE,1,1) = '9' then 'Dedu\u00e7\u00e3o de Receitas'end) as descricao, sum(prevRec.VL_PREVISTO) valor from tce.PREVISAORECEITA prevRec LEFT join tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc on relRecOrc.ID_RELRECEITAORCAMENTARIA = prevRec.ID_RELRECEITAORCAMENTARIA LEFT join tce.CODIGO_RECEITAORCAMENTARIA codReceita on codReceita.ID_CODRECORCAMENTARIA = relRecOrc.ID_CODRECORCAMENTARIA LEFT join tce.UGESTORA ug on ug.ID_UGESTORA = relRecOrc.ID_UGESTORA group by ug.DE_UGESTORA, prevRec.DT_MESREFERENCIA, prevRec.DT_ANOREFERENCIA, substring(codReceita.NU_RECEITAORCTCE,1,2), codReceita.NU_RECEITAORCTCE, codReceita.DE_RECEITAORCTCE";
                String atributoAno = "prevRec.\"DT_ANOREFERENCIA\"";
                String atributoMes = "prevRec.\"DT_MESREFERENCIA\"";
                ReportDialog relGeral = new ReportDialog(frame, "relReceitaPrevista", null, query, atributoAno,
                        atributoMes);
                showFrame(relGeral, frame, getClass());
            }
        }
    }

    private void openRelDadosEstatisticos(ActionEvent evt) {
        if (ReportDialog.instance != null) {
            ReportDialog.instance.setVisible(true);
            ReportDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Dados Estatísticos - Sagres 2011");
            // Returns one row per DADOSESTATISTICOS record with every count column aliased, plus
            // the gestora description; only records whose gestora exists are kept.
            String query = "select DADOSESTATISTICOS.ID_DADOSESTATISTICOS AS DADOSESTATISTICOS_ID_DADOSESTATISTICOS, DADOSESTATISTICOS.IN_NUMALUNOS_INF_RURAL AS DADOSESTATISTICOS_IN_NUMALUNOS_INF_RURAL, DADOSESTATISTICOS.IN_NUMALUNOS_FUND_RURAL AS DADOSESTATISTICOS_IN_NUMALUNOS_FUND_RURAL, DADOSESTATISTICOS.IN_NUMALUNOS_FUND_URBANA AS DADOSESTATISTICOS_IN_NUMALUNOS_FUND_URBANA, DADOSESTATISTICOS.IN_NUMALUNOS_INF_URBANA AS DADOSESTATISTICOS_IN_NUMALUNOS_INF_URBANA, DADOSESTATISTICOS.IN_NUMALUNOS_OUTROS_RURAL AS DADOSESTATISTICOS_IN_NUMALUNOS_OUTROS_RURAL, DADOSESTATISTICOS.IN_NUMHOSPITAIS AS DADOSESTATISTICOS_IN_NUMHOSPITAIS, DADOSESTATISTICOS.IN_NUMEQUIPESPSF AS DADOSESTATISTICOS_IN_NUMEQUIPESPSF, DADOSESTATISTICOS.IN_NUMALUNOS_OUTROS_URBANA AS DADOSESTATISTICOS_IN_NUMALUNOS_OUTROS_URBANA, DADOSESTATISTICOS.IN_NUMMOTORESESTACIONARIOS AS DADOSESTATISTICOS_IN_NUMMOTORESESTACIONARIOS, DADOSESTATISTICOS.IN_NUMPE_EFETIVOS_OUTROS AS DADOSESTATISTICOS_IN_NUMPE_EFETIVOS_OUTROS, DADOSESTATISTICOS.IN_NUMPE_EFETIVOS_PROF AS DADOSESTATISTICOS_IN_NUMPE_EFETIVOS_PROF, DADOSESTATISTICOS.IN_NUMPE_NAOEFETIVOS_OUTROS AS DADOSESTATISTICOS_IN_NUMPE_NAOEFETIVOS_OUTROS, DADOSESTATISTICOS.IN_NUMPOSTOSSAUDE_URBANO AS DADOSESTATISTICOS_IN_NUMPOSTOSSAUDE_URBANO, DADOSESTATISTICOS.IN_NUMPOSTOSSAUDE_RURAL AS DADOSESTATISTICOS_IN_NUMPOSTOSSAUDE_RURAL, DADOSESTATISTICOS.IN_NUMPE_NAOEFETIVOS_PROF AS DADOSESTATISTICOS_IN_NUMPE_NAOEFETIVOS_PROF, DADOSESTATISTICOS.IN_NUMPROFSAUDE_EFETIVOS AS DADOSESTATISTICOS_IN_NUMPROFSAUDE_EFETIVOS, DADOSESTATISTICOS.IN_NUMPROFSAUDE_NAOEFETIVOS AS DADOSESTATISTICOS_IN_NUMPROFSAUDE_NAOEFETIVOS, DADOSESTATISTICOS.IN_NUMUE_RURAL AS DADOSESTATISTICOS_IN_NUMUE_RURAL, DADOSESTATISTICOS.IN_NUMUE_URBANA AS DADOSESTATISTICOS_IN_NUMUE_URBANA, DADOSESTATISTICOS.IN_NUMVEICULOPREF_LOCADO AS DADOSESTATISTICOS_IN_NUMVEICULOPREF_LOCADO, DADOSESTATISTICOS.IN_NUMVEICULOPREF_PROPRIO AS DADOSESTATISTICOS_IN_NUMVEICULOPREF_PROPRIO, DADOSESTATISTICOS.ID_UGESTORA AS DADOSESTATISTICOS_ID_UGESTORA, UGESTORA.DE_UGESTORA AS UGESTORA_DE_UGESTORA, DADOSESTATISTICOS.DT_MESREFERENCIA AS UGESTORA_DT_MESREFERENCIA, DADOSESTATISTICOS.DT_ANOREFERENCIA AS UGESTORA_DT_ANOREFERENCIA FROM TCE.UGESTORA UGESTORA INNER JOIN TCE.DADOSESTATISTICOS DADOSESTATISTICOS ON UGESTORA.ID_UGESTORA = DADOSESTATISTICOS.ID_UGESTORA ";
            String atributoAno = "DADOSESTATISTICOS.\"DT_ANOREFERENCIA\"";
            String atributoMes = "DADOSESTATISTICOS.\"DT_MESREFERENCIA\"";
            ReportDialog relGeral = new ReportDialog(frame, "relDadosEstatisticos", null, query, atributoAno,
                    atributoMes);
            showFrame(relGeral, frame, getClass());
        }
    }

    private void openRelQDD(ActionEvent evt) {
        if (ReportDialog.instance != null) {
            ReportDialog.instance.setVisible(true);
            ReportDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Quadro de Detalhamento da Despesa - Sagres 2011");
            // One row per dotação with its unit, function, subfunction, programa, ação, category,
            // nature, modality and element codes plus VL_ORCADO. These joins are inner, so a
            // dotação missing any one code is left out, while the LEFT gestora join can leave
            // codUG and descUG null.
            String query = "select uo.NU_UNORCAMENTARIA codUO, uo.DE_UORCAMENTARIA descUO, ug.NU_UGESTORA codUG, ug.DE_UGESTORA descUG, do.DT_ANOREFERENCIA anoRef, do.DT_MESREFERENCIA mesRef, cf.NU_FUNCAO as funcao, csf.NU_SUBFUNCAO as subfuncao, pr.NU_PROGRAMA as programa, ac.NU_ACAO as acao, ac.DE_ACAO as descAcao, cce.NU_CATECONOMICA as catEconomica, cnd.NU_NATDESPESA as natDespesa, cmd.NU_MODALIDADEDESPESA as modDespesa, ced.NU_ELEMENTODESPESA as eleDespesa, ced.DE_ELEMENTO as descEleDespesa, do.VL_ORCADO as vlDotacao from tce.UNIDADEORCAMENTARIA uo join tce.DOTACAO do on uo.ID_UNORCAMENTARIA = do.ID_UNORCAMENTARIA left join tce.UGESTORA ug on do.ID_UGESTORA = ug.ID_UGESTORA join tce.CODIGO_FUNCAO cf on do.ID_CODFUNCAO = cf.ID_CODFUNCAO join tce.CODIGO_SUBFUNCAO csf on do.ID_CODSUBFUNCAO = csf.ID_CODSUBFUNCAO join tce.PROGRAMA pr on do.ID_PROGRAMA = pr.ID_PROGRAMA join tce.ACAO ac on do.ID_ACAO = ac.ID_ACAO join tce.CODIGO_CATEGORIAECONOMICA cce on do.ID_CODCATECONOMICA = cce.ID_CODCATECONOMICA join tce.CODIGO_NATUREZADESPESA cnd on do.ID_CODNATDESPESA = cnd.ID_CODNATDESPESA join tce.CODIGO_MODALIDADEDESPESA cmd on do.ID_MODALIDADEDESPESA = cmd.ID_MODALIDADEDESPESA join tce.CODIGO_ELEMENTODESPESA ced on do.ID_CODELEMENTODESPESA = ced.ID_CODELEMENTODESPESA";
            String atributoAno = "do.\"DT_ANOREFERENCIA\"";
            String atributoMes = "do.\"DT_MESREFERENCIA\"";
            ReportDialog relGeral = new ReportDialog(frame, "relQDD", null, query, atributoAno, atributoMes);
            showFrame(relGeral, frame, getClass());
        }
    }

    private void openRelatoriosMensais(java.awt.event.ActionEvent evt) {
    }

    /**
     * Name-only monthly reports share this shape: empty query and column strings, a parameter map
     * seeded with MES_REFERENCIA and ANO_REFERENCIA mapped to null, and the report name passed
     * again as a seventh argument. HashMap accepts null values, so both keys exist from the start.
     */
    private void openRelReceitaOrcamentaria(java.awt.event.ActionEvent evt) {
        if (ReportDialog.instance != null) {
            ReportDialog.instance.setVisible(true);
            ReportDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Receita Orçamentária - Sagres 2011");
            String query = "";
            String atributoAno = "";
            String atributoMes = "";
            Map parametros = new HashMap<>();
            parametros.put("MES_REFERENCIA", null);
            parametros.put("ANO_REFERENCIA", null);
            ReportDialog relGeral = new ReportDialog(frame, "relReceitaOrcamentaria", parametros, query,
                    atributoAno, atributoMes, "relReceitaOrcamentaria");
            showFrame(relGeral, frame, getClass());
        }
    }

    private void openRelReceitaExtra(java.awt.event.ActionEvent evt) {
        if (ReportDialog.instance != null) {
            ReportDialog.instance.setVisible(true);
            ReportDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Receita Extra Orçamentária - Sagres 2011");
            // Identifiers are quoted throughout; each receipt entry must match its association on
            // both association id and gestora, and the account must belong to that same gestora.
            String query = "SELECT UGESTORA.\"DE_UGESTORA\" AS UGESTORA_DE_UGESTORA, UGESTORA.\"DT_MESREFERENCIA\" AS UGESTORA_DT_MESREFERENCIA, UGESTORA.\"DT_ANOREFERENCIA\" AS UGESTORA_DT_ANOREFERENCIA, TIPO_RECEITA_LANCADA.\"NU_TIPORECEITALANCADA\" AS TIPO_RECEITA_LANCADA_NU_TIPORECEITALANCADA, ELENCOCONTA.\"NU_CONTACONTABIL\" AS ELENCOCONTA_NU_CONTACONTABIL, ELENCOCONTA.\"DE_CONTACONTABIL\" AS ELENCOCONTA_DE_CONTACONTABIL, CODIGO_RECEITAEXTRA.\"NU_ITEMRECEITAEXTRATCE\" AS CODIGO_RECEITAEXTRA_NU_ITEMRECEITAEXTRATCE, RECEITAEXTRA.\"VL_LANCAMENTOEXTRA\" AS RECEITAEXTRA_VL_LANCAMENTOEXTRA FROM \"TCE\".\"UGESTORA\" UGESTORA INNER JOIN \"TCE\".\"RELACIONAMENTORECEITAEXTRA\" RELACIONAMENTORECEITAEXTRA ON UGESTORA.\"ID_UGESTORA\" = RELACIONAMENTORECEITAEXTRA.\"ID_UGESTORA\" INNER JOIN \"TCE\".\"RECEITAEXTRA\" RECEITAEXTRA ON RELACIONAMENTORECEITAEXTRA.\"ID_RELACIONAMENTORECEITAEXTRA\" = RECEITAEXTRA.\"ID_RELACIONAMENTORECEITAEXTRA\" AND UGESTORA.\"ID_UGESTORA\" = RECEITAEXTRA.\"ID_UGESTORA\" INNER JOIN \"TCE\".\"TIPO_RECEITA_LANCADA\" TIPO_RECEITA_LANCADA ON RECEITAEXTRA.\"ID_TIPORECEITALANCADA\" = TIPO_RECEITA_LANCADA.\"ID_TIPORECEITALANCADA\" INNER JOIN \"TCE\".\"ELENCOCONTA\" ELENCOCONTA ON UGESTORA.\"ID_UGESTORA\" = ELENCOCONTA.\"ID_UGESTORA\" AND ELENCOCONTA.\"ID_ELENCOCONTAS\" = RELACIONAMENTORECEITAEXTRA.\"ID_ELENCOCONTAS\" INNER JOIN \"TCE\".\"CODIGO_RECEITAEXTRA\" CODIGO_RECEITAEXTRA ON RELACIONAMENTORECEITAEXTRA.\"ID_CODRECEITAEXTRA\" = CODIGO_RECEITAEXTRA.\"ID_CODRECEITAEXTRA\"";
            String atributoAno = "RECEITAEXTRA.\"DT_ANOREFERENCIA\"";
            String atributoMes = "RECEITAEXTRA.\"DT_MESREFERENCIA\"";
            ReportDialog relGeral = new ReportDialog(frame, "relReceitaExtraOrcamentaria", null, query,
                    atributoAno, atributoMes);
            showFrame(relGeral, frame, getClass());
        }
    }

    private void openRelDespesaExtra(java.awt.event.ActionEvent evt) {
        if (ReportDialog.instance != null) {
            ReportDialog.instance.setVisible(true);
            ReportDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Despesa Extra Orçamentária - Sagres 2011");
            // Mirrors the extra-budget receipt query for expenses, joining the register type
            // through ID_ATUALIZACAODESPEXTRA, with the gestora-to-account condition placed in the
            // last join's ON clause.
            String query = "SELECT UGESTORA.\"DE_UGESTORA\" AS UGESTORA_DE_UGESTORA, UGESTORA.\"DT_MESREFERENCIA\" AS UGESTORA_DT_MESREFERENCIA, UGESTORA.\"DT_ANOREFERENCIA\" AS UGESTORA_DT_ANOREFERENCIA, TIPO_REGISTRO_DESPEXTRA.\"NU_REGISTRODESPEXTRA\" AS TIPO_REGISTRO_DESPEXTRA_NU_REGISTRODESPEXTRA, ELENCOCONTA.\"NU_CONTACONTABIL\" AS ELENCOCONTA_NU_CONTACONTABIL, ELENCOCONTA.\"DE_CONTACONTABIL\" AS ELENCOCONTA_DE_CONTACONTABIL, CODIGO_DESPESAEXTRA.\"NU_ITEMDESPESAEXTRATCE\" AS CODIGO_DESPESAEXTRA_NU_ITEMDESPESAEXTRATCE, DESPESAEXTRA.\"VL_LANCAMENTOEXTRA\" AS DESPESAEXTRA_VL_LANCAMENTOEXTRA FROM \"TCE\".\"UGESTORA\" UGESTORA INNER JOIN \"TCE\".\"RELACIONAMENTODESPESAEXTRA\" RELACIONAMENTODESPESAEXTRA ON UGESTORA.\"ID_UGESTORA\" = RELACIONAMENTODESPESAEXTRA.\"ID_UGESTORA\" INNER JOIN \"TCE\".\"CODIGO_DESPESAEXTRA\" CODIGO_DESPESAEXTRA ON RELACIONAMENTODESPESAEXTRA.\"ID_CODDESPESASEXTRA\" = CODIGO_DESPESAEXTRA.\"ID_CODDESPESASEXTRA\" INNER JOIN \"TCE\".\"ELENCOCONTA\" ELENCOCONTA ON RELACIONAMENTODESPESAEXTRA.\"ID_ELENCOCONTAS\" = ELENCOCONTA.\"ID_ELENCOCONTAS\" INNER JOIN \"TCE\".\"DESPESAEXTRA\" DESPESAEXTRA ON RELACIONAMENTODESPESAEXTRA.\"ID_RELACIONAMENTODESPESAEXTRA\" = DESPESAEXTRA.\"ID_RELACIONAMENTODESPESAEXTRA\" AND UGESTORA.\"ID_UGESTORA\" = DESPESAEXTRA.\"ID_UGESTORA\" INNER JOIN \"TCE\".\"TIPO_REGISTRO_DESPEXTRA\" TIPO_REGISTRO_DESPEXTRA ON DESPESAEXTRA.\"ID_ATUALIZACAODESPEXTRA\" = TIPO_REGISTRO_DESPEXTRA.\"ID_ATUALIZACAODESPEXTRA\" AND UGESTORA.\"ID_UGESTORA\" = ELENCOCONTA.\"ID_UGESTORA\"";
            String atributoAno = "DESPESAEXTRA.\"DT_ANOREFERENCIA\"";
            String atributoMes = "DESPESAEXTRA.\"DT_MESREFERENCIA\"";
            ReportDialog relGeral = new ReportDialog(frame, "relDespesaExtraOrcamentaria", null, query,
                    atributoAno, atributoMes);
            showFrame(relGeral, frame, getClass());
        }
    }

    private void openRelRelacaoEmpenhos(java.awt.event.ActionEvent evt) {
        if (ReportDialog.instance != null) {
            ReportDialog.instance.setVisible(true);
            ReportDialog.instance.getJanela().toFront();
        } else {
            // This title has no suffix of its own, but showFrame still appends " v." and the
            // version to it.
            JFrame frame = new JFrame("Relação de Empenhos");
            String query = "";
            String atributoAno = "";
            String atributoMes = "";
            Map parametros = new HashMap<>();
            parametros.put("MES_REFERENCIA", null);
            parametros.put("ANO_REFERENCIA", null);
            ReportDialog relGeral = new ReportDialog(frame, "relRelacaoEmpenhos", parametros, query, atributoAno,
                    atributoMes, "relRelacaoEmpenhos");
            showFrame(relGeral, frame, getClass());
        }
    }

    private void openRelSaldoMensal(java.awt.event.ActionEvent evt) {
        if (ReportDialog.instance != null) {
            ReportDialog.instance.setVisible(true);
            ReportDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Saldo Mensal - Sagres 2011");
            // Conciliations of type 4 or 5 are subtracted and all others added: a 100.00 type-4
            // entry and a 30.00 type-1 entry give CONCILIACOES of -70.00, and a saldo without
            // conciliations yields 0.00 through the IS NULL check. LEFT joins keep saldos lacking
            // conciliation, account or bank, and each distinct combination of the grouped columns
            // becomes one row.
            String query = "SELECT UGESTORA.DE_UGESTORA AS UGESTORA_DE_UGESTORA, SALDOMENSAL.DT_MESREFERENCIA AS UGESTORA_DT_MESREFERENCIA, SALDOMENSAL.DT_ANOREFERENCIA AS UGESTORA_DT_ANOREFERENCIA, CODIGO_BANCO.NU_BANCO AS CODIGO_BANCO_NU_BANCO, CADASTROCONTA.NU_CONTA AS CADASTROCONTA_NU_CONTA, CADASTROCONTA.DE_CONTA AS CADASTROCONTA_DE_CONTA, SALDOMENSAL.VL_SALDO AS SALDO_DO_EXTRATO, (CASE WHEN SUM(CONCILIACAOBANCARIA.VL_CONCILIADO) IS NULL THEN 0.00 ELSE SUM((case when tipo_conciliacao.NU_TIPOCONCILIACAO in (4,5) then CONCILIACAOBANCARIA.VL_CONCILIADO * -1 ELSE CONCILIACAOBANCARIA.VL_CONCILIADO end))END) AS CONCILIACOES FROM TCE.SALDOMENSAL SALDOMENSAL LEFT JOIN TCE.CONCILIACAOBANCARIA CONCILIACAOBANCARIA ON SALDOMENSAL.ID_SALDOMENSAL = CONCILIACAOBANCARIA.ID_SALDOMENSAL LEFT JOIN TCE.TIPO_CONCILIACAO TIPO_CONCILIACAO ON CONCILIACAOBANCARIA.ID_TIPOCONCILIACAO = TIPO_CONCILIACAO.ID_TIPOCONCILIACAO INNER JOIN TCE.UGESTORA UGESTORA ON SALDOMENSAL.ID_UGESTORA = UGESTORA.ID_UGESTORA LEFT JOIN TCE.CADASTROCONTA CADASTROCONTA ON SALDOMENSAL.ID_CADASTROCONTAS = CADASTROCONTA.ID_CADASTROCONTAS LEFT JOIN TCE.CODIGO_BANCO CODIGO_BANCO ON CADASTROCONTA.ID_BANCO = CODIGO_BANCO.ID_BANCO GROUP BY UGESTORA.DE_UGESTORA, SALDOMENSAL.DT_MESREFERENCIA, SALDOMENSAL.DT_ANOREFERENCIA, CODIGO_BANCO.NU_BANCO, CADASTROCONTA.NU_CONTA, CADASTROCONTA.DE_CONTA, SALDOMENSAL.VL_SALDO ";
            String atributoAno = "SALDOMENSAL.\"DT_ANOREFERENCIA\"";
            String atributoMes = "SALDOMENSAL.\"DT_MESREFERENCIA\"";
            ReportDialog relGeral = new ReportDialog(frame, "relSaldoMensal", null, query, atributoAno,
                    atributoMes);
            showFrame(relGeral, frame, getClass());
        }
    }

    private void openRelReceitaArrecadada(java.awt.event.ActionEvent evt) {
        if (ReportDialog.instance != null) {
            ReportDialog.instance.setVisible(true);
            ReportDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Receita Arrecadada - Sagres 2011");
            String query = "";
            String atributoAno = "";
            String atributoMes = "";
            Map parametros = new HashMap<>();
            parametros.put("MES_REFERENCIA", null);
            parametros.put("ANO_REFERENCIA", null);
            ReportDialog relGeral = new ReportDialog(frame, "relReceitaArrecadada", parametros, query, atributoAno,
                    atributoMes, "relReceitaArrecadada");
            showFrame(relGeral, frame, getClass());
        }
    }

    /**
     * Uses RevenueReportDialog and its own instance field, so this item does not depend on the
     * ReportDialog slot shared by the neighbouring monthly reports.
     */
    private void openRelReceitaArrecDespesa(java.awt.event.ActionEvent evt) {
        if (RevenueReportDialog.instance != null) {
            RevenueReportDialog.instance.setVisible(true);
            RevenueReportDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Receita Arrecadada e Despesa Lançada - Sagres 2011");
            RevenueReportDialog relReceitaArrecDespEmpenhada = new RevenueReportDialog(frame);
            showFrame(relReceitaArrecDespEmpenhada, frame, getClass());
        }
    }

    private void openRelDespPagaFonte(java.awt.event.ActionEvent evt) {
        if (ReportDialog.instance != null) {
            ReportDialog.instance.setVisible(true);
            ReportDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Despesa Paga por Fonte de Recursos - Sagres 2011");
            String query = "";
            String atributoAno = "";
            String atributoMes = "";
            Map parametros = new HashMap<>();
            parametros.put("MES_REFERENCIA", null);
            parametros.put("ANO_REFERENCIA", null);
            ReportDialog relGeral = new ReportDialog(frame, "relDemonstrativoDespesaPagaFonteRecurso", parametros,
                    query, atributoAno, atributoMes, "relDemonstrativoDespesaPagaFonteRecurso");
            showFrame(relGeral, frame, getClass());
        }
    }

    private void openRelAtualizacoes(java.awt.event.ActionEvent evt) {
        if (ReportDialog.instance != null) {
            ReportDialog.instance.setVisible(true);
            ReportDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Demonstrativo das Atualizações Orçamentárias - Sagres 2011");
            String query = "";
            String atributoAno = "";
            String atributoMes = "";
            Map parametros = new HashMap<>();
            parametros.put("MES_REFERENCIA", null);
            parametros.put("ANO_REFERENCIA", null);
            ReportDialog relGeral = new ReportDialog(frame, "relDemonstrativoAtualizacaoOrcamentaria", parametros,
                    query, atributoAno, atributoMes, "relDemonstrativoAtualizacaoOrcamentaria");
            showFrame(relGeral, frame, getClass());
        }
    }

    private void openRelDespEmpPagaMes(java.awt.event.ActionEvent evt) {
        if (ReportDialog.instance != null) {
            ReportDialog.instance.setVisible(true);
            ReportDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Despesa Empenhada e Paga no Mês - Sagres 2011");
            String query = "";
            String atributoAno = "";
            String atributoMes = "";
            Map parametros = new HashMap<>();
            parametros.put("MES_REFERENCIA", null);
            parametros.put("ANO_REFERENCIA", null);
            ReportDialog relGeral = new ReportDialog(frame, "relDespesaEmpenhadaPagaNoMes", parametros, query,
                    atributoAno, atributoMes, "relDespesaEmpenhadaPagaNoMes");
            showFrame(relGeral, frame, getClass());
        }
    }

    private void openRelRestosPagar(java.awt.event.ActionEvent evt) {
        if (ReportDialog.instance != null) {
            ReportDialog.instance.setVisible(true);
            ReportDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Restos a Pagar - Sagres 2011");
            String query = "";
            String atributoAno = "";
            String atributoMes = "";
            Map parametros = new HashMap<>();
            parametros.put("MES_REFERENCIA", null);
            parametros.put("ANO_REFERENCIA", null);
            ReportDialog relGeral = new ReportDialog(frame, "relRestosPagar", parametros, query, atributoAno,
                    atributoMes, "relRestosPagar");
            showFrame(relGeral, frame, getClass());
        }
    }

    private void openRelDemExecucao(java.awt.event.ActionEvent evt) {
        if (ReportDialog.instance != null) {
            ReportDialog.instance.setVisible(true);
            ReportDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Demonstrativo da Execução da Despesa Orçamentária - Sagres 2011");
            String query = "";
            String atributoAno = "";
            String atributoMes = "";
            Map parametros = new HashMap<>();
            parametros.put("MES_REFERENCIA", null);
            parametros.put("ANO_REFERENCIA", null);
            ReportDialog relGeral = new ReportDialog(frame, "relDemonExecucaoDespesaOrcamentaria", parametros,
                    query, atributoAno, atributoMes, "relDemonExecucaoDespesaOrcamentaria");
            showFrame(relGeral, frame, getClass());
        }
    }

    /**
     * Demonstrativo Financeiro and Demonstrativo Analítico each check their own instance field, so
     * either can be open beside a ReportDialog window.
     */
    private void openRelDemFinanceiro(java.awt.event.ActionEvent evt) {
        if (DemFinanceiroDialog.instance != null) {
            DemFinanceiroDialog.instance.setVisible(true);
            DemFinanceiroDialog.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Demonstrativo Financeiro - Sagres 2011");
            DemFinanceiroDialog relDemFinanceiro = new DemFinanceiroDialog(frame);
            showFrame(relDemFinanceiro, frame, getClass());
        }
    }

    private void openRelDemAnalitico(java.awt.event.ActionEvent evt) {
        if (DemAnaliticoWindow.instance != null) {
            DemAnaliticoWindow.instance.setVisible(true);
            DemAnaliticoWindow.instance.getJanela().toFront();
        } else {
            JFrame frame = new JFrame("Demonstrativo Analítico - Sagres 2011");
            DemAnaliticoWindow relDemAnalitico = new DemAnaliticoWindow(frame);
            showFrame(relDemAnalitico, frame, getClass());
        }
    }

    /**
     * Runs on the first showing of the frame: a modal NoticeDialog owned by this frame blocks
     * until dismissed, and setLocationRelativeTo(null) centers it on the screen rather than over
     * the frame.
     */
    private void onWindowOpened(java.awt.event.WindowEvent evt) {
        NoticeDialog dialog = new NoticeDialog(this, true);
        dialog.setTitle("Informativo SAGRES2011");
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }

    /**
     * Sets the panel as content pane, makes closing dispose the dialog and appends " v." plus
     * versaoSistema to the title, so "Backup - Sagres 2011" becomes "Backup - Sagres 2011
     * v.2011.1.06"; then packs and centers it. For a modal dialog setVisible blocks until it
     * closes, so the returned dialog is already closed. No closing listener is added, so nothing
     * here clears a panel's instance field.
     */
    public static JDialog showModal(JPanel jPanel, JDialog dialog, Class<?> classe) {
        dialog.setContentPane(jPanel);
        dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        dialog.setTitle(dialog.getTitle() + " v." + versaoSistema);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        return dialog;
    }

    /**
     * Same setup as showModal for a non-modal JFrame, so it returns at once with the frame on
     * screen. The closing listener hands the panel to resetInstance, which is how panels using the
     * instance check become buildable again; the icon is loaded through classe's getResource.
     */
    public static JFrame showFrame(JPanel jPanel, JFrame frame, Class<?> classe) {
        frame.setContentPane(jPanel);
        frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        frame.setTitle(frame.getTitle() + " v." + versaoSistema);
        frame.pack();
        frame.setLocationRelativeTo(null);
        // windowClosing fires when the user closes the frame from its title bar; a frame disposed
        // in code does not fire it, so such a close leaves the panel's instance field set.
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                MainWindow.resetInstance(jPanel);
            }
        });
        frame.setIconImage(new ImageIcon(classe.getResource("/img/iconeTCE.jpg")).getImage());
        frame.setVisible(true);
        return frame;
    }

    /**
     * Calls the object's setNull&lt;SimpleClassName&gt; method so that its open-window reference is cleared.
     */
    public static void resetInstance(Object o) {
        // Finds a public no-argument method named setNull plus the runtime class's simple name and
        // invokes it on o; for an EmpenhoWindow panel that is setNullEmpenhoWindow(). getMethod
        // sees only public methods, inherited ones included. Each failure, a missing method or a
        // null o included, is printed and absorbed by one of the catches, so closing a frame never
        // throws from here.
        try {
            Class classe = Class.forName(o.getClass().getName());
            Method setNullCad = classe.getMethod("setNull" + classe.getSimpleName());
            setNullCad.invoke(o);
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        } catch (SecurityException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Exposes the competência status field to windows given this frame, such as
     * ManutencaoCompetencia and ExportacaoTcePanel, which can then read or change the displayed
     * month and year.
     */
    public JTextField getCompetenciaField() {
        return competenciaField;
    }

    /**
     * Fetches the latest version and shows a notice when it differs from this build. The fetched
     * value is prefixed with "2011" and compared with versaoSistema without dots: "2011.1.06"
     * becomes "2011106", so a fetched "106" stays silent while "107" gives "2011107" and triggers
     * the message. Null or empty results show nothing, and a MalformedURLException ends the check
     * silently.
     */
    private void checkNewVersion() {
        try {
            String novaVersao = VerificaNovaVersaoSagres.getVersaoAtualizada();
            if (novaVersao != null && !novaVersao.equals("") && !("2011" + novaVersao).equals(versaoSistema.replace(".", ""))) {
                JOptionPane.showMessageDialog(this,
                        "Há uma nova versão do Sagres Desktop, atualize-o antes de gerar uma Prestação de Contas.",
                        "Atenção", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (MalformedURLException e1) {}
    }

    /**
     * Components created by initComponents; the constructor fills the five status text fields, and
     * only competenciaField is reachable from outside, through getCompetenciaField.
     */
    private javax.swing.JButton btnEmpenho;
    private javax.swing.JButton btnSair;
    private javax.swing.JButton btnTrocarUsuario;
    private javax.swing.JTextField codigoUgField;
    private javax.swing.JTextField competenciaField;
    private javax.swing.JTextField descricaoUgField;
    private javax.swing.JPanel infoPanel;
    private javax.swing.JLabel lblCompetencia;
    private javax.swing.JLabel lblLogo;
    private javax.swing.JLabel lblUnidadeGestora;
    private javax.swing.JLabel lblUsuario;
    private javax.swing.JLabel lblVersao;
    private javax.swing.JPanel logoPanel;
    private javax.swing.JMenuItem menuAjudaSiteTce;
    private javax.swing.JMenuItem menuRelDadosEstatisticos;
    private javax.swing.JMenuItem menuDadosPessoaInvisivel;
    private javax.swing.JMenu menuAjuda;
    private javax.swing.JMenu menuDados;
    private javax.swing.JMenuItem menuDadosManutencao;
    private javax.swing.JMenuItem menuDadosValidar;
    private javax.swing.JMenuItem menuGerarInformacoesTce;
    private javax.swing.JMenuItem menuLerArquivos;
    private javax.swing.JMenu menuSistema;
    private javax.swing.JMenuItem menuSairSistema;
    private javax.swing.JMenuItem menuTrocarUsuario;
    private javax.swing.JMenu menuInformes;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JMenu menuInformesGerais;
    private javax.swing.JMenuItem menuInfAgentePolitico;
    private javax.swing.JMenuItem menuInfAssociacaoCodigos;
    private javax.swing.JMenu menuRelatoriosEspeciais;
    private javax.swing.JMenuItem menuRelAgentesPoliticos;
    private javax.swing.JMenuItem menuRelCodReceita;
    private javax.swing.JMenuItem menuRelContasBancarias;
    private javax.swing.JMenuItem menuRelFornecedores;
    private javax.swing.JMenuItem menuRelOrdenadores;
    private javax.swing.JMenuItem menuRelReceitaPrevista;
    private javax.swing.JMenuItem menuRelUnidadesOrc;
    private javax.swing.JMenuItem menuInfAcao;
    private javax.swing.JMenuItem menuRelAcoes;
    private javax.swing.JMenuItem menuRelCodDespesaExtra;
    private javax.swing.JMenuItem menuRelCodReceitaExtra;
    private javax.swing.JMenuItem menuInfFornecedor;
    private javax.swing.JMenuItem menuInfGestor;
    private javax.swing.JMenu menuOrcamento;
    private javax.swing.JMenuItem menuInfOrdenador;
    private javax.swing.JMenuItem menuRelProgramas;
    private javax.swing.JMenuItem menuInfPrograma;
    private javax.swing.JMenuItem menuRelUnidadesAdm;
    private javax.swing.JMenuItem menuInfUnidadeGestora;
    private javax.swing.JMenuItem menuInfUnidadeOrc;
    private javax.swing.JMenuItem menuRelQDD;
    private javax.swing.JMenu menuRelatorios;
    private javax.swing.JMenu menuRelatoriosMensais;
    private javax.swing.JMenuItem menuManutencao;
    private javax.swing.JMenuItem menuMovLancReceita;
    private javax.swing.JMenu menuMovExtraOrcamentario;
    private javax.swing.JMenuItem menuMovLancDespesa;
    private javax.swing.JMenuItem menuRelReceitaOrc;
    private javax.swing.JMenuItem menuRelReceitaExtra;
    private javax.swing.JMenuItem menuRelDespesaExtra;
    private javax.swing.JMenuItem menuRelRelacaoEmpenhos;
    private javax.swing.JMenuItem menuRelSaldoMensal;
    private javax.swing.JMenuItem menuRelTabelasInternas;
    private javax.swing.JMenuItem menuRelReceitaArrecadada;
    private javax.swing.JMenuItem menuRelReceitaArrecDespesa;
    private javax.swing.JMenuItem menuRelDespEmpPagaMes;
    private javax.swing.JMenuItem menuRelDespPagaFonte;
    private javax.swing.JMenuItem menuRelAtualizacoes;
    private javax.swing.JMenuItem menuRelDemExecucao;
    private javax.swing.JMenuItem menuRelDemFinanceiro;
    private javax.swing.JMenuItem menuRelDemAnalitico;
    private javax.swing.JMenuItem menuInfDecreto;
    private javax.swing.JMenuItem menuInfLancReceitaOrc;
    private javax.swing.JMenuItem menuInfMovLancamentos;
    private javax.swing.JMenuItem menuInfSaldoMesSeguinte;
    private javax.swing.JMenuItem menuInfContasBancarias;
    private javax.swing.JMenuItem menuInfSaldoInicial;
    private javax.swing.JMenuItem menuInfEmpenhos;
    private javax.swing.JMenuItem menuRelRestosPagar;
    private javax.swing.JMenu menuRelacionarCodigos;
    private javax.swing.JMenuItem menuRelacionarDespesaExtra;
    private javax.swing.JMenuItem menuRelacionarReceitaExtra;
    private javax.swing.JMenuItem menuInfResponsavelTecnico;
    private javax.swing.JMenuItem menuBackup;
    private javax.swing.JMenuItem menuInfReceitaFixada;
    private javax.swing.JMenuItem menuInfExcessoArrecadacao;
    private javax.swing.JMenuItem menuInfFundamentacao;
    private javax.swing.JMenuItem menuInfDespesaFixada;
    private javax.swing.JMenuItem menuInfElencoContas;
    private javax.swing.JMenuItem menuInfRestosPagar;
    private javax.swing.JMenuItem menuInfDadosEstatisticos;
    private javax.swing.JSeparator separator1;
    private javax.swing.JSeparator separator2;
    private javax.swing.JSeparator separator3;
    private javax.swing.JSeparator separator4;
    private javax.swing.JSeparator separator5;
    private javax.swing.JSeparator separator6;
    private javax.swing.JToolBar toolBar;
    private javax.swing.JTextField usuarioField;
    private javax.swing.JTextField versaoField;

}
