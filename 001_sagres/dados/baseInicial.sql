-- Dados de UG.zip e baseInicial.zip. Carregados numa base Derby cujas tabelas o SagresPU criou;
-- o Gerador de Dados ("Base Inicial > Gerar Arquivos") grava os .dat a partir dela (ver README).

-- UG.zip: Unidades Gestoras (ids 1..N na ordem do arquivo) e suas unidades administrativas
INSERT INTO TCE.Tipo_Administracao (id_TipoAdministracao, de_TipoAdministracao) VALUES (1, 'Administração Direta'), (2, 'Administração Indireta');
INSERT INTO TCE.Tipo_Descentralizacao (id_TipoDescentralizacao, de_TipoDescentralizacao) VALUES (1, 'Centralizada'), (2, 'Descentralizada');
INSERT INTO TCE.Codigo_UGestora (id_CodUGestora, nu_UGestora, de_UGestora, dt_MesInicial, dt_AnoInicial, st_Liberada, id_TipoAdministracao, id_TipoDescentralizacao) VALUES
 (1, '201001', 'PREFEITURA MUNICIPAL DE EXEMPLO', 1, 2011, 1, 1, 1),
 (2, '201002', 'CÂMARA MUNICIPAL DE EXEMPLO', 1, 2011, 1, 1, 2),
 (3, '201003', 'FUNDO MUNICIPAL DE PREVIDÊNCIA DE EXEMPLO', 1, 2011, 0, 2, 2);
INSERT INTO TCE.Codigo_UGestoraAdm (nu_CodUGestoraAdm, de_CodUGestoraAdm, st_CodUGestoraAdm, id_CodUGestora) VALUES
 ('200101', 'SECRETARIA MUNICIPAL DE ADMINISTRAÇÃO E FINANÇAS', 1, 1),
 ('200102', 'SECRETARIA MUNICIPAL DE EDUCAÇÃO', 1, 1),
 ('200201', 'CÂMARA MUNICIPAL - MESA DIRETORA', 1, 2),
 ('200301', 'FUNDO MUNICIPAL DE PREVIDÊNCIA - GESTÃO', 1, 3);

-- baseInicial.zip: tabelas de referência de cada UG
INSERT INTO TCE.Codigo_Banco (nu_Banco, nm_Banco) VALUES ('000', 'Caixa (Tesouraria)'), ('001', 'Banco do Brasil S.A.'), ('004', 'Banco do Nordeste do Brasil S.A.'),
 ('033', 'Banco Santander (Brasil) S.A.'), ('104', 'Caixa Econômica Federal'), ('237', 'Banco Bradesco S.A.'), ('341', 'Itaú Unibanco S.A.');
INSERT INTO TCE.Codigo_UF (de_UF, nm_UF) VALUES ('AC', 'Acre'), ('AL', 'Alagoas'), ('AP', 'Amapá'), ('AM', 'Amazonas'), ('BA', 'Bahia'), ('CE', 'Ceará'),
 ('DF', 'Distrito Federal'), ('ES', 'Espírito Santo'), ('GO', 'Goiás'), ('MA', 'Maranhão'), ('MT', 'Mato Grosso'), ('MS', 'Mato Grosso do Sul'), ('MG', 'Minas Gerais'),
 ('PA', 'Pará'), ('PB', 'Paraíba'), ('PR', 'Paraná'), ('PE', 'Pernambuco'), ('PI', 'Piauí'), ('RJ', 'Rio de Janeiro'), ('RN', 'Rio Grande do Norte'),
 ('RS', 'Rio Grande do Sul'), ('RO', 'Rondônia'), ('RR', 'Roraima'), ('SC', 'Santa Catarina'), ('SP', 'São Paulo'), ('SE', 'Sergipe'), ('TO', 'Tocantins');

-- classificação da despesa (Portaria Interministerial STN/SOF nº 163/2001 e Portaria MOG nº 42/1999)
INSERT INTO TCE.Codigo_Funcao (nu_Funcao, de_Funcao) VALUES (1, 'Legislativa'), (4, 'Administração'), (8, 'Assistência Social'), (9, 'Previdência Social'),
 (10, 'Saúde'), (12, 'Educação'), (15, 'Urbanismo'), (20, 'Agricultura'), (26, 'Transporte'), (27, 'Desporto e Lazer'), (28, 'Encargos Especiais');
