/*
 * Maintains links between a budget revenue code, a code and description kept by the managing unit
 * (UG), and a chart-of-accounts entry, shown in a sortable table and edited through form fields
 * that Beans Binding ties to the table's selected element. Editing a field therefore writes
 * straight into that entity. The constructor begins a transaction on the controller's
 * EntityManager before building anything; Novo and Remover then stage changes through the
 * controller and raise the base panel's pending flag, Atualizar reloads the list and lowers it,
 * and Salvar validates, calls the controller's save and reloads. The controller's current
 * relationship is state shared by novo, remover, salvar and the selection listener, which clears
 * it when a different row is chosen.
 */
package br.gov.pi.tce.sagres.gui.estorno;

import br.gov.pi.tce.sagres.entity.CodigoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.entity.ElencoConta;
import br.gov.pi.tce.sagres.entity.RelacionamentoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.controller.RelacionamentoReceitaOrcamentariaController;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.MailSender;
import br.gov.pi.tce.sagres.utils.ZebraTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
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
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

public class AssociacaoCodigoReceitaForm extends BasePanel {

    /**
     * Every query here runs through this controller's EntityManager, and the controller also
     * carries the relationship currently being created, deleted or saved.
     */
    private RelacionamentoReceitaOrcamentariaController dao = new RelacionamentoReceitaOrcamentariaController();
    private Logger logger = Logger.getLogger(AssociacaoCodigoReceitaForm.class);
    /**
     * Built with the current managing unit's description, or an empty string when no unit is set;
     * salvar hands it every exception it catches, alongside the log4j logger.
     */
    private MailSender erroLogger = new MailSender(MainWindow.unidadeGestora == null ? "" : MainWindow.unidadeGestora.getDescricao());
    /**
     * Static handle on the open form; it is set in the constructor once the components exist and
     * cleared only by fechar after the user confirms closing.
     */
    public static AssociacaoCodigoReceitaForm instancia = null;
    private JLabel lblContaContabil;
    private JButton btnAtualizar;
    private JButton btnFechar;
    private JButton btnNovo;
    private JButton btnRemover;
    private JButton btnSalvar;
    private JComboBox cmbCriterioBusca;
    private JComboBox cmbElencoConta;
    private JComboBox cmbCodigoReceita;
    private JCheckBox chkRecebeLancamento;
    private JLabel lblBuscar;
    private JPanel painelAssociacao;
    private JTextField txtBuscar;
    private JTextField txtCodigoUG;
    private JTextField txtDescricaoUG;
    private JTextField txtMensagem;
    /**
     * These three lists are observable and are bound to the table and the two combos, so they are
     * always changed in place with clear and addAll; assigning a new list would leave the bindings
     * showing the old one.
     */
    private List<CodigoReceitaOrcamentaria> codigosReceita;
    private List<ElencoConta> elencosConta;
    private List<RelacionamentoReceitaOrcamentaria> relacionamentos;
    private JScrollPane scrollTabela;
    private JTable tabela;
    private JLabel lblCodigoTCE;
    private JLabel lblCodigoUG;
    private JLabel lblDescricao;
    /**
     * Kept so that atualizar can rerun the same unfiltered, fetch-joined query; filtrar builds its
     * own query each time instead.
     */
    private Query queryRelacionamentos;
    private Query queryCodigosReceita;
    private Query queryElencoConta;
    /**
     * Every binding is added to this group while the components are built, and the whole group is
     * bound in one call at the end of initComponents.
     */
    private BindingGroup grupoBindings;

