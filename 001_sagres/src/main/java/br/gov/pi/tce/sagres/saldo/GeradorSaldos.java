/*
 * Builds per-account balance rows (SaldoContabilAnalitico) for one year through a shared
 * EntityManager. Two private native queries read every ElencoConta with its summed entries, plus
 * the previous month's stored balances for the monthly query. Each analytic account's monthly
 * debit and credit are then added in memory to the synthetic accounts whose numbers are its
 * prefixes. The public generate methods turn each resulting DemAnalitico into one persisted
 * balance, with a nature from findTipoNatureza and the amount kept positive. Month 0 holds the
 * year balance and each month reads month mes - 1, so generateBalances runs them in order: clear,
 * month 0, then months ascending.
 */
package br.gov.pi.tce.sagres.saldo;

import br.gov.pi.tce.sagres.entity.ElencoConta;
import br.gov.pi.tce.sagres.entity.SaldoContabilAnalitico;
import br.gov.pi.tce.sagres.entity.TipoNatureza;
import br.gov.pi.tce.sagres.gui.Login;
import br.gov.pi.tce.sagres.gui.MainWindow;
import br.gov.pi.tce.sagres.utilssagres.DemAnalitico;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;

public class GeradorSaldos {
	private Logger logger = Logger.getLogger(GeradorSaldos.class);
	
	/**
	 * Shared by every method. Each public method rolls back any transaction still active here
	 * before beginning and committing its own, so uncommitted work a caller left on this
	 * EntityManager is discarded.
	 */
	EntityManager entityManager;
	
