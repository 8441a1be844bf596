/*
 * Left-pads text with zeros to a fixed width, eight unless another width is given, as a Beans
 * Binding converter.
 */
package br.gov.pi.tce.sagres.utils;

import org.hibernate.tool.hbm2x.StringUtils;
import org.jdesktop.beansbinding.Converter;

public class LeftPadConverter extends Converter {
    
    private int length = 8;

    public LeftPadConverter() {
        super();
    }

    public LeftPadConverter(int qtdeCaracteres) {
        super();
        this.length = qtdeCaracteres;
    }

    /**
     * Both directions pad the same way, so "123" at width 8 is shown and stored as "00000123".
     */
    @Override
    public Object convertForward (Object value) {
        String valor = (String) value;
        valor = StringUtils.leftPad(valor, length, "0");
        return valor;
    }

    @Override
    public Object convertReverse (Object value) {
        String valor = (String) value;
        valor = StringUtils.leftPad(valor, length, "0");
        return valor;
    }
}
