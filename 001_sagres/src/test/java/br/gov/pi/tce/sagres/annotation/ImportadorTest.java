/*
 * Tests for Importador, which reads fixed-width text files listed in ClasseImportacao rows into
 * the entities of the UG opened by BaseTeste. Each test gets a fresh Derby database with a
 * transaction already begun. It registers classes with classe(), writes their files with arquivo()
 * and runs importar(). It then checks the persisted rows, the error list, the logs and the
 * per-class summaries. The mapeamento map, filled by mapear(), gives each Importador the lookup
 * entities keyed by code.
 */
package br.gov.pi.tce.sagres.annotation;

import static org.junit.Assert.*;

import br.gov.pi.tce.sagres.BaseTeste;
import br.gov.pi.tce.sagres.entity.*;
import br.gov.pi.tce.sagres.gui.MainWindow;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import org.junit.Before;
import org.junit.Test;

public class ImportadorTest {

    private EntityManager em;
    private File dir;
    /**
     * Per entity class, code to instance. The same map goes to every Importador built in one test,
     * so mappings made before the first import stay for later ones.
     */
    private final Map<Class, Map<Object, Object>> mapeamento = new HashMap<Class, Map<Object, Object>>();

    @Before
    public void abrir() throws Exception {
        // abrirUG creates a new temporary database holding only UG 201001 and sets the MainWindow
        // statics that Importador is given.
        em = BaseTeste.abrirUG().createEntityManager();
        dir = Files.createTempDirectory("importar").toFile();
        // The transaction stays open across imports. Tests that read back through fresh queries
        // commit first.
        em.getTransaction().begin();
    }

    /** Conta contábil pai e filha, conta bancária que aponta a filha (uma linha ruim) e saldo inicial da conta. */
    @Test
    public void importaArquivosComReferenciasEReportaLinhaRuim() throws Exception {
        TipoSistemaContabil sistema = new TipoSistemaContabil();
        sistema.setNumero((short) 1);
        sistema.setDescricao("Financeiro");
        TipoConta tipoConta = new TipoConta();
        tipoConta.setNumero((short) 1);
        tipoConta.setDescricao("Analítica");
        TipoContaBancaria tipoBancaria = new TipoContaBancaria();
        tipoBancaria.setNumero((short) 1);
        tipoBancaria.setDescricao("Movimento");
        CodigoBanco banco = new CodigoBanco();
        banco.setNumero("001");
        banco.setNome("Banco do Brasil");
        // Lookup rows are persisted and also mapped by code. Bank "999" in the second
        // CadastroConta line is absent from the map, which produces the expected "Código '999' não
        // encontrado" message.
        for (Object o : Arrays.asList(sistema, tipoConta, tipoBancaria, banco)) {
            em.persist(o);
        }
        mapear(sistema, (short) 1);
        mapear(tipoConta, (short) 1);
        mapear(tipoBancaria, (short) 1);
        mapear(banco, "001");
        // Orders 1, 2, 3 import accounts before the bank accounts that reference them, and those
        // before the balances. The lengths count the whole line: 6-digit UG prefix plus record, so
        // 35 = 6 + 29 for SaldoInicial.
        classe(em, "ElencoConta", 452, 1);
        classe(em, "CadastroConta", 102, 2);
        classe(em, "SaldoInicial", 35, 3);
        // Widths 4+14+80+8+120+1+200+3+14+2 add to 446, plus the prefix gives 452. The
        // second-to-last field holds the parent account: blank for the root, 11100000000000 for
        // the child.
        String elenco = "2011%-14s%-80s%-8s%-120s1%-200sS11%-14s%s";
        arquivo(dir, "ElencoConta", String.format(elenco, "11100000000000", "DISPONIVEL", "111", "Disponibilidades", "", "", "01"),
                String.format(elenco, "11101001000000", "CAIXA", "11101", "Caixa", "", "11100000000000", "02"));
        // 15+6+60+15 = 96 characters, 102 with the prefix. The second line points to account
        // 99999999999999 and bank 999, both unknown.
        arquivo(dir, "CadastroConta", String.format("000000012345001%-6s%-60s111010010000001", "1234", "CONTA MOVIMENTO"),
                String.format("000000067890999%-6s%-60s999999999999991", "1234", "CONTA SEM BANCO"));
        // The first 12 digits match the first bank account's number 000000012345. The amount 12345
        // is expected back as 123.45.
        arquivo(dir, "SaldoInicial", "00000001234500000000000123451");
        Importador importador = importar(false, false);
        em.getTransaction().commit();

        ElencoConta filha = (ElencoConta) em.createQuery("from ElencoConta where numeroContaContabil = '11101001000000'").getSingleResult();
        assertEquals("11100000000000", filha.getElencoContaPai().getNumeroContaContabil());
        assertTrue(filha.getStatusEscriturada());
        CadastroConta conta = (CadastroConta) em.createQuery("from CadastroConta").getSingleResult();
        assertEquals(filha, conta.getElencoConta());
        SaldoInicial saldo = (SaldoInicial) em.createQuery("from SaldoInicial").getSingleResult();
        assertEquals(conta, saldo.getCadastroConta());
        assertEquals(new BigDecimal("123.45"), saldo.getValorConta());
        String erros = String.join("\n", importador.getErros());
        // Both lookup failures belong to the second CadastroConta line, and the test expects
        // exactly two error entries.
        assertEquals(erros, 2, importador.getErros().size());
        assertTrue(erros, erros.startsWith("CadastroConta.txt linha 2: Id: Banco 999") && erros.contains("Código '999' não encontrado em CodigoBanco")
                && erros.contains("ElencoConta não encontrado(a): {numeroContaContabil=99999999999999}"));
        List<ClasseImportacao> classes = importador.getClassesImportacao();
        assertEquals("Com inconsistências", classes.get(1).getSituacao());
        assertEquals(Integer.valueOf(2), classes.get(1).getRegistrosLidos());
        assertTrue(classes.get(2).getValor().endsWith("123,45"));
        assertFalse(importador.isAbortado());
    }