INSERT INTO TCE.Codigo_SubFuncao (nu_SubFuncao, de_SubFuncao) VALUES (31, 'Ação Legislativa'), (122, 'Administração Geral'), (244, 'Assistência Comunitária'),
 (272, 'Previdência do Regime Estatutário'), (301, 'Atenção Básica'), (361, 'Ensino Fundamental'), (365, 'Educação Infantil'), (451, 'Infra-Estrutura Urbana'),
 (452, 'Serviços Urbanos'), (606, 'Extensão Rural'), (782, 'Transporte Rodoviário'), (812, 'Desporto Comunitário'), (843, 'Serviço da Dívida Interna'), (846, 'Outros Encargos Especiais');
INSERT INTO TCE.Codigo_CategoriaEconomica (nu_CatEconomica, de_CatEconomica) VALUES (3, 'Despesas Correntes'), (4, 'Despesas de Capital');
INSERT INTO TCE.Codigo_NaturezaDespesa (nu_NatDespesa, de_NatDespesa) VALUES (1, 'Pessoal e Encargos Sociais'), (2, 'Juros e Encargos da Dívida'),
 (3, 'Outras Despesas Correntes'), (4, 'Investimentos'), (5, 'Inversões Financeiras'), (6, 'Amortização da Dívida');
INSERT INTO TCE.Codigo_ModalidadeDespesa (nu_ModalidadeDespesa, de_Modalidade) VALUES (20, 'Transferências à União'), (30, 'Transferências a Estados e ao Distrito Federal'),
 (50, 'Transferências a Instituições Privadas sem Fins Lucrativos'), (71, 'Transferências a Consórcios Públicos'), (90, 'Aplicações Diretas'),
 (91, 'Aplicação Direta Decorrente de Operação entre Órgãos, Fundos e Entidades Integrantes dos Orçamentos Fiscal e da Seguridade Social');
INSERT INTO TCE.Codigo_ElementoDespesa (id_CodElementoDespesa, nu_ElementoDespesa, de_Elemento) VALUES (1, '01', 'Aposentadorias e Reformas'), (2, '03', 'Pensões'),
 (3, '04', 'Contratação por Tempo Determinado'), (4, '11', 'Vencimentos e Vantagens Fixas - Pessoal Civil'), (5, '13', 'Obrigações Patronais'),
 (6, '14', 'Diárias - Civil'), (7, '30', 'Material de Consumo'), (8, '36', 'Outros Serviços de Terceiros - Pessoa Física'),
 (9, '39', 'Outros Serviços de Terceiros - Pessoa Jurídica'), (10, '51', 'Obras e Instalações'), (11, '52', 'Equipamentos e Material Permanente'),
 (12, '92', 'Despesas de Exercícios Anteriores');
INSERT INTO TCE.Codigo_Subelemento (nu_Subelemento, de_Subelemento, de_Conteudo, id_CodElementoDespesa) VALUES
 ('001', 'Vencimentos e Salários', 'Despesas com vencimentos e salários do pessoal civil.', 4),
 ('001', 'Combustíveis e Lubrificantes Automotivos', 'Gasolina, óleo diesel, álcool e lubrificantes para veículos.', 7),
 ('007', 'Gêneros de Alimentação', 'Gêneros alimentícios, inclusive para a merenda escolar.', 7),
 ('016', 'Material de Expediente', 'Papel, canetas, pastas e demais materiais de escritório.', 7),
 ('005', 'Serviços Técnicos Profissionais', 'Serviços de consultoria e assessoria técnica prestados por pessoa jurídica.', 9),
 ('042', 'Equipamentos de Processamento de Dados', 'Computadores, impressoras e periféricos.', 11);

-- classificação da receita (Portaria Interministerial STN/SOF nº 163/2001); os pais vêm antes dos filhos
INSERT INTO TCE.Codigo_ReceitaOrcamentaria (id_CodRecOrcamentaria, nu_ReceitaOrcTCE, de_ReceitaOrcTCE, id_CodRecOrcamentariaPai) VALUES
 (1, '100000000', 'Receitas Correntes', NULL), (2, '110000000', 'Receita Tributária', 1), (3, '111000000', 'Impostos', 2),
 (4, '111202000', 'Imposto sobre a Propriedade Predial e Territorial Urbana - IPTU', 3),
 (5, '111305000', 'Imposto sobre Serviços de Qualquer Natureza - ISS', 3),
 (6, '170000000', 'Transferências Correntes', 1), (7, '172101020', 'Cota-Parte do Fundo de Participação dos Municípios - FPM', 6),
 (8, '172201010', 'Cota-Parte do ICMS', 6), (9, '200000000', 'Receitas de Capital', NULL), (10, '240000000', 'Transferências de Capital', 9);
