/*
 * Swing panel for listing, creating, editing and deleting DadosEstatisticos records through one
 * DadosEstatisticosDao, inside a JPA transaction that the constructor opens. A query loads every
 * record into an observable list, and a JTable shows that list as a code column and a
 * unit-description column. Beans Binding ties each data-entry text field to a property of the row
 * selected in the table, so typing edits the selected entity in memory. All buttons go through one
 * listener to the refresh, new, remove, save and close handlers. New and remove change only the
 * list and the DAO and mark an operation as pending; save validates, persists through the DAO and
 * reloads the list. A selection listener clears the DAO's current entity whenever a row with an id
 * is selected, and save relies on that to choose between the selected row and a freshly created
 * entity.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.controller.DadosEstatisticosDao;
import br.gov.pi.tce.sagres.entity.DadosEstatisticos;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.MailSender;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * All handlers share one DAO, one query, one bound list and one binding group. The DAO is the
 * single path to the entity manager, so every load, merge, delete and save runs in the same
 * persistence context. The public static instance field points at the most recently built panel
 * until fechar clears it.
 */
public class UnitStatisticsDialog extends BasePanel {

    /**
     * Created with the panel and never replaced. Its entity manager carries the transaction begun
     * in the constructor, and its "current entity" slot is what save validates and persists. Both
     * novo and the selection listener write that slot.
     */
    private DadosEstatisticosDao dao = new DadosEstatisticosDao();
    private Logger logger = Logger.getLogger(UnitStatisticsDialog.class);
    /**
     * Built once, when the field is initialised. It falls back to an empty description when no
     * unit is loaded in MainWindow. Each of the three error branches in salvar calls onError with
     * the class name and the exception.
     */
    private MailSender errorLogHelper = new MailSender(MainWindow.unidadeGestora == null ? "" : MainWindow.unidadeGestora.getDescricao());
    /**
     * Set in the constructor only after initComponents has built the components, and reset to null
     * in fechar when the close is confirmed. Between those points it refers to this panel.
     */
    public static UnitStatisticsDialog instance = null;

