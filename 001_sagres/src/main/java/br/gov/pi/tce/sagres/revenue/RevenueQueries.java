/*
 * Builds SQL query text for revenue reports over the tce tables, one static method per report,
 * each returning a string without running it. Two query shapes recur. A per-code listing subtracts
 * the month's type-2 entries (the reversals) from its type-1 entries. A per-prefix summary pairs
 * each prefix's total for the month with its total over the year up to and including that month.
 * Each shape is built twice: once with numericLiteral, which throws on bad month or year text, and
 * once with numericOrNull, which turns bad text into SQL null, so the two builders of a pair
 * differ in how they fail.
 */
package br.gov.pi.tce.sagres.revenue;

/**
 * Has no fields and only static methods, so every builder is stateless and calls can come in any
 * order; each call builds a new string from its two arguments.
 */
public final class RevenueQueries extends ReportQueries{


	// Revenue launched in the given month per revenue code, minus the reversals of the same month
	public final static String buildMonthRevenueQuery(String mes, String ano)
	{
		// numericLiteral rewrites the month as plain integer text before it is concatenated, e.g.
		// "03" becomes "3". Text that is not an integer makes it throw NumberFormatException, so
		// no query is built. A null month becomes the SQL word null.
		mes = numericLiteral(mes);
		// Same conversion for the year. With a null year the filters read DT_ANOREFERENCIA = null,
		// which is never true in SQL, so only the 'is null' half of each year test can let rows
		// through.
		ano = numericLiteral(ano);
		
		// noMes sums type-1 VL_LANCAMENTOORC per code, DE_UGESTORA, month and year. noMesEstorno
		// sums type-2 values per code and is joined on codigo. A null on either side counts as
		// 0.00, e.g. 1500.00 entered and 200.00 reversed give valor 1300.00, and a code with no
		// reversal row keeps 1500.00. The label comes from substr(code,1,2), which is 1-based, so
		// '11120000' gives '11' and 'Receita Tributária'. Unlisted prefixes such as '18' get a
		// null descricao but are still summed.
		return  "select noMes.ug_des as DE_UGESTORA, noMes.mes as DT_MESREFERENCIA, noMes.ano as DT_ANOREFERENCIA, "+
		        "noMes.prefixoNoMes as prefixo, noMes.subItem as subItemDesc, noMes.descricaoNoMes as descricao, noMes.codigo as codigo, "+
		        "(case when noMes.valorNoMes is null then 0.00 else noMes.valorNoMes end)-" +
		        "(case when noMesEstorno.valorEstornoNoMes is null then 0.00 else noMesEstorno.valorEstornoNoMes end) as valor "+
				"from "+
				"(select substr(cro.NU_RECEITAORCTCE,1,2) as prefixoNoMes, cro.DE_RECEITAORCTCE as subItem,cro.NU_RECEITAORCTCE as codigo, ug.DE_UGESTORA as ug_des, relRecOrc.DT_MESREFERENCIA as mes, relRecOrc.DT_ANOREFERENCIA as ano, "+
				"(case when substr(cro.NU_RECEITAORCTCE,1,2) = '10' or substr(cro.NU_RECEITAORCTCE,1,2) = '11' then 'Receita Tribut\u00e1ria'  "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '12' then 'Receita de Contribui\u00e7\u00f5es'  "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '13' then 'Receita Patrimonial' when substr(cro.NU_RECEITAORCTCE,1,2) = '14' then 'Receita Agropecu\u00e1ria' "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '15' then 'Receita Industrial' when substr(cro.NU_RECEITAORCTCE,1,2) = '16' then 'Receita de Servi\u00e7os'  "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '17' then 'Transfer\u00eancias Correntes' when substr(cro.NU_RECEITAORCTCE,1,2) = '19' then 'Outras Receitas Correntes' when substr(cro.NU_RECEITAORCTCE,1,2) = '20' "+
				"or substr(cro.NU_RECEITAORCTCE,1,2) = '21' then 'Receitas de Capital' when substr(cro.NU_RECEITAORCTCE,1,2) = '22' then 'Aliena\u00e7\u00e3o de Bens' when substr(cro.NU_RECEITAORCTCE,1,2) = '23' then 'Amortiza\u00e7\u00e3o de Empr\u00e9stimos'  "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '24' then 'Transfer\u00eancias de Capital' when substr(cro.NU_RECEITAORCTCE,1,2) = '25' then 'Outras Receitas de Capital' when substr(cro.NU_RECEITAORCTCE,1,2) "+
				"= '70' or substr(cro.NU_RECEITAORCTCE,1,2) = '71' then 'Receita Correntes'  "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '72' then 'Receita de Contribui\u00e7\u00f5es'  "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '73' then 'Receita Patrimonial' "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '74' then 'Receita Agropecu\u00e1ria' when substr(cro.NU_RECEITAORCTCE,1,2) = '75' then 'Receita Industrial'  "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '76' then 'Receita de Servi\u00e7os' when substr(cro.NU_RECEITAORCTCE,1,2) = '77' then 'Transfer\u00eancias Correntes' when substr(cro.NU_RECEITAORCTCE,1,2) = '79' then 'Outras Receitas Correntes' "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '80' or substr(cro.NU_RECEITAORCTCE,1,2) = '81' then 'Receitas de Capital' when substr(cro.NU_RECEITAORCTCE,1,2) = '82' then 'Aliena\u00e7\u00e3o de Bens'  "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '83' then 'Amortiza\u00e7\u00e3o de Empr\u00e9stimos' when substr(cro.NU_RECEITAORCTCE,1,2) = '84' then 'Transfer\u00eancias de Capital' when substr(cro.NU_RECEITAORCTCE,1,2) = '85'  "+
				"then 'Outras Receitas de Capital' when substr(cro.NU_RECEITAORCTCE,1,2) = '90' or substr(cro.NU_RECEITAORCTCE,1,2) = '91' then 'Dedu\u00e7\u00e3o de Receitas' "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '92' then 'Dedu\u00e7\u00e3o de Receitas de Capital' when substr(cro.NU_RECEITAORCTCE,1,2) = '97' then 'Dedu\u00e7\u00e3o de Receitas Correntes'  "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '98' then 'Dedu\u00e7\u00e3o de Receitas de Capital' end) as descricaoNoMes, "+
				"(case when sum(recOrcamentaria.VL_LANCAMENTOORC) is null then 0.00 else sum(recOrcamentaria.VL_LANCAMENTOORC)end) valorNoMes "+
				"from tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc left join tce.RECEITAORCAMENTARIA recOrcamentaria on recOrcamentaria.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA "+
				"left join tce.CODIGO_RECEITAORCAMENTARIA cro on cro.ID_CODRECORCAMENTARIA = relRecOrc.ID_CODRECORCAMENTARIA "+
				"left join tce.TIPO_RECEITA_LANCADA trl on recOrcamentaria.ID_TIPORECEITALANCADA = trl.ID_TIPORECEITALANCADA "+
				"left join tce.UGESTORA ug on ug.ID_UGESTORA = relRecOrc.ID_UGESTORA "+
				"where (trl.NU_TIPORECEITALANCADA = 1) and (recOrcamentaria.DT_ANOREFERENCIA = "+ano+" or recOrcamentaria.DT_ANOREFERENCIA is null) and (recOrcamentaria.DT_MESREFERENCIA = "+mes+" or recOrcamentaria.DT_MESREFERENCIA is null) "+
				"group by substr(cro.NU_RECEITAORCTCE,1,2), (case when substr(cro.NU_RECEITAORCTCE,1,2) = '10' or substr(cro.NU_RECEITAORCTCE,1,2) = '11' then 'Receitas Tribut\u00e1rias'  "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '12' then 'Receita de Contribui\u00e7\u00f5es'  "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '13' then 'Receita Patrimonial' when substr(cro.NU_RECEITAORCTCE,1,2) = '14' then 'Receita Agropecu\u00e1ria' "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '15' then 'Receita Industrial' when substr(cro.NU_RECEITAORCTCE,1,2) = '16' then 'Receita de Servi\u00e7os'  "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '17' then 'Transfer\u00eancias Correntes' when substr(cro.NU_RECEITAORCTCE,1,2) = '19' then 'Outras Receitas Correntes' when substr(cro.NU_RECEITAORCTCE,1,2) = '20' "+
				"or substr(cro.NU_RECEITAORCTCE,1,2) = '21' then 'Receitas de Capital' when substr(cro.NU_RECEITAORCTCE,1,2) = '22' then 'Aliena\u00e7\u00e3o de Bens' when substr(cro.NU_RECEITAORCTCE,1,2) = '23' then 'Amortiza\u00e7\u00e3o de Empr\u00e9stimos'  "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '24' then 'Transfer\u00eancias de Capital' when substr(cro.NU_RECEITAORCTCE,1,2) = '25' then 'Outras Receitas de Capital' when substr(cro.NU_RECEITAORCTCE,1,2) "+
				"= '70' or substr(cro.NU_RECEITAORCTCE,1,2) = '71' then 'Receita Correntes'  "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '72' then 'Receita de Contribui\u00e7\u00f5es'  "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '73' then 'Receita Patrimonial' "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '74' then 'Receita Agropecu\u00e1ria' when substr(cro.NU_RECEITAORCTCE,1,2) = '75' then 'Receita Industrial'  "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '76' then 'Receita de Servi\u00e7os' when substr(cro.NU_RECEITAORCTCE,1,2) = '77' then 'Transfer\u00eancias Correntes' when substr(cro.NU_RECEITAORCTCE,1,2) = '79' then 'Outras Receitas Correntes' "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '80' or substr(cro.NU_RECEITAORCTCE,1,2) = '81' then 'Receitas de Capital' when substr(cro.NU_RECEITAORCTCE,1,2) = '82' then 'Aliena\u00e7\u00e3o de Bens'  "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '83' then 'Amortiza\u00e7\u00e3o de Empr\u00e9stimos' when substr(cro.NU_RECEITAORCTCE,1,2) = '84' then 'Transfer\u00eancias de Capital' when substr(cro.NU_RECEITAORCTCE,1,2) = '85'  "+
				"then 'Outras Receitas de Capital' when substr(cro.NU_RECEITAORCTCE,1,2) = '90' or substr(cro.NU_RECEITAORCTCE,1,2) = '91' then 'Dedu\u00e7\u00e3o de Receitas' "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '92' then 'Dedu\u00e7\u00e3o de Receitas de Capital' when substr(cro.NU_RECEITAORCTCE,1,2) = '97' then 'Dedu\u00e7\u00e3o de Receitas Correntes'  "+
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '98' then 'Dedu\u00e7\u00e3o de Receitas de Capital' end), cro.DE_RECEITAORCTCE, cro.NU_RECEITAORCTCE, ug.DE_UGESTORA,relRecOrc.DT_MESREFERENCIA, relRecOrc.DT_ANOREFERENCIA) noMes left join "+
				"(select substr(cro.NU_RECEITAORCTCE,1,2) as prefixoEstornoNoMes,cro.DE_RECEITAORCTCE as descricao,cro.NU_RECEITAORCTCE as codigo,(case when sum(recOrcamentaria.VL_LANCAMENTOORC) is null then 0.00 else sum(recOrcamentaria.VL_LANCAMENTOORC)end) valorEstornoNoMes from tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc left join tce.RECEITAORCAMENTARIA recOrcamentaria "+
				"on recOrcamentaria.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA left join tce.CODIGO_RECEITAORCAMENTARIA cro on cro.ID_CODRECORCAMENTARIA = relRecOrc.ID_CODRECORCAMENTARIA left join tce.TIPO_RECEITA_LANCADA trl on recOrcamentaria.ID_TIPORECEITALANCADA = trl.ID_TIPORECEITALANCADA where "+
				"(trl.NU_TIPORECEITALANCADA = 2) and (recOrcamentaria.DT_ANOREFERENCIA = "+ano+" or recOrcamentaria.DT_ANOREFERENCIA is null) and (recOrcamentaria.DT_MESREFERENCIA = "+mes+" or recOrcamentaria.DT_MESREFERENCIA is null) "+
				"group by substr(cro.NU_RECEITAORCTCE,1,2), cro.DE_RECEITAORCTCE, cro.NU_RECEITAORCTCE) noMesEstorno on(noMesEstorno.codigo = noMes.codigo) "+
				"order by noMes.codigo";

	}
		// Revenue per code prefix in the given month, joined with the accumulated value up to that month
		public final static String buildMonthlyRevenueSummaryQuery(String mes, String ano) 
	{
		// This summary has no 'is null' alternative. A null month therefore leaves
		// DT_MESREFERENCIA = null and DT_MESREFERENCIA <= null, neither ever true, and the query
		// returns no rows; non-integer text throws NumberFormatException here instead.
		mes = numericLiteral(mes);
		// The same year goes into both subqueries, so the month total and the accumulated total
		// always come from one year.
		ano = numericLiteral(ano);
		
		// noMes groups this month's entries by the first two characters of
		// relRecOrc.NU_RECORCAMENTARIAUG and sums them. ateMes sums each prefix over every month
		// up to and including this one. No entry type is filtered, so all types are added
		// together. The left join starts from noMes, so a prefix with entries earlier in the year
		// but none this month is absent. Example for month 3: 100, 50 and 25 in months 1 to 3 give
		// valorNoMes 25 and valorAteMes 175.
		String str = "select * from (select substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) as prefixoNoMes, (case when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '11' then 'Receita Tribut\u00e1ria'  "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '12' then 'Receita de Contribui\u00e7\u00f5es'  "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '13' then 'Receita Patrimonial' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '14' then 'Receita Agropecu\u00e1ria' "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '15' then 'Receita Industrial' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '16' then 'Receita de Servi\u00e7os'  "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '17' then 'Transfer\u00eancias Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '19' then 'Outras Receitas Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '21' "+
				"then 'Opera\u00e7\u00f5es de Cr\u00e9dito' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '22' then 'Aliena\u00e7\u00e3o de Bens' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '23' then 'Amortiza\u00e7\u00e3o de Empr\u00e9stimos'  "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '24' then 'Transfer\u00eancias de Capital' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '25' then 'Outras Receitas de Capital' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) "+
				"= '71' then 'Receita Tribut\u00e1ria'  "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '72' then 'Receita de Contribui\u00e7\u00f5es'  "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '73' then 'Receita Patrimonial' "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '74' then 'Receita Agropecu\u00e1ria' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '75' then 'Receita Industrial'  "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '76' then 'Receita de Servi\u00e7os' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '77' then 'Transfer\u00eancias Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '79' then 'Outras Receitas Correntes' "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '91' then 'Dedu\u00e7\u00e3o de Receitas Correntes' "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '92' then 'Dedu\u00e7\u00e3o de Receitas de Capital' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '97' then 'Dedu\u00e7\u00e3o de Receitas Correntes'  "+
				"end) as descricaoNoMes, sum(recOrcamentaria.VL_LANCAMENTOORC) valorNoMes " +
				"from tce.RECEITAORCAMENTARIA recOrcamentaria inner join tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc on "+
				"recOrcamentaria.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA  "+
				"where recOrcamentaria.DT_ANOREFERENCIA = "+ano+" and recOrcamentaria.DT_MESREFERENCIA = "+mes+" group by substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2), (case when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '11' then 'Receita Tribut\u00e1ria'  "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '12' then 'Receita de Contribui\u00e7\u00f5es'  "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '13' then 'Receita Patrimonial' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '14' then 'Receita Agropecu\u00e1ria' "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '15' then 'Receita Industrial' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '16' then 'Receita de Servi\u00e7os'  "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '17' then 'Transfer\u00eancias Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '19' then 'Outras Receitas Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '21' "+
				"then 'Opera\u00e7\u00f5es de Cr\u00e9dito' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '22' then 'Aliena\u00e7\u00e3o de Bens' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '23' then 'Amortiza\u00e7\u00e3o de Empr\u00e9stimos'  "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '24' then 'Transfer\u00eancias de Capital' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '25' then 'Outras Receitas de Capital' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) "+
				"= '71' then 'Receita Tribut\u00e1ria'  "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '72' then 'Receita de Contribui\u00e7\u00f5es'  "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '73' then 'Receita Patrimonial' "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '74' then 'Receita Agropecu\u00e1ria' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '75' then 'Receita Industrial'  "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '76' then 'Receita de Servi\u00e7os' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '77' then 'Transfer\u00eancias Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '79' then 'Outras Receitas Correntes' "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '91' then 'Dedu\u00e7\u00e3o de Receitas Correntes' "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '92' then 'Dedu\u00e7\u00e3o de Receitas de Capital' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '97' then 'Dedu\u00e7\u00e3o de Receitas Correntes'  "+
				"end)) as noMes left join (select substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) as prefixoAteMes, sum(recOrcamentaria.VL_LANCAMENTOORC) valorAteMes from "+
				"tce.RECEITAORCAMENTARIA recOrcamentaria inner join tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc on "+
				"recOrcamentaria.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA  "+
				"where recOrcamentaria.DT_ANOREFERENCIA = "+ano+" and recOrcamentaria.DT_MESREFERENCIA <= "+mes+" group by substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2), (case when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '11' then 'Receita Tribut\u00e1ria'  "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '12' then 'Receita de Contribui\u00e7\u00f5es'  "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '13' then 'Receita Patrimonial' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '14' then 'Receita Agropecu\u00e1ria' "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '15' then 'Receita Industrial' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '16' then 'Receita de Servi\u00e7os'  "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '17' then 'Transfer\u00eancias Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '19' then 'Outras Receitas Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '21' "+
				"then 'Opera\u00e7\u00f5es de Cr\u00e9dito' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '22' then 'Aliena\u00e7\u00e3o de Bens' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '23' then 'Amortiza\u00e7\u00e3o de Empr\u00e9stimos'  "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '24' then 'Transfer\u00eancias de Capital' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '25' then 'Outras Receitas de Capital' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) "+
				"= '71' then 'Receita Tribut\u00e1ria'  "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '72' then 'Receita de Contribui\u00e7\u00f5es'  "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '73' then 'Receita Patrimonial' "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '74' then 'Receita Agropecu\u00e1ria' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '75' then 'Receita Industrial'  "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '76' then 'Receita de Servi\u00e7os' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '77' then 'Transfer\u00eancias Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '79' then 'Outras Receitas Correntes' "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '91' then 'Dedu\u00e7\u00e3o de Receitas Correntes' "+
				"when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '92' then 'Dedu\u00e7\u00e3o de Receitas de Capital' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '97' then 'Dedu\u00e7\u00e3o de Receitas Correntes'  "+
				"end)) as ateMes on prefixoNoMes = prefixoAteMes order by prefixonomes";
		// select * returns prefixoNoMes, descricaoNoMes, valorNoMes, prefixoAteMes and valorAteMes
		// in that order, so a caller reading columns by position depends on it. Rows are sorted by
		// the prefix text, e.g. '11' before '71' before '91'.
		return str;
	}

	// Month and year are compared as numbers, so they are written as integer literals
	private static String numericLiteral(String valor)
	{
		// A null argument is passed on as the unquoted SQL word rather than rejected, so the
		// caller gets a query filtering on null instead of an exception.
		if (valor == null) {
			// In SQL, a comparison with null is unknown, so it matches no stored number.
			return "null";
		}
		// Integer.parseInt accepts an optional sign and throws NumberFormatException on anything
		// else, including blank text, decimals and values outside the int range. Printing the
		// parsed number again normalises the text, e.g. " 07 " gives "7" and "+5" gives "5", so
		// only digits and an optional minus reach the SQL.
		return String.valueOf(Integer.parseInt(valor.trim()));
	}

	/**
	 * Builds the same per-code month query as buildMonthRevenueQuery, one fragment per append, but
	 * cleans its arguments with numericOrNull. Bad month or year text therefore yields SQL null
	 * and a runnable query instead of an exception. Columns are DE_UGESTORA, DT_MESREFERENCIA,
	 * DT_ANOREFERENCIA, prefixo, subItemDesc, descricao, codigo and valor, ordered by codigo.
	 */
	public final static String buildMonthlyRevenueQuery(String mes, String ano) {
		// Unlike numericLiteral, leading zeros are kept as written ("03" stays "03"), and a
		// leading plus is refused, so "+3" becomes null.
		mes = numericOrNull(mes);
		// An invalid year also becomes null; the year tests below show how that narrows the rows.
		ano = numericOrNull(ano);
		// Fragments are joined with no separator, so the spaces at the end of each fragment keep
		// SQL words apart; dropping one while editing fuses two tokens.
		StringBuilder builder = new StringBuilder();
		// The outer select subtracts the code's reversal total from its entry total, reading a
		// missing side as 0.00, e.g. 800.00 entered with 50.00 reversed gives valor 750.00.
		builder.append("select noMes.ug_des as DE_UGESTORA, noMes.mes as DT_MESREFERENCIA, noMes.ano as DT_ANOREFERENCIA, noMes.prefixoNoMes as prefixo, noMes.subItem as subItemDesc, noMes.descricaoNoMes as descricao, noMes.codigo as codigo, (case when noMes.valorNoMes is null then 0.00 else noMes.valorNoMes end)-(case when noMesEstorno.valorEstornoNoMes is null then 0.00 else noMesEstorno.valorEstornoNoMes end) as valor ");
		// noMes begins here. Its group by further down lists the prefix, a label CASE,
		// DE_RECEITAORCTCE, NU_RECEITAORCTCE, DE_UGESTORA, month and year, so the sum is taken
		// once per code and DE_UGESTORA per period.
		builder.append("from (select SUBSTRING(cro.NU_RECEITAORCTCE,1,2) as prefixoNoMes, cro.DE_RECEITAORCTCE as subItem,cro.NU_RECEITAORCTCE as codigo, ug.DE_UGESTORA as ug_des, relRecOrc.DT_MESREFERENCIA as mes, relRecOrc.DT_ANOREFERENCIA as ano, ");
		// The label is picked from the first two characters of cro.NU_RECEITAORCTCE; SUBSTRING is
		// 1-based, so '17180000' yields '17' and 'Transferências Correntes'. The CASE has no else,
		// so prefixes not listed, such as '18' or '26', get a null descricao while their values
		// are still summed.
		builder.append("(case when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '10' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '11' then 'Receita Tributária' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '12' then 'Receita de Contribuições' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '13' then 'Receita Patrimonial' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '14' then 'Receita Agropecuária'");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '15' then 'Receita Industrial' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '16' then 'Receita de Serviços' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '17' then 'Transferências Correntes' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '19' then 'Outras Receitas Correntes' ");
		// '20' and '21' share one label, as do '70'/'71', '80'/'81' and '90'/'91', yet each prefix
		// stays its own group because the prefix itself is grouped too.
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '20' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '21' then 'Receitas de Capital' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '22' then 'Alienação de Bens' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '23' then 'Amortização de Empréstimos' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '24' then 'Transferências de Capital' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '25' then 'Outras Receitas de Capital' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '70' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '71' then 'Receita Correntes' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '72' then 'Receita de Contribuições' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '73' then 'Receita Patrimonial' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '74' then 'Receita Agropecuária' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '75' then 'Receita Industrial' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '76' then 'Receita de Serviços' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '77' then 'Transferências Correntes' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '79' then 'Outras Receitas Correntes' ");
		// Several 8x and 7x prefixes reuse labels of 2x and 1x ones, e.g. '73' and '13' both read
		// 'Receita Patrimonial', but they still come out as separate rows.
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '80' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '81' then 'Receitas de Capital' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '82' then 'Alienação de Bens' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '83' then 'Amortização de Empréstimos' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '84' then 'Transferências de Capital' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '85' then 'Outras Receitas de Capital' ");
		// '92' and '98' also share 'Dedução de Receitas de Capital' and likewise stay separate
		// rows.
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '90' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '91' then 'Dedução de Receitas' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '92' then 'Dedução de Receitas de Capital' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '97' then 'Dedução de Receitas Correntes' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '98' then 'Dedução de Receitas de Capital' end) as descricaoNoMes, ");
		// A sum with no non-null values is null; this CASE turns it into 0.00 so the outer
		// subtraction receives a number from this side.
		builder.append("(case when sum(recOrcamentaria.VL_LANCAMENTOORC) is null then 0.00 else sum(recOrcamentaria.VL_LANCAMENTOORC)end) valorNoMes ");
		// The relationship table drives the query; entries, code, entry type and DE_UGESTORA are
		// left-joined onto it by their ids.
		builder.append("from tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc ");
		builder.append("left join tce.RECEITAORCAMENTARIA recOrcamentaria ");
		builder.append("on recOrcamentaria.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA ");
		builder.append("left join tce.CODIGO_RECEITAORCAMENTARIA cro ");
		builder.append("on cro.ID_CODRECORCAMENTARIA = relRecOrc.ID_CODRECORCAMENTARIA ");
		// The entry type is reached through the entry row, so it is null whenever no entry
		// matches; the NU_TIPORECEITALANCADA = 1 test below then drops such rows.
		builder.append("left join tce.TIPO_RECEITA_LANCADA trl ");
		builder.append("on recOrcamentaria.ID_TIPORECEITALANCADA = trl.ID_TIPORECEITALANCADA ");
		// Only DE_UGESTORA is taken from UGESTORA, and it is grouped, so each code yields one row
		// per distinct DE_UGESTORA, month and year.
		builder.append("left join tce.UGESTORA ug ");
		builder.append("on ug.ID_UGESTORA = relRecOrc.ID_UGESTORA ");
		// Type 1 picks the entries that are summed; type 2, in the second subquery, picks those
		// subtracted. When numericOrNull returned null, the year test reads '= null', which is
		// never true in SQL, so only rows whose year is null pass.
		builder.append("where (trl.NU_TIPORECEITALANCADA = 1) and (recOrcamentaria.DT_ANOREFERENCIA = ");
		builder.append(ano);
		// The month test works the same way: equality with the cleaned month, or a null month.
		builder.append(" or recOrcamentaria.DT_ANOREFERENCIA is null) and (recOrcamentaria.DT_MESREFERENCIA = ");
		builder.append(mes);
		builder.append(" or recOrcamentaria.DT_MESREFERENCIA is null) ");
		builder.append("group by SUBSTRING(cro.NU_RECEITAORCTCE,1,2), ");
		builder.append("(case when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '10' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '11' then 'Receitas Tributárias' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '12' then 'Receita de Contribuições' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '13' then 'Receita Patrimonial' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '14' then 'Receita Agropecuária'");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '15' then 'Receita Industrial' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '16' then 'Receita de Serviços' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '17' then 'Transferências Correntes' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '19' then 'Outras Receitas Correntes' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '20' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '21' then 'Receitas de Capital' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '22' then 'Alienação de Bens' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '23' then 'Amortização de Empréstimos' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '24' then 'Transferências de Capital' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '25' then 'Outras Receitas de Capital' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '70' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '71' then 'Receita Correntes' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '72' then 'Receita de Contribuições' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '73' then 'Receita Patrimonial' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '74' then 'Receita Agropecuária' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '75' then 'Receita Industrial' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '76' then 'Receita de Serviços' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '77' then 'Transferências Correntes' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '79' then 'Outras Receitas Correntes' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '80' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '81' then 'Receitas de Capital' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '82' then 'Alienação de Bens' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '83' then 'Amortização de Empréstimos' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '84' then 'Transferências de Capital' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '85' then 'Outras Receitas de Capital' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '90' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '91' then 'Dedução de Receitas' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '92' then 'Dedução de Receitas de Capital' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '97' then 'Dedução de Receitas Correntes' ");
		builder.append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '98' then 'Dedução de Receitas de Capital' end), ");
		// These grouped columns are the ones the outer select reads from noMes, besides the
		// prefix, label and sum.
		builder.append("cro.DE_RECEITAORCTCE, cro.NU_RECEITAORCTCE, ug.DE_UGESTORA,");
		builder.append("relRecOrc.DT_MESREFERENCIA, relRecOrc.DT_ANOREFERENCIA) noMes ");
		// noMesEstorno has no DE_UGESTORA, month or year columns. Its total per code is subtracted
		// from every noMes row with that code, so two DE_UGESTORA values sharing a code each lose
		// the whole reversal total.
		builder.append("left join (select SUBSTRING(cro.NU_RECEITAORCTCE,1,2) as prefixoEstornoNoMes,");
		builder.append("cro.DE_RECEITAORCTCE as descricao,cro.NU_RECEITAORCTCE as codigo,");
		// Same null-to-0.00 rule as valorNoMes.
		builder.append("(case when sum(recOrcamentaria.VL_LANCAMENTOORC) is null then 0.00 else sum(recOrcamentaria.VL_LANCAMENTOORC)end) valorEstornoNoMes ");
		builder.append("from tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc ");
		builder.append("left join tce.RECEITAORCAMENTARIA recOrcamentaria ");
		builder.append("on recOrcamentaria.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA ");
		builder.append("left join tce.CODIGO_RECEITAORCAMENTARIA cro ");
		builder.append("on cro.ID_CODRECORCAMENTARIA = relRecOrc.ID_CODRECORCAMENTARIA ");
		builder.append("left join tce.TIPO_RECEITA_LANCADA trl ");
		builder.append("on recOrcamentaria.ID_TIPORECEITALANCADA = trl.ID_TIPORECEITALANCADA ");
		// The year and month tests mirror those of noMes, with the same behaviour when the cleaned
		// values are null.
		builder.append("where (trl.NU_TIPORECEITALANCADA = 2) and (recOrcamentaria.DT_ANOREFERENCIA = ");
		builder.append(ano);
		builder.append(" or recOrcamentaria.DT_ANOREFERENCIA is null) and (recOrcamentaria.DT_MESREFERENCIA = ");
		builder.append(mes);
		builder.append(" or recOrcamentaria.DT_MESREFERENCIA is null) ");
		// Description is grouped along with the code, so a code carrying two DE_RECEITAORCTCE
		// values gives two reversal rows, and each pairs with the matching noMes rows, repeating
		// them.
		builder.append("group by SUBSTRING(cro.NU_RECEITAORCTCE,1,2), cro.DE_RECEITAORCTCE, cro.NU_RECEITAORCTCE) noMesEstorno ");
		// The left join keeps codes without reversals; their valorEstornoNoMes is null, which the
		// outer CASE reads as 0.00.
		builder.append("on(noMesEstorno.codigo = noMes.codigo) ");
		// Ordering is by codigo alone, so rows of one code for different DE_UGESTORA values have
		// no fixed order among themselves.
		builder.append("order by noMes.codigo");
		// Only the text is returned; nothing is executed here.
		return builder.toString();
	}

	/**
	 * Builds the same per-prefix month and accumulated summary as buildMonthlyRevenueSummaryQuery,
	 * as one appended literal, but cleans its arguments with numericOrNull. Invalid text therefore
	 * gives an empty result instead of a NumberFormatException.
	 */
	public final static String buildRevenueSummaryQuery(String mes, String ano) {
		// With a null month, DT_MESREFERENCIA = null and DT_MESREFERENCIA <= null are never true,
		// so noMes is empty and no rows come back.
		mes = numericOrNull(mes);
		// The year feeds both subqueries, so both totals always share one year.
		ano = numericOrNull(ano);
		StringBuilder builder = new StringBuilder();

		// Labels follow the summary mapping, not the per-code one. '21' reads 'Operações de
		// Crédito', '11' and '71' both read 'Receita Tributária', and '91' and '97' both read
		// 'Dedução de Receitas Correntes'. Prefixes such as '10', '20' or any 8x have no entry and
		// get a null label. Equal labels still stay separate rows because the prefix is grouped.
		// Example for month 2: 40 in month 1 and 60 in month 2 give valorNoMes 60 and valorAteMes
		// 100.
		builder.append("select * from (select substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) as prefixoNoMes, (case when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '11' then 'Receita Tributária' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '12' then 'Receita de Contribuições' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '13' then 'Receita Patrimonial' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '14' then 'Receita Agropecuária'when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '15' then 'Receita Industrial' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '16' then 'Receita de Serviços' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '17' then 'Transferências Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '19' then 'Outras Receitas Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '21' then 'Operações de Crédito' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '22' then 'Alienação de Bens' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '23' then 'Amortização de Empréstimos' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '24' then 'Transferências de Capital' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '25' then 'Outras Receitas de Capital' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '71' then 'Receita Tributária' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '72' then 'Receita de Contribuições' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '73' then 'Receita Patrimonial' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '74' then 'Receita Agropecuária' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '75' then 'Receita Industrial' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '76' then 'Receita de Serviços' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '77' then 'Transferências Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '79' then 'Outras Receitas Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '91' then 'Dedução de Receitas Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '92' then 'Dedução de Receitas de Capital' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '97' then 'Dedução de Receitas Correntes' end) as descricaoNoMes, sum(recOrcamentaria.VL_LANCAMENTOORC) valorNoMes from tce.RECEITAORCAMENTARIA recOrcamentaria inner join tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc on recOrcamentaria.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA where recOrcamentaria.DT_ANOREFERENCIA = " + ano + " and recOrcamentaria.DT_MESREFERENCIA = " + mes + " group by substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2), (case when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '11' then 'Receita Tributária' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '12' then 'Receita de Contribuições' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '13' then 'Receita Patrimonial' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '14' then 'Receita Agropecuária'when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '15' then 'Receita Industrial' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '16' then 'Receita de Serviços' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '17' then 'Transferências Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '19' then 'Outras Receitas Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '21' then 'Operações de Crédito' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '22' then 'Alienação de Bens' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '23' then 'Amortização de Empréstimos' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '24' then 'Transferências de Capital' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '25' then 'Outras Receitas de Capital' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '71' then 'Receita Tributária' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '72' then 'Receita de Contribuições' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '73' then 'Receita Patrimonial' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '74' then 'Receita Agropecuária' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '75' then 'Receita Industrial' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '76' then 'Receita de Serviços' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '77' then 'Transferências Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '79' then 'Outras Receitas Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '91' then 'Dedução de Receitas Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '92' then 'Dedução de Receitas de Capital' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '97' then 'Dedução de Receitas Correntes' end)) as noMes left join (select substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) as prefixoAteMes, sum(recOrcamentaria.VL_LANCAMENTOORC) valorAteMes from tce.RECEITAORCAMENTARIA recOrcamentaria inner join tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc on recOrcamentaria.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA where recOrcamentaria.DT_ANOREFERENCIA = " + ano + " and recOrcamentaria.DT_MESREFERENCIA <= " + mes + " group by substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2), (case when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '11' then 'Receita Tributária' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '12' then 'Receita de Contribuições' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '13' then 'Receita Patrimonial' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '14' then 'Receita Agropecuária'when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '15' then 'Receita Industrial' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '16' then 'Receita de Serviços' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '17' then 'Transferências Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '19' then 'Outras Receitas Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '21' then 'Operações de Crédito' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '22' then 'Alienação de Bens' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '23' then 'Amortização de Empréstimos' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '24' then 'Transferências de Capital' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '25' then 'Outras Receitas de Capital' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '71' then 'Receita Tributária' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '72' then 'Receita de Contribuições' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '73' then 'Receita Patrimonial' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '74' then 'Receita Agropecuária' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '75' then 'Receita Industrial' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '76' then 'Receita de Serviços' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '77' then 'Transferências Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '79' then 'Outras Receitas Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '91' then 'Dedução de Receitas Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '92' then 'Dedução de Receitas de Capital' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '97' then 'Dedução de Receitas Correntes' end)) as ateMes on prefixoNoMes = prefixoAteMes order by prefixonomes");
		// For any non-null prefix in noMes, the join always finds an ateMes row, because that
		// month's entries also fall inside the accumulated month range. prefixoAteMes is null only
		// when the prefix itself is null.
		return builder.toString();
	}

	// Only integer values are placed into the SQL text; anything else becomes SQL null.
	private static String numericOrNull(String value) {
		// Null input maps to the bare word null, as in numericLiteral.
		if (value == null) {
			return "null";
		}
		// Surrounding whitespace is removed first, so " 12 " is accepted as 12.
		String trimmed = value.trim();
		// matches must cover the whole text: an optional minus, then one or more digits, and
		// Java's \d without UNICODE_CHARACTER_CLASS covers only 0-9. "03" and "-1" pass unchanged,
		// while "+3", "3.0", blank text and "12a" become null. There is no range check, so a very
		// long digit run is placed into the SQL as it stands.
		return trimmed.matches("-?\\d+") ? trimmed : "null";
	}
}