INSERT INTO TCE.Codigo_ReceitaExtra (nu_ItemReceitaExtraTCE, de_ItemReceitaExtraTCE) VALUES ('00000001', 'Consignações - INSS'), ('00000002', 'Consignações - IRRF'),
 ('00000003', 'Consignações - ISS'), ('00000004', 'Consignações - Pensão Alimentícia'), ('00000005', 'Depósitos de Diversas Origens'), ('00000006', 'Restos a Pagar Inscritos no Exercício');
INSERT INTO TCE.Codigo_DespesaExtra (nu_ItemDespesaExtraTCE, de_ItemDespesaExtraTCE) VALUES ('00000001', 'Consignações - INSS'), ('00000002', 'Consignações - IRRF'),
 ('00000003', 'Consignações - ISS'), ('00000004', 'Consignações - Pensão Alimentícia'), ('00000005', 'Depósitos de Diversas Origens'), ('00000006', 'Pagamento de Restos a Pagar');

-- tipos (os números que o código testa: TipoConciliacao 1..5, TipoConta 1 e 2, TipoAlteracaoOrcamentaria 11 e 12, TipoNatureza 1,
-- TipoDocumentoFiscal 1, TipoModalidadeLicitacao 6 e 9, TipoCredor 3, TipoContaBancaria 1)
INSERT INTO TCE.Tipo_Acao (nu_TipoAcao, de_TipoAcao) VALUES ('1', 'Projeto'), ('2', 'Atividade'), ('0', 'Operação Especial');
INSERT INTO TCE.Tipo_AgentePolitico (nu_TipoAgentePolitico, de_TipoAgentePolitico) VALUES (1, 'Prefeito'), (2, 'Vice-Prefeito'), (3, 'Secretário Municipal'),
 (4, 'Presidente da Câmara'), (5, 'Vereador');
INSERT INTO TCE.Tipo_AlteracaoOrcamentaria (nu_TipoAlteracao, de_TipoAlteracao) VALUES (1, 'Crédito Suplementar'), (2, 'Crédito Especial'), (3, 'Crédito Extraordinário'),
 (4, 'Transposição, Remanejamento ou Transferência'), (11, 'Anulação de Dotação'), (12, 'Redução por Transposição, Remanejamento ou Transferência');
INSERT INTO TCE.Tipo_AtoJuridico (nu_TipoAtoJuridico, de_TipoAtoJuridico) VALUES (1, 'Lei'), (2, 'Decreto'), (3, 'Portaria'), (4, 'Resolução');
INSERT INTO TCE.Tipo_Conciliacao (nu_TipoConciliacao, de_TipoConciliacao) VALUES (1, 'Saldo conforme extrato bancário'),
 (2, 'Créditos contabilizados e não registrados pelo banco'), (3, 'Débitos do banco não contabilizados'),
 (4, 'Débitos contabilizados e não registrados pelo banco'), (5, 'Créditos do banco não contabilizados');
INSERT INTO TCE.Tipo_Conta (nu_TipoConta, de_TipoConta) VALUES (1, 'Conta Bancária'), (2, 'Conta de Receita'), (3, 'Outras Contas');
INSERT INTO TCE.Tipo_ContaBancaria (nu_TipoContaBancaria, de_TipoContaBancaria) VALUES (1, 'Conta Movimento'), (2, 'Conta Vinculada'), (3, 'Conta de Aplicação Financeira');
INSERT INTO TCE.Tipo_Credor (nu_TipoCredor, de_TipoCredor) VALUES (1, 'Pessoa Física'), (2, 'Pessoa Jurídica'), (3, 'Outros');
INSERT INTO TCE.Tipo_DocumentoFiscal (nu_TipoDocumento, de_TipoDocumento) VALUES (1, 'Nota Fiscal'), (2, 'Recibo'), (3, 'Folha de Pagamento'), (4, 'Outros');
INSERT INTO TCE.Tipo_Empenho (nu_TipoEmpenho, de_TipoEmpenho) VALUES (1, 'Ordinário'), (2, 'Estimativo'), (3, 'Global');
INSERT INTO TCE.Tipo_Estado_Civil (de_TipoEstadoCivil) VALUES ('Solteiro(a)'), ('Casado(a)'), ('Divorciado(a)'), ('Viúvo(a)');
INSERT INTO TCE.Tipo_FonteRecurso (nu_TipoFonteRecurso, de_TipoFonteRecursos) VALUES (0, 'Recursos Ordinários'), (1, 'Receitas de Impostos e Transferências - Educação'),
 (2, 'Receitas de Impostos e Transferências - Saúde'), (3, 'FUNDEB'), (4, 'Convênios');
