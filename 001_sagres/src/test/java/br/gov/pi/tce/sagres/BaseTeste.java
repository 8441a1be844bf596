package br.gov.pi.tce.sagres;

import br.gov.pi.tce.sagres.entity.UnidadeGestora;
import br.gov.pi.tce.sagres.gui.MainWindow;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Banco Derby temporário de uma UG, deixado como o Login o deixa antes de abrir a
 * MainWindow: MainWindow.entityManagerFactory, unidadeGestora, dbUrl e dbDriver.
 */
public final class BaseTeste {

    /**
     * Keeps the cleanup hook to one registration per JVM, however many tests call abrirUG.
     */
    private static boolean apagarAoSair;

    private BaseTeste() {
    }

    private static void apagar(File f) {
        File[] filhos = f.listFiles();
        // listFiles is null for plain files, so the loop is skipped for them. Children go first
        // because a directory is deleted only when empty.
        for (int i = 0; filhos != null && i < filhos.length; i++) {
            apagar(filhos[i]);
        }
        f.delete();
    }

    /** Parâmetros do SagresPU para um banco Derby novo na pasta dada. */
    public static Map<String, String> parametros(File pasta) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("hibernate.connection.driver_class", "org.apache.derby.jdbc.EmbeddedDriver");
        // create=true makes Derby build the database on first connect, in a new temporary folder
        // on every call.
        p.put("hibernate.connection.url", "jdbc:derby:" + new File(pasta, "db").getAbsolutePath() + ";create=true");
        p.put("hibernate.dialect", "org.hibernate.dialect.DerbyDialect");
        // "update" lets Hibernate create the tables from the entities in the empty database.
        p.put("hibernate.hbm2ddl.auto", "update");
        return p;
    }

    /** Cria o banco da UG 201001, competência 01/2011, e o deixa aberto na MainWindow. */
    public static EntityManagerFactory abrirUG() throws Exception {
        File pasta = Files.createTempDirectory("sagres").toFile();
        Map<String, String> p = parametros(pasta);
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("SagresPU", p);
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        UnidadeGestora ug = new UnidadeGestora();
        ug.setCodigoUG("201001");
        ug.setDescricao("PREFEITURA MUNICIPAL DE TESTE");
        ug.setMesReferencia((short) 1);
        ug.setAnoReferencia((short) 2011);
        ug.setMesInicial((short) 1);
        ug.setAnoInicial((short) 2011);
        ug.setStatusCE("0");
        em.persist(ug);
        em.getTransaction().commit();
        if (!apagarAoSair) { // as pastas da UG que as telas criam na pasta de trabalho não ficam nela
            apagarAoSair = true;
            // The relative path "201001" is resolved against the working directory when the JVM
            // exits.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> apagar(new File(ug.getCodigoUG()))));
        }
        // The screens read these statics, so they must be set before any screen is opened.
        MainWindow.entityManagerFactory = emf;
        MainWindow.unidadeGestora = ug;
        MainWindow.dbUrl = p.get("hibernate.connection.url");
        MainWindow.dbDriver = p.get("hibernate.connection.driver_class");
        return emf;
    }
}