    /**
     * The order of the steps matters. The transaction is begun before initComponents runs the
     * query, so the loaded entities belong to the open persistence context. configurarColunas and
     * addSelectionListener need the table and its bound columns, which exist only after
     * initComponents.
     */
    public UnitStatisticsDialog(JDialog parentDialog) {
        // Month and year of reference of the unit loaded in MainWindow, narrowed to int; both are
        // 0 when no unit is loaded yet.
        super(MainWindow.unidadeGestora == null ? 0 : (int) MainWindow.unidadeGestora.getMesReferencia(),
                MainWindow.unidadeGestora == null ? 0 : (int) MainWindow.unidadeGestora.getAnoReferencia());
        // At design time there is no database, so no transaction is started. initComponents
        // likewise skips the query in that case.
        if (!Beans.isDesignTime()) {
            dao.getEntityManager().getTransaction().begin();
        }
        initComponents();
        instance = this;
        // The parent dialog and the DAO are handed to BasePanel, which owns the pending-operation
        // flag and disposeParent used by the handlers below.
        super.bindParentDialog(parentDialog, dao);
        configurarColunas();
        addSelectionListener();
        preventWindowClosing();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
	private void initComponents() {
        bindingGroup = new BindingGroup();
        // The query is kept in a field because atualizarLista reruns it. At design time both the
        // query and the list are empty placeholders, so the form can be drawn without an entity
        // manager.
        query = Beans.isDesignTime() ? null : dao.getEntityManager().createQuery("SELECT g FROM DadosEstatisticos g");
        // The result is wrapped in an observable list so that the JTableBinding sees later adds
        // and removes. The handlers therefore change this list's contents and never reassign the
        // field.
        statistics = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(query.getResultList());
        tableScrollPane = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        saveButton = new javax.swing.JButton();
        refreshButton = new javax.swing.JButton();
        newButton = new javax.swing.JButton();
        removeButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();
        mainPanel = new JPanel();
        urbanPanel = new JPanel();
        urbanStudentsPanel = new JPanel();
        lblInfantilUrbana = new JLabel();
        infantilUrbanaField = new JTextField();
        lblFundamentalUrbana = new JLabel();
        fundUrbanaField = new JTextField();
        lblOutrosUrbana = new JLabel();
        outrosUrbanaField = new JTextField();
        urbanOthersPanel = new JPanel();
        lblUnidadesEscolaresUrbanas = new JLabel();
        unidadesUrbanaField = new JTextField();
        lblPostosSaudeUrbano = new JLabel();
        postosUrbanoField = new JTextField();
        ruralPanel = new JPanel();
        ruralStudentsPanel = new JPanel();
        lblInfantilRural = new JLabel();
        infantilRuralField = new JTextField();
        lblFundamentalRural = new JLabel();
        fundRuralField = new JTextField();
        lblOutrosRural = new JLabel();
        outrosRuralField = new JTextField();
        ruralOthersPanel = new JPanel();
        lblUnidadesEscolaresRurais = new JLabel();
        unidadesRuralField = new JTextField();
        lblPostosSaudeRural = new JLabel();
        postosRuralField = new JTextField();
        otherDataPanel = new JPanel();
        lblHospitaisMunicipais = new JLabel();
        hospitaisField = new JTextField();
        lblVeiculosProprios = new JLabel();
        veiculosProprioField = new JTextField();
        lblVeiculosLocados = new JLabel();
        veiculosLocadosField = new JTextField();
        lblMotoresEstacionarios = new JLabel();
        motoresField = new JTextField();
        lblProfSaudeEfetivos = new JLabel();
        equipesPSFField = new JTextField();
        lblEquipesPSF = new JLabel();
        profEfetivosField = new JTextField();
        lblProfSaudeNaoEfetivos = new JLabel();
        profNaoEfetivosField = new JTextField();
        professionalsPanel = new JPanel();
        lblProfessoresEfetivos = new JLabel();
        professoresEfetivosField = new JTextField();
        professoresNaoEfetivosField = new JTextField();
        lblProfessoresNaoEfetivos = new JLabel();
        lblOutrosEfetivos = new JLabel();
        outrosEfetivosField = new JTextField();
        outrosNaoEfetivosField = new JTextField();
        lblOutrosNaoEfetivos = new JLabel();
        messageField = new JTextField();

        // One listener instance is shared by all five buttons; it tells them apart by the event
        // source.
        ActionDispatcher formListener = new ActionDispatcher();

        // With sorting on, view rows and model rows can differ. For that reason remover and salvar
        // convert the selected view row to a model index before indexing the statistics list.
        table.setAutoCreateRowSorter(true);
        // Column reordering is off, so view column 0 is always the code column. configurarColunas
        // sizes columns by index, and the selection listener reads column 0, so both depend on
        // this.
        table.getTableHeader().setReorderingAllowed(false);
        
        // READ_WRITE binding from the statistics list to the table rows, with one row per entity.
        // The table's selectedElement, used by every field binding below, is the entity behind the
        // selected row.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, statistics, table);
        // Column 0 shows the entity id as an Integer. The selection listener casts the value it
        // reads from this column to Integer, and a null value marks an entity not yet given an id.
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${idDadosEstatisticos}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        // Column 1 follows the nested path from the entity to its unit's description, so editing
        // is disabled here as well; the record is chosen in the table, not typed into it.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${unidadeGestora.descricao}"));
        columnBinding.setColumnName("Unidade Gestora");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        // The table binding is bound right away, before the rest of the group. Its columns
        // therefore exist while the remaining components are set up.
        jTableBinding.bind();
        // Single selection keeps selectedElement down to one entity. remover and salvar read
        // exactly one selected row.
        table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tableScrollPane.setViewportView(table);

        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        saveButton.setMnemonic(KeyEvent.VK_F12);
        saveButton.setText("<html>Salvar- <u>F12</u></html>"); // NOI18N
        saveButton.addActionListener(formListener);
        refreshButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        refreshButton.setMnemonic(KeyEvent.VK_F5);
        refreshButton.setText("<html>Atualizar - <u>F5</u></html>"); // NOI18N
        refreshButton.addActionListener(formListener);
        newButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        newButton.setMnemonic(KeyEvent.VK_F7);
        newButton.setText("<html>Novo - <u>F7</u></html>"); // NOI18N
        newButton.addActionListener(formListener);
        removeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        removeButton.setText("Remover"); // NOI18N
        
        // The remove button is enabled only while a row is selected. Under normal use,
        // getSelectedRow in remover therefore does not return -1.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, table, ELProperty.create("${selectedElement != null}"), removeButton, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        removeButton.addActionListener(formListener);
        closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        closeButton.setMnemonic(KeyEvent.VK_F4);
        closeButton.setText("<html>Fechar - <u>F4</u></html>"); // NOI18N
        closeButton.addActionListener(formListener);
        
        mainPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados Estatísticos da Unidade Gestora"));
        urbanPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Zona Urbana"));
        urbanStudentsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Alunos Ano Anterior (Censo Escolar)", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 12)));
        urbanStudentsPanel.setFont(new Font("Dialog", 0, 10));
        lblInfantilUrbana.setFont(new Font("Dialog", 0, 12));
        lblInfantilUrbana.setText("Infantil:");
        // Each field's text is bound READ_WRITE to a property of the selected entity, so edits go
        // straight into that entity object and reach the database only through salvar. The same
        // pattern repeats for every data-entry field below, with only the property name changing.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.numAlunosInfUrbana}"), infantilUrbanaField, BeanProperty.create("text")); //$NON-NLS-1$
        bindingGroup.addBinding(binding);
        // Each field is enabled only while some row is selected. With no selection there is no
        // entity to write into, so the fields are greyed out.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), infantilUrbanaField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        lblFundamentalUrbana.setFont(new Font("Dialog", 0, 12));
        lblFundamentalUrbana.setText("Fundamental:");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.numAlunosFundUrbana}"), fundUrbanaField, BeanProperty.create("text")); //$NON-NLS-1$
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), fundUrbanaField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        lblOutrosUrbana.setFont(new Font("Dialog", 0, 12));
        lblOutrosUrbana.setText("Outros:");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.numAlunosOutrosUrbana}"), outrosUrbanaField, BeanProperty.create("text")); //$NON-NLS-1$
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), outrosUrbanaField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // The three student-count rows: labels right-aligned in one column, and fields in a second
        // column that starts from a preferred width of 116 and may grow.
        GroupLayout jPanel3Layout = new GroupLayout(urbanStudentsPanel);
        urbanStudentsPanel.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(lblOutrosUrbana).addComponent(lblFundamentalUrbana).addComponent(lblInfantilUrbana))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(infantilUrbanaField, GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE)
                .addComponent(fundUrbanaField, GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE)
                .addComponent(outrosUrbanaField, GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE))
                .addContainerGap()));
        // The rows are stacked with their label and field on a shared baseline. The flexible gap
        // at the bottom takes up extra height.
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblInfantilUrbana).addComponent(infantilUrbanaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblFundamentalUrbana).addComponent(fundUrbanaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblOutrosUrbana).addComponent(outrosUrbanaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // The zone's "Outros" box holds the school-unit and health-post counts. Its layout below
        // keeps both fields at a fixed preferred width of 35.
        urbanOthersPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Outros", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 12)));
        urbanOthersPanel.setFont(new Font("Dialog", 0, 10));
        lblUnidadesEscolaresUrbanas.setFont(new Font("Dialog", 0, 12));
        lblUnidadesEscolaresUrbanas.setText("Unidades Escolares:");
        // Same READ_WRITE text and enabled pair as above, here for the number of urban school
        // units.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.numUEUrbana}"), unidadesUrbanaField, BeanProperty.create("text")); //$NON-NLS-1$
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), unidadesUrbanaField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        lblPostosSaudeUrbano.setFont(new Font("Dialog", 0, 12));
        lblPostosSaudeUrbano.setText("Postos de Saúde:");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.numPostosSaudeUrbano}"), postosUrbanoField, BeanProperty.create("text")); //$NON-NLS-1$
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), postosUrbanoField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // Each row pairs a label with a 35-wide field. The second row is aligned to the trailing
        // edge, so both fields end at the same right edge while the labels differ in length.
        GroupLayout jPanel4Layout = new GroupLayout(urbanOthersPanel);
        urbanOthersPanel.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                .addComponent(lblUnidadesEscolaresUrbanas)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(unidadesUrbanaField, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                .addComponent(lblPostosSaudeUrbano)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(postosUrbanoField, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblUnidadesEscolaresUrbanas).addComponent(unidadesUrbanaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(postosUrbanoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(lblPostosSaudeUrbano)).addContainerGap(39, Short.MAX_VALUE)));

        // Students box and "Outros" box side by side. The flexible gap before them pushes the pair
        // to the right edge of the urban panel.
        GroupLayout jPanel2Layout = new GroupLayout(urbanPanel);
        urbanPanel.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(urbanStudentsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(urbanOthersPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap()));
        // The inner parallel group is not resizable. The "Outros" box, allowed to grow, stretches
        // to the students box's preferred height, so both boxes match in height.
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addComponent(urbanOthersPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(urbanStudentsPanel, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(39, Short.MAX_VALUE)));

        // The rural section repeats the urban structure field for field, bound to the rural
        // properties of the same selected entity.
        ruralPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Zona Rural"));
        ruralStudentsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Alunos Ano Anterior (Censo Escolar)", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 12)));
        ruralStudentsPanel.setFont(new Font("Dialog", 0, 10));
        lblInfantilRural.setFont(new Font("Dialog", 0, 12));
        lblInfantilRural.setText("Infantil:");
        // Rural counterpart of the urban student bindings, with the same text and enabled pairing.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.numAlunosInfRural}"), infantilRuralField, BeanProperty.create("text")); //$NON-NLS-1$
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), infantilRuralField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        lblFundamentalRural.setFont(new Font("Dialog", 0, 12));
        lblFundamentalRural.setText("Fundamental:");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.numAlunosFundRural}"), fundRuralField, BeanProperty.create("text")); //$NON-NLS-1$
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), fundRuralField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        lblOutrosRural.setFont(new Font("Dialog", 0, 12));
        lblOutrosRural.setText("Outros:");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.numAlunosOutrosRural}"), outrosRuralField, BeanProperty.create("text")); //$NON-NLS-1$
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), outrosRuralField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // Same column arrangement as the urban student box: labels right-aligned and fields with a
        // preferred width of 116.
        GroupLayout jPanel6Layout = new GroupLayout(ruralStudentsPanel);
        ruralStudentsPanel.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
                jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(lblOutrosRural).addComponent(lblFundamentalRural).addComponent(lblInfantilRural))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(infantilRuralField, GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE)
                .addComponent(fundRuralField, GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE)
                .addComponent(outrosRuralField, GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE))
                .addContainerGap()));
        jPanel6Layout.setVerticalGroup(
                jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel6Layout.createSequentialGroup()
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblInfantilRural).addComponent(infantilRuralField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblFundamentalRural).addComponent(fundRuralField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblOutrosRural).addComponent(outrosRuralField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        ruralOthersPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Outros", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 12)));
        ruralOthersPanel.setFont(new Font("Dialog", 0, 10));
        lblUnidadesEscolaresRurais.setFont(new Font("Dialog", 0, 12));
        lblUnidadesEscolaresRurais.setText("Unidades Escolares:");
        // Same text and enabled pairing for the rural school-unit and health-post counts.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.numUERural}"), unidadesRuralField, BeanProperty.create("text")); //$NON-NLS-1$
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), unidadesRuralField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        lblPostosSaudeRural.setFont(new Font("Dialog", 0, 12));
        lblPostosSaudeRural.setText("Postos de Saúde:");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.numPostosSaudeRural}"), postosRuralField, BeanProperty.create("text")); //$NON-NLS-1$
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), postosRuralField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // Same row arrangement as the urban "Outros" box, keeping the two fields at 35 wide.
        GroupLayout jPanel7Layout = new GroupLayout(ruralOthersPanel);
        ruralOthersPanel.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
                jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel7Layout.createSequentialGroup()
                .addComponent(lblUnidadesEscolaresRurais)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(unidadesRuralField, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel7Layout.createSequentialGroup()
                .addComponent(lblPostosSaudeRural)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(postosRuralField, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        jPanel7Layout.setVerticalGroup(
                jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel7Layout.createSequentialGroup()
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblUnidadesEscolaresRurais).addComponent(unidadesRuralField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(postosRuralField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(lblPostosSaudeRural)).addContainerGap(39, Short.MAX_VALUE)));

        // Unlike the urban panel, the flexible gap comes after the two boxes, so the rural pair
        // sits at the left edge.
        GroupLayout jPanel5Layout = new GroupLayout(ruralPanel);
        ruralPanel.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(ruralStudentsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ruralOthersPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // The non-resizable group again makes the "Outros" box match the students box's height.
        // The bottom gap is 29 here instead of 39.
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addComponent(ruralOthersPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(ruralStudentsPanel, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(29, Short.MAX_VALUE)));

        // The "Outros Dados" panel holds seven label and field rows, with the
        // education-professionals box beneath them.
        otherDataPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Outros Dados"));
        lblHospitaisMunicipais.setFont(new Font("Dialog", 0, 12));
        lblHospitaisMunicipais.setText("Hospitais Municipais:");
        // The remaining bindings follow the same text and enabled pattern, each writing one
        // property of the selected entity.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.numHospitais}"), hospitaisField, BeanProperty.create("text")); //$NON-NLS-1$
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), hospitaisField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        lblVeiculosProprios.setFont(new Font("Dialog", 0, 12));
        lblVeiculosProprios.setText("Veículos Próprios:");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.numVeiculoPrefProprio}"), veiculosProprioField, BeanProperty.create("text")); //$NON-NLS-1$
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), veiculosProprioField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        lblVeiculosLocados.setFont(new Font("Dialog", 0, 12));
        lblVeiculosLocados.setText("Veículos Locados:");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.numVeiculoPrefLocado}"), veiculosLocadosField, BeanProperty.create("text")); //$NON-NLS-1$
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), veiculosLocadosField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        lblMotoresEstacionarios.setFont(new Font("Dialog", 0, 12));
        lblMotoresEstacionarios.setText("Motores Estacionários:");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.numMotoresEstacionarios}"), motoresField, BeanProperty.create("text")); //$NON-NLS-1$
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), motoresField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        // The labels and fields in this panel are created interleaved. The layout groups further
        // down decide which label shares a row with which field, so follow those groups when
        // moving or renaming a row.
        lblProfSaudeEfetivos.setFont(new Font("Dialog", 0, 12));
        lblProfSaudeEfetivos.setText("Prof. Saúde Efetivos:");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.numEquipesPSF}"), equipesPSFField, BeanProperty.create("text")); //$NON-NLS-1$
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), equipesPSFField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        lblEquipesPSF.setFont(new Font("Dialog", 0, 12));
        lblEquipesPSF.setText("Equipes PSF:");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.numProfSaudeEfetivos}"), profEfetivosField, BeanProperty.create("text")); //$NON-NLS-1$
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), profEfetivosField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        lblProfSaudeNaoEfetivos.setFont(new Font("Dialog", 0, 12));
        lblProfSaudeNaoEfetivos.setText("Prof. Saúde Não Efetivos:");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.numProfSaudeNaoEfetivos}"), profNaoEfetivosField, BeanProperty.create("text")); //$NON-NLS-1$
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), profNaoEfetivosField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // The education-professionals box holds two pairs of effective and non-effective counts:
        // teachers and others.
        professionalsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Profissionais da Educação"));
        lblProfessoresEfetivos.setFont(new Font("Dialog", 0, 12));
        lblProfessoresEfetivos.setText("Professores Efetivos:");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.numPEEfetivosProf}"), professoresEfetivosField, BeanProperty.create("text")); //$NON-NLS-1$
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), professoresEfetivosField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.numPENaoEfetivosProf}"), professoresNaoEfetivosField, BeanProperty.create("text")); //$NON-NLS-1$
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), professoresNaoEfetivosField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        lblProfessoresNaoEfetivos.setFont(new Font("Dialog", 0, 12));
        lblProfessoresNaoEfetivos.setText("Professores Não Efetivos:");
        lblOutrosEfetivos.setFont(new Font("Dialog", 0, 12));
        lblOutrosEfetivos.setText("Outros Efetivos:");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.numPEEfetivosOutros}"), outrosEfetivosField, BeanProperty.create("text")); //$NON-NLS-1$
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), outrosEfetivosField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.numPENaoEfetivosOutros}"), outrosNaoEfetivosField, BeanProperty.create("text")); //$NON-NLS-1$
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), outrosNaoEfetivosField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        lblOutrosNaoEfetivos.setFont(new Font("Dialog", 0, 12));
        lblOutrosNaoEfetivos.setText("Outros Não Efetivos:");

        // A fixed indent of 24 sits before the right-aligned label column. The four fields share a
        // preferred width of 127 and may grow.
        GroupLayout jPanel9Layout = new GroupLayout(professionalsPanel);
        professionalsPanel.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
                jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel9Layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(lblProfessoresNaoEfetivos).addComponent(lblProfessoresEfetivos).addComponent(lblOutrosEfetivos).addComponent(lblOutrosNaoEfetivos))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(outrosNaoEfetivosField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 127, Short.MAX_VALUE)
                .addComponent(outrosEfetivosField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 127, Short.MAX_VALUE)
                .addComponent(professoresEfetivosField, GroupLayout.DEFAULT_SIZE, 127, Short.MAX_VALUE)
                .addComponent(professoresNaoEfetivosField, GroupLayout.DEFAULT_SIZE, 127, Short.MAX_VALUE))
                .addContainerGap()));
        // Four baseline-aligned rows in the order teachers effective, teachers non-effective,
        // others effective, others non-effective.
        jPanel9Layout.setVerticalGroup(
                jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel9Layout.createSequentialGroup()
                .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(professoresEfetivosField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(lblProfessoresEfetivos))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(professoresNaoEfetivosField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(lblProfessoresNaoEfetivos))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(outrosEfetivosField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(lblOutrosEfetivos))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(outrosNaoEfetivosField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(lblOutrosNaoEfetivos))
                .addContainerGap(27, Short.MAX_VALUE)));

        // The seven labels share one right-aligned column; lblVeiculosLocados is pinned to a
        // preferred width of 102. The seven fields share a growable column that starts at 162.
        GroupLayout jPanel8Layout = new GroupLayout(otherDataPanel);
        otherDataPanel.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
                jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel8Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel8Layout.createSequentialGroup()
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(lblProfSaudeNaoEfetivos).addComponent(lblProfSaudeEfetivos).addComponent(lblVeiculosLocados, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE).addComponent(lblMotoresEstacionarios).addComponent(lblVeiculosProprios).addComponent(lblHospitaisMunicipais).addComponent(lblEquipesPSF))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(profNaoEfetivosField, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
                .addComponent(profEfetivosField, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
                .addComponent(equipesPSFField, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
                .addComponent(veiculosLocadosField, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
                .addComponent(veiculosProprioField, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
                .addComponent(hospitaisField, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
                .addComponent(motoresField, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE))
                .addGap(24, 24, 24))
                .addGroup(jPanel8Layout.createSequentialGroup()
                .addComponent(professionalsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap()))));
        // The row order here, not the order of creation above, sets what the user sees. A fixed
        // gap of 8 separates the Equipes PSF row from the health-professional rows. The
        // professionals box takes the remaining height.
        jPanel8Layout.setVerticalGroup(
                jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel8Layout.createSequentialGroup()
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblHospitaisMunicipais).addComponent(hospitaisField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblVeiculosProprios).addComponent(veiculosProprioField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblVeiculosLocados).addComponent(veiculosLocadosField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblMotoresEstacionarios).addComponent(motoresField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(equipesPSFField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(lblEquipesPSF))
                .addGap(8, 8, 8)
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblProfSaudeEfetivos).addComponent(profEfetivosField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblProfSaudeNaoEfetivos).addComponent(profNaoEfetivosField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(professionalsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap()));


        // The urban and rural panels stack in a left column at their preferred widths. The "Outros
        // Dados" panel fills the remaining width on the right.
        GroupLayout jPanel1Layout = new GroupLayout(mainPanel);
        mainPanel.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(ruralPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(urbanPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(otherDataPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap()));
        // The urban panel may grow vertically, so the left column can match the height of the
        // taller right-hand panel.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(urbanPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(ruralPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(otherDataPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap()));

        // Read-only status line. The handlers overwrite its text after each action, and red text
        // makes the hint stand out.
        messageField.setEditable(false);
        messageField.setForeground(new Color(255, 0, 0));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Top to bottom: table, status line, data panels and button row. The table and status line
        // start from a preferred width of 870. In the button row, the four action buttons are
        // separated by fixed gaps of 34, 39 and 43, and a flexible gap of at least 35 pushes the
        // close button to the right end.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(tableScrollPane, GroupLayout.DEFAULT_SIZE, 870, Short.MAX_VALUE)
                .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(messageField, GroupLayout.DEFAULT_SIZE, 870, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(newButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(34, 34, 34)
                .addComponent(removeButton)
                .addGap(39, 39, 39)
                .addComponent(refreshButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(43, 43, 43)
                .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 35, Short.MAX_VALUE)
                .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap()));

        // The new, remove, refresh and save buttons are linked to a common width, the widest of
        // the four. The close button keeps its own width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{refreshButton, newButton, removeButton, saveButton});

        // The table gets a fixed preferred height of 111. The buttons share one baseline row below
        // the data panels.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tableScrollPane, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(messageField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(newButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(refreshButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(removeButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // Activates every binding added above. Only from here on do the field bindings follow the
        // table selection and write edits back into the selected entity.
        bindingGroup.bind();
    }

    /**
     * Routes each button click to its handler by comparing the event source with the button
     * fields. A click from any other source is ignored.
     */
    private class ActionDispatcher implements

            ActionListener {

        ActionDispatcher() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == saveButton) {
                UnitStatisticsDialog.this.salvar(evt);
            } else if (evt.getSource() == refreshButton) {
                UnitStatisticsDialog.this.atualizarLista(evt);
            } else if (evt.getSource() == newButton) {
                UnitStatisticsDialog.this.novo(evt);
            } else if (evt.getSource() == removeButton) {
                UnitStatisticsDialog.this.remover(evt);
            } else if (evt.getSource() == closeButton) {
                UnitStatisticsDialog.this.fechar(evt);
            }
        }
    }

    /**
     * Reloads the list from the database through the DAO and the stored query. It first asks
     * BasePanel whether any pending change may be dropped, and stops if not. salvar also calls it
     * with a null event after a successful save.
     */
    private void atualizarLista(java.awt.event.ActionEvent evt) {
        if (!super.confirmCancelPending()) {
            return;
        }

        // The fresh results come from the DAO, which reruns the query kept from initComponents.
        Collection<DadosEstatisticos> data = dao.getRefreshedList(query);
        // Contents are replaced in place. The table binding observes this list instance, so
        // swapping in a new list object would leave the table showing stale rows.
        statistics.clear();
        statistics.addAll(data);

        // After a reload nothing is pending. A later new, remove or close then passes the
        // confirmation without an outstanding change.
        super.setPendingOperation(false);
        messageField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * Stages a deletion: the DAO is given the selected entity and told to delete it, and the row
     * leaves the table. The status text tells the user that saving makes the removal effective and
     * refreshing cancels it. The pending flag is set so that other actions ask first.
     */
    private void remover(java.awt.event.ActionEvent evt) {
        if (!super.confirmCancelPending()) {
            return;
        }

        // The selected view row is converted to a model index because the table can be sorted. For
        // example, if a sort puts the list's fifth entity at the top, view row 0 maps to model
        // index 4, and that is the element taken from statistics.
        DadosEstatisticos entity = statistics.get(table.convertRowIndexToModel(table.getSelectedRow()));
        dao.setDadosEstatisticos(entity);
        dao.delete();
        // The same entity instance is removed from the observable list, which drops its row from
        // the table.
        statistics.remove(entity);

        super.setPendingOperation(true);
        messageField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    /**
     * Creates a blank entity, lets the DAO set its competence, appends it to the list, selects its
     * row and marks the panel as pending. salvar later persists it, because the DAO keeps holding
     * this entity.
     */
    private void novo(java.awt.event.ActionEvent evt) {
        if (!confirmCancelPending()) {
            return;
        }

        // The new entity becomes the DAO's current entity before it is added to the list.
        // initCompetencia works on it through the DAO, and the list receives that same instance
        // back from getDadosEstatisticos.
        dao.setDadosEstatisticos(new DadosEstatisticos());
        dao.initCompetencia();
        statistics.add(dao.getDadosEstatisticos());

        // The new entity is last in the list, so its index is size minus one. With three existing
        // rows, the list grows to four and row 3 is selected and scrolled into view.
        int row = statistics.size() - 1;
        // Selecting the row fires the selection listener. While the new entity's id reads as null,
        // the listener leaves it as the DAO's current entity, and the bound fields become enabled
        // for it.
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
        super.setPendingOperation(true);

        messageField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Validates and persists the DAO's current entity, then reloads the list. The DAO holds an
     * entity in two cases: one just created by novo, or none because the selection listener
     * cleared it, in which case the selected row's entity is used. Failures are logged, mailed and
     * shown in the status line, and a rollback also reattaches the listed entities.
     */
    private void salvar(java.awt.event.ActionEvent evt) {
        try {
            // A null current entity means a row with an id was selected since the last novo, so
            // that row's entity, after view-to-model conversion, is the one saved.
            if (dao.getDadosEstatisticos() == null) {
                DadosEstatisticos entity = statistics.get(table.convertRowIndexToModel(table.getSelectedRow()));
                dao.setDadosEstatisticos(entity);
            }

            // A null result means the entity passed validation. Any other string is shown as an
            // error dialog and the save stops, leaving the pending state and the edited values as
            // they were.
            String erros = dao.validate();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", javax.swing.JOptionPane.ERROR_MESSAGE);
                return;
            }

            dao.save();
            // The pending flag is cleared before the reload because atualizarLista begins with the
            // pending check.
            super.setPendingOperation(false);
            atualizarLista(null);
            // Set after atualizarLista, so this success text replaces the hint that the reload
            // writes.
            messageField.setText("Transação concluída com sucesso.");
        } catch (RollbackException rex) {
            rex.printStackTrace();
            // reopen the transaction and reattach the listed entities to it
            dao.getEntityManager().getTransaction().begin();
            List<DadosEstatisticos> merged = new ArrayList<DadosEstatisticos>(statistics.size());
            for (DadosEstatisticos statistic : statistics) {
                merged.add(dao.getEntityManager().merge(statistic));
            }
            statistics.clear();
            statistics.addAll(merged);

            // Failures are both logged and passed to the mail helper built from the unit
            // description.
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            errorLogHelper.onError(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            messageField.setText("Não foi possível efetivar operação.");

        } catch (ConstraintViolationException cve) {
            JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", javax.swing.JOptionPane.ERROR_MESSAGE);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            errorLogHelper.onError(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            messageField.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorLogHelper.onError(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            messageField.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Closes the surrounding dialog only after BasePanel confirms that a pending change may be
     * dropped. If the user declines, the panel stays open unchanged.
     */
    private void fechar(java.awt.event.ActionEvent evt) {
        if (super.confirmCancelPending()) {
            // The static reference is cleared before the parent dialog is disposed, so it no
            // longer points at a closed panel.
            instance = null;
            super.disposeParent();
        }
    }

    /**
     * Must run after the table binding exists, because the columns are created by it. Index 0 is
     * the code column and index 1 the unit-description column, set to preferred widths of 40 and
     * 400.
     */
    private void configurarColunas() {
        table.getColumnModel().getColumn(0).setPreferredWidth(40);
        table.getColumnModel().getColumn(1).setPreferredWidth(400);
        
        // One zebra renderer is built for the table and applied to every column.
        ZebraTableCellRenderer mesclar = new ZebraTableCellRenderer(table);
        mesclar.applyToAllColumns();
    }

    /**
     * Keeps the DAO's current entity in step with the table selection. When the selected row has
     * an id, the DAO's entity is cleared, so salvar falls back to the selected row. When the id is
     * null, as for an entity just created by novo, the DAO keeps the entity that novo set.
     */
    public void addSelectionListener() {
        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                // Only a non-empty selection is handled. When the selection becomes empty, the
                // DAO's current entity is left as it was.
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    // getValueAt takes view indices for both row and column, so the selected view
                    // row can be used directly here without conversion. Column 0 is the code
                    // column because reordering is disabled.
                    Integer id = (Integer) UnitStatisticsDialog.this.table.getValueAt(UnitStatisticsDialog.this.table.getSelectedRow(), 0);
                    if (id != null) {
                        // salvar() then takes the entity from the selected row
                        UnitStatisticsDialog.this.dao.setDadosEstatisticos((DadosEstatisticos) null);
                    }
                }
            }
        });
    }

    /**
     * All five buttons register the shared ActionDispatcher, which compares event sources against
     * these fields.
     */
    private JButton refreshButton, closeButton, newButton, removeButton, saveButton;
    /**
     * Observable list that backs the table. It is filled in initComponents, and the handlers
     * change its contents in place while the field itself stays the same.
     */
    private List<DadosEstatisticos> statistics;
    private JLabel lblInfantilUrbana, lblPostosSaudeRural, lblHospitaisMunicipais, lblVeiculosProprios, lblVeiculosLocados,
            lblMotoresEstacionarios, lblProfSaudeEfetivos, lblEquipesPSF, lblProfSaudeNaoEfetivos, lblProfessoresEfetivos,
            lblProfessoresNaoEfetivos, lblOutrosEfetivos, lblOutrosNaoEfetivos, lblFundamentalUrbana, lblOutrosUrbana, lblUnidadesEscolaresUrbanas,
            lblPostosSaudeUrbano, lblInfantilRural, lblFundamentalRural, lblOutrosRural, lblUnidadesEscolaresRurais;
    private JPanel mainPanel, urbanPanel, urbanStudentsPanel, urbanOthersPanel, ruralPanel, ruralStudentsPanel, ruralOthersPanel, otherDataPanel, professionalsPanel;
    private JScrollPane tableScrollPane;
    /**
     * Every field except messageField is bound to one property of the selected entity and enabled
     * only while a row is selected. messageField is the read-only status line.
     */
    private JTextField fundRuralField, fundUrbanaField, infantilRuralField, infantilUrbanaField, outrosRuralField, outrosUrbanaField,
            equipesPSFField, hospitaisField, messageField, motoresField, outrosEfetivosField, outrosNaoEfetivosField,
            postosRuralField, postosUrbanoField, profEfetivosField, profNaoEfetivosField, professoresEfetivosField,
            professoresNaoEfetivosField, unidadesRuralField, unidadesUrbanaField, veiculosLocadosField, veiculosProprioField;
    /**
     * Query for all DadosEstatisticos, created once in initComponents and rerun through the DAO by
     * atualizarLista. It is null at design time.
     */
    private Query query;
    /**
     * Collects the table binding and every field binding, and binds them together at the end of
     * initComponents.
     */
    private BindingGroup bindingGroup;
    /**
     * Single-selection, sortable table whose selectedElement drives every field binding. Its view
     * indices must be converted before indexing statistics.
     */
    private JTable table;
}