INSERT INTO TCE.Tipo_FonteRecursoOrcamentaria (nu_TipoFonteRecursoOrc, de_TipoFonteRecursoOrc) VALUES (0, 'Recursos Ordinários'), (1, 'Recursos Vinculados à Educação'),
 (2, 'Recursos Vinculados à Saúde'), (3, 'FUNDEB'), (4, 'Convênios');
INSERT INTO TCE.Tipo_Lancamento (nu_TipoLancamento, de_TipoLancamento) VALUES (1, 'Normal'), (2, 'Estorno'), (3, 'Abertura'), (4, 'Encerramento');
INSERT INTO TCE.Tipo_Meta (nu_TipoMeta, de_TipoMeta) VALUES (1, 'Física'), (2, 'Financeira');
INSERT INTO TCE.Tipo_Modalidade_Licitacao (nu_TipoModalidadeLicitacao, de_TipoModalidadeLicitacao) VALUES (1, 'Convite'), (2, 'Tomada de Preços'), (3, 'Concorrência'),
 (4, 'Concurso'), (5, 'Leilão'), (6, 'Dispensa de Licitação'), (7, 'Pregão Presencial'), (8, 'Pregão Eletrônico'), (9, 'Inexigibilidade');
INSERT INTO TCE.Tipo_MovimentoContabil (nu_MovimentoContabil, de_MovimentoContabil) VALUES (1, 'Orçamentário'), (2, 'Financeiro'), (3, 'Patrimonial'), (4, 'Compensação');
INSERT INTO TCE.Tipo_Natureza (nu_TipoNatureza, de_TipoNatureza) VALUES (1, 'Débito'), (2, 'Crédito');
INSERT INTO TCE.Tipo_Receita_Lancada (nu_TipoReceitaLancada, de_TipoReceitaLancada) VALUES (1, 'Arrecadação'), (2, 'Anulação de Receita');
INSERT INTO TCE.Tipo_Registro_DespExtra (nu_RegistroDespExtra, de_AtualizacaoDespExtra) VALUES (1, 'Pagamento'), (2, 'Anulação de Pagamento');
INSERT INTO TCE.Tipo_Retencao (nu_TipoRetencao, de_TipoRetencao) VALUES (1, 'INSS'), (2, 'Imposto de Renda Retido na Fonte'), (3, 'ISS'), (4, 'Previdência Própria'),
 (5, 'Pensão Alimentícia'), (6, 'Outras Consignações');
INSERT INTO TCE.Tipo_SistemaContabil (nu_TipoSistemaContabil, de_SistemaContabil) VALUES (1, 'Financeiro'), (2, 'Patrimonial'), (3, 'Orçamentário'), (4, 'Compensação');
INSERT INTO TCE.Tipo_Tecnico (de_TipoTecnico) VALUES ('Contador'), ('Técnico em Contabilidade'), ('Controlador Interno');
INSERT INTO TCE.Controle_Tabela (nm_Tabela) VALUES ('CodigoElementoDespesa'), ('CodigoReceitaOrcamentaria'), ('CodigoReceitaExtra'), ('CodigoDespesaExtra');

