/*
 * Converts BigDecimal values to text with dot and comma swapped, and typed text back to
 * BigDecimal, for Beans Binding.
 */
package br.gov.pi.tce.sagres.utils;

import java.math.BigDecimal;

import org.jdesktop.beansbinding.Converter;

public class DecimalSeparatorConverter extends Converter {
    
    private final char comma = ',';
    private final char dot = '.';

    @Override
    public Object convertForward (Object value) {
       
        BigDecimal valor = (BigDecimal) value;
        // toEngineeringString can give an exponent, for example 1.5E+3, which is then swapped as
        // well.
        String novoValor = valor.toEngineeringString();
        return swapSeparators(novoValor);
    }

    @Override
    public Object convertReverse (Object value) {
        String valorDigitado = (String) value;
        String novoValor = swapSeparators(valorDigitado);
        // Parsing goes through double, so "1234,50" becomes "1234.50" and then 1234.5. Text that
        // uses a dot as a thousands mark, such as "1.234,50", becomes "1,234.50", and parseDouble
        // throws NumberFormatException.
        return BigDecimal.valueOf(Double.parseDouble(novoValor));
    }
    
    /**
     * Swaps each comma with a dot and each dot with a comma in one pass, so applying it twice
     * restores the input. All other characters are copied unchanged.
     */
    private String swapSeparators(String valorDigitado) {
        String novoValor = "";
        for (int i = 0; i < valorDigitado.length(); i++) {
            if (valorDigitado.charAt(i) == this.comma) {
                novoValor += dot;
            } else if (valorDigitado.charAt(i) == this.dot) {
                novoValor += comma;
            } else {
                novoValor += String.valueOf(valorDigitado.charAt(i));
            }
        }
        return novoValor;
    }
}
