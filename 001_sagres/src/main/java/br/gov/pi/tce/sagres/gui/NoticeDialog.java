/*
 * Shows a fixed, read-only notice about the submission of the accounts inside an AWT dialog that
 * has a scrolling text area and an Ok button. The constructor builds every component through
 * initComponents. Closing the window and pressing Ok both go through closeDialog, which hides the
 * dialog and then disposes it.
 */
package br.gov.pi.tce.sagres.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

/**
 * Classe responsável por exibir um aviso.
 * 
 * O aviso comunica aos utilizadores do software
 * informações relevantes sobre o envio da prestação de contas.
 */
public class NoticeDialog extends Dialog {

    /**
     * These are created and wired only in initComponents, so the constructor must call it before
     * the dialog is shown.
     */
    private javax.swing.JButton okButton;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JTextArea messageArea;

    /**
     * Cria o diálogo e inicia seus componentes.
     */
    public NoticeDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }
    /**
     * Inicia os componentes para exibição da notícia.
     */
    private void initComponents() {

        scrollPane = new javax.swing.JScrollPane();
        messageArea = new javax.swing.JTextArea();
        okButton = new javax.swing.JButton();

        // This minimum applies on top of the size that pack computes later, so the dialog never
        // shrinks below 800 by 425.
        setMinimumSize(new Dimension(800, 425));
        // Without this listener the window's close button would do nothing, because an AWT Dialog
        // does not close itself by default.
        addWindowListener(new java.awt.event.WindowAdapter() {

            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        messageArea.setColumns(20);
        messageArea.setEditable(false);
        messageArea.setFont(new java.awt.Font("Monospaced", 1, 12));
        // These rows and columns only set the area's preferred size; the scroll pane lets the user
        // reach the rest of the text.
        messageArea.setRows(5);
        // The text carries its own line breaks and wrapping is not enabled, so lines wider than
        // the view scroll horizontally.
        messageArea.setText("O TCE/PI deliberou, em Decisão nº 925/11:\n\n1.   Que o envio da prestação de contas eletrônica(SAGRES) relativa ao mês de dezembro/2011\n fica condicionada às correções das inconsistências dos meses anteriores; \n\n2.   A partir do exercício de 2012, condicionar o envio da prestação de contas eletrônica – SAGRES \n do mês, à correção das inconsistências detectadas do mês anterior; \n\n3.   Não permitir o reenvio(chave de retorno) de informações relativas ao exercício de 2010, uma vez\n que findou o exercício financeiro com a entrega do Balanço Geral/2010 nesta Corte de Contas, sendo\n que os casos excepcionais serão analisados pela DFAM para, se possível, posterior liberação de  uma\n chave de retorno. \n\n4.   O arquivo de Prestação de Contas deverá ser gerado com a última versão do Sagres Desktop, que \n está disponível em http://www.tribunal.example/site/servicos/mpsagres. \n\n      Os jurisdicionados recebem a informação das inconsistências via e-mail do responsável técnico pela \nprestação de contas, que deverá ser consultado regularmente a fim regularizar tais inconsistências.\n");
        messageArea.setFocusable(false);
        scrollPane.setViewportView(messageArea);

        // A Dialog's default layout is BorderLayout, so the center region takes all space the
        // south button leaves.
        add(scrollPane, BorderLayout.CENTER);

        okButton.setText("Ok");
        okButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okPressed(evt);
            }
        });

        add(okButton, BorderLayout.SOUTH);
        // This runs after both children are added so that the computed size includes them.
        pack();
    }
    /**
     * Evento para fechar a caixa de visualizar notícias.
     */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        setVisible(false);
        // Hiding first and then disposing releases the native window resources.
        dispose();
    }
    /**
     * Permitir fechar a caixa de visualizar notícias por outros eventos.
     */
    private void okPressed(java.awt.event.ActionEvent evt) {
        // Null is passed because closeDialog never reads its event.
        closeDialog(null);
    }
}
