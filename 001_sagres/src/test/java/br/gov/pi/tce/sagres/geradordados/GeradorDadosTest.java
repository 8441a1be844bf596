/*
 * Drives the three actions of the GeradorDados screen against a Derby database that is built once
 * per class. The actions are writing configDB.dat, exporting chosen tables as serialized objects
 * into ExportacaoDados.zip, and relinking administrative units to their management units.
 * criarBase must run first because it fills the static base path that every test and gerar read.
 * gerar fills the screen and clicks the export, and ler reads an exported entry back. publicar
 * copies each result into the sagres.dist folder only when that property is set.
 */
package br.gov.pi.tce.sagres.geradordados;

import static br.gov.pi.tce.sagres.TelaTeste.campo;
import static br.gov.pi.tce.sagres.TelaTeste.clicar;
import static br.gov.pi.tce.sagres.TelaTeste.naEdt;
import static br.gov.pi.tce.sagres.TelaTeste.responder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.BaseTeste;
import br.gov.pi.tce.sagres.entity.CodigoUGestora;
import br.gov.pi.tce.sagres.entity.ConfigDB;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Os três serviços do Gerador de Dados. Com -Dsagres.dist=&lt;pasta&gt; os arquivos gerados são
 * copiados para ela (é assim que 001_sagres/dist é refeita a partir de 001_sagres/dados/baseInicial.sql).
 */
public class GeradorDadosTest {

    /** As tabelas que o Login carrega de baseInicial.zip, na ordem de Login.importInitialTables. */
    public static final String[] BASE_INICIAL = {"ClasseImportacao", "ClasseExportacao", "CodigoBanco", "CodigoCategoriaEconomica",
        "CodigoDespesaExtra", "CodigoElementoDespesa", "CodigoFuncao", "CodigoModalidadeDespesa", "CodigoNaturezaDespesa",
        "CodigoReceitaExtra", "CodigoReceitaOrcamentaria", "CodigoSubelemento", "CodigoSubFuncao", "CodigoUF", "ControleTabela",
        "TipoAcao", "TipoAgentePolitico", "TipoAlteracaoOrcamentaria", "TipoAtoJuridico", "TipoConciliacao", "TipoConta",
        "TipoContaBancaria", "TipoCredor", "TipoDescentralizacao", "TipoDocumentoFiscal", "TipoEmpenho", "TipoEstadoCivil",
        "TipoFonteRecurso", "TipoFonteRecursoOrcamentaria", "TipoLancamento", "TipoMeta", "TipoModalidadeLicitacao",
        "TipoMovimentoContabil", "TipoAdministracao", "TipoNatureza", "TipoReceitaLancada", "TipoRegistroDespExtra", "TipoRetencao",
        "TipoSistemaContabil", "TipoTecnico"};
    /**
     * Absolute path of the Derby database, without the jdbc:derby: prefix; set once in criarBase
     * and shared by all tests.
     */
    private static String base;

    /** Base Derby com as tabelas do SagresPU e as linhas de baseInicial.sql (-Dsagres.sql; padrão: a partir de target/sagres). */
    @BeforeClass
    public static void criarBase() throws Exception {
        File pasta = Files.createTempDirectory("gerador").toFile();
        // The factory is opened only to create the SagresPU tables and is closed at once. The next
        // line assumes BaseTeste.parametros places the database in a db subfolder of pasta.
        Persistence.createEntityManagerFactory("SagresPU", BaseTeste.parametros(pasta)).close();
        base = new File(pasta, "db").getAbsolutePath();
        // The default path is resolved against the working directory. The multiline regex blanks
        // every line that starts with "--", so comment lines cannot end up inside a statement.
        String sql = new String(Files.readAllBytes(Paths.get(System.getProperty("sagres.sql", "../../001_sagres/dados/baseInicial.sql"))),
                StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "");
        try (Connection c = DriverManager.getConnection("jdbc:derby:" + base)) {
            // Splits on a semicolon followed by optional spaces and a newline, so a semicolon in
            // the middle of a line does not end a statement. Whitespace-only pieces, such as those
            // left by removed comments, are skipped.
            for (String comando : sql.split(";\\s*\\n")) {
                if (!comando.trim().isEmpty()) {
                    c.createStatement().execute(comando);
                }
            }
        }
    }

