/*
 * Table cell renderer that shows Date values as dd/MM/yyyy text and null as an empty cell.
 */
package br.gov.pi.tce.sagres.utils;

import java.text.SimpleDateFormat;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Exibe datas no formato dd/MM/yyyy.
 */
public class DateCellRenderer extends DefaultTableCellRenderer {

    private final SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    protected void setValue(Object value) {
        setText(value == null ? "" : formato.format(value));
    }
}
