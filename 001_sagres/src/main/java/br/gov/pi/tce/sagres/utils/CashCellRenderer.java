/*
 * Right-aligned table cell renderer that formats each value as Brazilian real currency and shows
 * null as an empty cell.
 */
package br.gov.pi.tce.sagres.utils;

import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Exibe valores monetários no formato brasileiro (R$ 1.234,56), alinhados à direita.
 */
public class CashCellRenderer extends DefaultTableCellRenderer {

    private final NumberFormat formato = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

    public CashCellRenderer() {
        setHorizontalAlignment(RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        // NumberFormat.format throws IllegalArgumentException for a value that is not a Number.
        setText(value == null ? "" : formato.format(value));
    }
}
