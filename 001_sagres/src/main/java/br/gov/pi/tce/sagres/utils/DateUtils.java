package br.gov.pi.tce.sagres.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Conversões de datas digitadas (dd/MM/yyyy) e validação de CPF/CNPJ.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * @return a data digitada (dd/MM/yyyy), ou null quando não é uma data válida
     */
    public static Date parseDate(String texto) {
        if (texto == null || !texto.trim().matches("\\d{2}/\\d{2}/\\d{4}")) {
            return null;
        }
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        formato.setLenient(false);
        try {
            return formato.parse(texto.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isValidDate(String texto) {
        return parseDate(texto) != null;
    }

    /** Converte dd/MM/yyyy em yyyy-MM-dd. */
    public static String toDatabaseDate(String texto) {
        return new SimpleDateFormat("yyyy-MM-dd").format(parseDate(texto));
    }

    /** 00:00:00.000 do dia (null para null). */
    public static Date startOfDay(Date data) {
        return ajustaHora(data, 0, 0, 0, 0);
    }

    /** 23:59:59.999 do dia (null para null). */
    public static Date endOfDay(Date data) {
        return ajustaHora(data, 23, 59, 59, 999);
    }

    private static Date ajustaHora(Date data, int hora, int minuto, int segundo, int milissegundo) {
        if (data == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        c.set(Calendar.HOUR_OF_DAY, hora);
        c.set(Calendar.MINUTE, minuto);
        c.set(Calendar.SECOND, segundo);
        c.set(Calendar.MILLISECOND, milissegundo);
        return c.getTime();
    }

    public static boolean isValidCpf(String cpf) {
        return confereDigitos(cpf, 11, 11);
    }

    public static boolean isValidCnpj(String cnpj) {
        return confereDigitos(cnpj, 14, 8);
    }

    /** CPF (11 dígitos) ou CNPJ (14 dígitos). */
    public static boolean isValidCpfCnpj(String numero) {
        return isValidCpf(numero) || isValidCnpj(numero);
    }

    /**
     * Confere os dois dígitos verificadores (módulo 11). Os pesos crescem a partir de 2
     * da direita para a esquerda, recomeçando em 2 após {@code ciclo} posições (CNPJ: 2..9).
     */
    private static boolean confereDigitos(String numero, int tamanho, int ciclo) {
        return numero != null && numero.matches("\\d{" + tamanho + "}")
                && digito(numero, tamanho - 2, ciclo) == numero.charAt(tamanho - 2) - '0'
                && digito(numero, tamanho - 1, ciclo) == numero.charAt(tamanho - 1) - '0';
    }

    private static int digito(String numero, int posicoes, int ciclo) {
        int soma = 0;
        for (int i = 0; i < posicoes; i++) {
            soma += (numero.charAt(i) - '0') * (2 + (posicoes - 1 - i) % ciclo);
        }
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }
}