	public GeradorSaldos(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	/**
	 * Returns one DemAnalitico per distinct trimmed account number, in HashMap order rather than
	 * account order. Synthetic accounts (getAnalitica() 0) carry their own entries plus those of
	 * every analytic descendant. Returns null if anything in the query or roll-up throws.
	 */
	private Collection<DemAnalitico> queryMonthlyBalances(int mes, int ano){
		Map<String,DemAnalitico> listaDemAnalitico = new HashMap<String, DemAnalitico>();
		List lista=null;
		try{
			String query;
			// Both branches return the same eight columns: account number padded to 14 characters,
			// description, monthly nature-1 sum, monthly nature-2 sum, previous nature-1 balance,
			// previous nature-2 balance, ST_ESCRITURADA and raw NU_CONTACONTABIL. Only the padding
			// and ORDER BY syntax differ.
			if(Login.configDB.isBancoEmbutido()){
				// The "mes - 1" subqueries read stored balances of the month before. For mes = 1
				// they read month 0, which is the month generateYearBalance writes.
				query = "Select substr(rtrim(char(cast((NU_CONTACONTABIL) as BIGINT))) || char('              ', 14),1,14) as NU_CONTACONTABIL, de_ContaContabil, "
	            	+ "(select sum(VL_LANCAMENTO) from tce.LANCAMENTOCONTABILITEM lancamento "
	            	+ "inner join tce.TIPO_NATUREZA tipo on tipo.ID_TIPONATUREZA = lancamento.ID_TIPONATUREZA "
	            	+ "inner join tce.lancamentocontabil lanc on lanc.id_LancamentoContabil = lancamento.id_LancamentoContabil "
	            	+ "inner join tce.Tipo_MovimentoContabil tipoMovimento on tipoMovimento.id_TipoMovimentoContabil = lanc.id_TipoMovimentoContabil "
				    + "where tipoMovimento.nu_MovimentoContabil = 2 and lancamento.DT_ANOREFERENCIA = "
				    + ano + " and lancamento.DT_MESREFERENCIA = " + mes + " and tipo.NU_TIPONATUREZA = 1 and lancamento.ID_ELENCOCONTAS = elencoConta.ID_ELENCOCONTAS) as valorDebitoMensal, "

				    + "(select sum(VL_LANCAMENTO) from tce.LANCAMENTOCONTABILITEM lancamento "
				    + "inner join tce.TIPO_NATUREZA tipo on tipo.ID_TIPONATUREZA = lancamento.ID_TIPONATUREZA "
				    + "inner join tce.lancamentocontabil lanc on lanc.id_LancamentoContabil = lancamento.id_LancamentoContabil "
				    + "inner join tce.Tipo_MovimentoContabil tipoMovimento on tipoMovimento.id_TipoMovimentoContabil = lanc.id_TipoMovimentoContabil "
				    + "where tipoMovimento.nu_MovimentoContabil = 2 and lancamento.DT_ANOREFERENCIA = "
				    + ano + " and lancamento.DT_MESREFERENCIA = " + mes + " and tipo.NU_TIPONATUREZA = 2 and lancamento.ID_ELENCOCONTAS = elencoConta.ID_ELENCOCONTAS) as valorCreditoMensal, "

				    + "(select VL_SALDO from tce.SALDOCONTABILANALITICO saldo inner join tce.TIPO_NATUREZA tipo on tipo.ID_TIPONATUREZA = saldo.id_tiponatureza "
				    + "where saldo.dt_anoreferencia = " + ano + " "
				    + "and saldo.DT_MESREFERENCIA = " + mes + " - 1 and tipo.NU_TIPONATUREZA = 1 and saldo.ID_ELENCOCONTA = elencoConta.ID_ELENCOCONTAS) as valorDebitoAnterior, "

				    + "(select saldo.VL_SALDO from tce.SALDOCONTABILANALITICO saldo inner join tce.TIPO_NATUREZA tipo on tipo.ID_TIPONATUREZA = saldo.id_tiponatureza "
				    + "where saldo.dt_anoreferencia = " + ano + " "
				    + "and saldo.DT_MESREFERENCIA = " + mes + " - 1 and tipo.NU_TIPONATUREZA = 2 and saldo.ID_ELENCOCONTA = elencoConta.ID_ELENCOCONTAS) as valorCreditoAnterior, "
	
					 + "elencoConta.ST_ESCRITURADA, elencoConta.NU_CONTACONTABIL "
	    			 + "From TCE.ElencoConta elencoConta "
				     + "order by substr(rtrim(char(cast((NU_CONTACONTABIL) as BIGINT))) || char('              ', 14),1,14) asc";
			}else{
				query = "Select substring(NU_CONTACONTABIL+'              ',1,14) as NU_CONTACONTABIL, de_ContaContabil, "
	            	+ "(select sum(VL_LANCAMENTO) from tce.LANCAMENTOCONTABILITEM lancamento "
	            	+ "inner join tce.TIPO_NATUREZA tipo on tipo.ID_TIPONATUREZA = lancamento.ID_TIPONATUREZA "
	            	+ "inner join tce.lancamentocontabil lanc on lanc.id_LancamentoContabil = lancamento.id_LancamentoContabil "
	            	+ "inner join tce.Tipo_MovimentoContabil tipoMovimento on tipoMovimento.id_TipoMovimentoContabil = lanc.id_TipoMovimentoContabil "
				    + "where tipoMovimento.nu_MovimentoContabil = 2 and lancamento.DT_ANOREFERENCIA = "
				    + ano + " and lancamento.DT_MESREFERENCIA = " + mes + " and tipo.NU_TIPONATUREZA = 1 and lancamento.ID_ELENCOCONTAS = elencoConta.ID_ELENCOCONTAS) as valorDebitoMensal, "

				    + "(select sum(VL_LANCAMENTO) from tce.LANCAMENTOCONTABILITEM lancamento "
				    + "inner join tce.TIPO_NATUREZA tipo on tipo.ID_TIPONATUREZA = lancamento.ID_TIPONATUREZA "
				    + "inner join tce.lancamentocontabil lanc on lanc.id_LancamentoContabil = lancamento.id_LancamentoContabil "
				    + "inner join tce.Tipo_MovimentoContabil tipoMovimento on tipoMovimento.id_TipoMovimentoContabil = lanc.id_TipoMovimentoContabil "
				    + "where tipoMovimento.nu_MovimentoContabil = 2 and lancamento.DT_ANOREFERENCIA = "
				    + ano + " and lancamento.DT_MESREFERENCIA = " + mes + " and tipo.NU_TIPONATUREZA = 2 and lancamento.ID_ELENCOCONTAS = elencoConta.ID_ELENCOCONTAS) as valorCreditoMensal, "

				    + "(select VL_SALDO from tce.SALDOCONTABILANALITICO saldo inner join tce.TIPO_NATUREZA tipo on tipo.ID_TIPONATUREZA = saldo.id_tiponatureza "
				    + "where saldo.dt_anoreferencia = " + ano + " "
				    + "and saldo.DT_MESREFERENCIA = " + mes + " - 1 and tipo.NU_TIPONATUREZA = 1 and saldo.ID_ELENCOCONTA = elencoConta.ID_ELENCOCONTAS) as valorDebitoAnterior, "

				    + "(select saldo.VL_SALDO from tce.SALDOCONTABILANALITICO saldo inner join tce.TIPO_NATUREZA tipo on tipo.ID_TIPONATUREZA = saldo.id_tiponatureza "
				    + "where saldo.dt_anoreferencia = " + ano + " "
				    + "and saldo.DT_MESREFERENCIA = " + mes + " - 1 and tipo.NU_TIPONATUREZA = 2 and saldo.ID_ELENCOCONTA = elencoConta.ID_ELENCOCONTAS) as valorCreditoAnterior, "
	
					 + "elencoConta.ST_ESCRITURADA, elencoConta.NU_CONTACONTABIL "
	    			 + "From TCE.ElencoConta elencoConta "
				     + "order by 1 asc";
	
			}
			// The roll-up below depends on this ORDER BY returning each parent before its
			// children. A parent met after a child is not yet in the map and gets nothing from it.
			lista = entityManager.createNativeQuery(query).getResultList();
			// Detects whether account numbers have different lengths (no right zero padding)
			Iterator verificaTam = lista.iterator();
			int maiorTam = 0;
			boolean temZeroADireita = false;
			while(verificaTam.hasNext()){
	           	Object [] object = (Object[]) verificaTam.next();
	           	int tamObjAtual = ((String)object[0]).trim().length();
	           	// The flag is set as soon as any row's trimmed length differs from the longest
	           	// seen so far. For lengths 1, 2, 4 it becomes true; for 6, 6, 6 it stays false and
	           	// maiorTam is 6.
	           	if(maiorTam != 0 && maiorTam != tamObjAtual){
	           		temZeroADireita = true;
	           	}
	           	if(maiorTam < tamObjAtual){
	           		maiorTam = tamObjAtual;
	           	}
	        }
			Iterator it = lista.iterator();
			while (it.hasNext()){
	           	Object [] object = (Object[]) it.next();
	           	String conta = ((String)object[0]).trim();
	
	           	DemAnalitico demAnaliticoAtual = new DemAnalitico(conta, 
	           			(String)object[1], 
	           			(BigDecimal)object[2],
	           			(BigDecimal)object[3],
	           			(BigDecimal)object[4],
	           			(BigDecimal)object[5],
	           			Short.valueOf(Short.parseShort(object[6].toString())),
	           			(String)object[7]);
	           	// A repeated trimmed number replaces the earlier entry. Amounts already added to
	           	// the earlier object are then lost from the result.
	           	listaDemAnalitico.put(conta, demAnaliticoAtual); 
	           	// Adds the values of an analytic account to its synthetic parent accounts
	           	if(demAnaliticoAtual.getAnalitica().intValue() == 1){
	           		// Each prefix length i + 1 of the account is tried as a parent. With fixed
	           		// length 6, "112100" looks up "100000", "110000", "112000", then "112100"
	           		// itself, and stops there. Positions holding '0' are skipped, because their
	           		// padded prefix equals the one before. With varying lengths, "1121" looks up
	           		// "1", "11", "112", "1121".
	           		for(int i = 0; i < conta.length(); i++){
	           			DemAnalitico d = null;
	           			if(temZeroADireita){
	           				d = listaDemAnalitico.get(conta.substring(0,i+1));
	           			}else if(conta.charAt(i) != '0'){
	           				d = listaDemAnalitico.get(StringUtils.rightPad(conta.substring(0,i+1), maiorTam,"0"));
	           			}else{
	           				continue;
	           			}
	           			if(d != null){
	           				
	            			// Only synthetic parents accumulate. Meeting the current account
	            			// itself ends the walk. Another analytic account that happens to match
	            			// a prefix is passed over.
	            			if(d.getAnalitica().intValue() == 0 ){
	            				d.setValorCreditoMensal(d.getValorCreditoMensal().add(demAnaliticoAtual.getValorCreditoMensal()));
	            				d.setValorDebitoMensal(d.getValorDebitoMensal().add(demAnaliticoAtual.getValorDebitoMensal()));
	            			}else if(d.getNumeroContaContabil().equals(demAnaliticoAtual.getNumeroContaContabil()))
	            				break;
	           			}
	           		}
	           	}
			}
		}catch(Exception e){
	         logger.error("Método run da classe VerificaCorrigeElencoContas.", e);
	         e.printStackTrace();
	         // Any failure, including a cast error on an unexpected column type, yields null
	         // rather than a partial collection.
	         return null;
		}

		return listaDemAnalitico.values();
	}

	/**
	 * Same roll-up as queryMonthlyBalances, but for entries of movement type 1 whose header row
	 * has DT_MESREFERENCIA 1 in year ano. No previous balances are read.
	 */
	private Collection<DemAnalitico> queryYearlyBalances(int ano){
		Map<String,DemAnalitico> listaDemAnalitico = new HashMap<String, DemAnalitico>();
		List lista=null;
		try{
			String query;
			// Only six columns here: number, description, nature-1 sum, nature-2 sum,
			// ST_ESCRITURADA and raw NU_CONTACONTABIL aliased contaTransiente. The DemAnalitico
			// indexes below differ from the monthly method's.
			if(Login.configDB.isBancoEmbutido()){
				query = "Select substr(rtrim(char(cast((NU_CONTACONTABIL) as BIGINT))) || char('              ', 14),1,14) as NU_CONTACONTABIL, de_ContaContabil, "
	            	+ "(select sum(VL_LANCAMENTO) from tce.LANCAMENTOCONTABILITEM lancamento "
	            	+ "inner join tce.TIPO_NATUREZA tipo on tipo.ID_TIPONATUREZA = lancamento.ID_TIPONATUREZA "
	            	+ "inner join tce.lancamentocontabil lanc on lanc.id_LancamentoContabil = lancamento.id_LancamentoContabil "
	            	+ "inner join tce.Tipo_MovimentoContabil tipoMovimento on tipoMovimento.id_TipoMovimentoContabil = lanc.id_TipoMovimentoContabil "
				    + "where tipoMovimento.nu_MovimentoContabil = 1 and lanc.DT_ANOREFERENCIA = "
				    + ano + " and lanc.DT_MESREFERENCIA = 1 and tipo.NU_TIPONATUREZA = 1 and lancamento.ID_ELENCOCONTAS = elencoConta.ID_ELENCOCONTAS) as valorDebitoMensal, "

				    + "(select sum(VL_LANCAMENTO) from tce.LANCAMENTOCONTABILITEM lancamento "
				    + "inner join tce.TIPO_NATUREZA tipo on tipo.ID_TIPONATUREZA = lancamento.ID_TIPONATUREZA "
				    + "inner join tce.lancamentocontabil lanc on lanc.id_LancamentoContabil = lancamento.id_LancamentoContabil "
				    + "inner join tce.Tipo_MovimentoContabil tipoMovimento on tipoMovimento.id_TipoMovimentoContabil = lanc.id_TipoMovimentoContabil "
				    + "where tipoMovimento.nu_MovimentoContabil = 1 and lanc.DT_ANOREFERENCIA = "
				    + ano + " and lanc.DT_MESREFERENCIA = 1" + " and tipo.NU_TIPONATUREZA = 2 and lancamento.ID_ELENCOCONTAS = elencoConta.ID_ELENCOCONTAS) as valorCreditoMensal, "
	
					 + "elencoConta.ST_ESCRITURADA, elencoConta.NU_CONTACONTABIL as contaTransiente "
	    			 + "From TCE.ElencoConta elencoConta "
				     + "order by substr(rtrim(char(cast((NU_CONTACONTABIL) as BIGINT))) || char('              ', 14),1,14) asc";
			}else{
				query = "Select substring(NU_CONTACONTABIL+'              ',1,14) as NU_CONTACONTABIL,de_ContaContabil, "
	            	+ "(select sum(VL_LANCAMENTO) from tce.LANCAMENTOCONTABILITEM lancamento "
	            	+ "inner join tce.TIPO_NATUREZA tipo on tipo.ID_TIPONATUREZA = lancamento.ID_TIPONATUREZA "
	            	+ "inner join tce.lancamentocontabil lanc on lanc.id_LancamentoContabil = lancamento.id_LancamentoContabil "
	            	+ "inner join tce.Tipo_MovimentoContabil tipoMovimento on tipoMovimento.id_TipoMovimentoContabil = lanc.id_TipoMovimentoContabil "
				    + "where tipoMovimento.nu_MovimentoContabil = 1 and lanc.DT_ANOREFERENCIA = "
				    + ano + " and lanc.DT_MESREFERENCIA = 1 and tipo.NU_TIPONATUREZA = 1 and lancamento.ID_ELENCOCONTAS = elencoConta.ID_ELENCOCONTAS) as valorDebitoMensal, "

				    + "(select sum(VL_LANCAMENTO) from tce.LANCAMENTOCONTABILITEM lancamento "
				    + "inner join tce.TIPO_NATUREZA tipo on tipo.ID_TIPONATUREZA = lancamento.ID_TIPONATUREZA "
				    + "inner join tce.lancamentocontabil lanc on lanc.id_LancamentoContabil = lancamento.id_LancamentoContabil "
				    + "inner join tce.Tipo_MovimentoContabil tipoMovimento on tipoMovimento.id_TipoMovimentoContabil = lanc.id_TipoMovimentoContabil "
				    + "where tipoMovimento.nu_MovimentoContabil = 1 and lanc.DT_ANOREFERENCIA = "
				    + ano + " and lanc.DT_MESREFERENCIA = 1 and tipo.NU_TIPONATUREZA = 2 and lancamento.ID_ELENCOCONTAS = elencoConta.ID_ELENCOCONTAS) as valorCreditoMensal, "
	
					 + "elencoConta.ST_ESCRITURADA, elencoConta.NU_CONTACONTABIL as contaTransiente "
	    			 + "From TCE.ElencoConta elencoConta "
				     + "order by substring(NU_CONTACONTABIL+'              ',1,14) asc";
			}
			lista = entityManager.createNativeQuery(query).getResultList();
			// Detects whether account numbers have different lengths (no right zero padding)
			Iterator verificaTam = lista.iterator();
			int maiorTam = 0;
			boolean temZeroADireita = false;
			while(verificaTam.hasNext()){
	           	Object [] object = (Object[]) verificaTam.next();
	           	int tamObjAtual = ((String)object[0]).trim().length();
	           	if(maiorTam != 0 && maiorTam != tamObjAtual){
	           		temZeroADireita = true;
	           	}
	           	if(maiorTam < tamObjAtual){
	           		maiorTam = tamObjAtual;
	           	}
	        }
			Iterator it = lista.iterator();
			while (it.hasNext()){
	           	Object [] object = (Object[]) it.next();
	           	String conta = ((String)object[0]).trim();
	
	           	// The previous-balance arguments are null; generateYearBalance reads only the
	           	// monthly values and getNumeroContaTransiente().
	           	DemAnalitico demAnaliticoAtual = new DemAnalitico(conta, 
	           			(String)object[1], 
	           			(BigDecimal)object[2],
	           			(BigDecimal)object[3],
	           			null,
	           			null,
	           			Short.valueOf(Short.parseShort(object[4].toString())),
	           			(String)object[5]);
			
	           	listaDemAnalitico.put(conta, demAnaliticoAtual); 
	           	// Adds the values of an analytic account to its synthetic parent accounts
	           	if(demAnaliticoAtual.getAnalitica().intValue() == 1){
	           		// Prefix walk identical to the monthly one; see the example there.
	           		for(int i = 0; i < conta.length(); i++){
	           			DemAnalitico d = null;
	           			if(temZeroADireita){
	           				d = listaDemAnalitico.get(conta.substring(0,i+1));
	           			}else if(conta.charAt(i) != '0'){
	           				d = listaDemAnalitico.get(StringUtils.rightPad(conta.substring(0,i+1), maiorTam,"0"));
	           			}else
	           				continue;
	           			if(d != null){
	            			if(d.getAnalitica().intValue() == 0 ){
	            				d.setValorCreditoMensal(d.getValorCreditoMensal().add(demAnaliticoAtual.getValorCreditoMensal()));
	            				d.setValorDebitoMensal(d.getValorDebitoMensal().add(demAnaliticoAtual.getValorDebitoMensal()));
	            			}else if(d.getNumeroContaContabil().equals(demAnaliticoAtual.getNumeroContaContabil()))
	            				break;
	           			}
	           		}
	           	}
			}
		}catch(Exception e){
	         logger.error("Método run da classe VerificaCorrigeElencoContas.", e);
	         e.printStackTrace();
	         // As in the monthly query, any failure returns null instead of a collection.
	         return null;
		}

		return listaDemAnalitico.values();
	}
	
	
	/**
	 * Writes the year balance as month 0 of ano, one row per account returned by
	 * queryYearlyBalances, all in one transaction.
	 */
	public void generateYearBalance(int ano){
		if(entityManager.getTransaction().isActive())
			entityManager.getTransaction().rollback();
		entityManager.getTransaction().begin();
		

		Collection<DemAnalitico> listaSaldo = queryYearlyBalances(ano);
		
		Iterator<DemAnalitico> it = listaSaldo.iterator();
		while(it.hasNext()){
			System.out.print(".");
			DemAnalitico demAnaliticoAtual = it.next();
			SaldoContabilAnalitico saldo = new SaldoContabilAnalitico();
			saldo.setAnoReferencia((short)ano);
			// Month 0 is the slot the monthly query reads when it computes month 1.
			saldo.setMesReferencia((short)0);
			// getSingleResult throws if no ElencoConta or more than one has this number. Nothing
			// catches it here, so the transaction is left open and nothing is committed.
			ElencoConta elencoConta =(ElencoConta) entityManager.createQuery("From ElencoConta where numeroContaContabil = '" + demAnaliticoAtual.getNumeroContaTransiente()+ "'").getSingleResult();
			saldo.setElencoConta(elencoConta); 
			// Credit minus debit decides the nature. Credit 100 and debit 250 give -150, stored as
			// nature "D" with 150. A zero total is stored as "C" with 0.
			BigDecimal total = demAnaliticoAtual.getValorCreditoMensal().subtract(demAnaliticoAtual.getValorDebitoMensal());
			
			if(total.compareTo(BigDecimal.ZERO) < 0){
				saldo.setTipoNatureza(findTipoNatureza("D"));
				saldo.setValorLancamento(total.negate());
			}else{
				saldo.setTipoNatureza(findTipoNatureza("C"));
				saldo.setValorLancamento(total);
			}
			entityManager.persist(saldo);
		}
		System.out.println("X");
		entityManager.getTransaction().commit();
	}
	
	/**
	 * Removes every stored balance of every year and month in one committed transaction, not just
	 * those of a single year.
	 */
	public void clearBalances(){
		if(entityManager.getTransaction().isActive())
			entityManager.getTransaction().rollback();
		entityManager.getTransaction().begin();
		entityManager.createNativeQuery("DELETE FROM TCE.SALDOCONTABILANALITICO").executeUpdate();
		entityManager.getTransaction().commit();
	}
	
	/** Recalcula somente o saldo do mês informado: apaga o saldo do mês e o gera de novo. */
	public void recalcularMesAtual(int mes, int ano){
		// The delete is committed on its own before generation starts. If generateMonthBalance
		// then fails, the month stays empty.
		if(entityManager.getTransaction().isActive())
			entityManager.getTransaction().rollback();
		entityManager.getTransaction().begin();
		// Only the given month is removed. Later months that were computed from it keep their old
		// values.
		entityManager.createQuery("delete from SaldoContabilAnalitico where anoReferencia = " + ano + " and mesReferencia = " + mes).executeUpdate();
		entityManager.getTransaction().commit();
		// Needs month mes - 1 to be stored already, or the previous-balance columns come back
		// empty.
		generateMonthBalance(mes, ano);
	}
	
	/**
	 * Rebuilds a year from scratch. With getMesInicial() 1 and mesAtual 4 it writes month 0, then
	 * months 1, 2 and 3; mesAtual itself is not generated.
	 */
	public void generateBalances(int mesAtual, int ano){
		System.out.println("Apaga saldo anterior............");
		clearBalances();
		System.out.println("Gera saldo do mês de Dezembro...");
		generateYearBalance(ano);
		// Ascending order is required, since each month reads the balance the previous iteration
		// committed.
		for(int i = MainWindow.unidadeGestora.getMesInicial().shortValue(); i < mesAtual; i++){
			System.out.println("Gera saldo do mês <"+i+"> de <"+(mesAtual - 1)+"> mês(eses)...." );
			generateMonthBalance(i,ano);
		}
		System.out.println("Finaliza calculo do saldo......");
	}
	
	/**
	 * Persists one balance per row of queryMonthlyBalances for mes and ano, all in one transaction
	 * committed at the end.
	 */
	public void generateMonthBalance(int mes, int ano){
		if(entityManager.getTransaction().isActive())
			entityManager.getTransaction().rollback();
		entityManager.getTransaction().begin();
		

		Collection<DemAnalitico> listaSaldo = queryMonthlyBalances(mes, ano);
		
		Iterator<DemAnalitico> it = listaSaldo.iterator();
		while(it.hasNext()){
			System.out.print(".");
			DemAnalitico demAnaliticoAtual = it.next();
			SaldoContabilAnalitico saldo = new SaldoContabilAnalitico();
			saldo.setAnoReferencia((short)ano);
			saldo.setMesReferencia((short)mes);
			// When no account matches, NoResultException is swallowed and the balance is persisted
			// without an ElencoConta.
			ElencoConta elencoConta = null; 
			try{
				String query =  "Select e From ElencoConta e where e.numeroContaContabil = '" + demAnaliticoAtual.getNumeroContaContabil() + "'";
				elencoConta =(ElencoConta) entityManager.createQuery(query).getSingleResult();
				saldo.setElencoConta(elencoConta);
			}catch(NoResultException e){
				
			}
			// Runs when the previous balance was nature 1 only. Previous 500, debit 100, credit
			// 700 give 500 + 100 - 700 = -100, stored as "C" with 100. A zero total is stored as
			// "C" with 0.
			if(demAnaliticoAtual.getValorCreditoSaldoAnterior().compareTo(BigDecimal.ZERO) == 0 
           			&& demAnaliticoAtual.getValorDebitoSaldoAnterior().compareTo(BigDecimal.ZERO) != 0){
				BigDecimal total = demAnaliticoAtual.getValorDebitoSaldoAnterior()
				            							.add(demAnaliticoAtual.getValorDebitoMensal())
				        								.subtract(demAnaliticoAtual.getValorCreditoMensal());
				if(total.compareTo(BigDecimal.ZERO) > 0){
					saldo.setTipoNatureza(findTipoNatureza("D"));
					saldo.setValorLancamento(total);
				}else{
					saldo.setTipoNatureza(findTipoNatureza("C"));
					saldo.setValorLancamento(total.negate());
				}
			}
				           		
			// Runs when the previous nature-1 balance is zero, including when both are zero, so it
			// never runs together with the branch above. Credit 0, debit 300, credit 100 give 0 -
			// 300 + 100 = -200, stored as "D" with 200.
			if(demAnaliticoAtual.getValorDebitoSaldoAnterior().compareTo(BigDecimal.ZERO) == 0){
				BigDecimal total = demAnaliticoAtual.getValorCreditoSaldoAnterior()
				            							.subtract(demAnaliticoAtual.getValorDebitoMensal())
				        								.add(demAnaliticoAtual.getValorCreditoMensal());
				if(total.compareTo(BigDecimal.ZERO) < 0){
					saldo.setTipoNatureza(findTipoNatureza("D"));
					saldo.setValorLancamento(total.negate());
				}else{
					saldo.setTipoNatureza(findTipoNatureza("C"));
					saldo.setValorLancamento(total);
				}
			}
			// When both previous balances are non-zero, neither branch runs. The row is then
			// persisted with no nature and no value set.
			entityManager.persist(saldo);
		}
		System.out.println("X");
		entityManager.getTransaction().commit();
	}

	/**
	 * "D" maps to TipoNatureza number 1 and any other string maps to 2, matching NU_TIPONATUREZA 1
	 * and 2 in the queries' debit and credit columns.
	 */
	private TipoNatureza findTipoNatureza(String tipo){
		Short numero;
		if(tipo.equals("D")){
			numero = (short)1;
		}else{
			numero = (short)2;
		}
		// Queries again on every call, so each persisted balance costs one lookup here. It throws
		// unless exactly one TipoNatureza has that number.
		return (TipoNatureza) entityManager.createQuery("FROM TipoNatureza where numero = " + numero).getSingleResult();
	}
}
