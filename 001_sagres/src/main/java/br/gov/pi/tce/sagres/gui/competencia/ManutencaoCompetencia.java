/*
 * Swing panel for maintenance of the current accounting period of the managing unit held in
 * MainWindow.unidadeGestora: it deletes the data imported for the current month, steps the unit
 * back to an earlier month authorised by a key file, or recalculates balances. One entity manager
 * from persistenceManager serves every operation; the constructor opens a transaction, and each
 * operation commits and at once begins a new one, so a transaction stays open for the panel's
 * whole life. The option combo drives both which controls are visible and which branch executar
 * runs. Cvd rows for a month mark it as closed; deleting imports is refused while they exist, and
 * rolling back a period removes them.
 */
package br.gov.pi.tce.sagres.gui.competencia;

import br.gov.pi.tce.sagres.chave.ChaveManager;
import br.gov.pi.tce.sagres.chave.IChave;
import br.gov.pi.tce.sagres.controller.ClasseImportacaoDao;
import br.gov.pi.tce.sagres.entity.CadastroConta;
import br.gov.pi.tce.sagres.entity.ClasseImportacao;
import br.gov.pi.tce.sagres.entity.Cvd;
import br.gov.pi.tce.sagres.entity.ElencoConta;
import br.gov.pi.tce.sagres.entity.Fornecedor;
import br.gov.pi.tce.sagres.entity.UnidadeGestora;
import br.gov.pi.tce.sagres.gui.Login;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.saldo.GeradorSaldos;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.ExtensionFileFilter;
import br.gov.pi.tce.sagres.utils.MailSender;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipException;

import javax.persistence.EntityManager;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;

public class ManutencaoCompetencia extends BasePanel {

	/**
	 * Deletes SaldoContabilAnalitico and Cvd rows of the given year whose month lies in the
	 * inclusive range mesInicial..mesFinal; for example, 2..5 removes months 2, 3, 4 and 5. With
	 * bound parameters, a null argument matches no row. Once the Cvd rows of a month are gone,
	 * competenciaEncerrada no longer reports that month as closed.
	 */
	private void excluirDadosCompetencia(Short ano, Short mesInicial, Short mesFinal) {
		persistenceManager.getEntityManager().createQuery("delete from SaldoContabilAnalitico where anoReferencia=:ano and mesReferencia between :mesInicial and :mesFinal")
				.setParameter("ano", ano).setParameter("mesInicial", mesInicial).setParameter("mesFinal", mesFinal).executeUpdate();

		persistenceManager.getEntityManager().createQuery("delete from Cvd where anoReferencia=:ano and mesReferencia between :mesInicial and :mesFinal")
				.setParameter("ano", ano).setParameter("mesInicial", mesInicial).setParameter("mesFinal", mesFinal).executeUpdate();
	}

	/**
	 * Shared by every method here; its entity manager and open transaction are the only path to
	 * the database, so each operation must leave a transaction active for the next one.
	 */
	ClasseImportacaoDao persistenceManager = new ClasseImportacaoDao();

	private Logger logger = Logger.getLogger(ExportacaoTcePanel.class);

	private MailSender mailSender = new MailSender(MainWindow.unidadeGestora.getDescricao());

	/**
	 * The currently open instance, or null once it has been closed.
	 */
	public static ManutencaoCompetencia instance = null;

	/**
	 * Main window whose competência field is rewritten after a successful return to an earlier
	 * month.
	 */
	private MainWindow principal;

	public ManutencaoCompetencia(JDialog dialog, MainWindow principal) {
		// BasePanel receives the current month first and the year second, both narrowed to short.
		super(MainWindow.unidadeGestora.getMesReferencia().shortValue(), MainWindow.unidadeGestora.getAnoReferencia().shortValue());
		initComponents();

		// Opened before the parent dialog is bound, so the panel always starts with an active
		// transaction; every later commit is followed by a new begin to keep this true.
		persistenceManager.getEntityManager().getTransaction().begin();
		// Published only after the components and transaction exist; fechar sets it back to null.
		instance = this;
		this.principal = principal;
		super.bindParentDialog(dialog, persistenceManager);
		preventWindowClosing();

		// -1 matches no option, so the key controls and the month combo all start hidden until an
		// option is chosen.
		atualizarVisibilidade(-1);
	}