-- arquivos da importação ("Ler Arquivos Intermediários"): ordem das referências, tamanho da linha = maior posição do layout
INSERT INTO TCE.Classe_Importacao (nu_Ordem_Importacao, nm_Classe, nm_Arquivo, nu_Tam_Linha, cs_Periodo, st_Importacao) VALUES
 (1, 'ElencoConta', 'ElencoConta.txt', 452, 'MENSAL', 'S'), (2, 'CadastroConta', 'CadastroConta.txt', 102, 'MENSAL', 'S'),
 (3, 'RelacionamentoReceitaOrcamentaria', 'RelacionamentoReceitaOrcamentaria.txt', 118, 'MENSAL', 'S'),
 (4, 'RelacionamentoReceitaExtra', 'RelacionamentoReceitaExtra.txt', 28, 'MENSAL', 'S'), (5, 'RelacionamentoDespesaExtra', 'RelacionamentoDespesaExtra.txt', 28, 'MENSAL', 'S'),
 (6, 'Fornecedor', 'Fornecedor.txt', 163, 'MENSAL', 'S'), (7, 'Programa', 'Programa.txt', 230, 'MENSAL', 'S'), (8, 'Acao', 'Acao.txt', 81, 'MENSAL', 'S'),
 (9, 'Orcamento', 'Orcamento.txt', 42, 'INICIAL', 'S'), (10, 'Decreto', 'Decreto.txt', 34, 'MENSAL', 'S'), (11, 'Gestor', 'Gestor.txt', 26, 'MENSAL', 'S'),
 (12, 'UnidadeOrcamentaria', 'UnidadeOrcamentaria.txt', 150, 'MENSAL', 'S'), (13, 'Ordenador', 'Ordenador.txt', 31, 'MENSAL', 'S'),
 (14, 'Dotacao', 'Dotacao.txt', 88, 'MENSAL', 'S'), (15, 'AtualizacaoOrcamentaria', 'AtualizacaoOrcamentaria.txt', 66, 'MENSAL', 'S'),
 (16, 'PrevisaoReceita', 'PrevisaoReceita.txt', 35, 'INICIAL', 'S'), (17, 'ReceitaExcedida', 'ReceitaExcedida.txt', 39, 'MENSAL', 'S'),
 (18, 'ReceitaOrcamentaria', 'ReceitaOrcamentaria.txt', 32, 'MENSAL', 'S'), (19, 'ReceitaExtra', 'ReceitaExtra.txt', 37, 'MENSAL', 'S'),
 (20, 'DespesaExtra', 'DespesaExtra.txt', 37, 'MENSAL', 'S'), (21, 'Empenho', 'Empenho.txt', 633, 'MENSAL', 'S'), (22, 'EmpenhoEstorno', 'EmpenhoEstorno.txt', 203, 'MENSAL', 'S'),
 (23, 'Liquidacao', 'Liquidacao.txt', 81, 'MENSAL', 'S'), (24, 'LiquidacaoEstorno', 'LiquidacaoEstorno.txt', 203, 'MENSAL', 'S'),
 (25, 'Pagamento', 'Pagamento.txt', 106, 'MENSAL', 'S'), (26, 'PagamentoEstorno', 'PagamentoEstorno.txt', 203, 'MENSAL', 'S'), (27, 'Retencao', 'Retencao.txt', 47, 'MENSAL', 'S'),
 (28, 'RestoInscrito', 'RestoInscrito.txt', 656, 'INICIAL', 'S'), (29, 'CancelamentoResto', 'CancelamentoResto.txt', 173, 'MENSAL', 'S'),
 (30, 'LiquidacaoResto', 'LiquidacaoResto.txt', 81, 'MENSAL', 'S'), (31, 'LiquidacaoRestoEstorno', 'LiquidacaoRestoEstorno.txt', 203, 'MENSAL', 'S'),
 (32, 'PagamentoResto', 'PagamentoResto.txt', 106, 'MENSAL', 'S'), (33, 'PagamentoRestoEstorno', 'PagamentoRestoEstorno.txt', 203, 'MENSAL', 'S'),
 (34, 'RetencaoResto', 'RetencaoResto.txt', 47, 'MENSAL', 'S'), (35, 'SaldoInicial', 'SaldoInicial.txt', 35, 'INICIAL', 'S'), (36, 'SaldoMensal', 'SaldoMensal.txt', 35, 'MENSAL', 'S'),
 (37, 'ConciliacaoBancaria', 'ConciliacaoBancaria.txt', 219, 'MENSAL', 'S'), (38, 'LancamentoContabil', 'LancamentoContabil.txt', 174, 'MENSAL', 'S'),
 (39, 'LancamentoContabilItem', 'LancamentoContabilItem.txt', 45, 'MENSAL', 'S'), (40, 'DadosEstatisticos', 'DadosEstatisticos.txt', 132, 'MENSAL', 'S');
-- classes que "Gerar Informações para o TCE" exporta
INSERT INTO TCE.Classe_Exportacao (nm_Classe, st_Exportacao) SELECT nm_Classe, 'S' FROM TCE.Classe_Importacao ORDER BY nu_Ordem_Importacao;
INSERT INTO TCE.Classe_Exportacao (nm_Classe, st_Exportacao) VALUES ('CadastroGeral', 'S'), ('AgentePolitico', 'S'), ('TecnicoResponsavel', 'S'),
 ('UnidadeGestoraAdm', 'S'), ('SaldoContabilAnalitico', 'S');