    /**
     * Passes the current unit's reference month and year to BasePanel, or 0 for both when no unit
     * is set. Outside a visual designer the transaction is begun here just once and stays open for
     * the form's life; recarregarAposErro begins it again after a rollback. initComponents must
     * run before configurarColunas, because the table's five columns exist only after the table
     * binding is bound.
     */
    public AssociacaoCodigoReceitaForm(JDialog dialog) {
        super(MainWindow.unidadeGestora == null ? 0
                : (int) MainWindow.unidadeGestora.getMesReferencia().shortValue(), MainWindow.unidadeGestora == null ? 0 : (int) MainWindow.unidadeGestora.getAnoReferencia().shortValue());
        if (!Beans.isDesignTime()) {
            this.dao.getEntityManager().getTransaction().begin();
        }
        initComponents();
        AssociacaoCodigoReceitaForm.instancia = this;
        super.bindParentDialog(dialog, dao);
        configurarColunas();
        configurarSelecao();
        preventWindowClosing();
    }

// <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        this.grupoBindings = new BindingGroup();
        // inner join fetch loads each relationship's revenue code and account together with the
        // row, so the nested column paths need no further lookups; relationships lacking either
        // one are left out by the inner joins.
        this.queryRelacionamentos = Beans.isDesignTime() ? null : this.dao.getEntityManager().createQuery("SELECT g FROM RelacionamentoReceitaOrcamentaria g inner join fetch g.codigoReceitaOrcamentaria inner join fetch g.elencoConta");
        // In a visual designer no EntityManager is touched and each list starts empty, so the form
        // can be drawn without a database.
        this.relacionamentos = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(this.queryRelacionamentos.getResultList());

        // The ORDER BY clauses set the order in which accounts and revenue codes appear in their
        // combos.
        this.queryElencoConta = Beans.isDesignTime() ? null : this.dao.getEntityManager().createQuery("Select ap from ElencoConta ap order by numeroContaContabil");
        this.elencosConta = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(this.queryElencoConta.getResultList());

        this.queryCodigosReceita = Beans.isDesignTime() ? null : this.dao.getEntityManager().createQuery("Select ap from CodigoReceitaOrcamentaria ap order by numero");
        this.codigosReceita = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(this.queryCodigosReceita.getResultList());
        this.scrollTabela = new JScrollPane();
        this.tabela = new JTable();
        this.btnSalvar = new JButton();
        this.btnAtualizar = new JButton();
        this.btnNovo = new JButton();
        this.btnRemover = new JButton();
        this.btnFechar = new JButton();
        this.painelAssociacao = new JPanel();
        this.txtCodigoUG = new JTextField();
        this.lblCodigoUG = new JLabel();
        this.lblContaContabil = new JLabel();
        this.txtDescricaoUG = new JTextField();
        this.lblCodigoTCE = new JLabel();
        this.lblDescricao = new JLabel();
        this.cmbCodigoReceita = new JComboBox<>();
        this.chkRecebeLancamento = new JCheckBox();
        this.cmbElencoConta = new JComboBox<>();
        this.txtMensagem = new JTextField();
        this.lblBuscar = new JLabel();
        this.cmbCriterioBusca = new JComboBox<>();
        this.txtBuscar = new JTextField();

        FormListener formListener = new FormListener();

        // With a row sorter, view rows and model rows can differ, so every lookup into
        // relacionamentos converts the selected view row with convertRowIndexToModel first.
        this.tabela.setAutoCreateRowSorter(true);
        this.tabela.getTableHeader().setReorderingAllowed(false);

        // All five columns are set read-only, so the table is only used to pick a row; values
        // change through the panel fields below, which write into the same entity.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.relacionamentos, this.tabela);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${codigoReceitaOrcamentaria.numero}"));
        columnBinding.setColumnName("Código TCE");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${codigoReceitaOrcamentaria.descricao}"));
        columnBinding.setColumnName("Descrição TCE");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${numeroReceitaOrcamentariaUG}"));
        columnBinding.setColumnName("Código UG");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${descricaoReceitaOrcamentariaUG}"));
        columnBinding.setColumnName("Descrição UG");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${elencoConta.numeroContaContabil}"));
        columnBinding.setColumnName("C. Contábil");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        this.grupoBindings.addBinding(jTableBinding);
        jTableBinding.bind();
        // 0 is ListSelectionModel.SINGLE_SELECTION, so selectedElement is always one entity or
        // null.
        this.tabela.setSelectionMode(0);

        this.scrollTabela.setViewportView(this.tabela);

        this.btnSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        this.btnSalvar.setMnemonic(KeyEvent.VK_F12);
        this.btnSalvar.setText("<html>Salvar- <u>F12</u></html>");
        this.btnSalvar.addActionListener(formListener);

        this.btnAtualizar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        this.btnAtualizar.setMnemonic(KeyEvent.VK_F5);
        this.btnAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
        this.btnAtualizar.addActionListener(formListener);