    /** Posições e tipos (Short, String, Date), numa UG de 2021; data inválida, tamanho errado, outra UG e validação são inconsistências. */
    @Test
    public void leCamposPorPosicaoETipo() throws Exception {
        // A reference year different from the record's own ano (2011) shows which value comes from
        // the UG and which from the file.
        MainWindow.unidadeGestora.setAnoReferencia((short) 2021);
        classe(em, "Decreto", 34, 1);
        arquivo(dir, "Decreto", "2011000000120000003415012011", "2011000000130000003432012011", "201100000014", "9999992011000000150000003415012011",
                "1999000000160000003415012011");
        Importador importador = importar(false, false);
        Decreto decreto = (Decreto) em.createQuery("from Decreto").getSingleResult();
        assertEquals(Short.valueOf((short) 2011), decreto.getAno());
        assertEquals("00000034", decreto.getNumeroLei());
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").parse("15/01/2011"), decreto.getDataDecreto());
        assertEquals(Short.valueOf((short) 1), decreto.getMesReferencia());
        assertEquals(Short.valueOf((short) 2021), decreto.getAnoReferencia());
        List<String> erros = importador.getErros();
        assertEquals(String.join("\n", erros), 4, erros.size());
        assertTrue(erros.get(0), erros.get(0).startsWith("Decreto.txt linha 2:") && erros.get(0).contains("dataDecreto inválido"));
        assertTrue(erros.get(1), erros.get(1).contains("o esperado é 34"));
        assertTrue(erros.get(2), erros.get(2).contains("unidade gestora 999999"));
        assertTrue(erros.get(3), erros.get(3).endsWith("O ano informado é inválido."));
    }

