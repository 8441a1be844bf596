/*
 * Shows a borderless window with a scrollable list and hands the user's pick to a callback. The
 * constructor builds the components, and the list's mouse and key listeners route events to the
 * two handlers. Those pass the selected value to the listener given through setSelectionListener,
 * move focus back to the stored component and dispose the window.
 */
package br.gov.pi.tce.sagres.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.AbstractListModel;
import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;

public class SuggestionPopup extends JFrame {

    private Component returnComponent = null;
    private Iterator pendingItems = null;
    private List items = null;
    private String searchText = null;
    private String selectedText = null;
    private String prefix = null;
    private EntityManager entityManager;
    private Callback selectionListener;
    private JList list;
    private JScrollPane scrollPane;

    public SuggestionPopup(EntityManager entityManager) {
        this.entityManager = entityManager;
        initComponents();
    }

    /**
     * Set this before the user can pick an entry, since both handlers call the listener without a
     * null check.
     */
    public void setSelectionListener(Callback listener) {
        this.selectionListener = listener;
    }

    private void initComponents() {

        scrollPane = new JScrollPane();
        list = new JList();

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setUndecorated(true);

        list.setBorder(new LineBorder(new Color(153, 153, 153), 1, true));
        // This placeholder model holds one empty string, so the list starts with a single blank
        // row.
        list.setModel(new AbstractListModel() {
            String[] values = {""};

            public int getSize() {
                return values.length;
            }

            public Object getElementAt(int index) {
                return values[index];
            }
        });
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                handleMouseClick(evt);
            }
        });
        list.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                handleKeyEvent(evt);
            }
        });
        scrollPane.setViewportView(list);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The scroll pane fills the window, preferring 289 by 162 pixels and able to grow without
        // limit in both directions.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 289, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE));

        // pack sizes the frame to those preferred sizes.
        pack();
    }

    private void handleMouseClick(MouseEvent evt) {
        // Any click count of two or more counts as a choice, while single clicks only move the
        // selection.
        if (evt.getClickCount() >= 2) {
            // With nothing selected, JList returns null and the listener receives it.
            selectionListener.handle(list.getSelectedValue());
            returnComponent.requestFocus();
            closePopup();
        }
    }

    private void handleKeyEvent(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            selectionListener.handle(list.getSelectedValue());
            returnComponent.requestFocus();
            closePopup();
        } else if (evt.getKeyCode() != KeyEvent.VK_DOWN && evt.getKeyCode() != KeyEvent.VK_UP) {
            returnComponent.requestFocus();
            closePopup();
        }
    }

    /**
     * Disposing releases the native window, the same as the DISPOSE_ON_CLOSE setting does when the
     * window is closed.
     */
    public void closePopup() {
        this.dispose();
    }
}
