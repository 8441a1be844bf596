/*
 * Runs the login window: it connects to the main database, checks the UUIDs held by that database,
 * a lock file in the user's home folder and each UG database, and opens MainWindow for the chosen
 * UG. The constructor loads ConfigDB, and connectMainDatabase must then run to create emfPrincipal
 * and entityManager, check integrity, import administrative UG records from UG.zip and fill the
 * combo. Login validates the user, opens the UG's own database, seeds it from baseInicial.zip on
 * first use, syncs its administrative UGs and UUIDs, and copies its reference month back.
 * checkUGIntegrity reads the uuid fields that checkDatabaseIntegrity sets.
 */
package br.gov.pi.tce.sagres.gui;

import br.gov.pi.tce.sagres.controller.CodigoUGestoraDao;
import br.gov.pi.tce.sagres.annotation.TextFile;
import br.gov.pi.tce.sagres.entity.CadastroConta;
import br.gov.pi.tce.sagres.entity.ClasseExportacao;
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
import br.gov.pi.tce.sagres.entity.CodigoUF;
import br.gov.pi.tce.sagres.entity.CodigoUGestora;
import br.gov.pi.tce.sagres.entity.CodigoUGestoraAdm;
import br.gov.pi.tce.sagres.entity.ConfigDB;
import br.gov.pi.tce.sagres.entity.ControleTabela;
import br.gov.pi.tce.sagres.entity.Fornecedor;
import br.gov.pi.tce.sagres.entity.TipoAcao;
import br.gov.pi.tce.sagres.entity.TipoAdministracao;
import br.gov.pi.tce.sagres.entity.TipoAgentePolitico;
import br.gov.pi.tce.sagres.entity.TipoAlteracaoOrcamentaria;
import br.gov.pi.tce.sagres.entity.TipoAtoJuridico;
import br.gov.pi.tce.sagres.entity.TipoConciliacao;
import br.gov.pi.tce.sagres.entity.TipoConta;
import br.gov.pi.tce.sagres.entity.TipoContaBancaria;
import br.gov.pi.tce.sagres.entity.TipoCredor;
import br.gov.pi.tce.sagres.entity.TipoDescentralizacao;
import br.gov.pi.tce.sagres.entity.TipoDocumentoFiscal;
import br.gov.pi.tce.sagres.entity.TipoEmpenho;
import br.gov.pi.tce.sagres.entity.TipoEstadoCivil;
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
import br.gov.pi.tce.sagres.entity.TipoTecnico;
import br.gov.pi.tce.sagres.entity.UnidadeGestora;
import br.gov.pi.tce.sagres.entity.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.entity.Usuario;
import br.gov.pi.tce.sagres.entity.VersaoBanco;
import br.gov.pi.tce.sagres.gui.estorno.CadastroUsuario;
import br.gov.pi.tce.sagres.gui.estorno.CadastroUnidadeGestora;
import br.gov.pi.tce.sagres.utils.DatabaseConnection;
import br.gov.pi.tce.sagres.utils.Callback;
import br.gov.pi.tce.sagres.utils.MailSender;
import br.gov.pi.tce.sagres.utils.ZipArchiver;

import com.microsoft.sqlserver.jdbc.SQLServerException;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.NoResultException;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;

/**
 * Login window that also acts as a Callback: openUGRegistration gives the UG registration window
 * this frame as its parent, and handle reloads the UG combo when it receives a CodigoUGestora.
 * Most persistence state lives in the static emfPrincipal and configDB plus the instance
 * entityManager, so the button handlers below expect connectMainDatabase to have run before they
 * touch the database.
 */
public class Login extends javax.swing.JFrame implements Callback {

    /**
     * Archive extracted next to itself by unzipToDirectory. importUGAdm and importUGData each
     * extract it and read CodigoUGestoraAdm.dat or CodigoUGestora.dat, deleting each .dat after
     * reading it, so every caller extracts the archive again instead of reusing earlier output.
     */
    private final String ugZipFileName = "UG.zip";
    /**
     * Archive with one serialized .dat file per reference table. importInitialTables extracts it
     * each time a new UG database is seeded, and importDataFile deletes each file once it has been
     * read.
     */
    private final String baseZipFileName = "baseInicial.zip";
    /**
     * Built once, when the class is initialised, as "Sagres_" followed by MainWindow.anoExercicio;
     * a year of 2011 gives Sagres_2011. connectMainDatabase uses it as the name of the main
     * database that createDatabaseIfMissing creates on a server.
     */
    public static final String appTitle = "Sagres_" + MainWindow.anoExercicio;
    /**
     * Holds the last user record looked up; validateUser, getUserEmail and getUserPassword each
     * overwrite it. validateUser matches name and password, while the other two match only the
     * name, so after login calls getUserEmail this field holds the same user reloaded by name.
     * login reads its name for MainWindow, and openUserRegistration reads its level.
     */
    private Usuario usuario;
    private Logger logger = Logger.getLogger(Login.class);
    /**
     * Factory for the "startSagresPU" main database. connectMainDatabase creates it, and it is
     * closed either when login reaches its end or in exit. Because it is static, every Login
     * instance in the process shares it.
     */
    public static EntityManagerFactory emfPrincipal;

    /**
     * Main-database manager shared by the lookups, the UG.zip imports and the registration windows
     * opened from here. connectMainDatabase creates it, and login replaces it with a new one
     * before running the UG checks.
     */
    EntityManager entityManager;

    /**
     * Loaded from configDB.dat by the constructor. Its two parameter maps are edited in place:
     * loadClientProperties replaces {ip} and {port} in both URLs, and createUGEntityManagerFactory
     * replaces {codigoUG} in the UG URL, so each placeholder is substituted only once per run.
     */
    public static ConfigDB configDB;

    //Controla se o banco de dados está disponível para uso pelo sistema.
    //Esta variável é setada após o teste de acesso ao banco de dados.
    private boolean integridadeOk = false;
    //Controla se a UG está sincronizada ou não com o BD principal.
    private boolean ugSincronizada = false;
    /**
     * UUID read from the main database's TCE.VERSAOBANCO.UUID column, or newly generated by
     * checkDatabaseIntegrity. checkUGIntegrity compares it with the UG database's UUID_MAIN, so it
     * must be set before any login.
     */
    private UUID uuidBanco = null;
    /**
     * Value of the main database's UUID_MAIN column. When the lock file exists,
     * checkDatabaseIntegrity requires it to equal both uuidBanco and uuidArquivo.
     */
    private UUID uuidBancoMain = null;
    /**
     * UUID read from the first line of the lock file in the user's folder, or the value just
     * written there.
     */
    private UUID uuidArquivo = null;
    /**
     * UUID stored on the selected CodigoUGestora row of the main database; checkUGIntegrity
     * expects it to equal the UG database's own UUID.
     */
    private UUID uuidUG = null;
    /**
     * The UG database's VERSAOBANCO.UUID value, which is matched against uuidUG.
     */
    private UUID uuidBancoUG = null;
    /**
     * The UG database's VERSAOBANCO.UUID_MAIN value. It is matched against the main database's
     * uuidBanco, which ties each UG database to a single main database.
     */
    private UUID uuidBancoUGMain = null;

    /** Creates new form Login */
    public Login() {

        // The constructor only builds the form and loads configuration; the database is not
        // touched until connectMainDatabase is called.
        initComponents();
        setLocationRelativeTo(null);

        // configDB must be loaded before the check below and before connectMainDatabase runs;
        // loadConfigDB returns null when the file is missing or unreadable.
        configDB = loadConfigDB();

        // A server database needs its host and port in the URLs, and these come from
        // client.properties. An embedded database skips that file, so its URLs stay as
        // configDB.dat stored them.
        if (!configDB.isBancoEmbutido()) {
            loadClientProperties();
        }

        // The recovery button starts hidden. recoverPassword stays wired to it, but the form
        // offers no way to reach it while it is hidden.
        btnRecuperarSenha.setVisible(false);

    }

    /**
     * Deserializes one ConfigDB from configDB.dat in the working directory. A missing file shows
     * an error dialog and returns null; any other I/O or class-loading failure returns null with
     * no message.
     */
    private ConfigDB loadConfigDB() {

        File arquivo = new File("configDB.dat");
        FileInputStream fis;

        try {
            fis = new FileInputStream(arquivo);
            ObjectInputStream ois = new ObjectInputStream(fis);

            return (ConfigDB) ois.readObject();

        } catch (FileNotFoundException ex) {
            JOptionPane.showMessageDialog(this,
                    "Atenção! Não foi possível encontrar o arquivo 'configDB.dat'\n"
                    + "para a configuração do banco de dados.",
                    "Arquivo não encontrado...",
                    JOptionPane.ERROR_MESSAGE);
            return null;
        } catch (IOException ex) {
            return null;
        } catch (ClassNotFoundException ex) {
            return null;
        }
    }

