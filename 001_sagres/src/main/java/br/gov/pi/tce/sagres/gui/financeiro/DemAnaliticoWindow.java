/*
 * Builds a Swing panel where the user picks a month of the reference year and previews an analytic
 * statement report for it. The constructor lays out the widgets, opens an EntityManager, records
 * itself in the static instance, hooks the parent frame's closing and fills the month combo. On
 * Visualizar, onPrintAction parses the chosen month and rejects months after the reference month.
 * It then gets row data and six totals from AnalyticalSummaryThread and hands them as report
 * parameters to ExibeRelThread, which shows progress in the bar. The close button, the frame's
 * closing event and setNullDemAnaliticoWindow each reset instance to null.
 */
package br.gov.pi.tce.sagres.gui.financeiro;

import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utils.BasePanel;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;
import br.gov.pi.tce.sagres.utils.objdatasource.ColecaoDataSource;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;

public class DemAnaliticoWindow extends BasePanel implements
		PropertyChangeListener {

	/**
	 * Static, so it is shared by every panel of this class and the last one constructed wins; it
	 * is non-null from construction until one of the close paths clears it.
	 */
	public static DemAnaliticoWindow instance = null;

	/**
	 * Created once per panel and reused by every print request through AnalyticalSummaryThread.
	 */
	private EntityManager entityManager;

	public DemAnaliticoWindow(JFrame jFramePai) {

		// The reference month and year are narrowed to short for the base panel; this must be the
		// first statement of the constructor.
		super(
				MainWindow.unidadeGestora.getMesReferencia().shortValue(),
				MainWindow.unidadeGestora.getAnoReferencia().shortValue()
		);

		// Components must exist before populateCompetencias fills the combo, and the parent frame
		// must be set before preventWindowClosing attaches its listener to it.
		initComponents();

		// Obtem entityManager para a sessão
		this.entityManager = MainWindow.entityManagerFactory
				.createEntityManager();

		instance = this;

		super.setParentFrame(jFramePai);

		preventWindowClosing();
		populateCompetencias();
	}

	private void initComponents() {

		closeButton = new JButton();
		printButton = new JButton();
		competenciaPanel = new JPanel();
		competenciaCombo = new JComboBox();
		progressBar = new JProgressBar();

		closeButton.setIcon(new ImageIcon(getClass().getResource(
				"/img/sair.png")));
		// The label underlines F4 to match this mnemonic.
		closeButton.setMnemonic(KeyEvent.VK_F4);
		closeButton.setText("<html>Fechar - <u>F4</u></html>");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCloseAction(evt);
			}
		});

		printButton.setIcon(new ImageIcon(getClass().getResource(
				"/img/imprimir.png")));
		printButton.setMnemonic('V');
		printButton.setText("Visualizar");
		printButton.setFocusable(false);
		printButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onPrintAction(evt);
			}
		});

		competenciaPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(new Color(0, 0, 0)),
				"Informe a Competência"));

		competenciaCombo.setFont(new Font("Dialog", Font.PLAIN, 18));

		GroupLayout jPanel1Layout = new GroupLayout(
				competenciaPanel);
		competenciaPanel.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				jPanel1Layout.createSequentialGroup().addGap(62, 62,
						62).addComponent(competenciaCombo,
						GroupLayout.PREFERRED_SIZE, 152,
						GroupLayout.PREFERRED_SIZE).addContainerGap(74,
						Short.MAX_VALUE)));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				jPanel1Layout.createSequentialGroup().addContainerGap()
						.addComponent(competenciaCombo,
								GroupLayout.PREFERRED_SIZE, 43,
								GroupLayout.PREFERRED_SIZE)
						.addContainerGap(GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)));

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(
								GroupLayout.Alignment.LEADING).addComponent(
								competenciaPanel, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addGroup(
										GroupLayout.Alignment.TRAILING,
										layout.createSequentialGroup().addComponent(
												printButton,
												GroupLayout.DEFAULT_SIZE,
												161, Short.MAX_VALUE).addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(
														closeButton,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addComponent(progressBar,
										GroupLayout.DEFAULT_SIZE, 298,
										Short.MAX_VALUE)).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				GroupLayout.Alignment.TRAILING,
				layout.createSequentialGroup().addContainerGap().addComponent(
						competenciaPanel, GroupLayout.PREFERRED_SIZE,
						GroupLayout.DEFAULT_SIZE,
						GroupLayout.PREFERRED_SIZE).addPreferredGap(
						LayoutStyle.ComponentPlacement.RELATED).addComponent(
						progressBar, GroupLayout.PREFERRED_SIZE, 28,
						GroupLayout.PREFERRED_SIZE).addPreferredGap(
						LayoutStyle.ComponentPlacement.RELATED,
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(
						layout.createParallelGroup(
								GroupLayout.Alignment.BASELINE).addComponent(
								closeButton, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addComponent(
								printButton)).addContainerGap()));
	}

	private void onCloseAction(ActionEvent evt) {
		// Clears the shared reference before the frame goes away, the same way the windowClosing
		// listener does.
		instance = null;
		super.getParentFrame().dispose();
	}

	private void onPrintAction(ActionEvent evt) {

		//Obtem a competência que encontra-se na combo (formato MM/aaaa) e recupera seu value
		String competencia = (String) competenciaCombo.getSelectedItem();

		// Relies on the two-digit month written by populateCompetencias, so "09/" yields 9 and
		// "11/" yields 11; the year is everything after the slash.
		int mes = Integer.parseInt(competencia.substring(0, 2));
		int ano = Integer.parseInt(competencia.substring(3));

		AnalyticalSummaryThread verificadorConta = new AnalyticalSummaryThread(
				entityManager);

		// The check compares the chosen month with the reference month as unboxed numbers. With
		// reference month 5, choosing "07" gives 7 > 5, so an error dialog is shown and the method
		// returns before any summary is built.
		if (mes > (MainWindow.unidadeGestora.getMesReferencia())) {
			JOptionPane
					.showMessageDialog(
							null,
							"O mês referência não pode ser menor que o mês da competência!!!",
							"Erro na Competência", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Index 0 holds the row collection for the data source, and indexes 1 to 6 hold the
		// BigDecimal totals read below.
		Object valores[] = verificadorConta.buildAnalyticalSummary(mes, ano);

		ColecaoDataSource colecaoDataSource = new ColecaoDataSource(
				(Collection) valores[0]);

		Map<Object, Object> parametros = new HashMap<>();

		parametros.put("UGESTORA", MainWindow.unidadeGestora.getDescricao());
		// Uses the reference month and year rather than the selected ones, with no zero padding,
		// so reference month 3 yields "3/" followed by the year.
		parametros.put("COMPETENCIA", MainWindow.unidadeGestora.getMesReferencia() + "/"
				+ MainWindow.unidadeGestora.getAnoReferencia());
		parametros.put("TOTALSAD", (BigDecimal) valores[1]);
		parametros.put("TOTALSAC", (BigDecimal) valores[2]);
		parametros.put("TOTALSMD", (BigDecimal) valores[3]);
		parametros.put("TOTALSMC", (BigDecimal) valores[4]);
		parametros.put("TOTALSTD", (BigDecimal) valores[5]);
		parametros.put("TOTALSTC", (BigDecimal) valores[6]);
		// The selected month and year are passed separately from COMPETENCIA.
		parametros.put("MES_REFERENCIA", mes);
		parametros.put("ANO_REFERENCIA", ano);

		ExibeRelThread exibeRel = new ExibeRelThread("RelDemAnalitico");

		exibeRel.setNoConnectionParams(colecaoDataSource,
				"reports/relDemAnalitico", parametros, false);

		// The report runs through ExibeRelThread, which drives this panel's progress bar.
		exibeRel.startWithProgress(progressBar);
	}

	@Override
	public void preventWindowClosing() {

		// Only clears instance; whether the frame actually closes depends on the frame's own close
		// operation.
		super.getParentFrame().addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				instance = null;
			}
		});
	}

	public JFrame getFrame() {
		return super.getParentFrame();
	}

	public void setNullDemAnaliticoWindow() {
		instance = null;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	}

	private void populateCompetencias() {

		DefaultComboBoxModel dcb = new DefaultComboBoxModel();

		// Adds exactly twelve entries, months 1 to 12, all in the reference year.
		// DefaultComboBoxModel selects the first element added, so the combo is never empty and
		// onPrintAction always gets a selection.
		for (int i = 1; i < 13; i++) {
			// Pads single-digit months, so i = 9 becomes "09/" plus the year, which keeps the
			// fixed substring offsets in onPrintAction valid.
			if (i < 10) {
				dcb.addElement("0" + i + "/"
						+ MainWindow.unidadeGestora.getAnoReferencia());
			} else {
				dcb.addElement(i + "/"
						+ MainWindow.unidadeGestora.getAnoReferencia());
			}
		}

		this.competenciaCombo.setModel(dcb);
	}

	private JButton printButton;
	private JButton closeButton;
	private JComboBox competenciaCombo;

	private JProgressBar progressBar;
	private JPanel competenciaPanel;
}