    @Test
    public void ignoraDuplicados() throws Exception {
        classe(em, "Programa", 230, 1);
        // 4 + 70 + 150 = 224 characters, 230 with the prefix.
        arquivo(dir, "Programa", String.format("0001%-70s%-150s", "EDUCACAO", "Ensino fundamental"));
        importar(false, false);
        // The second run reads the same file with ignorar true, so its single record is expected
        // to be counted as a duplicate, not inserted again.
        Importador importador = importar(false, true);
        assertTrue(importador.getLogs().get(0), importador.getLogs().get(0).contains("0 importado(s), 1 duplicado(s) ignorado(s)"));
        assertEquals(1L, em.createQuery("select count(*) from Programa").getSingleResult());
    }

    /**
     * Gestor e Ordenador: a data de tipo I inicia um registro; a de tipo F encerra o registro aberto do agente
     * (do Ordenador, na mesma U.O.); sem registro aberto, ou com outro tipo, a linha é uma inconsistência.
     */
    @Test
    public void dataDeVigenciaIniciaOuEncerraGestorEOrdenador() throws Exception {
        TipoAgentePolitico tipo = new TipoAgentePolitico();
        tipo.setNumero((short) 1);
        tipo.setDescricao("Prefeito");
        em.persist(tipo);
        for (String cpf : new String[]{"52998224725", "11144477735"}) {
            AgentePolitico agente = new AgentePolitico();
            agente.setNome("AGENTE " + cpf);
            agente.setCpf(cpf);
            agente.setAnoReferencia((short) 2011);
            agente.setMesReferencia((short) 1);
            agente.setTipoAgentePolitico(tipo);
            agente.setUnidadeGestora(MainWindow.unidadeGestora);
            em.persist(agente);
        }
        classe(em, "Gestor", 26, 1);
        // Records are CPF(11) + ddMMyyyy + type: 20 characters, 26 with the prefix. The F for
        // 11144477735 has nothing open to close, and X is not a valid type.
        arquivo(dir, "Gestor", "5299822472501012011I", "5299822472531012011F", "1114447773531012011F", "1114447773501022011X");
        List<String> erros = importar(false, false).getErros();
        assertEquals(String.join("\n", erros), 2, erros.size());
        assertTrue(erros.get(0), erros.get(0).endsWith("Não há registro sem data final para encerrar."));
        assertTrue(erros.get(1), erros.get(1).contains("Tipo da data 'X' inválido"));
        // The single Gestor from the first import becomes the gestor of both U.O.s that the
        // Ordenador lines name.
        Gestor gestor = (Gestor) em.createQuery("from Gestor").getSingleResult();
        TipoAtoJuridico ato = new TipoAtoJuridico();
        ato.setNumero((short) 1);
        ato.setDescricao("Lei");
        em.persist(ato);
        UnidadeGestoraAdm adm = new UnidadeGestoraAdm();
        adm.setDescricao("PREFEITURA");
        adm.setNumeroUGAdm("201001");
        adm.setStatus(true);
        adm.setUnidadeGestora(MainWindow.unidadeGestora);
        em.persist(adm);
        for (String numero : new String[]{"01001", "01002"}) {
            UnidadeOrcamentaria uo = new UnidadeOrcamentaria();
            uo.setNumeroUnidadeOrcamentaria(numero);
            uo.setDescricao("UO " + numero);
            uo.setAnoReferencia((short) 2011);
            uo.setMesReferencia((short) 1);
            uo.setTipoAtoJuridico(ato);
            uo.setGestor(gestor);
            uo.setUnidadeGestoraAdm(adm);
            em.persist(uo);
        }
        // Removing the earlier class rows leaves Ordenador as the only registered class for the
        // second import.
        em.createQuery("delete from ClasseImportacao").executeUpdate();
        classe(em, "Ordenador", 31, 1);
        // CPF + U.O. number(5) + date + type = 25 characters, 31 with the prefix. Both U.O.s are
        // opened but only 01001 is closed, so ordering by U.O. number gives [31/01/2011, null].
        arquivo(dir, "Ordenador", "529982247250100101012011I", "529982247250100201012011I", "529982247250100131012011F");
        Importador importador = importar(false, false);
        em.getTransaction().commit();
        // Clearing the context makes the following queries load fresh instances from the database
        // instead of the managed ones.
        em.clear();

        SimpleDateFormat f = new SimpleDateFormat("ddMMyyyy");
        gestor = (Gestor) em.createQuery("from Gestor").getSingleResult();
        assertEquals(f.parse("01012011"), gestor.getDataInicio());
        assertEquals(f.parse("31012011"), gestor.getDataFinal());
        List<?> finais = em.createQuery("select o.dataFinal from Ordenador o order by o.unidadeOrcamentaria.numeroUnidadeOrcamentaria").getResultList();
        assertEquals(Arrays.asList(f.parse("31012011"), null), finais);
        assertTrue(importador.getErros().isEmpty());
    }