    private void loadClientProperties() {
        try {
            TextFile arquivoTexto = new TextFile(new File("client.properties"));
            arquivoTexto.openForReading();

            String linha;
            String ip = "";
            String port = "";

            linha = arquivoTexto.readLine();

            while (linha != null) {
                if (linha.startsWith("ip")) {
                    ip = linha.substring(3);
                } else if (linha.startsWith("port")) {
                    port = linha.substring(5);
                }
                linha = arquivoTexto.readLine();
            }

            String value = (String) configDB.getParametrosBancoPrincipal().get("hibernate.connection.url");
            value = value.replace("{ip}", ip);
            value = value.replace("{port}", port);

            configDB.getParametrosBancoPrincipal().put("hibernate.connection.url", value);

            value = (String) configDB.getParametrosBancoUG().get("hibernate.connection.url");
            value = value.replace("{ip}", ip);
            value = value.replace("{port}", port);

            configDB.getParametrosBancoUG().put("hibernate.connection.url", value);

            arquivoTexto.close();
        } catch (FileNotFoundException ex) {

            // Without client.properties the server URLs would keep their placeholders, so the
            // application stops after this dialog. Other read errors during the scan are ignored,
            // which leaves the placeholders unreplaced.
            JOptionPane.showMessageDialog(this,
                    "Atenção! Não foi possível ler o arquivo client.properties com as propriedades do banco de dados.",
                    "Arquivo não encontrado...",
                    JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        } catch (IOException e) {
        }
    }

    /**
     * Copies the UG database's reference month onto the main database's CodigoUGestora, and only
     * ever moves it forward: a stored 3 with mesRef 5 becomes 5, and a stored 7 with mesRef 5
     * stays 7. A stored null is replaced by whatever mesRef holds. The detached combo object is
     * merged first, so the save runs on a managed copy in its own transaction. Failures are only
     * logged. A null mesRef compared against a stored month fails on unboxing and writes nothing.
     */
    private void updateMesReferencia(EntityManager em, CodigoUGestora o, Short mesRef) {
        try {
            if (o.getMesReferencia() == null || o.getMesReferencia() < mesRef) {
                CodigoUGestoraDao controlUGestora = new CodigoUGestoraDao(em);
                o = (CodigoUGestora) controlUGestora.getEntityManager().merge(o);
                controlUGestora.setCodigoUGestora(o);
                controlUGestora.getEntityManager().getTransaction().begin();
                o.setMesReferencia(mesRef);
                controlUGestora.save();
                controlUGestora.getEntityManager().getTransaction().commit();
            }
        } catch (RollbackException ex) {
            logger.error(ex.getMessage());
        } catch (HibernateException ex) {
            logger.error(ex.getMessage());
        } catch (Exception ex) {
            logger.error(ex.getMessage());
        }
    }

    /**
     * Extracts the archive into the folder that contains it and returns that folder with its
     * trailing separator, so callers can append file names directly. The folder is the absolute
     * path cut just before the file name: C:\app\UG.zip gives C:\app\, whose backslashes are then
     * doubled. A relative name resolves against the working directory. Any failure returns null,
     * and callers then look for file names that start with the text null.
     */
    private String unzipToDirectory(String arqZipado) {
        File arqCompactado = new File(arqZipado);
        File arquivoSelecionado = null;

        try {
            String diretorioDoArquivoCompactado = arqCompactado.getAbsolutePath().substring(0, arqCompactado.getAbsolutePath().indexOf(arqCompactado.getName()));
            diretorioDoArquivoCompactado = diretorioDoArquivoCompactado.replace("\\", "\\\\");
            ZipArchiver zip = new ZipArchiver();
            zip.extract(arqCompactado, diretorioDoArquivoCompactado);

            return diretorioDoArquivoCompactado;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds and lays out the form. Entrar and Enter in the password field both run login, Sair
     * runs exit, the button beside the combo opens UG registration, and Novo Usuário opens user
     * registration. The combo starts with an empty model until loadUGList fills it.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlDadosAcesso = new javax.swing.JPanel();
        lblUsuario = new javax.swing.JLabel();
        txtUsuario = new javax.swing.JTextField();
        lblSenha = new javax.swing.JLabel();
        btnNovoUsuario = new javax.swing.JButton();
        txtSenha = new javax.swing.JPasswordField();
        btnRecuperarSenha = new javax.swing.JButton();
        pnlAcoes = new javax.swing.JPanel();
        btnEntrar = new javax.swing.JButton();
        btnSair = new javax.swing.JButton();
        lblUnidadeGestora = new javax.swing.JLabel();
        cmbUnidadeGestora = new javax.swing.JComboBox();
        btnNovaUG = new javax.swing.JButton();
        txtStatus = new javax.swing.JTextField();
        pnlTitulo = new javax.swing.JPanel();
        lblTitulo = new javax.swing.JLabel();

        // Closing the window from its title bar ends the process directly, without the closing of
        // entityManager and emfPrincipal that exit performs.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Login - Sagres");
        setIconImage(new javax.swing.ImageIcon(getClass().getResource("/img/iconeTCE.jpg")).getImage());
        setResizable(false);
        // Key presses on the frame go to onKeyPressed, whose body is empty.
        addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyPressed(java.awt.event.KeyEvent evt) {
                onKeyPressed(evt);
            }
        });

        pnlDadosAcesso.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados de Acesso"));

        lblUsuario.setText("Usuário:");

        lblSenha.setText("Senha:");

        btnNovoUsuario.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/add.png")));
        btnNovoUsuario.setText("Novo Usuário");
        btnNovoUsuario.setFocusable(false);
        btnNovoUsuario.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openUserRegistration(evt);
            }
        });

        // Enter in the password field fires this action, which runs the same login as the Entrar
        // button.
        txtSenha.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPasswordAction(evt);
            }
        });

        btnRecuperarSenha.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/E-mail 1.png")));
        btnRecuperarSenha.setText("Recuperar Senha");
        btnRecuperarSenha.setFocusable(false);
        btnRecuperarSenha.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                recoverPassword(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(pnlDadosAcesso);
        pnlDadosAcesso.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addComponent(btnNovoUsuario).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnRecuperarSenha, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(lblSenha).addComponent(lblUsuario)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(txtSenha, GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE).addComponent(txtUsuario, GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)))).addContainerGap()));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblUsuario).addComponent(txtUsuario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblSenha).addComponent(txtSenha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(13, 13, 13).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(btnRecuperarSenha, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(btnNovoUsuario, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap(14, Short.MAX_VALUE)));

        pnlAcoes.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Ações"));

        btnEntrar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/login.png")));
        btnEntrar.setText("Entrar");
        btnEntrar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                login(evt);
            }
        });

        btnSair.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sairLogin.png")));
        btnSair.setText("Sair");
        btnSair.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exit(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(pnlAcoes);
        pnlAcoes.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addContainerGap().addComponent(btnEntrar, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(btnSair, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE).addContainerGap()));
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addGap(22, 22, 22).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(btnEntrar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(btnSair)).addGap(25, 25, 25)));

        lblUnidadeGestora.setText("Unidade Gestora:");

        btnNovaUG.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/lancamentos.png")));
        btnNovaUG.setToolTipText("Clique aqui para adicionar uma unidade gestora.");
        btnNovaUG.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openUGRegistration(evt);
            }
        });

        // Read-only status line shown in red. Each step of connecting and logging in writes its
        // progress here and then calls repaint.
        txtStatus.setEditable(false);
        txtStatus.setForeground(new java.awt.Color(204, 0, 0));
        txtStatus.setText("Inicializando...");

        lblTitulo.setFont(new java.awt.Font("Times New Roman", 1, 36));
        lblTitulo.setText("Sagres 2011");

        GroupLayout jPanel3Layout = new GroupLayout(pnlTitulo);
        pnlTitulo.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup().addContainerGap(115, Short.MAX_VALUE).addComponent(lblTitulo).addGap(125, 125, 125)));
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(lblTitulo));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(txtStatus, GroupLayout.DEFAULT_SIZE, 754, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(lblUnidadeGestora).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cmbUnidadeGestora, 0, 567, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnNovaUG, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(pnlDadosAcesso, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(pnlAcoes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))).addGroup(layout.createSequentialGroup().addGap(166, 166, 166).addComponent(pnlTitulo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(6, 6, 6).addComponent(pnlTitulo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addComponent(pnlAcoes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(pnlDadosAcesso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtStatus, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblUnidadeGestora).addComponent(cmbUnidadeGestora, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addComponent(btnNovaUG, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Handles Entrar. It checks the credentials against the main database and offers to add a
     * missing e-mail. It then opens or creates the selected UG's database, runs the UG checks and
     * opens MainWindow. After any early return both this window and the main factory stay open;
     * when the method reaches its end, emfPrincipal is closed and this window is disposed.
     */
    private void login(java.awt.event.ActionEvent evt) {
        txtStatus.setText("Verificando usuário e senha... Aguarde!");
        txtStatus.repaint();

        // validateUser returns false in two cases: a wrong user or password, after its own dialog,
        // and no UG selected. Both cases end in the status message of the else branch.
        if (validateUser()) {
            // getUserEmail reloads usuario by name only and returns "" when the e-mail column is
            // null. Answering Sim leaves the login and opens user registration instead. Answering
            // Não or closing the dialog, which gives a value other than YES_OPTION, continues the
            // login.
            if (getUserEmail().equals("")) {
                String[] opcoes = {
                    "Sim", "Não"
                };
                int resp = -1;

                resp = JOptionPane.showOptionDialog(
                        null,
                        "O seu usuário não possui e-mail cadastrado no sistema Sagres.\n"
                        + "É importante cadastrar um e-mail válido pois em caso de perda da\n"
                        + "sua senha de acesso, a mesma poderá ser encaminhada para este e-mail.\n\n"
                        + "Deseja atualizar o seu cadastro e incluir um e-mail válido?",
                        "Atenção!!!",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        opcoes,
                        "Sim");

                if (resp == JOptionPane.YES_OPTION) {
                    openUserRegistration(evt);
                    return;
                }
            }

            txtStatus.setText("Conectando na base de dados da UG... Aguarde!");
            txtStatus.repaint();

            // This returns null only when the combo holds no CodigoUGestora, and validateUser has
            // already ruled that out here.
            EntityManagerFactory emf = createUGEntityManagerFactory();

            if (emf != null) {
                Object obj = cmbUnidadeGestora.getSelectedItem();
                CodigoUGestora codigoUGestora = null;

                if (obj instanceof CodigoUGestora) {
                    codigoUGestora = (CodigoUGestora) obj;
                } else {
                    this.txtUsuario.requestFocus();
                    return;
                }

                // Manager for the UG database. It serves the seeding, the UG lookup, the
                // administrative sync and the month query below. MainWindow does not receive it;
                // it gets the factory instead.
                EntityManager em = emf.createEntityManager();

                // Returns true when the UG database has no UnidadeGestora row for this code. A
                // failing query shows a dialog and returns false, so the seeding is skipped.
                if (isNewUnidadeGestora(codigoUGestora.getCodigoUG(), em)) {
                    txtStatus.setText("Cadastrando dados iniciais... Isto pode demorar alguns instantes!");
                    txtStatus.repaint();

                    // insertInitialData seeds everything in one transaction and, on failure, rolls
                    // back and returns false. The login then stops and this window stays open.
                    if (!insertInitialData(codigoUGestora, em)) {
                        txtUsuario.requestFocus();
                        return;
                    }

                    // Working folders are made only for a UG that was just seeded;
                    // createUGEntityManagerFactory has already made sure the code's folder and its
                    // Banco subfolder exist.
                    createUGDirectories(codigoUGestora);
                }

                // Loads the UnidadeGestora row that was just found or created. A missing row shows
                // a dialog and yields null.
                UnidadeGestora ug = findUnidadeGestora(codigoUGestora.getCodigoUG(), em);

                try {
                    // With transacao true, each administrative UG missing from the UG database is
                    // committed in its own transaction. Every exception is discarded here, so a
                    // failed sync does not stop the login.
                    syncUGAdm(ug, em, true);
                } catch (Exception ex) {
                }

                // A new main-database manager replaces the one connectMainDatabase created.
                // emPrinc, opened right after it, carries the UUID write in checkUGIntegrity and
                // the month update.
                entityManager = emfPrincipal.createEntityManager();

                EntityManager emPrinc = emfPrincipal.createEntityManager();

                // checkUGIntegrity compares against uuidBanco, which checkDatabaseIntegrity set
                // during connectMainDatabase. Its result is stored in ugSincronizada.
                ugSincronizada = checkUGIntegrity(emPrinc, em, codigoUGestora);

                // Reads, with native SQL, the UG database's own reference month for this code from
                // TCE.UGESTORA. getSingleResult needs exactly one row, and the value is cast to
                // Short.
                Short mesRef = (Short) em.createNativeQuery("SELECT dt_mesReferencia FROM TCE.UGESTORA U WHERE NU_UGESTORA=:n_UG").setParameter("n_UG", codigoUGestora.getCodigoUG()).getSingleResult();
                // The month is copied to the main database only when it is later than the month
                // stored there.
                updateMesReferencia(emPrinc, codigoUGestora, mesRef);

                // MainWindow receives the UG factory, the UnidadeGestora and the name of the user
                // loaded above.
                MainWindow principal = new MainWindow(emf, ug, usuario.getNome());
                principal.setVisible(true);
            }

            // Reached after MainWindow opens. From here the main factory is closed and the login
            // window is released.
            emfPrincipal.close();
            this.dispose();
        } else {
            txtStatus.setText("Informe seu usuário e senha. "
                    + "Em caso de perda da senha de acesso, clique no botão \"Recuperar Senha\".");
            txtStatus.repaint();
            txtUsuario.requestFocus();
        }
    }//GEN-LAST:event_login

    /**
     * Closes the shared manager only if one was created, then closes the main factory, and ends
     * the process with status 0.
     */
    private void exit(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exit
        if (entityManager != null) {
            entityManager.close();
        }

        emfPrincipal.close();
        System.exit(0);
    }//GEN-LAST:event_exit

    /**
     * If a registration window is already open, it is reused through its static instance.
     * Otherwise a new one is created on the shared main-database manager, with this frame as its
     * parent; this frame's handle method is the one that reloads the combo.
     */
    private void openUGRegistration(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openUGRegistration
        if (CadastroUnidadeGestora.instance != null) {
            CadastroUnidadeGestora.instance.setVisible(true);
            CadastroUnidadeGestora.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Cadastro de Unidade Gestora - Sagres 2011");
            CadastroUnidadeGestora cadCodigoUGestora = new CadastroUnidadeGestora(frame, entityManager);
            cadCodigoUGestora.setParentFrame(this);
            MainWindow.showFrame(cadCodigoUGestora, frame, this.getClass());
        }
    }//GEN-LAST:event_openUGRegistration

    /**
     * Needs a CodigoUGestora in the combo. If the UG already has an Administrador, the typed
     * credentials must pass validateUser and belong to a user whose level is Administrador. A
     * wrong password shows validateUser's dialog, and a valid non-administrator gets the status
     * message. If the UG has no administrator yet, the registration window opens without any
     * credential check.
     */
    private void openUserRegistration(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openUserRegistration
        Object obj = cmbUnidadeGestora.getSelectedItem();

        if (!(obj instanceof CodigoUGestora)) {
            return;
        }

        if (hasAdministrator((CodigoUGestora) obj)) {
            if (!validateUser() || (this.usuario != null && !this.usuario.getNivel().equals("Administrador"))) {
                txtStatus.setText("Para cadastrar um novo usuário, informe o usuário e senha do Administrador.");
                return;
            }
        }

        // An open user-registration window is reused through its static instance; otherwise a new
        // one is created, bound to the shared manager and the selected UG.
        if (CadastroUsuario.instance != null) {
            CadastroUsuario.instance.setVisible(true);
            CadastroUsuario.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Cadastro de Usuário - Sagres 2010");
            MainWindow.showFrame(new CadastroUsuario(frame, entityManager, (CodigoUGestora) obj), frame, this.getClass());
        }
    }//GEN-LAST:event_openUserRegistration

    /**
     * Passes a null event; neither login nor the handlers it calls read the event.
     */
    private void onPasswordAction(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onPasswordAction
        login((java.awt.event.ActionEvent) null);
    }//GEN-LAST:event_onPasswordAction

    /**
     * Builds a recovery e-mail for the typed user. The recipient is the address from getUserEmail,
     * which may be empty, and the subject joins the user name, the combo item's text and
     * MainWindow.versaoSistema. When no address is stored, the dialog appears and the code still
     * builds and sends the message with the empty recipient. getUserPassword reloads usuario by
     * name and supplies the stored password passed to sendPasswordRecovery.
     */
    private void recoverPassword(java.awt.event.ActionEvent evt) {
        String emailUsuario = getUserEmail();

        if (emailUsuario.equals("")) {
            JOptionPane.showMessageDialog(this,
                    txtUsuario.getText() + " o(a) sr(a) "
                    + " não possui um e-mail cadastrado no sistema Sagres-Desktop!!!\n\n"
                    + "Caso deseje prosseguir com a recuperação dos seus dados de acesso, será enviado \n"
                    + "um e-mail para o TCE-PI notificando o seu pedido de recuperação de senha.\n"
                    + "Em seguida entre em contato com o setor de informática do TCE-PI, informe o nome do\n"
                    + "usuário, a Unidade Gestora e um endereço de e-mail válido para o qual a senha possa\n"
                    + "ser encaminhada.",
                    "Pedido de Recuperação de Senha - Sagres",
                    JOptionPane.ERROR_MESSAGE);
        }

        MailSender email = new MailSender(
                emailUsuario,
                "Processo de Recuperação de Senha do Usuário " + txtUsuario.getText()
                + " da Unidade Gestora " + cmbUnidadeGestora.getSelectedItem().toString()
                + "-Sagres Desktop - v" + MainWindow.versaoSistema);

        email.sendPasswordRecovery(cmbUnidadeGestora.getSelectedItem().toString(),
                txtUsuario.getText(),
                getUserPassword());
    }

    private void onKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onKeyPressed
    }//GEN-LAST:event_onKeyPressed

    /**
     * Counts UnidadeGestora rows with this code in the UG database; an empty list means the
     * database has never been seeded. A failing query shows a dialog and returns false, so the
     * caller treats the UG as existing.
     */
    private boolean isNewUnidadeGestora(String codigoUG, EntityManager em) {
        try {
            List<CodigoUGestora> lista = (List<CodigoUGestora>) em.createQuery("From UnidadeGestora where codigoUG = '" + codigoUG + "'").getResultList();

            return lista == null || lista.size() == 0;
        } catch (Exception e) {
            showDatabaseError(e, "primeiroAcesso da tela de Login");
            return false;
        }
    }

    /**
     * Looks up a Usuario by the typed name, the password and the selected UG's id, and stores it
     * in usuario. No match shows the invalid-credentials dialog and returns false; more than one
     * match throws out of this method. With no CodigoUGestora selected, no query runs and the
     * result is false without any dialog.
     */
    private boolean validateUser() {
        Object obj = cmbUnidadeGestora.getSelectedItem();

        if (obj != null && (obj instanceof CodigoUGestora)) {
            CodigoUGestora codigoUGestora = (CodigoUGestora) obj;

            try {
                usuario = (Usuario) entityManager.createQuery("From Usuario where nome = :nome "
                        + "and senha = :senha "
                        + "and unidadeGestora.idCodUGestora = " + codigoUGestora.getIdCodUGestora())
                        .setParameter("nome", txtUsuario.getText())
                        .setParameter("senha", String.valueOf(txtSenha.getPassword()))
                        .getSingleResult();
            } catch (NoResultException n) {

                JOptionPane.showMessageDialog(this,
                        "Atenção! Usuário e/ou senha inválido.",
                        "Dados inválidos...",
                        JOptionPane.ERROR_MESSAGE);

                return false;
            }
        }

        return obj instanceof CodigoUGestora;
    }

    /**
     * Reloads usuario by name within the selected UG and returns its stored password as text. It
     * returns "" when the user is missing, after a dialog, or when the column is null. With no UG
     * selected the query is skipped and the value comes from whatever usuario already holds.
     */
    private String getUserPassword() {
        Object obj = cmbUnidadeGestora.getSelectedItem();

        if (obj != null && (obj instanceof CodigoUGestora)) {
            CodigoUGestora codigoUGestora = (CodigoUGestora) obj;

            try {
                usuario = (Usuario) entityManager.createQuery("From Usuario where nome = :nome "
                        + "and unidadeGestora.idCodUGestora = " + codigoUGestora.getIdCodUGestora())
                        .setParameter("nome", txtUsuario.getText())
                        .getSingleResult();
            } catch (NoResultException n) {

                JOptionPane.showMessageDialog(this,
                        "Atenção! Este usuário não existe para esta unidade gestora!!",
                        "Usuário não existe",
                        JOptionPane.ERROR_MESSAGE);

                return "";
            }
        }

        Object senhaUsuario = usuario.getSenha();

        if (senhaUsuario != null) {
            return senhaUsuario.toString();
        }

        return "";
    }

    /**
     * Does the same lookup as getUserPassword but returns the e-mail column, or "" when that is
     * null or the user is missing. In login the user has just been validated, so the not-found
     * dialog does not appear there.
     */
    private String getUserEmail() {
        Object obj = cmbUnidadeGestora.getSelectedItem();

        if (obj != null && (obj instanceof CodigoUGestora)) {
            CodigoUGestora codigoUGestora = (CodigoUGestora) obj;

            try {
                usuario = (Usuario) entityManager.createQuery("From Usuario where nome = :nome "
                        + "and unidadeGestora.idCodUGestora = " + codigoUGestora.getIdCodUGestora())
                        .setParameter("nome", txtUsuario.getText())
                        .getSingleResult();
            } catch (NoResultException n) {

                JOptionPane.showMessageDialog(this,
                        "Atenção! Este usuário não existe para esta unidade gestora!!",
                        "Usuário não existe",
                        JOptionPane.ERROR_MESSAGE);

                return "";
            }
        }

        Object emailUsuario = usuario.getEmail();

        if (emailUsuario != null) {
            return emailUsuario.toString();
        }

        return "";
    }

    /**
     * Logs the exception under the class name plus the caller's label, then shows one fixed
     * message whatever the cause. Each caller chooses its own return value afterwards.
     */
    private void showDatabaseError(Exception e, String metodo) {
        logger.error(this.getClass().getName() + " - metodo " + metodo, e);

        JOptionPane.showMessageDialog(this,
                "Atenção! Um erro ao conectar com o banco de dados impediu"
                + "\n"
                + "o sistema de verificar sua base de dados. Entre em contato o suporte técnico.",
                "Erro...",
                JOptionPane.ERROR_MESSAGE);

    }

    /**
     * Fills the combo with a new model built from CodigoUGestora rows marked liberada; replacing
     * the model means repeated calls do not duplicate entries. With no released rows,
     * checkFirstAccess imports UG.zip, but only when the table is completely empty. If that import
     * turned an empty table into a non-empty one, the method calls itself once. On that second
     * pass isFirstAccess is already false, so it cannot recurse again and shows the add-UG
     * message.
     */
    private void loadUGList() {
        txtStatus.setText("Listando Unidades Gestoras autorizadas... Aguarde!");
        txtStatus.repaint();

        List<CodigoUGestora> lista = (List<CodigoUGestora>) this.entityManager.createQuery("From CodigoUGestora where liberada = true").getResultList();

        if (lista != null && !lista.isEmpty()) {
            txtStatus.setText("Informe seu usuário e senha.");
            txtStatus.repaint();

            DefaultComboBoxModel dcb = new DefaultComboBoxModel();

            for (CodigoUGestora c : lista) {
                dcb.addElement(c);
            }
            cmbUnidadeGestora.setModel(dcb);
        } else {

            // Taken before the import, so the check below can tell whether checkFirstAccess
            // actually added rows.
            boolean primeiroAcesso = isFirstAccess();
            checkFirstAccess();
            if (primeiroAcesso && !isFirstAccess()) { loadUGList(); return; } // lista as UGs recém-importadas

            txtStatus.setText("Clique no ícone à direita para adicionar a Unidade Gestora.");
            txtStatus.repaint();
        }
    }

    /**
     * Disables every input while database work runs. Disabling writes "Aguarde..." into the user
     * field and enabling clears it, so any name typed earlier is lost.
     */
    private void setControlsEnabled(boolean valor) {
        if (!valor) {
            txtUsuario.setText("Aguarde...");
        } else {
            txtUsuario.setText("");
        }

        txtUsuario.setEnabled(valor);
        txtSenha.setEnabled(valor);
        btnNovoUsuario.setEnabled(valor);
        btnEntrar.setEnabled(valor);
        btnSair.setEnabled(valor);
        btnNovaUG.setEnabled(valor);
        cmbUnidadeGestora.setEnabled(valor);
        btnRecuperarSenha.setEnabled(valor);

    }

    /**
     * Opens the main database and prepares the form, using the configDB the constructor loaded. An
     * embedded database gets its factory straight away. For a server database,
     * createDatabaseIfMissing first creates the database named appTitle with schema TCE when it is
     * absent. Then come the integrity check, the administrative import and the combo list, in that
     * order, so isFirstAccess inside the integrity check sees the UG table before loadUGList can
     * fill it from UG.zip. Any failure is printed and reported by a dialog, and the controls are
     * re-enabled in every case.
     */
    public void connectMainDatabase() {
        try {
            setControlsEnabled(false);
            txtStatus.setText("Conectando à base de dados principal... Aguarde!");
            txtStatus.repaint();

            System.out.println("\n conectando ..." + new java.util.Date());
            if (configDB.isBancoEmbutido()) {
                emfPrincipal = Persistence.createEntityManagerFactory("startSagresPU", configDB.getParametrosBancoPrincipal());
            } else {
                createDatabaseIfMissing(
                        Login.appTitle,
                        (String) configDB.getParametrosBancoPrincipal().get("hibernate.connection.url"),
                        (String) configDB.getParametrosBancoPrincipal().get("hibernate.connection.driver_class"));

                emfPrincipal = Persistence.createEntityManagerFactory("startSagresPU", configDB.getParametrosBancoPrincipal());
            }
            System.out.println("\n conectado ..." + new java.util.Date());
            this.entityManager = emfPrincipal.createEntityManager();

            System.out.println("\n Verificando integridade da base ..." + new java.util.Date());
            integridadeOk = checkDatabaseIntegrity(entityManager);

            // On a first access the main database has no CodigoUGestora rows. As soon as
            // importUGAdm reads a record, its lookup of the owning UG fails and its transaction is
            // rolled back; the administrative records then arrive through importUGData, which
            // loadUGList triggers.
            importUGAdm();

            loadUGList();

        } catch (Exception e) {
            e.printStackTrace();
            showDatabaseError(e, "Conecta da tela de Login");
        } finally {
            setControlsEnabled(true);
            txtUsuario.requestFocus();
        }
    }

    /**
     * Returns the folder .sys321 under user.home, creating it when absent. If it cannot be created
     * the result is "", and checkDatabaseIntegrity then uses /sys3211.dll as the lock-file path.
     */
    private String getUserHomeDir() {
        String diretorio = System.getProperty("user.home") + "/.sys321";
        File dir = new File(diretorio);

        if (!dir.exists()) {
            if (!dir.mkdir()) {
                return "";
            }
        }

        return diretorio;
    }

    /**
     * Replaces the file with one holding uuid.toString() and no newline. Returns false when uuid
     * is null (the old file is still deleted), when the old file could not be deleted, or when
     * writing fails.
     */
    private boolean writeUuidFile(String fileName, UUID uuid) {
        File arquivo = new File(fileName);

        if (arquivo.exists()) {
            arquivo.delete();
        }

        if (!arquivo.exists() && uuid != null) {
            try {
                FileWriter fw = new FileWriter(arquivo);
                fw.write(uuid.toString());
                fw.close();
                return true;
            } catch (Exception ex) {
                logger.error("", ex);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the UUID on the file's first line. It returns null when the file is missing or
     * empty, or when that line does not parse, and logs the parse error.
     */
    private UUID readUuidFile(String fileName) {
        File arquivo = new File(fileName);

        if (arquivo.exists()) {
            try {
                FileReader fr = new FileReader(arquivo);
                BufferedReader br = new BufferedReader(fr);
                String sUUID = br.readLine();

                br.close();
                fr.close();

                if (sUUID == null) {
                    return null;
                } else {
                    return UUID.fromString(sUUID);
                }
            } catch (Exception ex) {
                logger.error("", ex);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Reads VERSAOBANCO.UUID. DISTINCT combined with getSingleResult yields a value only when
     * every row holds the same UUID. No rows, rows with different values, an all-NULL column and
     * any query error all give null.
     */
    private UUID readUuidBanco(EntityManager em) {
        try {
            String uuid = (String) em.createNativeQuery("SELECT DISTINCT UUID FROM TCE.VERSAOBANCO").getSingleResult();

            return uuid != null ? UUID.fromString(uuid) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Works like readUuidBanco, but for the UUID_MAIN column.
     */
    private UUID readUuidMain(EntityManager em) {
        try {
            String uuid = (String) em.createNativeQuery("SELECT DISTINCT UUID_MAIN FROM TCE.VERSAOBANCO").getSingleResult();

            return uuid != null ? UUID.fromString(uuid) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets UUID on every row of VERSAOBANCO, which keeps the column uniform for readUuidBanco's
     * DISTINCT query. With no rows nothing changes, and a later read still gives null. A failure
     * is rolled back without any message.
     */
    private void writeUuidBanco(EntityManager em, UUID uuid) {
        EntityTransaction t = em.getTransaction();

        try {
            t.begin();
            em.createNativeQuery("UPDATE TCE.VERSAOBANCO SET UUID=:UUID").
                    setParameter("UUID", uuid.toString()).executeUpdate();
            t.commit();
        } catch (Exception ex) {
            t.rollback();
        }
    }

    /**
     * Works like writeUuidBanco, but for UUID_MAIN.
     */
    private void writeUuidMain(EntityManager em, UUID uuid) {
        EntityTransaction t = em.getTransaction();

        try {
            t.begin();
            em.createNativeQuery("UPDATE TCE.VERSAOBANCO SET UUID_MAIN=:UUID").
                    setParameter("UUID", uuid.toString()).executeUpdate();
            t.commit();
        } catch (Exception ex) {
            t.rollback();
        }
    }

    /**
     * Stores the UG's UUID on its CODIGO_UGESTORA row in the main database, matched by
     * NU_UGESTORA. This native statement does not update the in-memory CodigoUGestora.
     */
    private void writeUuidUG(EntityManager em, CodigoUGestora o, UUID uuid) {
        EntityTransaction t = em.getTransaction();

        try {
            t.begin();

            em.createNativeQuery("UPDATE TCE.CODIGO_UGESTORA SET UUID=:UUID WHERE NU_UGESTORA=:NUG").
                    setParameter("NUG", o.getCodigoUG()).
                    setParameter("UUID", uuid.toString()).
                    executeUpdate();

            t.commit();
        } catch (Exception ex) {
            t.rollback();
        }
    }

    /**
     * Decides whether this workstation may use the main database by comparing VERSAOBANCO's UUID
     * and UUID_MAIN with the lock file sys3211.dll in the user's folder. First access means an
     * empty CodigoUGestora table, so this must run before UG.zip is imported. A fresh install, or
     * a database and workstation with no UUIDs at all, gets one new UUID written to both columns
     * and the file. A first access that finds the lock file already present matches no branch and
     * returns false.
     */
    private boolean checkDatabaseIntegrity(EntityManager emMain) {
        String diretorio = getUserHomeDir();
        String nomeArquivo = "sys3211.dll";
        String arquivoLck = diretorio + "/" + nomeArquivo;

        File arquivo = new File(arquivoLck);
        boolean arquivoExiste = arquivo.exists();
        boolean primAcesso = isFirstAccess();

        uuidBanco = readUuidBanco(emMain);
        uuidBancoMain = readUuidMain(emMain);
        uuidArquivo = readUuidFile(arquivoLck);

        if ((primAcesso && !arquivoExiste)
                || (!primAcesso && (uuidBanco == null) && (uuidBancoMain == null) && !arquivoExiste)) {
            //Se não existe o arquivo:
            //  - é o primeiro acesso: Criar arquivo com um UUID e registra-lo no banco de dados (colunas UUID_MAIN e UUID).
            //  - não é o primeiro acesso: Se as colunas UUID_MAIN e UUID estão vazias então o usuário está acessando o
            //    programa pela primeira vez a partir de outra estação de trabalho.
            uuidBanco = UUID.randomUUID();
            uuidBancoMain = uuidBanco;
            uuidArquivo = uuidBanco;

            writeUuidBanco(emMain, uuidBanco);
            writeUuidMain(emMain, uuidBanco);
            writeUuidFile(arquivoLck, uuidBanco);
            // With an existing lock file, all three UUIDs must be present and equal; any null
            // among them gives false.
            return true;
        } else if ((primAcesso == false) && (arquivoExiste == true)) {
            //Não é o primeiro acesso e o arquivo existe, então os UUIDs do banco
            //de dados e do arquivo devem ser iguais.
            if (uuidBanco != null && uuidBancoMain != null && uuidArquivo != null) {
                return uuidBanco.equals(uuidBancoMain) && uuidBancoMain.equals(uuidArquivo);
            } else {
                return false;
            }
        } else if (configDB.isBancoEmbutido()==false && uuidBanco != null && uuidBancoMain != null && arquivoExiste == false) {
            //Situação ocorre quando o usuário instalou o sistema em outra estação.
            //Nesta situação ele não possuirá o arquivo de lock. Este arquivo será
            //criado e atualizado abaixo.
            uuidArquivo = uuidBanco;
            writeUuidFile(arquivoLck, uuidBanco);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Links the selected UG's database to the main database. If the main database has a UUID and
     * the UG side has none of its three values, a new UUID goes to the UG database's UUID and to
     * the CodigoUGestora row, and the main UUID goes to UUID_MAIN. Example: main holds A and the
     * UG holds nothing, so the UG gets B with UUID_MAIN A and the row gets B; the next login finds
     * A = A and B = B and returns true. Otherwise both pairs must match, and any null throws
     * inside the try and returns false.
     */
    private boolean checkUGIntegrity(EntityManager em, EntityManager emUG, CodigoUGestora obj) {
        // A UUID string on the row that does not parse throws here, outside the try, and the
        // exception leaves this method.
        this.uuidUG = obj.getUuid() != null ? UUID.fromString(obj.getUuid()) : null;
        this.uuidBancoUG = readUuidBanco(emUG);
        this.uuidBancoUGMain = readUuidMain(emUG);

        if (uuidBanco != null && uuidUG == null && uuidBancoUG == null && uuidBancoUGMain==null) {
            uuidBancoUG = UUID.randomUUID();
            uuidUG = uuidBancoUG;
            uuidBancoUGMain = this.uuidBanco;

            writeUuidBanco(emUG, uuidBancoUG);
            writeUuidMain(emUG, uuidBancoUGMain);
            writeUuidUG(em, obj, uuidBancoUG);
            return true;
        } else {
            try {
                return uuidBanco.equals(uuidBancoUGMain) && uuidUG.equals(uuidBancoUG);
            } catch (Exception ex) {
                return false;
            }
        }
    }

    /**
     * Runs the UG.zip import only when the main database has no CodigoUGestora rows at all.
     */
    private void checkFirstAccess() {
        if (isFirstAccess()) {
            importUGData();
        }
    }

    /**
     * Imports the UG list from UG.zip into the main database in one transaction on entityManager.
     * It reads CodigoUGestora.dat and then CodigoUGestoraAdm.dat, each as a stream of serialized
     * objects until EOF, and nulls the identifiers so new keys are assigned on persist. The commit
     * happens only at the end of the second file. Any other exception rolls everything back, and
     * each .dat file is deleted only after being read to its end.
     */
    private void importUGData() {
        txtStatus.setText("Este é seu primeiro acesso... Aguarde!");
        txtStatus.repaint();

        String diretorioDoArquivoCompactado = unzipToDirectory(ugZipFileName);

        File arquivoSelecionado = null;
        FileInputStream fis;
        ObjectInputStream ois;

        try {
            arquivoSelecionado = new File(diretorioDoArquivoCompactado + "CodigoUGestora.dat");
            fis = new FileInputStream(arquivoSelecionado);
            ois = new ObjectInputStream(fis);

            CodigoUGestora codigoUGestora;

            entityManager.getTransaction().begin();

            txtStatus.setText("Carregando a base... Aguarde!");
            txtStatus.repaint();

            try {
                while (true) {

                    codigoUGestora = null;
                    codigoUGestora = (CodigoUGestora) ois.readObject();

                    //Persiste o Tipo de Administração e o de Descentralização
                    //somente se ainda não existirem no banco.
                    if (!recordExists("TipoAdministracao", "descricao", "'" + codigoUGestora.getTipoAdministracao().getDescricao() + "'")) {
                        // Nulling the id lets persist store the type as a new row, and its UG list
                        // is dropped. Under JPA's default AUTO flush mode the recordExists query
                        // also sees types persisted earlier in this loop.
                        codigoUGestora.getTipoAdministracao().setIdTipoAdministracao(null);
                        codigoUGestora.getTipoAdministracao().setCodigoUnidadeGestoraList(null);
                        entityManager.persist(codigoUGestora.getTipoAdministracao());
                    }

                    if (!recordExists("TipoDescentralizacao", "descricao", "'" + codigoUGestora.getTipoDescentralizacao().getDescricao() + "'")) {
                        codigoUGestora.getTipoDescentralizacao().setIdTipoDescentralizacao(null);
                        codigoUGestora.getTipoDescentralizacao().setCodigoUnidadeGestoraList(null);
                        entityManager.persist(codigoUGestora.getTipoDescentralizacao());
                    }

                    // The UG itself is always inserted as a new row, whether or not its types
                    // were.
                    codigoUGestora.setIdCodUGestora(null);

                    entityManager.persist(codigoUGestora);
                }
            } catch (EOFException e) {
                fis.close();
                ois.close();
                arquivoSelecionado.delete();
            }

            arquivoSelecionado = new File(diretorioDoArquivoCompactado + "CodigoUGestoraAdm.dat");

            fis = new FileInputStream(arquivoSelecionado);

            ois = new ObjectInputStream(fis);

            CodigoUGestoraAdm codigoUGestoraAdm;

            try {
                while (true) {
                    codigoUGestoraAdm = null;

                    codigoUGestoraAdm = (CodigoUGestoraAdm) ois.readObject();
                    codigoUGestoraAdm.setIdCodUGestoraAdm(null);

                    entityManager.persist(codigoUGestoraAdm);
                }
            } catch (EOFException e) {
                // The commit sits at the second EOF, so the records from both files are saved
                // together or not at all.
                entityManager.getTransaction().commit();
                fis.close();
                ois.close();
                arquivoSelecionado.delete();
            }

        } catch (Exception e) {
            // A missing archive, a missing file or an object that cannot be read rolls back
            // everything imported so far in this call.
            e.printStackTrace();
            entityManager.getTransaction().rollback();
        }
    }

    /**
     * Runs "From <entidade> where <campo> = <valor>" on the main database and reports whether any
     * row matched. The value is inserted exactly as given, so a string value must arrive already
     * quoted, as importUGData quotes it.
     */
    private boolean recordExists(String entidade, String campo, String valor) {
        List lista = (List) entityManager.createQuery("From " + entidade + " where " + campo + " = " + valor + " ").getResultList();

        return lista != null && lista.size() > 0;
    }

    /**
     * First access means the main database's CodigoUGestora table is completely empty, counting
     * released and unreleased rows. A failing query shows a dialog and reports false.
     */
    private boolean isFirstAccess() {
        try {
            List<CodigoUGestora> lista = (List<CodigoUGestora>) entityManager.createQuery("From CodigoUGestora").getResultList();

            return lista == null || lista.size() == 0;
        } catch (Exception e) {
            showDatabaseError(e, "primeiroAcesso da tela de Login");
            return false;
        }
    }

    /**
     * Callback entry point: a CodigoUGestora argument reloads the combo and focuses the user
     * field, while null or any other object is ignored.
     */
    @Override
    public void handle(Object object) {
        if (object != null && (object instanceof CodigoUGestora)) {
            loadUGList();
            this.txtUsuario.requestFocus();
        }
    }

    /**
     * Creates, under the working directory, a folder named by the UG code that contains Banco,
     * Backup, Importar and Exportar. Existing folders are left as they are and failed mkdir calls
     * go unreported; only an exception shows the error dialog.
     */
    private void createUGDirectories(CodigoUGestora codigoUGestora) {
        try {
            File diretorio = new File(codigoUGestora.getCodigoUG());

            if (!diretorio.exists()) {
                diretorio.mkdir();
            }

            File dirBanco = new File(diretorio, "Banco");

            if (!dirBanco.exists()) {
                dirBanco.mkdir();
            }

            File dirBackup = new File(diretorio, "Backup");

            if (!dirBackup.exists()) {
                dirBackup.mkdir();
            }

            File dirImportar = new File(diretorio, "Importar");

            if (!dirImportar.exists()) {
                dirImportar.mkdir();
            }

            File dirExportar = new File(diretorio, "Exportar");

            if (!dirExportar.exists()) {
                dirExportar.mkdir();
            }

        } catch (Exception ex) {
            JOptionPane.showMessageDialog(
                    this,
                    "Não foi possível criar os diretórios do sistema, entre em contato com o TCE para maiores informações.",
                    "Erro ao criar diretórios...",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Builds the UG database's factory from the shared UG parameters, with the selected code put
     * into the URL, and publishes the URL and driver in MainWindow's static fields. Because the
     * map is edited in place, {codigoUG} is replaced only on the first call of a run. On a server,
     * the database named "<code>_<anoExercicio>", for example 101001_2011, is created first when
     * missing. With no CodigoUGestora selected the result is null.
     */
    private EntityManagerFactory createUGEntityManagerFactory() {
        Object obj = cmbUnidadeGestora.getSelectedItem();

        if (obj != null && (obj instanceof CodigoUGestora)) {
            CodigoUGestora codigoUGestora = (CodigoUGestora) obj;
            File diretorio = new File(codigoUGestora.getCodigoUG());

            // The code's folder and its Banco subfolder are made to exist before the factory is
            // created.
            createBancoDir(diretorio);

            String url = (String) configDB.getParametrosBancoUG().get("hibernate.connection.url");
            url = url.replace("{codigoUG}", codigoUGestora.getCodigoUG());

            configDB.getParametrosBancoUG().put("hibernate.connection.url", url);
            MainWindow.dbUrl = url;
            MainWindow.dbDriver = (String) configDB.getParametrosBancoUG().get("hibernate.connection.driver_class");

            if (configDB.isBancoEmbutido() == false) {
                createDatabaseIfMissing(
                        codigoUGestora.getCodigoUG() + "_" + MainWindow.anoExercicio,
                        (String) configDB.getParametrosBancoUG().get("hibernate.connection.url"),
                        (String) configDB.getParametrosBancoUG().get("hibernate.connection.driver_class"));
            }

            return Persistence.createEntityManagerFactory("SagresPU", configDB.getParametrosBancoUG());
        } else {
            return null;
        }
    }

    /**
     * Adds to the main database each administrative UG in UG.zip whose description is not yet in
     * Codigo_UGestoraAdm, linked to the CodigoUGestora with the same code; matching uses the
     * description only. The whole file is one transaction. At EOF it commits, deletes the file and
     * returns. Any other error, including a missing owning UG or a description stored twice, rolls
     * back the whole run.
     */
    private void importUGAdm() {
        String diretorioDoArquivoCompactado = unzipToDirectory(ugZipFileName);
        File arquivoSelecionado = null;
        FileInputStream fis;
        ObjectInputStream ois;

        try {

            // Both queries are prepared once and re-bound for each record.
            Query qyUg = entityManager.createQuery("from CodigoUGestora u where u.codigoUG=:codigoUG");
            Query qyUGAdm = entityManager.createNativeQuery("select de_CodUGestoraAdm from tce.Codigo_UGestoraAdm where de_CodUGestoraAdm=:descricao");

            entityManager.getTransaction().begin();

            arquivoSelecionado = new File(diretorioDoArquivoCompactado + "CodigoUGestoraAdm.dat");

            fis = new FileInputStream(arquivoSelecionado);
            ois = new ObjectInputStream(fis);

            CodigoUGestoraAdm codigoUGestoraAdm;
            CodigoUGestora uG;
            String numeroUg = "";

            while (true) {
                codigoUGestoraAdm = null;

                try {
                    codigoUGestoraAdm = (CodigoUGestoraAdm) ois.readObject();
                    // The owner's code is read from the serialized record before its id is
                    // cleared, for use in the lookup below.
                    numeroUg = codigoUGestoraAdm.getCodigoUnidadeGestora().getCodigoUG();
                    codigoUGestoraAdm.setIdCodUGestoraAdm(null);
                } catch (EOFException e) {
                    entityManager.getTransaction().commit();
                    fis.close();
                    ois.close();
                    arquivoSelecionado.delete();
                    return;
                }

                try {
                    // Only whether a row is found matters: a found description skips the record,
                    // and NoResultException triggers the insert.
                    String singleResult = (String) qyUGAdm.setParameter("descricao", codigoUGestoraAdm.getDescricao()).getSingleResult();
                } catch (NoResultException e) {
                    uG = (CodigoUGestora) qyUg.setParameter("codigoUG", numeroUg).getSingleResult();
                    // A new object is built instead of persisting the deserialized one, so it
                    // points at the managed CodigoUGestora found by code.
                    CodigoUGestoraAdm newUGAdm = new CodigoUGestoraAdm();
                    newUGAdm.setDescricao(codigoUGestoraAdm.getDescricao());
                    newUGAdm.setNumeroUGAdm(codigoUGestoraAdm.getNumeroUGAdm());
                    newUGAdm.setStatus(codigoUGestoraAdm.getStatus());
                    newUGAdm.setCodigoUnidadeGestora(uG);

                    entityManager.persist(newUGAdm);
                }
            }
        } catch (Exception ex) {
            entityManager.getTransaction().rollback();
            ex.printStackTrace();
        }
    }

    /**
     * Creates the UnidadeGestora row in a new UG database from the main database's CodigoUGestora,
     * using the initial month and year as the reference ones too, and seeds the database in one
     * transaction on em. Order matters: the reference tables from baseInicial.zip must be
     * persisted before saveDefaultSupplier and saveDefaultBankAccount query CodigoUF, TipoCredor,
     * CodigoBanco and TipoContaBancaria. Any exception shows a dialog, rolls back and returns
     * false.
     */
    private boolean insertInitialData(CodigoUGestora codigoUGestora, EntityManager em) {
        try {
            em.getTransaction().begin();

            UnidadeGestora unidadeGestora = new UnidadeGestora();
            unidadeGestora.setCodigoUG(codigoUGestora.getCodigoUG());
            unidadeGestora.setDescricao(codigoUGestora.getDescricao());
            unidadeGestora.setMesReferencia(codigoUGestora.getMesInicial());
            unidadeGestora.setAnoReferencia(codigoUGestora.getAnoInicial());
            unidadeGestora.setAnoInicial(codigoUGestora.getAnoInicial());
            unidadeGestora.setMesInicial(codigoUGestora.getMesInicial());
            unidadeGestora.setStatusCE("0");

            em.persist(unidadeGestora);
            // With transacao false, the administrative UGs join this transaction instead of
            // committing on their own.
            syncUGAdm(unidadeGestora, em, false);
            importInitialTables(em);
            saveDefaultSupplier(em, unidadeGestora);
            saveDefaultBankAccount(em, unidadeGestora);
            // checkUGIntegrity's later UUID writes update this VERSAOBANCO row; with no row, those
            // updates would change nothing.
            saveDbVersion(em);

            em.getTransaction().commit();
        } catch (HibernateException h) {
            h.printStackTrace();

            JOptionPane.showMessageDialog(
                    this,
                    "Não foi possível carregar as tabelas iniciais do sistema.\nContate o Departamento de informática do TCE.",
                    "Erro ao inicializar",
                    JOptionPane.ERROR_MESSAGE);

            em.getTransaction().rollback();
            return false;
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(
                    this,
                    "Não foi possível carregar as tabelas iniciais do sistema.\nContate o Departamento de informática do TCE.",
                    "Erro ao inicializar",
                    JOptionPane.ERROR_MESSAGE);

            em.getTransaction().rollback();
            return false;
        }

        return true;
    }

    /**
     * Extracts baseInicial.zip and persists each listed reference file into em's open transaction.
     * importDataFile catches its own errors, so a missing or broken file leaves that table partly
     * or fully unloaded without stopping the others.
     */
    private void importInitialTables(EntityManager em) {
        String diretorioDoArquivoCompactado = unzipToDirectory(baseZipFileName);

        try {
            importDataFile(diretorioDoArquivoCompactado + "ClasseImportacao.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "ClasseExportacao.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "CodigoBanco.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "CodigoCategoriaEconomica.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "CodigoDespesaExtra.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "CodigoElementoDespesa.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "CodigoFuncao.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "CodigoModalidadeDespesa.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "CodigoNaturezaDespesa.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "CodigoReceitaExtra.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "CodigoReceitaOrcamentaria.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "CodigoSubelemento.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "CodigoSubFuncao.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "CodigoUF.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "ControleTabela.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "TipoAcao.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "TipoAgentePolitico.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "TipoAlteracaoOrcamentaria.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "TipoAtoJuridico.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "TipoConciliacao.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "TipoConta.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "TipoContaBancaria.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "TipoCredor.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "TipoDescentralizacao.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "TipoDocumentoFiscal.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "TipoEmpenho.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "TipoEstadoCivil.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "TipoFonteRecurso.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "TipoFonteRecursoOrcamentaria.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "TipoLancamento.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "TipoMeta.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "TipoModalidadeLicitacao.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "TipoMovimentoContabil.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "TipoAdministracao.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "TipoNatureza.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "TipoReceitaLancada.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "TipoRegistroDespExtra.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "TipoRetencao.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "TipoSistemaContabil.dat", em);
            importDataFile(diretorioDoArquivoCompactado + "TipoTecnico.dat", em);

        } catch (Exception e) {
            e.printStackTrace();
            entityManager.getTransaction().rollback();
        }
    }

    /**
     * Prepares a deserialized reference object for insertion: its identifier is set to null so
     * persist treats it as new, and its collections of dependent records are cleared.
     * CodigoReceitaOrcamentaria keeps its identifier and only loses its list. An object of a type
     * not listed here is persisted unchanged.
     */
    private void clearIdentifiers(Object obj, EntityManager em) {
        if (obj instanceof ClasseImportacao) {
            ((ClasseImportacao) obj).setId(null);
        } else if (obj instanceof ClasseExportacao) {
            ((ClasseExportacao) obj).setId(null);
        } else if (obj instanceof CodigoBanco) {
            ((CodigoBanco) obj).setIdBanco(null);
            ((CodigoBanco) obj).setCadastroContaList(null);
        } else if (obj instanceof CodigoCategoriaEconomica) {
            ((CodigoCategoriaEconomica) obj).setIdCodCatEconomica(null);
            ((CodigoCategoriaEconomica) obj).setDotacaoList(null);
        } else if (obj instanceof CodigoDespesaExtra) {
            ((CodigoDespesaExtra) obj).setIdCodDespesasExtra(null);
            ((CodigoDespesaExtra) obj).setRelacionamentoDespesaExtraList(null);
        } else if (obj instanceof CodigoElementoDespesa) {
            ((CodigoElementoDespesa) obj).setIdCodElementoDespesa(null);
            ((CodigoElementoDespesa) obj).setCodigoSubelementoList(null);
            ((CodigoElementoDespesa) obj).setDotacaoList(null);
        } else if (obj instanceof CodigoFuncao) {
            ((CodigoFuncao) obj).setIdCodFuncao(null);
            ((CodigoFuncao) obj).setDotacaoList(null);
        } else if (obj instanceof ControleTabela) {
            ((ControleTabela) obj).setId(null);
        } else if (obj instanceof CodigoModalidadeDespesa) {
            ((CodigoModalidadeDespesa) obj).setIdModalidadeDespesa(null);
        } else if (obj instanceof CodigoNaturezaDespesa) {
            ((CodigoNaturezaDespesa) obj).setIdCodNatDespesa(null);
            ((CodigoNaturezaDespesa) obj).setDotacaoList(null);
        } else if (obj instanceof CodigoReceitaExtra) {
            ((CodigoReceitaExtra) obj).setIdCodReceitaExtra(null);
            ((CodigoReceitaExtra) obj).setRelacionamentoReceitaExtraList(null);
        } else if (obj instanceof TipoMovimentoContabil) {
            ((TipoMovimentoContabil) obj).setIdTipoMovimentoContabil(null);
            ((TipoMovimentoContabil) obj).setLancamentoContabilList(null);
        } else if (obj instanceof CodigoReceitaOrcamentaria) {
            ((CodigoReceitaOrcamentaria) obj).setRelacionamentoReceitaOrcamentariaList(null);
        } else if (obj instanceof CodigoSubelemento) {
            ((CodigoSubelemento) obj).setIdCodSubelemento(null);
            ((CodigoSubelemento) obj).setEmpenhoList(null);
        } else if (obj instanceof CodigoSubFuncao) {
            ((CodigoSubFuncao) obj).setIdCodSubfuncao(null);
            ((CodigoSubFuncao) obj).setDotacaoList(null);
        } else if (obj instanceof CodigoUF) {
            ((CodigoUF) obj).setIdCodigoUF(null);
            ((CodigoUF) obj).setAgentePoliticoList(null);
            ((CodigoUF) obj).setFornecedorList(null);
            ((CodigoUF) obj).setTecnicoResponsavelList(null);
        } else if (obj instanceof TipoAcao) {
            ((TipoAcao) obj).setIdTipoAcao(null);
            ((TipoAcao) obj).setAcaoList(null);
        } else if (obj instanceof TipoAdministracao) {
            ((TipoAdministracao) obj).setIdTipoAdministracao(null);
            ((TipoAdministracao) obj).setCodigoUnidadeGestoraList(null);
        } else if (obj instanceof TipoAgentePolitico) {
            ((TipoAgentePolitico) obj).setIdTipoAgentePolitico(null);
            ((TipoAgentePolitico) obj).setAgentePoliticoList(null);
        } else if (obj instanceof TipoAlteracaoOrcamentaria) {
            ((TipoAlteracaoOrcamentaria) obj).setIdTipoAlteracao(null);
            ((TipoAlteracaoOrcamentaria) obj).setAtualizacaoOrcamentariaList(null);
        } else if (obj instanceof TipoAtoJuridico) {
            ((TipoAtoJuridico) obj).setIdTipoAtoJuridico(null);
            ((TipoAtoJuridico) obj).setUnidadeOrcamentariaList(null);
        } else if (obj instanceof TipoConciliacao) {
            ((TipoConciliacao) obj).setIdTipoConciliacao(null);
            ((TipoConciliacao) obj).setConciliacaoBancariaList(null);
        } else if (obj instanceof TipoConta) {
            ((TipoConta) obj).setIdTipoConta(null);
            ((TipoConta) obj).setElencoContaList(null);
        } else if (obj instanceof TipoContaBancaria) {
            ((TipoContaBancaria) obj).setIdTipoContaBancaria(null);
            ((TipoContaBancaria) obj).setCadastroContaList(null);
        } else if (obj instanceof TipoCredor) {
            ((TipoCredor) obj).setIdTipoCredor(null);
            ((TipoCredor) obj).setFornecedorList(null);
        } else if (obj instanceof TipoDescentralizacao) {
            ((TipoDescentralizacao) obj).setIdTipoDescentralizacao(null);
            ((TipoDescentralizacao) obj).setCodigoUnidadeGestoraList(null);
        } else if (obj instanceof TipoDocumentoFiscal) {
            ((TipoDocumentoFiscal) obj).setIdTipoDocumento(null);
            ((TipoDocumentoFiscal) obj).setLiquidacaoList(null);
        } else if (obj instanceof TipoEmpenho) {
            ((TipoEmpenho) obj).setIdTipoEmpenho(null);
            ((TipoEmpenho) obj).setEmpenhoList(null);
        } else if (obj instanceof TipoEstadoCivil) {
            ((TipoEstadoCivil) obj).setIdTipoEstadoCivil(null);
        } else if (obj instanceof TipoFonteRecurso) {
            ((TipoFonteRecurso) obj).setIdTipoFonteRecursos(null);
            ((TipoFonteRecurso) obj).setPagamentoList(null);
            ((TipoFonteRecurso) obj).setPagamentoRestoList(null);
        } else if (obj instanceof TipoFonteRecursoOrcamentaria) {
            ((TipoFonteRecursoOrcamentaria) obj).setIdTipoFonteRecursoOrc(null);
        } else if (obj instanceof TipoLancamento) {
            ((TipoLancamento) obj).setIdTipoLancamento(null);
            ((TipoLancamento) obj).setLancamentoContabilList(null);
        } else if (obj instanceof TipoMeta) {
            ((TipoMeta) obj).setIdTipoMeta(null);
            ((TipoMeta) obj).setEmpenhoList(null);
            ((TipoMeta) obj).setRestoInscritoList(null);
        } else if (obj instanceof TipoModalidadeLicitacao) {
            ((TipoModalidadeLicitacao) obj).setIdTipoModalidadeLicitacao(null);
            ((TipoModalidadeLicitacao) obj).setEmpenhoList(null);
            ((TipoModalidadeLicitacao) obj).setRestoInscritoList(null);
        } else if (obj instanceof TipoNatureza) {
            ((TipoNatureza) obj).setIdTipoNatureza(null);
            ((TipoNatureza) obj).setLancamentoContabilItemList(null);
        } else if (obj instanceof TipoReceitaLancada) {
            ((TipoReceitaLancada) obj).setIdTipoReceitaLancada(null);
            ((TipoReceitaLancada) obj).setReceitaExtraList(null);
            ((TipoReceitaLancada) obj).setReceitaOrcamentariaList(null);
        } else if (obj instanceof TipoRegistroDespExtra) {
            ((TipoRegistroDespExtra) obj).setIdAtualizacaoDespExtra(null);
            ((TipoRegistroDespExtra) obj).setDespesaExtraList(null);
        } else if (obj instanceof TipoRetencao) {
            ((TipoRetencao) obj).setIdTipoRetencao(null);
            ((TipoRetencao) obj).setRetencaoList(null);
            ((TipoRetencao) obj).setRetencaoRestoList(null);
        } else if (obj instanceof TipoSistemaContabil) {
            ((TipoSistemaContabil) obj).setIdTipoSistemaContabil(null);
            ((TipoSistemaContabil) obj).setElencoContaList(null);
        } else if (obj instanceof TipoTecnico) {
            ((TipoTecnico) obj).setIdTipoTecnico(null);
            ((TipoTecnico) obj).setTecnicoResponsavelList(null);
        }
    }

    /**
     * Reads serialized objects from one file until EOF, clears each object's identifiers and
     * persists it in the caller's transaction. An error is printed and ends that file, keeping
     * whatever was persisted before it. The file is deleted in finally, whether or not it was read
     * completely.
     */
    private void importDataFile(String arquivo, EntityManager em) {
        File arquivoSelecionado = null;
        FileInputStream fis;
        ObjectInputStream ois;

        try {
            arquivoSelecionado = new File(arquivo);
            fis = new FileInputStream(arquivoSelecionado);
            ois = new ObjectInputStream(fis);

            Object obj;

            while (true) {
                obj = null;

                try {
                    obj = ois.readObject();
                    clearIdentifiers(obj, em);
                } catch (EOFException e) {
                    break;
                }

                em.persist(obj);
            }

        } catch (FileNotFoundException f) {
            f.printStackTrace();
        } catch (IOException i) {
            i.printStackTrace();
        } catch (ClassNotFoundException c) {
            c.printStackTrace();
        } finally {
            if (arquivoSelecionado != null) {
                arquivoSelecionado.delete();
            }
        }
    }

    /**
     * Fetches the UnidadeGestora with this code from the UG database. If there is none, a dialog
     * appears and null is returned; if there is more than one, the exception leaves the method.
     */
    private UnidadeGestora findUnidadeGestora(String codigoUG, EntityManager em) {
        try {
            UnidadeGestora ug = (UnidadeGestora) em.createQuery("From UnidadeGestora where codigoUG = '" + codigoUG + "'").getSingleResult();

            return ug;
        } catch (NoResultException n) {
            n.printStackTrace();

            JOptionPane.showMessageDialog(this,
                    "Não foi encontrada nenhuma Unidade Gestora com o código pesquisado.",
                    "Código não encontrado...",
                    JOptionPane.ERROR_MESSAGE);

            return null;
        }
    }

    /**
     * Makes sure the UG's folder and its Banco subfolder exist under the working directory; mkdir
     * results are not checked.
     */
    private void createBancoDir(File diretorio) {
        if (!diretorio.exists()) {
            diretorio.mkdir();
        }

        File dirBanco = new File(diretorio, "Banco");

        if (!dirBanco.exists()) {
            dirBanco.mkdir();
        }
    }

    /**
     * Persists the default supplier every new UG starts with, inside the caller's transaction,
     * copying the UG's reference year and month. It looks up the CodigoUF with sigla PI and the
     * TipoCredor with numero 3, which must already be persisted. getSingleResult throws when
     * either is absent or repeated, and insertInitialData turns that into a rollback. The CPF/CNPJ
     * field is fourteen zeros.
     */
    private void saveDefaultSupplier(EntityManager em, UnidadeGestora ug) {
        if (em == null || ug == null) {
            throw new IllegalStateException("O EntityManager e a UnidadeGestora informados no parametros devem ser instancias não nulas. Método: gravaFornecedorPadrao Classe: Login.java");
        }

        Fornecedor fornecedor = new Fornecedor();

        fornecedor.setAnoReferencia(ug.getAnoReferencia());
        fornecedor.setMesReferencia(ug.getMesReferencia());
        fornecedor.setUnidadeGestora(ug);
        fornecedor.setNome("Folha de Pagamento (Fornecedor Padrão)");
        fornecedor.setMunicipio("Teresina");
        CodigoUF codigoUF = (CodigoUF) em.createQuery("From CodigoUF where sigla = 'PI'").getSingleResult();
        TipoCredor tipoCredor = (TipoCredor) em.createQuery("From TipoCredor where numero = 3").getSingleResult();
        fornecedor.setCodigoUF(codigoUF);
        fornecedor.setTipoCredor(tipoCredor);
        fornecedor.setCpfCnpj("00000000000000");

        em.persist(fornecedor);
    }

    /**
     * Persists the default Caixa account for a new UG, copying its reference year and month, with
     * the bank numero '000' and the account type numero 1 taken from the tables just imported. A
     * missing row surfaces as NoResultException from getSingleResult, so insertInitialData rolls
     * back.
     */
    private void saveDefaultBankAccount(EntityManager em, UnidadeGestora ug) throws Exception {
        if (em == null || ug == null) {
            throw new IllegalStateException("O EntityManager e a UnidadeGestora informados no parametros devem ser instancias não nulas. Método: gravaContaBancariaPadrao Classe: Login.java");
        }

        CadastroConta cadastroConta = new CadastroConta();

        cadastroConta.setAnoReferencia(ug.getAnoReferencia());
        cadastroConta.setMesReferencia(ug.getMesReferencia());
        cadastroConta.setUnidadeGestora(ug);
        cadastroConta.setDescricao("Caixa");
        cadastroConta.setNumeroAgencia("000000");
        cadastroConta.setNumeroConta("000000000000");

        CodigoBanco codigoBanco = (CodigoBanco) em.createQuery("From CodigoBanco where numero = '000'").getSingleResult();

        if (codigoBanco == null) {
            throw new Exception("Não foi possível encontrar o banco da conta bancária padrão do sistema.\nContate o departamento de informática do TCE.");
        }

        TipoContaBancaria tipoContaBancaria = (TipoContaBancaria) em.createQuery("From TipoContaBancaria where numero = 1").getSingleResult();

        if (tipoContaBancaria == null) {
            throw new Exception("Não foi possível encontrar o tipo da conta bancária padrão do sistema.\nContate o departamento de informática do TCE.");
        }

        cadastroConta.setTipoContaBancaria(tipoContaBancaria);
        cadastroConta.setCodigoBanco(codigoBanco);

        em.persist(cadastroConta);
    }

    /**
     * Inserts the initial VERSAOBANCO row with numero 1.0; checkUGIntegrity writes its UUID
     * columns later.
     */
    private void saveDbVersion(EntityManager em) {
        VersaoBanco versaoBanco = new VersaoBanco();
        versaoBanco.setNumero("1.0");
        versaoBanco.setDescricao("Instalação do Sistema.");
        em.persist(versaoBanco);
    }

    /**
     * Copies into the UG database each administrative UG that the main database lists for this
     * UG's code and whose number is not there yet. With numbers 1 and 2 in the main database and
     * only 1 in the UG database, only 2 is inserted. The UG table is queried again for every
     * record. With transacao true each insert commits on its own, and a failed one is rolled back
     * while the loop goes on; with false the inserts join the caller's transaction.
     */
    private void syncUGAdm(UnidadeGestora unidadeGestora, EntityManager em, Boolean transacao) throws Exception {
        List<CodigoUGestoraAdm> lista = (List<CodigoUGestoraAdm>) this.entityManager.createQuery("From CodigoUGestoraAdm where codigoUnidadeGestora.codigoUG = '" + unidadeGestora.getCodigoUG() + "'").getResultList();
        List<UnidadeGestoraAdm> listaUg = null;

        for (CodigoUGestoraAdm c : lista) {
            boolean achou = false;

            listaUg = em.createQuery("from UnidadeGestoraAdm u").getResultList();

            for (UnidadeGestoraAdm uG : listaUg) {
                if (uG.getNumeroUGAdm().equals(c.getNumeroUGAdm())) {
                    achou = true;
                }
            }

            if (achou) {
                continue;
            }

            UnidadeGestoraAdm unidadeGestoraAdm = new UnidadeGestoraAdm();
            unidadeGestoraAdm.setDescricao(c.getDescricao());
            unidadeGestoraAdm.setNumeroUGAdm(c.getNumeroUGAdm());
            unidadeGestoraAdm.setStatus(c.getStatus());
            unidadeGestoraAdm.setUnidadeGestora(unidadeGestora);

            if (transacao) {
                try {
                    em.getTransaction().begin();
                    em.persist(unidadeGestoraAdm);
                    em.getTransaction().commit();
                } catch (Exception e) {
                    em.getTransaction().rollback();
                }
            } else {
                em.persist(unidadeGestoraAdm);
                // Only the local result list is cleared; the next iteration runs the query again.
                listaUg.clear();
            }
        }
    }

    /**
     * Returns true when the main database has at least one Usuario with nivel Administrador for
     * this UG code. A failing query counts as having none.
     */
    private boolean hasAdministrator(CodigoUGestora ug) {
        List lista = null;

        try {
            lista = (List) this.entityManager.createQuery("From Usuario where nivel = 'Administrador' and unidadeGestora.codigoUG = '" + ug.getCodigoUG() + "'").getResultList();
        } catch (Exception e) {
            lista = null;
        }

        if (lista == null || lista.size() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Ensures a server database named nomeBase exists. The URL must contain databaseName= followed
     * by the name, because everything after that key is replaced by master for the catalog check:
     * ...;databaseName=Sagres_2011 becomes ...;databaseName=master. A missing database is created,
     * and then a second connection on the original URL creates the TCE schema. An existing
     * database is left untouched. Errors are only printed.
     */
    private void createDatabaseIfMissing(String nomeBase, String url, String driver) {
        String urlTmp = url;

        // indexOf returns where the key starts, and 13 is the length of "databaseName=", so the
        // cut keeps the key itself.
        url = url.substring(0, url.indexOf("databaseName=") + 13);
        url = url + "master";

        try {
            DatabaseConnection mBD = new DatabaseConnection(configDB.getUsuario(), configDB.getSenha(), url, driver);

            mBD.executeQuery("select name from sys.databases where name = '" + nomeBase + "'");

            if (!mBD.getResultSet().next()) {
                //cria o banco de dados se não existir.
                mBD.executeUpdate("create database [" + nomeBase + "]");

                mBD.close();

                url = urlTmp;

                //cria o schema a ser usado pela aplicação.
                mBD = new DatabaseConnection(configDB.getUsuario(), configDB.getSenha(), url, driver);
                mBD.executeUpdate("create schema TCE");

                mBD.close();
            }

        } catch (SQLServerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnNovaUG;
    private javax.swing.JButton btnNovoUsuario;
    private javax.swing.JButton btnSair;
    private javax.swing.JButton btnEntrar;
    private javax.swing.JButton btnRecuperarSenha;
    /**
     * Holds CodigoUGestora items once loadUGList has run. Before that its model is empty, so
     * getSelectedItem returns null and the instanceof checks in the handlers fail.
     */
    private javax.swing.JComboBox cmbUnidadeGestora;
    private javax.swing.JLabel lblUsuario;
    private javax.swing.JLabel lblSenha;
    private javax.swing.JLabel lblUnidadeGestora;
    private javax.swing.JLabel lblTitulo;
    /**
     * validateUser turns its characters into a String for the credential query.
     */
    private javax.swing.JPasswordField txtSenha;
    private javax.swing.JPanel pnlDadosAcesso;
    private javax.swing.JPanel pnlAcoes;
    private javax.swing.JPanel pnlTitulo;
    private javax.swing.JTextField txtStatus;
    private javax.swing.JTextField txtUsuario;
    // End of variables declaration//GEN-END:variables
}