    @Test
    public void gerarConfiguracaoDerbyGravaConfigDB() throws Exception {
        // configDB.dat is written to the working directory, which is where it is read back from
        // and published from.
        clicar(new GeradorDados(), "generateButton");
        assertEquals("Arquivo gerado com sucesso!", responder("OK"));
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("configDB.dat"))) {
            ConfigDB config = (ConfigDB) in.readObject();
            assertTrue(config.isBancoEmbutido());
            assertEquals("jdbc:derby:Banco/Sagres;create=true;user=usr_app;password=DB_PASSWORD",
                    config.getParametrosBancoPrincipal().get("hibernate.connection.url"));
            assertEquals("jdbc:derby:{codigoUG}/Banco/{codigoUG};create=true;user=usr_app;password=DB_PASSWORD",
                    config.getParametrosBancoUG().get("hibernate.connection.url"));
        }
        publicar(new File("configDB.dat"), "configDB.dat");
    }

    @Test
    public void gerarArquivosGravaUGZipEBaseInicial() throws Exception {
        // Exports both tables into one zip with one entry per table, named after the table with
        // the .dat suffix.
        File ug = gerar("CodigoUGestora", "CodigoUGestoraAdm");
        List<Object> ugs = ler(ug, "CodigoUGestora.dat");
        // The base holds three management units, and the test expects them written in id order 1,
        // 2, 3.
        assertEquals(3, ugs.size());
        for (int i = 0; i < ugs.size(); i++) {
            assertEquals(Integer.valueOf(i + 1), ((CodigoUGestora) ugs.get(i)).getIdCodUGestora());
        }
        assertEquals(4, ler(ug, "CodigoUGestoraAdm.dat").size());
        // A second export, of every BASE_INICIAL table. The zip must hold exactly one entry per
        // name, 40 in all.
        File inicial = gerar(BASE_INICIAL);
        try (ZipFile zip = new ZipFile(inicial)) {
            assertEquals(BASE_INICIAL.length, zip.size());
        }
        assertEquals(40, ler(inicial, "ClasseImportacao.dat").size());
        publicar(ug, "UG.zip");
        publicar(inicial, "baseInicial.zip");
    }

    @Test
    public void relacionarLigaCadaUnidadeAdministrativaASuaUG() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:derby:" + base)) {
            // Every administrative unit is first pointed at unit id 1. A pair such as
            // 200201>201002 can then come out only if relateButton rewrites the links.
            c.createStatement().executeUpdate("UPDATE TCE.Codigo_UGestoraAdm SET id_CodUGestora = 1");
            GeradorDados gerador = new GeradorDados();
            ((JTextField) campo(gerador, "urlField")).setText(base);
            clicar(gerador, "relateButton");
            ResultSet r = c.createStatement().executeQuery("SELECT a.nu_CodUGestoraAdm, u.nu_UGestora FROM TCE.Codigo_UGestoraAdm a"
                    + " JOIN TCE.Codigo_UGestora u ON u.id_CodUGestora = a.id_CodUGestora ORDER BY 1");
            List<String> pares = new ArrayList<String>();
            while (r.next()) {
                pares.add(r.getString(1) + ">" + r.getString(2));
            }
            assertEquals("[200101>201001, 200102>201001, 200201>201002, 200301>201003]", pares.toString());
        }
    }

    /** "Base Inicial > Gerar Arquivos" das tabelas dadas; devolve o ExportacaoDados.zip. */
    private static File gerar(String... tabelas) throws Exception {
        // A new folder for each call keeps a zip from an earlier call from being read by mistake.
        File destino = Files.createTempDirectory("dados").toFile();
        GeradorDados gerador = new GeradorDados();
        JComboBox combo = campo(gerador, "tableCombo");
        JButton adicionar = campo(gerador, "addButton");
        JTextField url = campo(gerador, "urlField");
        JTextField endereco = campo(gerador, "addressField");
        // Runs on the event dispatch thread. Each table is selected in tableCombo and then added
        // with addButton, in the order given.
        naEdt(() -> {
            url.setText(base);
            endereco.setText(destino.getPath());
            for (String t : tabelas) {
                combo.setSelectedItem(t);
                adicionar.doClick();
            }
        });
        clicar(gerador, "generateFilesButton");
        assertEquals("Arquivo gerado com sucesso!", responder("OK"));
        return new File(destino, "ExportacaoDados.zip");
    }

    /**
     * Reads objects from one zip entry until readObject throws EOFException at the end of the
     * stream; that exception is the normal exit and returns everything read so far. An entry with
     * no data throws the same exception while the stream is being opened, so the result is an
     * empty list.
     */
    private static List<Object> ler(File zip, String entrada) throws Exception {
        List<Object> objetos = new ArrayList<Object>();
        try (ZipFile z = new ZipFile(zip); ObjectInputStream in = new ObjectInputStream(z.getInputStream(z.getEntry(entrada)))) {
            while (true) {
                objetos.add(in.readObject());
            }
        } catch (EOFException fim) {
            return objetos;
        }
    }

    /**
     * Does nothing unless sagres.dist is set. Otherwise it copies the file into that folder under
     * the given name, replacing any earlier copy.
     */
    private static void publicar(File arquivo, String nome) throws Exception {
        if (System.getProperty("sagres.dist") != null) {
            Files.copy(arquivo.toPath(), Paths.get(System.getProperty("sagres.dist"), nome), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
