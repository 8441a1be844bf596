/*
 * Maps a one-digit balance code to its labelled text for display, and the label back to the code,
 * as a Beans Binding converter.
 */
package br.gov.pi.tce.sagres.utils;

import org.jdesktop.beansbinding.Converter;

public class BalanceTypeConverter extends Converter {
    
    public BalanceTypeConverter() {
        super();
    }

    @Override
    public Object convertForward (Object value) {
        String s = (String) value;
        // Any code other than "0" or "1", such as "7", falls through to the mixed label. The
        // reverse maps any unknown label to "2".
        if (s.equals("0")) {
            return "0 - Devedor";
        } else if (s.equals("1")) {
            return "1 - Credor";
        }
        return "2 - Misto";
    }

    @Override
    public Object convertReverse (Object value) {
        String s = (String) value;
        if (s.equals("0 - Devedor")) {
            return "0";
        } else if (s.equals("1 - Credor")) {
            return "1";
        }
        return "2";
    }
}