    /** Com pausa, responder "Não" após um arquivo com inconsistências aborta a importação. */
    @Test
    public void pausaComRespostaNaoAborta() throws Exception {
        classe(em, "Programa", 230, 1);
        // "0001" gives a 10-character line against the expected 230, so the file has an
        // inconsistency and, with pause on, a question.
        arquivo(dir, "Programa", "0001");
        final Importador importador = new Importador(true, em, dir, MainWindow.unidadeGestora, null, mapeamento, false);
        // processar runs on its own thread because the pause question blocks it. The loop clicks
        // "Não" on the EDT in any showing JDialog, waiting in 200 ms slices until the thread ends.
        Thread t = new Thread(() -> {
            try {
                importador.processar();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        t.start();
        while (t.isAlive()) {
            for (Window w : Window.getWindows()) {
                AbstractButton nao = w instanceof JDialog && w.isShowing() ? botao((Container) w, "Não") : null;
                if (nao != null) {
                    SwingUtilities.invokeAndWait(nao::doClick);
                }
            }
            t.join(200);
        }
        assertTrue(importador.isAbortado());
    }

    /**
     * Depth-first search returning the first button with that exact text, or null. It also
     * descends into buttons.
     */
    private static AbstractButton botao(Container c, String texto) {
        for (java.awt.Component filho : c.getComponents()) {
            AbstractButton b = filho instanceof AbstractButton && texto.equals(((AbstractButton) filho).getText()) ? (AbstractButton) filho
                    : filho instanceof Container ? botao((Container) filho, texto) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    private Importador importar(boolean pausa, boolean ignorar) throws Exception {
        // With COMMIT mode the provider may hold pending entities until commit instead of flushing
        // before each query.
        em.setFlushMode(FlushModeType.COMMIT);
        Importador importador = new Importador(pausa, em, dir, MainWindow.unidadeGestora, null, mapeamento, ignorar);
        importador.processar();
        return importador;
    }

    private void mapear(Object tipo, Object numero) {
        // The inner map is created on the first mapping of a class. A repeated code replaces the
        // earlier instance.
        mapeamento.computeIfAbsent(tipo.getClass(), k -> new HashMap<Object, Object>()).put(numero, tipo);
    }

    /**
     * Every row is MENSAL with indicator "S". tamLinha must include the six characters arquivo()
     * prefixes.
     */
    public static void classe(EntityManager em, String nome, long tamLinha, long ordem) {
        ClasseImportacao c = new ClasseImportacao();
        c.setNome(nome);
        c.setNomeArquivo(nome + ".txt");
        c.setTamLinha(tamLinha);
        c.setOrdemImportacao(ordem);
        c.setPeriodo("MENSAL");
        c.setIndicadorImportacao("S");
        em.persist(c);
    }

    /** Grava o arquivo com as linhas dadas, precedidas do código da UG aberta quando não trazem o de outra (999999). */
    public static void arquivo(File dir, String nome, String... linhas) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String l : linhas) {
            // A line written for another UG keeps its own 999999 prefix. Every other line gets
            // 201001, the code of the UG abrirUG creates.
            sb.append(l.startsWith("999999") ? l : "201001" + l).append('\n');
        }
        // The name matches the nomeArquivo set by classe(). getBytes uses the platform default
        // charset.
        Files.write(new File(dir, nome + ".txt").toPath(), sb.toString().getBytes());
    }
}
