package br.gov.pi.tce.sagres.utils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Pinta as linhas da tabela em cores alternadas, mantendo a formatação do
 * renderizador próprio de cada coluna (ou o padrão da tabela para o tipo da coluna).
 */
public class ZebraTableCellRenderer implements TableCellRenderer {

    private static final Color LISTRA = new Color(232, 238, 247);
    private JTable table;
    private TableCellRenderer original;

    public ZebraTableCellRenderer() {
    }

    public ZebraTableCellRenderer(JTable table) {
        this.table = table;
    }

    private ZebraTableCellRenderer(JTable table, TableCellRenderer original) {
        this.table = table;
        this.original = original;
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    /** Listra todas as colunas da tabela. */
    public void applyToAllColumns() {
        aplicar(true);
    }

    /** Listra só as colunas que não têm renderizador próprio. */
    public void applyExcludingSpecialRenderer() {
        aplicar(false);
    }

    /** O mesmo que applyToAllColumns(). */
    public void apply() {
        aplicar(true);
    }

    private void aplicar(boolean todas) {
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            TableColumn coluna = table.getColumnModel().getColumn(i);
            if (todas || coluna.getCellRenderer() == null) {
                coluna.setCellRenderer(new ZebraTableCellRenderer(table, coluna.getCellRenderer()));
            }
        }
    }

    @Override
    public Component getTableCellRendererComponent(JTable tabela, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        TableCellRenderer renderer = original != null ? original : tabela.getDefaultRenderer(tabela.getColumnClass(column));
        Component c = renderer.getTableCellRendererComponent(tabela, value, isSelected, hasFocus, row, column);
        if (!isSelected) {
            c.setBackground(row % 2 == 0 ? tabela.getBackground() : LISTRA);
        }
        return c;
    }
}
