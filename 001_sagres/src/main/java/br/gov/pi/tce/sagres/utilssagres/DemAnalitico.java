/*
 * Value row for the analytic statement report: an accounting account with its monthly debit and
 * credit and the previous balance's debit and credit. The constructor replaces null amounts with
 * zero, so code that sums these getters never meets null. Only the two monthly amounts can change
 * afterwards, through setters that store the value as given.
 */
package br.gov.pi.tce.sagres.utilssagres;

import java.math.BigDecimal;

/**
 * Linha do Demonstrativo Analítico: conta contábil com os valores mensais e do saldo anterior.
 */
public class DemAnalitico {

    private String numeroContaContabil;
    private String descricaoConta;
    private BigDecimal valorDebitoMensal;
    private BigDecimal valorCreditoMensal;
    private BigDecimal valorDebitoSaldoAnterior;
    private BigDecimal valorCreditoSaldoAnterior;
    private Short analitica;
    private String numeroContaTransiente;

    public DemAnalitico(String numeroContaContabil, String descricaoConta, BigDecimal valorDebitoMensal,
            BigDecimal valorCreditoMensal, BigDecimal valorDebitoSaldoAnterior, BigDecimal valorCreditoSaldoAnterior,
            Short analitica, String numeroContaTransiente) {
        this.numeroContaContabil = numeroContaContabil;
        this.descricaoConta = descricaoConta;
        // For example, a null monthly debit is stored as BigDecimal.ZERO, so
        // getValorDebitoMensal().add(x) returns x.
        this.valorDebitoMensal = zeroSeNulo(valorDebitoMensal);
        this.valorCreditoMensal = zeroSeNulo(valorCreditoMensal);
        this.valorDebitoSaldoAnterior = zeroSeNulo(valorDebitoSaldoAnterior);
        this.valorCreditoSaldoAnterior = zeroSeNulo(valorCreditoSaldoAnterior);
        this.analitica = analitica;
        this.numeroContaTransiente = numeroContaTransiente;
    }

    private static BigDecimal zeroSeNulo(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }

    public String getNumeroContaContabil() {
        return numeroContaContabil;
    }

    public String getDescricaoConta() {
        return descricaoConta;
    }

    public BigDecimal getValorDebitoMensal() {
        return valorDebitoMensal;
    }

    /**
     * Unlike the constructor, this keeps null when given null, so callers that sum must pass a
     * value.
     */
    public void setValorDebitoMensal(BigDecimal valorDebitoMensal) {
        this.valorDebitoMensal = valorDebitoMensal;
    }

    public BigDecimal getValorCreditoMensal() {
        return valorCreditoMensal;
    }

    /**
     * Same rule as setValorDebitoMensal: the value is stored without the null-to-zero step.
     */
    public void setValorCreditoMensal(BigDecimal valorCreditoMensal) {
        this.valorCreditoMensal = valorCreditoMensal;
    }

    public BigDecimal getValorDebitoSaldoAnterior() {
        return valorDebitoSaldoAnterior;
    }

    public BigDecimal getValorCreditoSaldoAnterior() {
        return valorCreditoSaldoAnterior;
    }

    public Short getAnalitica() {
        return analitica;
    }

    public String getNumeroContaTransiente() {
        return numeroContaTransiente;
    }
}