	/**
	 * This method is called from within the constructor to initialize the
	 * form.
	 */
	private void initComponents() {

		iconLabel = new JLabel();
		mainPanel = new JPanel();
		opcaoCombo = new JComboBox<String>();
		executarButton = new JButton();
		fecharButton = new JButton();
		chaveLabel = new JLabel();
		chaveField = new JTextField();
		buscarButton = new JButton();
		mesCalculoLabel = new JLabel();
		mesCalculoCombo = new JComboBox<String>();

		// Icon resources are loaded from the classpath root; a missing image makes getResource
		// return null and the ImageIcon constructor fail while the panel is built.
		iconLabel.setIcon(new ImageIcon(getClass().getResource("/img/dbEngineKevora.png"))); // NOI18N

		mainPanel.setBorder(BorderFactory.createTitledBorder("Selecione a opção desejada"));

		// The position of each entry is its meaning: executar and atualizarVisibilidade test
		// indexes 1, 2 and 3, and index 0 is the placeholder that selects nothing.
		opcaoCombo.setModel(new DefaultComboBoxModel<String>(new String[] { "...", "Excluir dados Importados",
				"Retornar a Competência Anterior", "Recalcular Saldos" }));
		opcaoCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onOpcaoChanged(evt);
			}
		});

		executarButton.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
		executarButton.setText("<html>Executar - <u>F5</u></html>"); // NOI18N
		executarButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				executar(evt);
			}
		});

		fecharButton.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
		fecharButton.setText("<html>Fechar - <u>F4</u></html>"); // NOI18N
		fecharButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				fechar(evt);
			}
		});

		chaveLabel.setText("Chave para retorno:"); // NOI18N

		// Neither editable nor enabled, so the only way to fill the key path is the file chooser
		// behind buscarButton.
		chaveField.setEditable(false);
		chaveField.setEnabled(false);

		buscarButton.setIcon(new ImageIcon(getClass().getResource("/img/buscar.png"))); // NOI18N
		buscarButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				buscarChave(evt);
			}
		});

		mesCalculoLabel.setText("Mês para o cálculo:"); // NOI18N

		// Index 1 recalculates balances over all months and index 2 only the current month; index
		// 0 makes executar refuse to run.
		mesCalculoCombo.setModel(new DefaultComboBoxModel<String>(new String[] { "...", "Todos os Meses",
				"Somente o Mês Atual" }));

		// Inner panel stacks, from top: the option combo, the key row, the month row, a
		// stretchable gap, then the two buttons aligned to the right.
		GroupLayout jPanel1Layout = new GroupLayout(mainPanel);
		mainPanel.setLayout(jPanel1Layout);
		jPanel1Layout
				.setHorizontalGroup(jPanel1Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanel1Layout
														.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addComponent(opcaoCombo, 0, 483, Short.MAX_VALUE)
														.addGroup(
																GroupLayout.Alignment.TRAILING,
																jPanel1Layout
																		.createSequentialGroup()
																		.addComponent(executarButton,
																				GroupLayout.PREFERRED_SIZE,
																				-1,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.UNRELATED)
																		.addComponent(fecharButton,
																				GroupLayout.PREFERRED_SIZE,
																				-1,
																				GroupLayout.PREFERRED_SIZE))
														.addGroup(
																jPanel1Layout
																		.createSequentialGroup()
																		.addComponent(chaveLabel)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(chaveField,
																				GroupLayout.DEFAULT_SIZE, 281,
																				Short.MAX_VALUE)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.UNRELATED)
																		.addComponent(buscarButton))
														.addGroup(
																jPanel1Layout
																		.createSequentialGroup()
																		.addComponent(mesCalculoLabel)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(mesCalculoCombo,
																				GroupLayout.PREFERRED_SIZE, 150,
																				GroupLayout.PREFERRED_SIZE)))
										.addContainerGap()));
		jPanel1Layout.setVerticalGroup(jPanel1Layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						GroupLayout.Alignment.TRAILING,
						jPanel1Layout
								.createSequentialGroup()
								.addContainerGap()
								.addComponent(opcaoCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(
										jPanel1Layout
												.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addGroup(
														jPanel1Layout
																.createParallelGroup(GroupLayout.Alignment.BASELINE)
																.addComponent(chaveLabel)
																.addComponent(chaveField, GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE))
												.addComponent(buscarButton))
								.addGap(15, 15, 15)
								.addGroup(
										jPanel1Layout
												.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(mesCalculoLabel)
												.addComponent(mesCalculoCombo, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 44, Short.MAX_VALUE)
								.addGroup(
										jPanel1Layout
												.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(fecharButton, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(executarButton, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addContainerGap()));

		// Outer layout puts the icon on the left and lets the inner panel take all remaining
		// width.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup().addContainerGap().addComponent(iconLabel)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE).addContainerGap()));
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
												.addComponent(iconLabel, GroupLayout.Alignment.LEADING,
														GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE)
												.addComponent(mainPanel, GroupLayout.Alignment.LEADING,
														GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE)).addContainerGap()));
	}

	private void fechar(ActionEvent evt) {
		// Closes only when BasePanel's confirmCancelPending returns true; otherwise the panel and
		// its transaction stay as they are.
		if (super.confirmCancelPending()) {

			instance = null;
			super.disposeParent();

		}
	}

	/**
	 * Dispatches on the selected option; the button is disabled for the whole run so a second
	 * click cannot start another operation, and every path that returns early, such as a missing
	 * month choice, re-enables it first.
	 */
	private void executar(ActionEvent evt) {
		executarButton.setEnabled(false);

		if (opcaoCombo.getSelectedIndex() == 1) {
			excluirImportacoes();
		} else if (opcaoCombo.getSelectedIndex() == 2) {
			retornoDeCompetencia();
		} else if (opcaoCombo.getSelectedIndex() == 3) {
			// Only the recalculation asks for this confirmation here; the other two options ask
			// inside their own methods.
			String opcoes[] = { "Sim", "Não" };
			int resp = -1;
			resp = JOptionPane.showOptionDialog(null, "Este procedimento levará alguns minutos para ser concluído.\nDeseja continuar com o processo?",
					"Atenção!!!", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, "Sim");

			if(resp == JOptionPane.YES_OPTION) {
				try {
					// GeradorSaldos works on the same entity manager, so its changes join the
					// transaction opened for this panel.
					EntityManager entityManager = this.persistenceManager.getEntityManager();
					GeradorSaldos geraSaldoAnterior = new GeradorSaldos(entityManager);

					// The month choice is checked only after the user has confirmed; with no
					// choice, nothing is calculated and focus moves to the month combo.
					if (mesCalculoCombo.getSelectedIndex() == 1) {
						geraSaldoAnterior.generateBalances(MainWindow.unidadeGestora.getMesReferencia().shortValue(), MainWindow.unidadeGestora.getAnoReferencia().shortValue());
					} else if (mesCalculoCombo.getSelectedIndex() == 2) {
						geraSaldoAnterior.recalcularMesAtual(MainWindow.unidadeGestora.getMesReferencia().shortValue(), MainWindow.unidadeGestora.getAnoReferencia().shortValue());
					} else {
						JOptionPane.showMessageDialog(this, "É obrigatório informar o mês de calculo do saldo!", "Atenção", JOptionPane.INFORMATION_MESSAGE);
						this.mesCalculoCombo.requestFocus();
						executarButton.setEnabled(true);
						return;
					}
					JOptionPane.showMessageDialog(this, "Processo concluído com sucesso!", "Sucesso...", JOptionPane.INFORMATION_MESSAGE);
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(this, "Processo não concluído com sucesso!!!", "Erro!!", JOptionPane.INFORMATION_MESSAGE);
					logger.error(getClass().getName() + " - metodo Recalcular Saldos Mensais", ex);
				}

			}
		} else {
			// Reached for index 0, the placeholder entry.
			JOptionPane.showMessageDialog(this, "Selecione uma das opções válidas.", "Opção inválida...", JOptionPane.OK_OPTION);
		}
		
		executarButton.setEnabled(true);
	}
	
	/**
	 * Lets the user pick a single .dat key file and copies its full path into chaveField;
	 * cancelling the dialog leaves any earlier path in place.
	 */
	private void buscarChave(ActionEvent evt) {
		JFileChooser chooser = new JFileChooser();
		ExtensionFileFilter filter = new ExtensionFileFilter();
		filter.addExtension("dat"); //$NON-NLS-1$
		filter.setDescription("Arquivos de chave de validação"); //$NON-NLS-1$
		chooser.setApproveButtonText("Escolher"); //$NON-NLS-1$
		chooser.setFileFilter(filter);
		chooser.setMultiSelectionEnabled(false);

		int result = chooser.showOpenDialog(this);

		if (result == JFileChooser.APPROVE_OPTION) {
			chaveField.setText(chooser.getSelectedFile().getPath());
		}
	}

	private void onOpcaoChanged(ActionEvent evt) {
		atualizarVisibilidade(opcaoCombo.getSelectedIndex());
	}

	/**
	 * Index 2 shows the key row and index 3 the month row; any other value, including -1 and 0,
	 * hides both.
	 */
	private void atualizarVisibilidade(int opcao) {

		chaveLabel.setVisible(opcao == 2);
		chaveField.setVisible(opcao == 2);
		buscarButton.setVisible(opcao == 2);
		mesCalculoLabel.setVisible(opcao == 3);
		mesCalculoCombo.setVisible(opcao == 3);
	}

	/**
	 * Treats the current month as closed when at least one Cvd row exists for the unit's current
	 * month and year.
	 */
	private boolean competenciaEncerrada() {
		List<Cvd> lista = persistenceManager.getEntityManager().createQuery(
				"From Cvd where mesReferencia = " + MainWindow.unidadeGestora.getMesReferencia() + " and anoReferencia = "
						+ MainWindow.unidadeGestora.getAnoReferencia()).getResultList();

		return lista != null && lista.size() != 0;
	}

	/**
	 * Runs in this order: refuse if the month is closed, ask for confirmation, detach accounts
	 * when the month is 1, delete the analytic balances, delete balance and Cvd rows, then empty
	 * each importable entity for the current month. The range passed everywhere is the current
	 * month to itself.
	 */
	private void excluirImportacoes() {
		if (competenciaEncerrada()) {
			JOptionPane.showMessageDialog(this, "Atenção! Esta competência já foi encerrada, e a importação não pode ser excluída.",
					"Operação ilegal...", JOptionPane.OK_OPTION);
			return;
		}

		// pedir confirmacao
		int resp = UtilsSagres
				.perguntar(
						this,
						"Tem certeza que deseja excluir todos os registros que foram importados dos arquivos intermediários?",
						"Excluir dados...");
		if (resp != JOptionPane.OK_OPTION) {
			return;
		}
		// Holds the entity being deleted so the error message can name it; it stays empty when the
		// failure happens before the loop starts.
		String nomeClasse = "";
		Class classe;
		try {
		// Passing null as the destination makes limparElencoContas act only when the current month
		// is 1.
		this.limparElencoContas(MainWindow.unidadeGestora.getMesReferencia(), null);

		// excluirSaldosAnaliticos commits and reopens the transaction, so the deletes it and
		// limparElencoContas perform are already committed and the rollback below cannot undo
		// them.
		this.excluirSaldosAnaliticos(MainWindow.unidadeGestora.getMesReferencia().shortValue(), MainWindow.unidadeGestora.getMesReferencia().shortValue(),
				MainWindow.unidadeGestora.getAnoReferencia().shortValue());

		this.excluirDadosCompetencia(MainWindow.unidadeGestora.getAnoReferencia(), MainWindow.unidadeGestora.getMesReferencia(),
				MainWindow.unidadeGestora.getMesReferencia());

		// Only classes flagged 'S' are deleted, in descending ordemImportacao, so the
		// last-imported entity is emptied first.
		List<ClasseImportacao> lista = this.persistenceManager.getEntityManager().createQuery(
				"From ClasseImportacao where indicadorImportacao = 'S' order by ordemImportacao desc").getResultList();

			for (ClasseImportacao c : lista) {
				nomeClasse = c.getNome();
				String condicao = "";
				// The entity name is turned into a class only to compare it with the special
				// cases; an unknown name throws ClassNotFoundException, which the catch below
				// handles like any other failure.
				classe = Class.forName("br.gov.pi.tce.sagres.entity." + c.getNome());
				if (classe.equals(Fornecedor.class)) {
					// Fornecedor and CadastroConta get an extra condition that keeps rows holding
					// one fixed value in cpfCnpj or numeroConta out of the delete.
					condicao = " and cpfCnpj <> '00000000000000' ";
				} else if (classe.equals(CadastroConta.class)) {
					condicao = " and numeroConta <> '000000000000' ";
				}

				excluirRegistrosEntidade(c.getNome(), MainWindow.unidadeGestora.getMesReferencia(), MainWindow.unidadeGestora.getMesReferencia(),
						MainWindow.unidadeGestora.getAnoReferencia(), condicao);
			}

			// Commit followed by begin keeps the invariant that an open transaction is always
			// available.
			this.persistenceManager.getEntityManager().getTransaction().commit();
			this.persistenceManager.getEntityManager().getTransaction().begin();
			JOptionPane.showMessageDialog(this, "Arquivos excluídos com sucesso.", "Sucesso...", JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Não foi possível excluir os dados da tabela relativa aos dados de '" + nomeClasse + "'. ",
					"Erro ao excluir arquivos...", JOptionPane.ERROR_MESSAGE);
			persistenceManager.getEntityManager().getTransaction().rollback();
			logger.error(getClass().getName() + " - metodo excluirImportacoes", e);
			e.printStackTrace();
		} finally {
			// After a rollback, or a commit whose begin never ran, a new transaction is opened so
			// later operations find one active.
			if (!this.persistenceManager.getEntityManager().getTransaction().isActive()) {
				this.persistenceManager.getEntityManager().getTransaction().begin();
			}
		}
	}

	/**
	 * Builds the JPQL delete by concatenating the entity name, year, inclusive month range and
	 * extra condition. For entity Fornecedor, months 3 to 3 and year A it deletes Fornecedor rows
	 * of year A and month 3, except those matching the condition. Failures propagate to the
	 * caller.
	 */
	private void excluirRegistrosEntidade(String nomeEntidade, Short mesInicial, Short mesFinal, Short ano, String condicao) throws Exception {
		System.out.println("delete from " + nomeEntidade + " where anoReferencia = " + ano + " and mesReferencia between " + mesInicial + " and "
				+ mesFinal + condicao);
		this.persistenceManager.getEntityManager().createQuery(
				"delete from " + nomeEntidade + " where anoReferencia = " + ano + " and mesReferencia between " + mesInicial + " and "
						+ mesFinal + condicao).executeUpdate();
	}

	/**
	 * Bulk delete used when returning to an earlier month: first the balance and Cvd rows of the
	 * range, then each listed entity over the same range. Only ClassNotFoundException is wrapped,
	 * into an Exception whose message includes the cause's message; query failures propagate
	 * unchanged.
	 */
	private void excluirRegistrosClasses(List<ClasseImportacao> listaTabelas, Short mesInicial, Short mesFinal, Short ano) throws Exception,
			SQLException {

		excluirDadosCompetencia(ano, mesInicial, mesFinal);

		for (ClasseImportacao c : listaTabelas) {
			try {
				String condicao = "";
				Class classe = Class.forName("br.gov.pi.tce.sagres.entity." + c.getNome());
				if (classe.equals(Fornecedor.class)) {
					condicao = " and cpfCnpj <> '00000000000000' ";
				} else if (classe.equals(ElencoConta.class)) {
					// Unlike excluirImportacoes, this loop also protects one fixed
					// numeroContaContabil value of ElencoConta.
					condicao = " and numeroContaContabil <> '11101001000000' ";
				} else if (classe.equals(CadastroConta.class)) {
					condicao = " and numeroConta <> '000000000000' ";
				}

				String sqlDelete = "delete from " + c.getNome() + " where anoReferencia = " + ano + " and mesReferencia between " + mesInicial
						+ " and " + mesFinal + condicao;
				
				this.persistenceManager.getEntityManager().createQuery(sqlDelete).executeUpdate();
			} catch (ClassNotFoundException cnf) {
				logger.error("Erro ao apagar os dados da classe " + c.getNome(), cnf);
				throw new Exception("Não foi possível encontrar uma das classes.\n" + cnf.getMessage());
			}
		}
	}

	/**
	 * "Este método é responsável por finalizar a compentência atual e mover a
	 * ug para a competencia anterior, seguindo o processo: <br>
	 * 1 - Exclui os registros de todas as tabelas no intervalo do mes de destino
	 * e atual; <br>
	 * 1.1 - Excluir os registros da tabela de saldo mes anterior;<br>
	 * 2 - Atualiza a ug para a competencia anterior e atualiza no banco de
	 * dados;<br>
	 * 3 - Atualiza a competencia na janela principal;"
	 * 
	 */
	private void retornoDeCompetencia() {
		// Steps in order: read and validate the key, confirm, back up, clear accounts if needed,
		// delete balances and imported rows from the destination month to the current one, move
		// the unit to the destination month, commit, and refresh the main window. Example: current
		// month 5 and a key with origin 05 and destination 03 delete months 3 to 5 and leave the
		// unit at month 3.
		try {
			IChave chave = lerChave();
			String ano = chave.getAno();
			String mesOrigem = chave.getMesCompetencia();
			String mesDestino = chave.getMesRetorno();

			// Validation runs before any question or change, so an invalid key changes nothing and
			// shows a single message.
			if (!validarChave(chave))
				return;

			// pedir confirmacao
			String texto = "Tem certeza que deseja retornar para a competência de ";
			texto += mesDestino + "/" + ano + ".\n";
			texto += "Todos os registros entre a ";
			texto += "competência de " + mesDestino + "/" + ano
					+ " até a competência atual serão excluídos. Continuar?";

			int resp = UtilsSagres.perguntar(this, texto, "Excluir dados...");
			if (resp != JOptionPane.OK_OPTION) {
				return;
			}

			// The backup comes before the first delete; if it fails with a ZipException or
			// IOException, no data has been removed yet.
			Backup.realizarBackup();
			// Clears accounts only when the destination month equals the unit's initial month.
			this.limparElencoContas(MainWindow.unidadeGestora.getMesReferencia(), mesDestino);

			// The destination month is the start of the range; when it is 1,
			// excluirSaldosAnaliticos widens it to 0, so a return to month 1 from month 5 deletes
			// months 0 to 5.
			this.excluirSaldosAnaliticos(Integer.parseInt(chave.getMesRetorno()), MainWindow.unidadeGestora.getMesReferencia().shortValue(),
					MainWindow.unidadeGestora.getAnoReferencia().shortValue());

			List<ClasseImportacao> lista = this.persistenceManager.getEntityManager().createQuery(
					"From ClasseImportacao where indicadorImportacao = 'S' order by ordemImportacao desc").getResultList();

			this.excluirRegistrosClasses(lista, Short.parseShort(chave.getMesRetorno()), MainWindow.unidadeGestora.getMesReferencia().shortValue(),
					MainWindow.unidadeGestora.getAnoReferencia().shortValue());
			
			// The unit is merged into the current persistence context so that setting its month is
			// written at the commit below; the managed copy replaces the shared static reference.
			MainWindow.unidadeGestora = (UnidadeGestora) this.persistenceManager.getEntityManager().merge(MainWindow.unidadeGestora);
			MainWindow.unidadeGestora.setMesReferencia(Short.parseShort(chave.getMesRetorno().trim()));
			logger.warn("#                                              ");
			logger.warn("# Estorno de Competência concluido com sucesso.");
			logger.warn("#                                              ");
			logger.warn("# Mês Origem:" + mesOrigem + " Ano: " + ano + " Mês Destino: " + mesDestino);
			logger.warn("# Data/Hora: " + new Date() + " Codigo UG: " + MainWindow.unidadeGestora.getCodigoUG());
			logger.warn("#                                               ");

			// A single commit covers the imported-row deletes and the month change; balance rows
			// and account links were already committed by the helpers.
			persistenceManager.getEntityManager().getTransaction().commit();
			persistenceManager.getEntityManager().getTransaction().begin();
			this.principal.getCompetenciaField().setText(
					MainWindow.unidadeGestora.getMesReferencia() + "/" + MainWindow.unidadeGestora.getAnoReferencia());
			JOptionPane.showMessageDialog(this, "Arquivos excluídos com sucesso.", "Sucesso...", JOptionPane.INFORMATION_MESSAGE);
		} catch (FileNotFoundException ex) {
			logger.error(getClass().getName() + " - metodo retornoDeCompetencia", ex);
			JOptionPane.showMessageDialog(this, "Atenção! Não foi possível encontrar o arquivo da chave de importação.",
					"Chave não encontrada...", JOptionPane.ERROR_MESSAGE);
		} catch (ZipException ex) {
			logger.error(getClass().getName() + " - metodo retornoDeCompetencia", ex);
			JOptionPane
					.showMessageDialog(
							this,
							"Atenção! Não foi possível realizar o backup antes de iniciar o retorno de competência.\nVerifique se há espaço em disco para a realização do backup.",
							"Erro ao realizar o backup...", JOptionPane.ERROR_MESSAGE);
		} catch (IOException ex) {
			logger.error(getClass().getName() + " - metodo retornoDeCompetencia", ex);
			JOptionPane
					.showMessageDialog(
							this,
							"Atenção! Não foi possível realizar o backup antes de iniciar o retorno de competência.\nVerifique se há espaço em disco para a realização do backup.",
							"Erro ao realizar o backup...", JOptionPane.ERROR_MESSAGE);
		} catch (Exception ex) {
			ex.printStackTrace();
			// On any other failure the open transaction is rolled back if active and a new one
			// begun, keeping the panel usable.
			if (persistenceManager.getEntityManager().getTransaction().isActive()) {
				persistenceManager.getEntityManager().getTransaction().rollback();
			}
			persistenceManager.getEntityManager().getTransaction().begin();
			logger.error(getClass().getName() + " - metodo retornoDeCompetencia", ex);
			JOptionPane
					.showMessageDialog(
							this,
							"Atenção! Não foi possível realizar o retorno de competência.\nVerifique se a chave é válida. Ele pode estar corrompida.",
							"Erro ao retornar competência...", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * 
	 * Valida a chave para o retorno de competência. Um chave esta válida se:
	 * 
	 * Chave se refere à UG atual e o tipo de chave é 02 ->Retornar para o mes
	 * anterior Compentencia atual >1 e o mes de origem> mes de destino
	 * Competencia atual da UG = competencia da chave
	 * 
	 * @param chave
	 * @return
	 */
	private boolean validarChave(IChave chave) {
		// Checks, in order: key belongs to the current unit, key type is "02", key year and month
		// equal the current ones, that month is not "01", and the destination month is below the
		// origin. Example: current 04 with key 04 to 02 passes; key 04 to 04 fails the last check.
		if (!(chave.getUg().equals(MainWindow.unidadeGestora.getCodigoUG()))) {
			JOptionPane.showMessageDialog(this, "Atenção! A chave informada não se refere à Unidade Gestora atual.", "Chave inválida...",
					JOptionPane.OK_OPTION);
			return false;
		}

		if (!(chave.getTipoChave().trim().equals("02"))) {
			JOptionPane.showMessageDialog(this, "Atenção! O Tipo da chave é inválido para esta operação.", "Tipo de chave inválido...",
					JOptionPane.OK_OPTION);
			return false;
		}

		// Compared as integers so "4" and "04" both match month 4; the "01" test below is a plain
		// string comparison.
		int mesTmp = Integer.parseInt(chave.getMesCompetencia().trim());
		if (chave.getAno().trim().equals(String.valueOf(MainWindow.unidadeGestora.getAnoReferencia()))
				&& mesTmp == MainWindow.unidadeGestora.getMesReferencia().intValue()) {
			if (chave.getMesCompetencia().trim().equals("01")) {
				JOptionPane.showMessageDialog(this,
						"Atenção! Não existe competência anterior a 01/" + MainWindow.unidadeGestora.getAnoReferencia()
								+ ".", "Procedimento cancelado...", JOptionPane.OK_OPTION);
				return false;
			}

			int mesOrigem = Integer.parseInt(chave.getMesCompetencia().trim());
			int mesDestino = Integer.parseInt(chave.getMesRetorno().trim());
			// Equal months are refused, so the destination must be strictly earlier.
			if (mesOrigem <= mesDestino) {
				JOptionPane.showMessageDialog(this, "Atenção! O mês de destino deve ser menor que o mês atual.",
						"Procedimento cancelado...", JOptionPane.OK_OPTION);
				return false;
			}
		} else {
			JOptionPane.showMessageDialog(this, "Atenção! A competência atual não confere com a competência autorizada na chave.",
					"Competência inválida...", JOptionPane.OK_OPTION);
			return false;
		}
		return true;
	}

	private IChave lerChave() throws FileNotFoundException, IOException, Exception {
		// The path is whatever buscarChave last placed in the field; ChaveManager decodes that
		// file into the key.
		String nomeArquivo = chaveField.getText();
		ChaveManager chaveManager = new ChaveManager();
		return chaveManager.decArquivo(nomeArquivo);
	}

	/**
	 * Deletes analytic balances of one year over an inclusive month range, first dropping a
	 * foreign key from that table, plus one on ELENCOCONTA when the embedded database is
	 * configured. A failed drop is logged and the transaction rolled back and restarted, so the
	 * delete still runs. It ends by committing, which also commits any earlier uncommitted work in
	 * the transaction.
	 */
	private void excluirSaldosAnaliticos(int mesInicial, int mesFinal, int ano) {
		if (!persistenceManager.getEntityManager().getTransaction().isActive()) {
			persistenceManager.getEntityManager().getTransaction().begin();
		}

		// A start of 1 becomes 0, so months 1 to 3 delete rows with months 0, 1, 2 and 3.
		if (mesInicial == 1) {
			mesInicial--;
		}

		if (Login.configDB.isBancoEmbutido()) {
			try {
				persistenceManager.getEntityManager().createNativeQuery(
						"alter table TCE.SALDOCONTABILANALITICO drop foreign key FK_SCA_ELENCO_CONTA").executeUpdate();
				persistenceManager.getEntityManager().createNativeQuery( //
						"alter table TCE.ELENCOCONTA drop foreign key FK_ELC_ELENCO_CONTA"). //
						executeUpdate();
			} catch (Exception ex) {
				logger.error("Erro na FK", ex);
				persistenceManager.getEntityManager().getTransaction().rollback();
				persistenceManager.getEntityManager().getTransaction().begin();
			}
		} else {
			try {
				persistenceManager.getEntityManager().createNativeQuery( //
						"alter table TCE.SALDOCONTABILANALITICO DROP CONSTRAINT FK_SCA_ELENCO_CONTA"). //
						executeUpdate();
			} catch (Exception ex) {
				logger.error("Erro na FK", ex);
				persistenceManager.getEntityManager().getTransaction().rollback();
				persistenceManager.getEntityManager().getTransaction().begin();
			}
		}

		persistenceManager.getEntityManager().createQuery( //
				"delete from SaldoContabilAnalitico where anoReferencia = " + ano + //
						" and mesReferencia between " + mesInicial + " and " + mesFinal).executeUpdate();

		persistenceManager.getEntityManager().getTransaction().commit();
		persistenceManager.getEntityManager().getTransaction().begin();

	}

	/**
	 * Runs only in two cases: no destination and the current month is 1, or a destination month
	 * equal to the unit's initial month. It then removes the ElencoConta link from CadastroConta
	 * rows with one fixed numeroConta value and commits, which writes those changes to managed
	 * entities.
	 */
	private void limparElencoContas(Short mesCompetencia, String mesDestino) {

		if (mesDestino == null) {
			if (!new Short("1").equals(mesCompetencia)) {
				return;
			}
		} else {
			if (!new Short(mesDestino).equals(MainWindow.unidadeGestora.getMesInicial())) {
				return;
			}
		}
		
		// Ensures a transaction exists, since the commit below would fail without one.
		if (!persistenceManager.getEntityManager().getTransaction().isActive()) {
			persistenceManager.getEntityManager().getTransaction().begin();
		}

		Iterator i = persistenceManager.getEntityManager().createQuery( //
				"From CadastroConta where numeroConta = '000000000000'"). //
				getResultList(). //
				iterator();

		while (i.hasNext()) {
			((CadastroConta) i.next()).setElencoConta(null);
		}

		persistenceManager.getEntityManager().getTransaction().commit();
		persistenceManager.getEntityManager().getTransaction().begin();
	}

	// Variables declaration
	private JButton executarButton;
	private JButton fecharButton;
	private JButton buscarButton;
	/**
	 * Index 1 and 2 choose the recalculation scope, read by executar.
	 */
	private JComboBox mesCalculoCombo;
	/**
	 * Selected index 1 to 3 chooses the operation; also drives which controls are visible.
	 */
	private JComboBox opcaoCombo;
	private JLabel chaveLabel;
	private JLabel mesCalculoLabel;
	private JLabel iconLabel;
	private JPanel mainPanel;
	/**
	 * Filled only from the file chooser; read by lerChave.
	 */
	private JTextField chaveField;
	// End of variables declaration
}
