/*
 * Checks DateUtils: CPF and CNPJ check digits (a one-digit change fails), the combined check
 * choosing by length, and date parsing that rejects impossible dates and converts dd/MM/yyyy to
 * the database form.
 */
package br.gov.pi.tce.sagres.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void confereDigitosVerificadoresDeCpfECnpj() {
        assertTrue(DateUtils.isValidCpf("52998224725"));
        assertFalse(DateUtils.isValidCpf("52998224724"));
        assertTrue(DateUtils.isValidCnpj("11222333000181"));
        assertFalse(DateUtils.isValidCnpj("11222333000171"));
        assertTrue(DateUtils.isValidCpfCnpj("11222333000181") && DateUtils.isValidCpfCnpj("52998224725"));
        // The valid CPF without its last digit is neither 11 nor 14 digits long and is rejected.
        assertFalse(DateUtils.isValidCpfCnpj("5299822472"));
    }

    @Test
    public void recusaDataInexistente() {
        // 31 February yields null instead of rolling over into March.
        assertNull(DateUtils.parseDate("31/02/2011"));
        assertFalse(DateUtils.isValidDate("ab/cd/efgh"));
        assertEquals("2011-02-28", DateUtils.toDatabaseDate("28/02/2011"));
    }
}