        this.btnNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        this.btnNovo.setMnemonic(KeyEvent.VK_F7);
        this.btnNovo.setText("<html>Novo - <u>F7</u></html>");
        this.btnNovo.addActionListener(formListener);

        this.btnRemover.setIcon(new ImageIcon(getClass().getResource("/img/remover.png")));
        this.btnRemover.setText("Remover");
        // One-way binding: Remover is enabled only while a row is selected.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, this.tabela, ELProperty.create("${selectedElement != null}"), this.btnRemover, BeanProperty.create("enabled"));
        this.grupoBindings.addBinding(binding);
        this.btnRemover.addActionListener(formListener);

        this.btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        this.btnFechar.setMnemonic(KeyEvent.VK_F4);
        this.btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        this.btnFechar.addActionListener(formListener);

        this.painelAssociacao.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Associação de Códigos de Receita Orçamentária"));

        // The UG code field writes into the selected entity and is enabled only for a row whose id
        // is still null, such as one just added by novo, so a stored link keeps its UG code.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.tabela, ELProperty.create("${selectedElement.numeroReceitaOrcamentariaUG}"), this.txtCodigoUG, BeanProperty.create("text"));
        this.grupoBindings.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.tabela, ELProperty.create("${selectedElement.idRelReceitaOrcamentaria == null}"), this.txtCodigoUG, BeanProperty.create("enabled"));
        this.grupoBindings.addBinding(binding);

        this.lblCodigoUG.setText("Código UG:");

        this.lblContaContabil.setText("Conta contábil:");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.tabela, ELProperty.create("${selectedElement.descricaoReceitaOrcamentariaUG}"), this.txtDescricaoUG, BeanProperty.create("text"));
        this.grupoBindings.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.tabela, ELProperty.create("${selectedElement != null}"), this.txtDescricaoUG, BeanProperty.create("enabled"));
        this.grupoBindings.addBinding(binding);

        this.lblCodigoTCE.setText("Código TCE:");

        this.lblDescricao.setText("Descrição:");

        // The first binding fills the combo's items from codigosReceita; the second makes its
        // selected item the selected entity's revenue code, so choosing an item reassigns that
        // code.
        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.codigosReceita, this.cmbCodigoReceita);
        this.grupoBindings.addBinding(jComboBoxBinding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.tabela, ELProperty.create("${selectedElement.codigoReceitaOrcamentaria}"), this.cmbCodigoReceita, BeanProperty.create("selectedItem"));
        this.grupoBindings.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.tabela, ELProperty.create("${selectedElement != null}"), this.cmbCodigoReceita, BeanProperty.create("enabled"));
        this.grupoBindings.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, this.tabela, ELProperty.create("${selectedElement != null}"), this.cmbElencoConta, BeanProperty.create("enabled"));
        this.grupoBindings.addBinding(binding);

        this.chkRecebeLancamento.setText("Recebe Lançamento");
        // Unchecked is shown both when statusLancamento is null and when there is no selected
        // element to read it from.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.tabela, ELProperty.create("${selectedElement.statusLancamento}"), this.chkRecebeLancamento, BeanProperty.create("selected"));
        binding.setSourceNullValue(false);
        binding.setSourceUnreadableValue(false);
        this.grupoBindings.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.tabela, ELProperty.create("${selectedElement != null}"), this.chkRecebeLancamento, BeanProperty.create("enabled"));
        this.grupoBindings.addBinding(binding);

        // Same pattern as the revenue code combo: items come from elencosConta and the selected
        // item is written back to the selected entity's account.
        jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.elencosConta, this.cmbElencoConta);
        this.grupoBindings.addBinding(jComboBoxBinding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.tabela, ELProperty.create("${selectedElement.elencoConta}"), this.cmbElencoConta, BeanProperty.create("selectedItem"));
        this.grupoBindings.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, this.tabela, ELProperty.create("${selectedElement != null}"), this.cmbElencoConta, BeanProperty.create("enabled"));
        this.grupoBindings.addBinding(binding);

        GroupLayout jPanel1Layout = new GroupLayout(this.painelAssociacao);
        this.painelAssociacao.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addGap(18, 18, 18).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(this.lblCodigoTCE).addComponent(this.lblCodigoUG)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup().addComponent(this.cmbCodigoReceita, 0, 468, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.chkRecebeLancamento)).addGroup(jPanel1Layout.createSequentialGroup().addComponent(this.txtCodigoUG, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.lblDescricao).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.txtDescricaoUG, GroupLayout.DEFAULT_SIZE, 428, Short.MAX_VALUE)))).addGroup(jPanel1Layout.createSequentialGroup().addComponent(this.lblContaContabil).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.cmbElencoConta, 0, 613, Short.MAX_VALUE))).addContainerGap()));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.lblCodigoTCE).addComponent(this.cmbCodigoReceita, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(this.chkRecebeLancamento)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.lblCodigoUG).addComponent(this.txtCodigoUG, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(this.lblDescricao).addComponent(this.txtDescricaoUG, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.lblContaContabil).addComponent(this.cmbElencoConta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(14, Short.MAX_VALUE)));

        this.txtMensagem.setEditable(false);
        this.txtMensagem.setForeground(new Color(255, 0, 0));

        this.lblBuscar.setText("Buscar:");

        // The order of these labels matters: filtrar maps index 0, 1 and 2 to the TCE code, the
        // TCE description and the UG code.
        this.cmbCriterioBusca.setModel(new DefaultComboBoxModel<>(new String[]{"Código TCE", "Descrição TCE", "Código UG"}));

        // The search runs again after each key is released, when the field's text already includes
        // the typed character.
        this.txtBuscar.addKeyListener(formListener);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.painelAssociacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(this.txtMensagem, GroupLayout.DEFAULT_SIZE, 743, Short.MAX_VALUE).addComponent(this.scrollTabela, GroupLayout.DEFAULT_SIZE, 743, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(this.lblBuscar).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.cmbCriterioBusca, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.txtBuscar, GroupLayout.DEFAULT_SIZE, 570, Short.MAX_VALUE)).addGroup(layout.createSequentialGroup().addComponent(this.btnNovo).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.btnRemover).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.btnAtualizar).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.btnSalvar).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.btnFechar))).addContainerGap()));

        // Gives the four action buttons one common width; Fechar keeps its own.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{this.btnAtualizar, this.btnNovo, this.btnRemover, this.btnSalvar});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(this.scrollTabela, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.txtMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.lblBuscar).addComponent(this.cmbCriterioBusca, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(this.txtBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.painelAssociacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.btnSalvar).addComponent(this.btnAtualizar).addComponent(this.btnRemover).addComponent(this.btnNovo).addComponent(this.btnFechar)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // Bound last, once every component and binding exists.
        this.grupoBindings.bind();
    }// </editor-fold>                        

    /**
     * One listener for every button and for the search field; it dispatches on the event source to
     * the matching form method.
     */
    private class FormListener implements ActionListener, KeyListener {

        FormListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == AssociacaoCodigoReceitaForm.this.btnSalvar) {
                AssociacaoCodigoReceitaForm.this.salvar(evt);
            } else if (evt.getSource() == AssociacaoCodigoReceitaForm.this.btnAtualizar) {
                AssociacaoCodigoReceitaForm.this.atualizar(evt);
            } else if (evt.getSource() == AssociacaoCodigoReceitaForm.this.btnNovo) {
                AssociacaoCodigoReceitaForm.this.novo(evt);
            } else if (evt.getSource() == AssociacaoCodigoReceitaForm.this.btnRemover) {
                AssociacaoCodigoReceitaForm.this.remover(evt);
            } else if (evt.getSource() == AssociacaoCodigoReceitaForm.this.btnFechar) {
                AssociacaoCodigoReceitaForm.this.fechar(evt);
            }
        }

        @Override
        public void keyPressed(KeyEvent evt) {
        }

        @Override
        public void keyReleased(KeyEvent evt) {
            if (evt.getSource() == AssociacaoCodigoReceitaForm.this.txtBuscar) {
                AssociacaoCodigoReceitaForm.this.filtrar(evt);
            }
        }

        @Override
        public void keyTyped(KeyEvent evt) {
        }
    }

    /**
     * When confirmCancelPending returns false the user keeps the staged changes and nothing is
     * reloaded. Otherwise the list is replaced in place with what the controller returns for the
     * unfiltered query, so text left in the search field no longer matches the rows shown. salvar
     * always lowers the pending flag before it calls this.
     */
    private void atualizar(ActionEvent evt) {
        if (!super.confirmCancelPending()) {
            return;
        }
        Collection data = this.dao.getRefreshedList(queryRelacionamentos);
        this.relacionamentos.clear();
        this.relacionamentos.addAll(data);
        super.setPendingOperation(Boolean.FALSE);
        txtMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * The selected view row is mapped to its model index before the entity is taken from the list.
     * The controller stages the delete, and the row leaves the table at once; it comes back if
     * Atualizar reloads before Salvar.
     */
    private void remover(ActionEvent evt) {
        if (!super.confirmCancelPending()) {
            return;
        }

        RelacionamentoReceitaOrcamentaria entity = ((RelacionamentoReceitaOrcamentaria) relacionamentos.get(this.tabela.convertRowIndexToModel(this.tabela.getSelectedRow())));
        this.dao.setRelacionamento(entity);
        this.dao.delete();
        this.relacionamentos.remove(entity);
        super.setPendingOperation(Boolean.TRUE);
        txtMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    /**
     * The new entity is appended at model index size - 1, which is converted to a view index
     * because the sorter may show it elsewhere; with ten rows sorted by code, model row 10 can
     * appear as view row 0. Selecting it runs the selection listener, which lowers the pending
     * flag, so the flag is raised only after the selection.
     */
    private void novo(ActionEvent evt) {
        if (!this.confirmCancelPending()) {
            return;
        }
        this.dao.setRelacionamento(new RelacionamentoReceitaOrcamentaria());
        this.dao.setDefaults();
        this.relacionamentos.add(this.dao.getRelacionamento());
        int row = this.tabela.convertRowIndexToView(this.relacionamentos.size() - 1);
        this.tabela.setRowSelectionInterval(row, row);
        this.tabela.scrollRectToVisible(this.tabela.getCellRect(row, 0, Boolean.TRUE));
        super.setPendingOperation(Boolean.TRUE);
        txtMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * The controller's relationship is null when the selection listener has cleared it; the
     * selected row is then taken as the one to save. If validate returns a message it is shown,
     * nothing is saved and the pending flag stays as it was.
     */
    private void salvar(ActionEvent evt) {
        try {
            if (this.dao.getRelacionamento() == null) {
                RelacionamentoReceitaOrcamentaria entity = (RelacionamentoReceitaOrcamentaria) this.relacionamentos.get(this.tabela.convertRowIndexToModel(this.tabela.getSelectedRow()));
                this.dao.setRelacionamento(entity);
            }
            String erros = this.dao.validate();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            this.dao.save();
            super.setPendingOperation(Boolean.FALSE);
            atualizar(null);
            txtMensagem.setText("Transação concluída com sucesso.");
        } catch (RollbackException rex) {
            this.logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            this.erroLogger.onError(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            recarregarAposErro();
            super.setPendingOperation(Boolean.FALSE);
            atualizar(null);
            txtMensagem.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException cve) {
            // Avisa quando a gravação viola uma restrição (registro duplicado)
            if (cve.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setPendingOperation(Boolean.FALSE);
            atualizar(null);
            this.logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            this.erroLogger.onError(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            txtMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            super.setPendingOperation(Boolean.FALSE);
            atualizar(null);
            this.logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            this.erroLogger.onError(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            txtMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Closes only when the user confirms dropping pending work; the static handle is cleared
     * before the parent dialog is disposed.
     */
    private void fechar(ActionEvent evt) {
        if (super.confirmCancelPending()) {
            AssociacaoCodigoReceitaForm.instancia = null;
            super.disposeParent();
        }
    }

    /**
     * Blank or whitespace-only text leaves the condition empty, so every relationship is listed.
     * The search value is bound as a parameter and gets a trailing %, making it a prefix match:
     * criterion Código UG with text 11 becomes numeroReceitaOrcamentariaUG like 11%, which matches
     * 1101 and 112. Only the emptiness check trims, so any leading spaces stay in the parameter.
     */
    private void filtrar(KeyEvent evt) {
        String condicao = "";
        if (!txtBuscar.getText().trim().equals("")) {
            if (this.cmbCriterioBusca.getSelectedIndex() == 0) {
                condicao = "where g.codigoReceitaOrcamentaria.numero like :filtro ";
            } else if (this.cmbCriterioBusca.getSelectedIndex() == 1) {
                condicao = "where g.codigoReceitaOrcamentaria.descricao like :filtro ";
            } else if (this.cmbCriterioBusca.getSelectedIndex() == 2) {
                condicao = "where g.numeroReceitaOrcamentariaUG like :filtro ";
            }
        }
        Query consulta = this.dao.getEntityManager().createQuery("SELECT g FROM RelacionamentoReceitaOrcamentaria g inner join fetch g.codigoReceitaOrcamentaria inner join fetch g.elencoConta " + condicao);
        if (!condicao.isEmpty()) {
            consulta.setParameter("filtro", txtBuscar.getText() + "%");
        }
        // The results replace the list in place so the table binding sees the change.
        List<RelacionamentoReceitaOrcamentaria> lista = consulta.getResultList();
        this.relacionamentos.clear();
        this.relacionamentos.addAll(lista);
    }

    /**
     * Widths follow the order of the column bindings: TCE code 80, TCE description 150, UG code
     * 80, UG description 150, account 100. The columns exist only after initComponents has bound
     * the table.
     */
    private void configurarColunas() {
        this.tabela.getColumnModel().getColumn(0).setPreferredWidth(80);
        this.tabela.getColumnModel().getColumn(1).setPreferredWidth(150);
        this.tabela.getColumnModel().getColumn(2).setPreferredWidth(80);
        this.tabela.getColumnModel().getColumn(3).setPreferredWidth(150);
        this.tabela.getColumnModel().getColumn(4).setPreferredWidth(100);

        ZebraTableCellRenderer mesclar = new ZebraTableCellRenderer(tabela);
        mesclar.applyToAllColumns();
    }

    /**
     * Ignores events while a selection is still adjusting. Selecting any row lowers the pending
     * flag. The controller's relationship is then kept only when its UG number equals the selected
     * row's column 0 value, the TCE code; with both 1101 it is kept, but with 1102 or a null UG
     * number it is cleared, so salvar falls back to the selected row.
     */
    public void configurarSelecao() {
        ListSelectionModel rowSM = tabela.getSelectionModel();
        rowSM.addListSelectionListener((ListSelectionEvent e) -> {
            if (e.getValueIsAdjusting()) {
                return;
            }
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();
            if (!lsm.isSelectionEmpty()) {
                AssociacaoCodigoReceitaForm.this.setPendingOperation(Boolean.FALSE);
                String codUG = (String) tabela.getValueAt(AssociacaoCodigoReceitaForm.this.tabela.getSelectedRow(), 0);
                if ((AssociacaoCodigoReceitaForm.this.dao.getRelacionamento() != null) && ((AssociacaoCodigoReceitaForm.this.dao.getRelacionamento().getNumeroReceitaOrcamentariaUG() == null) || (AssociacaoCodigoReceitaForm.this.dao.getRelacionamento().getNumeroReceitaOrcamentariaUG() != null
                        && !AssociacaoCodigoReceitaForm.this.dao.getRelacionamento().getNumeroReceitaOrcamentariaUG().equals(codUG)))) {
                    AssociacaoCodigoReceitaForm.this.dao.setRelacionamento((RelacionamentoReceitaOrcamentaria) null);
                }
            }
        });
    }

    // Reabre a transação e reanexa as entidades da lista após um rollback
    private void recarregarAposErro() {
        this.dao.getEntityManager().getTransaction().begin();
        // merge returns a managed instance rather than the one passed in, so the list is rebuilt
        // from the returned copies, in the same order as before.
        List<RelacionamentoReceitaOrcamentaria> merged = new ArrayList<>(relacionamentos.size());
        for (RelacionamentoReceitaOrcamentaria relacionamento : relacionamentos) {
            merged.add(dao.getEntityManager().merge(relacionamento));
        }
        // Replaced in place so that the table binding keeps pointing at the same list.
        relacionamentos.clear();
        relacionamentos.addAll(merged);
    }

}
