/*
 * Swing tool that reads tables from a local Derby database through JPA, exports the chosen tables
 * to files packed into one ExportacaoDados.zip, writes a database configuration object for either
 * an embedded Derby or a SQL Server setup, and re-links administrative management units to their
 * management units. Each button listener in buildLayout calls one private handler. generateFiles
 * and linkUgAdm first call openConnection, which rebuilds the shared entityManagerFactory and
 * entityManager from the credential fields on the Configurações tab. selectedTables is filled by
 * addTable and read by generateFiles. appendLog and the log tab report errors and progress.
 */
package br.gov.pi.tce.sagres.geradordados;

import br.gov.pi.tce.sagres.entity.CodigoUGestora;
import br.gov.pi.tce.sagres.entity.CodigoUGestoraAdm;
import br.gov.pi.tce.sagres.entity.ConfigDB;
import br.gov.pi.tce.sagres.utils.FileUtils;
import br.gov.pi.tce.sagres.utils.ZipUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class GeradorDados extends javax.swing.JFrame {
    /**
     * Null until openConnection first runs. Every openConnection call replaces it, so only the
     * most recent factory is held here.
     */
    private EntityManagerFactory entityManagerFactory;
    /**
     * Built from entityManagerFactory in openConnection and read by generateFiles and linkUgAdm.
     * Neither handler may use it before its own openConnection call.
     */
    private EntityManager entityManager;
    private javax.swing.JButton addButton;
    private javax.swing.JButton generateFilesButton;
    private javax.swing.JButton saveToButton;
    private javax.swing.JButton browseButton;
    private javax.swing.JButton generateButton;
    private javax.swing.JButton relateButton;
    private javax.swing.JComboBox databaseTypeCombo;
    private javax.swing.JComboBox tableCombo;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel urlLabel;
    private javax.swing.JLabel tableLabel;
    private javax.swing.JLabel addressLabel;
    private javax.swing.JLabel exclusiveLabel;
    private javax.swing.JLabel databaseLabel;
    private javax.swing.JLabel userLabel;
    private javax.swing.JLabel passwordLabel;
    /**
     * Only displays a copy of selectedTables. addTable pushes a fresh array after each change, so
     * the list and the field stay in step only through that method.
     */
    private javax.swing.JList selectedTablesList;
    private javax.swing.JPasswordField passwordField;
    private javax.swing.JPanel baseInitialPanel;
    private javax.swing.JPanel databaseConfigPanel;
    private javax.swing.JPanel configPanel;
    private javax.swing.JPanel databasePanel;
    private javax.swing.JPanel generatePanel;
    private javax.swing.JPanel logPanel;
    private javax.swing.JPanel ugAdmPanel;
    private javax.swing.JScrollPane baseInitialScroll;
    private javax.swing.JScrollPane selectedTablesScroll;
    private javax.swing.JScrollPane logScroll;
    private javax.swing.JTextArea logArea;
    private javax.swing.JTextField addressField;
    private javax.swing.JTextField urlField;
    private javax.swing.JTextField userField;
    private javax.swing.JTabbedPane mainTabs;
    private javax.swing.JTabbedPane baseTabs;
    private javax.swing.JTabbedPane ugTabs;
    private javax.swing.JTextArea descriptionArea;
    /**
     * Ordered list of entity names to export. addTable appends to it without checking for
     * duplicates, and nothing in this class removes entries, so a name added twice is exported
     * twice.
     */
    private List<String> selectedTables;

    /** Creates new form GeradorDados */
    public GeradorDados() {
        // All components, listeners and layouts must exist before the frame is shown. buildLayout
        // ends with pack(), which gives the frame its size.
        buildLayout();
        // Runs after pack() so the frame already has its final size. A null argument centres the
        // window on the screen.
        setLocationRelativeTo(null);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void buildLayout() {
        // Created here, not at declaration, so the list exists before any Adicionar click reaches
        // addTable.
        selectedTables = new ArrayList<String>();
        mainTabs = new javax.swing.JTabbedPane();
        configPanel = new javax.swing.JPanel();
        databasePanel = new javax.swing.JPanel();
        userLabel = new javax.swing.JLabel();
        passwordLabel = new javax.swing.JLabel();
        userField = new javax.swing.JTextField();
        urlLabel = new javax.swing.JLabel();
        urlField = new javax.swing.JTextField();
        passwordField = new javax.swing.JPasswordField();
        browseButton = new javax.swing.JButton();
        generatePanel = new javax.swing.JPanel();
        baseTabs = new javax.swing.JTabbedPane();
        baseInitialPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        tableCombo = new javax.swing.JComboBox<String>();
        tableLabel = new javax.swing.JLabel();
        generateFilesButton = new javax.swing.JButton();
        baseInitialScroll = new javax.swing.JScrollPane();
        descriptionArea = new javax.swing.JTextArea();
        addressField = new javax.swing.JTextField();
        addressLabel = new javax.swing.JLabel();
        saveToButton = new javax.swing.JButton();
        exclusiveLabel = new javax.swing.JLabel();
        selectedTablesScroll = new javax.swing.JScrollPane();
        selectedTablesList = new javax.swing.JList();
        addButton = new javax.swing.JButton();
        databaseConfigPanel = new javax.swing.JPanel();
        databaseTypeCombo = new javax.swing.JComboBox<String>();
        databaseLabel = new javax.swing.JLabel();
        generateButton = new javax.swing.JButton();
        logPanel = new javax.swing.JPanel();
        logScroll = new javax.swing.JScrollPane();
        logArea = new javax.swing.JTextArea();
        ugTabs = new javax.swing.JTabbedPane();
        ugAdmPanel = new javax.swing.JPanel();
        relateButton = new javax.swing.JButton();

        // Closing the window ends the whole JVM, not just this frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Gerador de Dados de Exportação");

        databasePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Base de Dados Derby"));

        userLabel.setText("Usuário:");

        passwordLabel.setText("Senha:");

        // These three fields are read by openConnection on each export or relate action. An empty
        // user or password there falls back to built-in defaults, but an empty Url becomes just
        // "jdbc:derby:".
        userField.setText("usr_app");

        urlLabel.setText("Url:");

        urlField.setText("D:/temp/Sagres2011/Sagres/Sagres/Banco/Sagres");

        passwordField.setText("DB_PASSWORD");

        browseButton.setText("...");
        // Each button wires an anonymous listener to one private handler. Renaming a handler means
        // updating the matching listener here.
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chooseDerbyDirectory(evt);
            }
        });

        // GroupLayout needs every component added to both the horizontal and the vertical group. A
        // component missing from either one makes layout fail at runtime.
        javax.swing.GroupLayout databasePanelLayout = new javax.swing.GroupLayout(databasePanel);
        databasePanel.setLayout(databasePanelLayout);
        databasePanelLayout.setHorizontalGroup(
            databasePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(databasePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(databasePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(urlLabel)
                    .addComponent(userLabel)
                    .addComponent(passwordLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 27, Short.MAX_VALUE)
                .addGroup(databasePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(passwordField)
                    .addComponent(userField)
                    .addGroup(databasePanelLayout.createSequentialGroup()
                        .addComponent(urlField, javax.swing.GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(browseButton)))
                .addContainerGap())
        );
        databasePanelLayout.setVerticalGroup(
            databasePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(databasePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(databasePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(urlLabel)
                    .addGroup(databasePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(urlField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(browseButton)))
                .addGap(10, 10, 10)
                .addGroup(databasePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(userLabel)
                    .addComponent(userField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(databasePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(passwordLabel)
                    .addComponent(passwordField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout configPanelLayout = new javax.swing.GroupLayout(configPanel);
        configPanel.setLayout(configPanelLayout);
        configPanelLayout.setHorizontalGroup(
            configPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(configPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(databasePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        configPanelLayout.setVerticalGroup(
            configPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(configPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(databasePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(341, Short.MAX_VALUE))
        );

        // Tab order is Configurações, Gerar Dados, Log do Sistema, then Relacionamentos UG´s, as
        // added through the rest of this method.
        mainTabs.addTab("Configurações", configPanel);

        titleLabel.setFont(new java.awt.Font("Dialog", 1, 18));
        titleLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        titleLabel.setText("Utilitário Gerador de Arquivo Binário");

        tableCombo.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Todos", "Fornecedor", "CadastroConta", "ClasseImportacao", "ClasseExportacao", "CodigoBanco", "CodigoCategoriaEconomica", "CodigoDespesaExtra", "CodigoElementoDespesa", "CodigoFuncao", "CodigoModalidadeDespesa", "CodigoNaturezaDespesa", "CodigoReceitaExtra", "CodigoReceitaOrcamentaria", "CodigoSubFuncao", "CodigoSubelemento", "CodigoUF", "CodigoUGestora", "CodigoUGestoraAdm", "ControleTabela", "TipoAcao", "TipoAdministracao", "TipoAgentePolitico", "TipoAlteracaoOrcamentaria", "TipoAtoJuridico", "TipoConciliacao", "TipoConta", "TipoContaBancaria", "TipoCredor", "TipoDescentralizacao", "TipoDocumentoFiscal", "TipoEmpenho", "TipoEstadoCivil", "TipoFonteRecurso", "TipoFonteRecursoOrcamentaria", "TipoLancamento", "TipoMeta", "TipoModalidadeLicitacao", "TipoMovimentoContabil", "TipoNatureza", "TipoReceitaLancada", "TipoRegistroDespExtra", "TipoRetencao", "TipoSistemaContabil", "TipoTecnico", "VersaoBanco" }));

        tableLabel.setText("Tabela:");

        generateFilesButton.setText("Gerar Arquivos");
        generateFilesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                generateFiles(evt);
            }
        });

        descriptionArea.setBackground(new java.awt.Color(238, 238, 238));
        descriptionArea.setColumns(20);
        descriptionArea.setEditable(false);
        descriptionArea.setLineWrap(true);
        descriptionArea.setRows(5);
        descriptionArea.setText("Esta rotina lê as tabelas adicionadas na lista acima, e gera um arquivo compactado com o nome de ExportacaoDados.zip contendo os arquivos binários com extensão .dat que contém os dados das tabelas. Este arquivo será usado pelo sistema para injeção na base do cliente.");
        descriptionArea.setWrapStyleWord(true);
        baseInitialScroll.setViewportView(descriptionArea);

        // Not editable, so its text changes only through chooseDestination. generateFiles reads it
        // as the output directory.
        addressField.setEditable(false);
        addressField.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        addressLabel.setText("Endereço:");

        saveToButton.setText("Salvar Em");
        saveToButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chooseDestination(evt);
            }
        });

        exclusiveLabel.setFont(new java.awt.Font("Dialog", 1, 18));
        exclusiveLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        exclusiveLabel.setText("Uso Exclusivo do Órgão Exemplo");

        selectedTablesScroll.setViewportView(selectedTablesList);

        addButton.setText("Adicionar");
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addTable(evt);
            }
        });

        javax.swing.GroupLayout baseInitialLayout = new javax.swing.GroupLayout(baseInitialPanel);
        baseInitialPanel.setLayout(baseInitialLayout);
        baseInitialLayout.setHorizontalGroup(
            baseInitialLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 460, Short.MAX_VALUE)
            .addGroup(baseInitialLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(baseInitialLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(baseInitialLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                        .addComponent(baseInitialScroll, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                        .addComponent(selectedTablesScroll, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                        .addComponent(exclusiveLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                        .addComponent(titleLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                        .addGroup(javax.swing.GroupLayout.Alignment.LEADING, baseInitialLayout.createSequentialGroup()
                            .addGroup(baseInitialLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(addressLabel)
                                .addComponent(tableLabel))
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(baseInitialLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(tableCombo, 0, 302, Short.MAX_VALUE)
                                .addComponent(addressField, javax.swing.GroupLayout.DEFAULT_SIZE, 302, Short.MAX_VALUE))
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(baseInitialLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(saveToButton)
                                .addComponent(addButton)))
                        .addComponent(generateFilesButton))
                    .addContainerGap()))
        );
        baseInitialLayout.setVerticalGroup(
            baseInitialLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 431, Short.MAX_VALUE)
            .addGroup(baseInitialLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(baseInitialLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(titleLabel)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(exclusiveLabel)
                    .addGap(18, 18, 18)
                    .addGroup(baseInitialLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(addressField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(addressLabel)
                        .addComponent(saveToButton))
                    .addGap(18, 18, 18)
                    .addGroup(baseInitialLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(tableLabel)
                        .addComponent(tableCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(addButton))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(selectedTablesScroll, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(generateFilesButton)
                    .addGap(18, 18, 18)
                    .addComponent(baseInitialScroll, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap()))
        );

        baseTabs.addTab("Base Inicial", baseInitialPanel);

        // Order matters: generateConfig treats index 0 as the embedded Derby setup and any other
        // index as the SQL Server setup.
        databaseTypeCombo.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Derby", "Sql Server" }));

        databaseLabel.setText("Base de Dados:");

        generateButton.setText("Gerar");
        generateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                generateConfig(evt);
            }
        });

        javax.swing.GroupLayout databaseConfigLayout = new javax.swing.GroupLayout(databaseConfigPanel);
        databaseConfigPanel.setLayout(databaseConfigLayout);
        databaseConfigLayout.setHorizontalGroup(
            databaseConfigLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(databaseConfigLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(databaseConfigLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(databaseLabel)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, databaseConfigLayout.createSequentialGroup()
                        .addComponent(databaseTypeCombo, 0, 375, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(generateButton)))
                .addContainerGap())
        );
        databaseConfigLayout.setVerticalGroup(
            databaseConfigLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(databaseConfigLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(databaseLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(databaseConfigLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(databaseTypeCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(generateButton))
                .addContainerGap(371, Short.MAX_VALUE))
        );

        // Sub-tab inside Gerar Dados, next to Base Inicial; both live in baseTabs.
        baseTabs.addTab("Configuraçao DB", databaseConfigPanel);

        javax.swing.GroupLayout generatePanelLayout = new javax.swing.GroupLayout(generatePanel);
        generatePanel.setLayout(generatePanelLayout);
        generatePanelLayout.setHorizontalGroup(
            generatePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(generatePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(baseTabs, javax.swing.GroupLayout.DEFAULT_SIZE, 465, Short.MAX_VALUE)
                .addContainerGap())
        );
        generatePanelLayout.setVerticalGroup(
            generatePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(generatePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(baseTabs, javax.swing.GroupLayout.DEFAULT_SIZE, 458, Short.MAX_VALUE)
                .addContainerGap())
        );

        mainTabs.addTab("Gerar Dados", generatePanel);

        logArea.setColumns(20);
        logArea.setRows(5);
        logScroll.setViewportView(logArea);

        javax.swing.GroupLayout logPanelLayout = new javax.swing.GroupLayout(logPanel);
        logPanel.setLayout(logPanelLayout);
        logPanelLayout.setHorizontalGroup(
            logPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(logPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(logScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 465, Short.MAX_VALUE)
                .addContainerGap())
        );
        logPanelLayout.setVerticalGroup(
            logPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(logPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(logScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 458, Short.MAX_VALUE)
                .addContainerGap())
        );

        // The log area stays editable. appendLog rewrites its whole text, so anything typed there
        // is kept and new messages are added after it.
        mainTabs.addTab("Log do Sistema", logPanel);

        relateButton.setText("Relacionar");
        relateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                relate(evt);
            }
        });

        javax.swing.GroupLayout ugAdmPanelLayout = new javax.swing.GroupLayout(ugAdmPanel);
        ugAdmPanel.setLayout(ugAdmPanelLayout);
        ugAdmPanelLayout.setHorizontalGroup(
            ugAdmPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(ugAdmPanelLayout.createSequentialGroup()
                .addGap(34, 34, 34)
                .addComponent(relateButton)
                .addContainerGap(363, Short.MAX_VALUE))
        );
        ugAdmPanelLayout.setVerticalGroup(
            ugAdmPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(ugAdmPanelLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(relateButton)
                .addContainerGap(409, Short.MAX_VALUE))
        );

        ugTabs.addTab("UG´s Adm", ugAdmPanel);

        // The relate button sits in its own inner tab set (ugTabs), which becomes the fourth main
        // tab.
        mainTabs.addTab("Relacionamentos UG´s", ugTabs);

        // The content pane holds only mainTabs. The vertical group is aligned TRAILING and the
        // horizontal group starts from a 490 preferred width.
        javax.swing.GroupLayout contentLayout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(contentLayout);
        contentLayout.setHorizontalGroup(
            contentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(contentLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainTabs, javax.swing.GroupLayout.DEFAULT_SIZE, 490, Short.MAX_VALUE)
                .addContainerGap())
        );
        contentLayout.setVerticalGroup(
            contentLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, contentLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainTabs)
                .addContainerGap())
        );

        // Sizes the frame to its preferred layout. The constructor needs this size before it
        // centres the window.
        pack();
    }

    /**
     * Builds one of two fixed configurations, chosen by the combo index, and saves it in the
     * working directory under the name configDB. The Configurações fields are not read here; user,
     * password and URLs all come from the builder methods.
     */
    private void generateConfig(ActionEvent evt) {
        Object config=null;
        // Index 0 is "Derby" in the model set up in buildLayout. Index 1, "Sql Server", and any
        // other value take the server branch.
        if(databaseTypeCombo.getSelectedIndex()==0) {
            config = buildEmbeddedConfig();
        }
        else {
           config = buildServerConfig();
        }

        try {
            // Target folder is the JVM working directory plus the platform separator, for example
            // "/home/app" becomes "/home/app/".
            FileUtils.saveObject(System.getProperty("user.dir") + System.getProperty("file.separator"), "configDB", config);
        } catch (IOException ioe) {
            // On failure the exception text goes to the log tab and the method returns, so the
            // success dialog is shown only when saving did not throw.
            appendLog(ioe.getMessage());
            JOptionPane.showMessageDialog(this, "Não foi possível gravar o arquivo de configuração. Verifique a exceção gerada no Log do Sistema.", "Erro...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        JOptionPane.showMessageDialog(this, "Arquivo gerado com sucesso!", "Sucesso...", JOptionPane.INFORMATION_MESSAGE);
    }

    private void addTable(ActionEvent evt) {
        if(tableCombo.getSelectedIndex()==0) {
            // "Todos" adds every table listed after it
            for(int i=1;i<tableCombo.getItemCount();i++) {
                selectedTables.add((String)tableCombo.getItemAt(i));
            }
        }
        else {
            selectedTables.add((String)tableCombo.getSelectedItem());
        }
        
        // setListData takes a snapshot array, so the JList has to be reset after every change to
        // selectedTables.
        selectedTablesList.setListData(selectedTables.toArray());
    }

    /**
     * Lets the user pick one output directory. Cancelling or closing the dialog leaves
     * addressField unchanged.
     */
    private void chooseDestination(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        chooser.setApproveButtonText("Escolher");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle("Selecione o destino onde o arquivo com os dados será salvo");
        chooser.setMultiSelectionEnabled(false);

        int result = chooser.showOpenDialog(this);

        if (result == JFileChooser.APPROVE_OPTION) {
            // Stores the directory path without a trailing separator; formatPath adds one when
            // generateFiles runs.
            addressField.setText(chooser.getSelectedFile().getPath());
        }
    }

    /**
     * Exports each selected table to its own file in the chosen directory, zips them into
     * ExportacaoDados.zip there, then deletes the loose files. With an empty selectedTables the
     * loop does nothing and zipFiles still runs with an empty list.
     */
    private void generateFiles(ActionEvent evt) {
        // Called before the try, so an exception from building the persistence unit is not handled
        // by the catch blocks below. It leaves this handler instead.
        openConnection(userField.getText(), new String(passwordField.getPassword()), urlField.getText());
        // formatPath appends a separator so file names can be concatenated directly, for example
        // "/tmp/out" becomes "/tmp/out/" and the zip goes to "/tmp/out/ExportacaoDados.zip".
        String path = formatPath(addressField.getText());
        List<File> arquivos = new ArrayList<File>();
        try {
            // Exports run in selection order and each file is added to arquivos. If one export
            // throws, the loop stops, no zip is written, and files already exported are not
            // deleted.
            for (String s : selectedTables) {
                // This table is exported through the ordered variant with "idCodRecOrcamentaria"
                // as the ordering attribute. All other tables use the plain export.
                if(s.equals("CodigoReceitaOrcamentaria")) {
                    arquivos.add(FileUtils.exportEntitiesOrdered(s, "idCodRecOrcamentaria", path, entityManager));
                }
                else {
                    arquivos.add(FileUtils.exportEntities(s, path, entityManager));
                }
                // A log line is written only after the export call returned, so the log shows
                // which tables finished before a failure.
                appendLog("Arquivo " + s + " gerado com sucesso!!");
            }

            // Runs only if every export succeeded; zipFiles also deletes the individual files
            // afterwards.
            zipFiles(arquivos, path);
            JOptionPane.showMessageDialog(this, "Arquivo gerado com sucesso!", "Sucesso...", JOptionPane.INFORMATION_MESSAGE);
        } catch (IOException e) {
            // Every IOException, whether from exporting or zipping, lands here and shows the
            // directory message. Nothing is written to the log tab for this case.
            JOptionPane.showMessageDialog(this, "Não foi possível criar o diretorio Dados. Verifique as permissões de acesso a esta pasta.", "Erro...", JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            // Any other exception prints its stack trace and logs its message. The message may be
            // null, which appends the text "null".
            e.printStackTrace();
            appendLog(e.getMessage());
            JOptionPane.showMessageDialog(this, "Não foi possível criar o arquivo com os dados. Verifique a exceção gerada no Log do Sistema.", "Erro...", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Lets the user pick the Derby database directory and writes it to urlField. openConnection
     * later prefixes it with "jdbc:derby:".
     */
    private void chooseDerbyDirectory(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        chooser.setApproveButtonText("Escolher");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // The dialog opens at the current Url only when the field is non-empty. Otherwise
        // JFileChooser uses its own default directory.
        if (!urlField.getText().equals("")) {
            chooser.setCurrentDirectory(new File(urlField.getText()));
        }
        chooser.setDialogTitle("Banco de dados local do Derby");
        chooser.setMultiSelectionEnabled(false);


        int result = chooser.showOpenDialog(this);

        if (result == JFileChooser.APPROVE_OPTION) {
            urlField.setText(chooser.getSelectedFile().getPath());
        }
    }

    /**
     * Relacionar button handler; all the work is in linkUgAdm.
     */
    private void relate(ActionEvent evt) {
        linkUgAdm();
    }

    /**
     * Writes all files into one zip named ExportacaoDados.zip under path, which must already end
     * with a separator. It then deletes each source file. The boolean result of delete is not
     * checked, so a file that cannot be removed stays without any message.
     */
    private void zipFiles(List<File> arquivos, String path) throws ZipException, IOException {
        ZipUtils zip = new ZipUtils();
        // ZipUtils.write runs before any deletion, so a write failure throws here and every source
        // file remains on disk.
        zip.write(new File(path + "ExportacaoDados.zip"), arquivos);
        for (File file : arquivos) {
            file.delete();
        }
    }

    /**
     * Configuration for the embedded Derby setup. Credentials are placed inside the JDBC URLs, not
     * as separate username and password properties as in buildServerConfig.
     */
    private ConfigDB buildEmbeddedConfig() {
        ConfigDB config = new ConfigDB();
        // The embedded flag and the SGBD name "Derby" are the only header fields that differ from
        // the server variant, apart from the connection maps.
        config.setBancoEmbutido(true);
        config.setUsuario("usr_app");
        config.setSenha("DB_PASSWORD");
        config.setNomeSGBD("Derby");


        Map<String,String> parametrosBasePrincipal = new HashMap<String,String>();
        parametrosBasePrincipal.put("hibernate.connection.driver_class", "org.apache.derby.jdbc.EmbeddedDriver");
        // A relative URL with create=true: Derby resolves "Banco/Sagres" against its system home
        // and creates the database if absent.
        parametrosBasePrincipal.put("hibernate.connection.url", "jdbc:derby:Banco/Sagres;create=true;user=usr_app;password=DB_PASSWORD");
        parametrosBasePrincipal.put("connection.provider_class", "org.hibernate.connection.C3P0ConnectionProvider");
        parametrosBasePrincipal.put("hibernate.dialect", "org.hibernate.dialect.DerbyDialect");
        // hbm2ddl "update" lets Hibernate alter the schema to match the entities on connect. Both
        // variants use the same pool limits of 1 to 20 connections.
        parametrosBasePrincipal.put("hibernate.hbm2ddl.auto", "update");
        parametrosBasePrincipal.put("hibernate.c3p0.max_size", "20");
        parametrosBasePrincipal.put("hibernate.c3p0.min_size", "1");
        parametrosBasePrincipal.put("hibernate.c3p0.timeout", "5000");
        parametrosBasePrincipal.put("hibernate.c3p0.max_statements", "100");
        parametrosBasePrincipal.put("hibernate.c3p0.idle_test_period", "3000");
        config.setParametrosBancoPrincipal(parametrosBasePrincipal);

        Map<String,String> parametrosBaseUG = new HashMap<String,String>();
        // Keeps the {codigoUG} token twice in the URL, as directory and as database name. Nothing
        // in this class replaces it.
        parametrosBaseUG.put("hibernate.connection.url", "jdbc:derby:{codigoUG}/Banco/{codigoUG};create=true;user=usr_app;password=DB_PASSWORD");
        parametrosBaseUG.put("hibernate.connection.driver_class", "org.apache.derby.jdbc.EmbeddedDriver");
        parametrosBaseUG.put("connection.provider_class", "org.hibernate.connection.C3P0ConnectionProvider");
        parametrosBaseUG.put("hibernate.dialect", "org.hibernate.dialect.DerbyDialect");
        parametrosBaseUG.put("hibernate.hbm2ddl.auto", "update");
        parametrosBaseUG.put("hibernate.c3p0.max_size", "20");
        parametrosBaseUG.put("hibernate.c3p0.min_size", "1");
        parametrosBaseUG.put("hibernate.c3p0.timeout", "5000");
        parametrosBaseUG.put("hibernate.c3p0.max_statements", "100");
        parametrosBaseUG.put("hibernate.c3p0.idle_test_period", "3000");
        config.setParametrosBancoUG(parametrosBaseUG);
        // The same zip password value is written by both builders, so the choice of database type
        // does not change it.
        config.setSenhaArquivoZip("ZIP_PASSWORD".toCharArray());

        return config;
    }
    
    /**
     * Configuration for the SQL Server setup. The URLs carry {ip} and {port} tokens, and
     * credentials go in separate Hibernate properties instead of the URL.
     */
    private ConfigDB buildServerConfig() {
        ConfigDB config = new ConfigDB();
        config.setBancoEmbutido(false);
        config.setUsuario("usr_app");
        config.setSenha("DB_PASSWORD");
        config.setNomeSGBD("MsSqlServer");
        
        Map<String,String> parametrosBasePrincipal = new HashMap<String,String>();
        // The main database name is fixed to Sagres_2011.
        parametrosBasePrincipal.put("hibernate.connection.url", "jdbc:sqlserver://{ip}:{port};databaseName=Sagres_2011");
        parametrosBasePrincipal.put("hibernate.connection.driver_class", "com.microsoft.sqlserver.jdbc.SQLServerDriver");
        parametrosBasePrincipal.put("hibernate.connection.username", "usr_app");
        parametrosBasePrincipal.put("hibernate.connection.password", "DB_PASSWORD");
        parametrosBasePrincipal.put("connection.provider_class", "org.hibernate.connection.C3P0ConnectionProvider");
        parametrosBasePrincipal.put("hibernate.dialect", "org.hibernate.dialect.SQLServerDialect");
        parametrosBasePrincipal.put("hibernate.hbm2ddl.auto", "update");
        parametrosBasePrincipal.put("hibernate.c3p0.max_size", "20");
        parametrosBasePrincipal.put("hibernate.c3p0.min_size", "1");
        parametrosBasePrincipal.put("hibernate.c3p0.timeout", "5000");
        parametrosBasePrincipal.put("hibernate.c3p0.max_statements", "100");
        parametrosBasePrincipal.put("hibernate.c3p0.idle_test_period", "3000");
        config.setParametrosBancoPrincipal(parametrosBasePrincipal);

        Map<String,String> parametrosBaseUG = new HashMap<String,String>();
        // Per-unit databases are named from {codigoUG} followed by "_2011", on the same
        // {ip}:{port} as the main database.
        parametrosBaseUG.put("hibernate.connection.url", "jdbc:sqlserver://{ip}:{port};databaseName={codigoUG}_2011");
        parametrosBaseUG.put("hibernate.connection.driver_class", "com.microsoft.sqlserver.jdbc.SQLServerDriver");
        parametrosBaseUG.put("hibernate.connection.username", "usr_app");
        parametrosBaseUG.put("hibernate.connection.password", "DB_PASSWORD");
        parametrosBaseUG.put("connection.provider_class", "org.hibernate.connection.C3P0ConnectionProvider");
        parametrosBaseUG.put("hibernate.dialect", "org.hibernate.dialect.SQLServerDialect");
        parametrosBaseUG.put("hibernate.hbm2ddl.auto", "update");
        parametrosBaseUG.put("hibernate.c3p0.max_size", "20");
        parametrosBaseUG.put("hibernate.c3p0.min_size", "1");
        parametrosBaseUG.put("hibernate.c3p0.timeout", "5000");
        parametrosBaseUG.put("hibernate.c3p0.max_statements", "100");
        parametrosBaseUG.put("hibernate.c3p0.idle_test_period", "3000");
        config.setParametrosBancoUG(parametrosBaseUG);
        config.setSenhaArquivoZip("ZIP_PASSWORD".toCharArray());

        return config;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Builds and shows the frame on the Swing event dispatch thread. Components are created
        // inside buildLayout, so they are also created on that thread.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new GeradorDados().setVisible(true);
            }
        });
    }

    /**
     * Re-points administrative units that still reference the unit with id 1 to a matching
     * management unit, matched by digits in their codes. All changes are committed in one
     * transaction at the end.
     */
    private void linkUgAdm() {
        // Uses the same Derby credentials and URL as the export, so the Configurações fields must
        // point at the target database first.
        openConnection(userField.getText(), new String(passwordField.getPassword()), urlField.getText());

        // Both lists are loaded before the transaction begins. The queries are untyped, so the
        // element types are assumed by the generic assignment.
        List<CodigoUGestoraAdm> listaUgAdm = entityManager.createQuery("From CodigoUGestoraAdm ").getResultList();
        List<CodigoUGestora> listaUg = entityManager.createQuery("From CodigoUGestora ").getResultList();

        entityManager.getTransaction().begin();
        for(CodigoUGestoraAdm ugAdm : listaUgAdm) {
            // Only rows currently linked to id 1 are candidates. Rows already linked elsewhere are
            // left alone.
            if(ugAdm.getCodigoUnidadeGestora().getIdCodUGestora() == 1) {
                for(CodigoUGestora ug : listaUg) {
                    // Matches characters 1–3 of numeroUGAdm against characters 3–5 of codigoUG,
                    // and requires codigoUG to start with "2". Example: "0123" gives "123", and
                    // "200123" gives "123" with first digit "2", so they match. Codes shorter than
                    // 4 or 6 characters throw StringIndexOutOfBoundsException.
                    if(ugAdm.getNumeroUGAdm().substring(1, 4).equals(ug.getCodigoUG().substring(3, 6)) && ug.getCodigoUG().substring(0, 1).equals("2")) {
                        // The inner loop keeps going after a match, so if several units match, the
                        // last one in listaUg is the one kept.
                        ugAdm.setCodigoUnidadeGestora(ug);
                        entityManager.persist(ugAdm);
                    }
                }
            }
        }
        // Commits all reassignments at once. An exception inside the loop skips the commit, so
        // none of the changes are written.
        entityManager.getTransaction().commit();
    }

    /**
     * Appends a trailing separator so callers can add file names directly. A null path returns
     * null.
     */
    private String formatPath(String path) {
        if (path == null) {
            return null;
        }

        // Decides by os.name containing "WINDOWS" in any letter case; any other system takes the
        // "/" branch.
        if (System.getProperty("os.name").toUpperCase().contains("WINDOWS")) {
            // Doubles every backslash and appends two backslash characters. For example C:\dados
            // becomes C:\\dados\\ as the actual string content.
            path = path.replace("\\", "\\\\") + "\\\\";
        } else {
            path = path + "/";
        }

        return path;
    }

    /**
     * Adds a message to the log tab, separated from earlier text by a blank line. The first
     * message is preceded by two newlines.
     */
    private void appendLog(String mensagem) {
        // Rewrites the whole text each time, so cost grows with the log size. Text typed by the
        // user in the area is kept.
        logArea.setText(logArea.getText() + "\n\n" + mensagem);
    }

    /**
     * Opens a JPA connection to an embedded Derby database using the SagresPU persistence unit.
     * The four properties given here override its connection settings. Both shared fields are
     * overwritten on every call.
     */
    private void openConnection(String usuario, String senha, String url) {
        Map<String,String> property = new HashMap<String,String>();
        // An empty user or password falls back to the built-in default. A non-empty value is used
        // as typed.
        if(usuario.equals("")) {
            usuario = "usr_app";
        }
        if(senha.equals("")) {
            senha = "DB_PASSWORD";
        }
        property.put("hibernate.connection.username", usuario);
        property.put("hibernate.connection.password", senha);
        property.put("hibernate.connection.driver_class", "org.apache.derby.jdbc.EmbeddedDriver");
        // The URL field is used as a raw Derby path, for example "D:/data/Banco" becomes
        // "jdbc:derby:D:/data/Banco". No create=true is added, so the database must already exist.
        property.put("hibernate.connection.url", "jdbc:derby:" + url);

        // Building the factory connects with the settings above. Its failures are not caught here
        // and go up to the calling handler.
        entityManagerFactory = Persistence.createEntityManagerFactory("SagresPU", property);
        entityManager = entityManagerFactory.createEntityManager();
    }
}
