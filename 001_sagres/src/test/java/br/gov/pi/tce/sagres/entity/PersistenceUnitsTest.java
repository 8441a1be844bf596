/*
 * Starts each persistence unit, SagresPU and startSagresPU, on a fresh Derby database built from
 * BaseTeste.parametros in a temporary folder. It then uses plain JDBC metadata to check which
 * tables exist in schema TCE. The first test pins the number of entities and the table and column
 * names that native SQL depends on. The second checks the smaller table set of startSagresPU. It
 * then writes a user with its management unit through JPA, reads it back in a new EntityManager
 * and checks the result.
 */
package br.gov.pi.tce.sagres.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.BaseTeste;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Map;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.Table;
import javax.persistence.metamodel.EntityType;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** As duas unidades de persistência sobem num Derby vazio e criam suas tabelas. */
public class PersistenceUnitsTest {

    /**
     * Gives each test its own root folder, so every factory starts against an empty database.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    /**
     * Looks only in schema TCE and matches the name exactly as the metadata stores it. Derby
     * stores unquoted identifiers in upper case, which is why callers pass upper-case names.
     */
    private boolean existe(Connection c, String tabela) throws Exception {
        ResultSet rs = c.getMetaData().getTables(null, "TCE", tabela, null);
        return rs.next();
    }

    @Test
    public void sagresPUCriaTodasAsTabelas() throws Exception {
        Map<String, String> p = BaseTeste.parametros(pasta.getRoot());
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("SagresPU", p);
        // Opens JDBC with the same URL the factory was given, so it inspects the database the
        // factory has just created.
        Connection c = DriverManager.getConnection(p.get("hibernate.connection.url"));
        // The expected count is exact, so it must change whenever an entity is added to or removed
        // from SagresPU.
        assertEquals(91, emf.getMetamodel().getEntities().size());
        for (EntityType<?> e : emf.getMetamodel().getEntities()) {
            // Every entity must carry @Table. Without it getAnnotation returns null and the test
            // stops with NullPointerException instead of an assertion message.
            String tabela = e.getJavaType().getAnnotation(Table.class).name().toUpperCase();
            assertTrue(tabela, existe(c, tabela));
        }
        // nomes usados pelo SQL nativo (MainWindow, ReportQueries, Login)
        c.createStatement().executeQuery("SELECT ID_AGENTESPOLITICOS, NO_AGENTEPOLITICO, NU_CPF, NU_RG, NM_EMAIL, ID_UGESTORA, "
                + "ID_TIPOAGENTEPOLITICO, DT_ANOREFERENCIA, DT_MESREFERENCIA FROM TCE.AGENTEPOLITICO").close();
        // Each query is only executed and closed. A missing table or column makes it throw, and
        // that fails the test.
        c.createStatement().executeQuery("SELECT ID_TIPOALTERACAO, NU_TIPOALTERACAO FROM TCE.TIPO_ALTERACAOORCAMENTARIA").close();
        c.createStatement().executeQuery("SELECT ID_TIPOCONCILIACAO, NU_TIPOCONCILIACAO FROM TCE.TIPO_CONCILIACAO").close();
        c.createStatement().executeQuery("SELECT UUID, UUID_MAIN FROM TCE.VERSAOBANCO").close();
        c.close();
        emf.close();
    }

    @Test
    public void startSagresPUGravaUsuarioDaUG() throws Exception {
        Map<String, String> p = BaseTeste.parametros(pasta.getRoot());
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("startSagresPU", p);
        Connection c = DriverManager.getConnection(p.get("hibernate.connection.url"));
        // startSagresPU creates VERSAOBANCO and CODIGO_UGESTORA but not ELENCOCONTA, so it maps
        // only part of what SagresPU maps.
        assertTrue(existe(c, "VERSAOBANCO") && existe(c, "CODIGO_UGESTORA") && !existe(c, "ELENCOCONTA"));
        c.close();

        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        TipoAdministracao adm = new TipoAdministracao();
        adm.setDescricao("Direta");
        TipoDescentralizacao desc = new TipoDescentralizacao();
        desc.setDescricao("Centralizada");
        CodigoUGestora ug = new CodigoUGestora();
        ug.setCodigoUG("201001");
        ug.setDescricao("PREFEITURA MUNICIPAL DE TESTE");
        ug.setMesInicial((short) 1);
        ug.setAnoInicial((short) 2011);
        ug.setLiberada(true);
        ug.setTipoAdministracao(adm);
        ug.setTipoDescentralizacao(desc);
        Usuario u = new Usuario();
        u.setNome("admin");
        u.setSenha("segredo");
        u.setNivel("Administrador");
        u.setUnidadeGestora(ug);
        // Each referenced row is persisted before the row that points at it: the administration
        // and decentralization types first, then the unit, then the user.
        em.persist(adm);
        em.persist(desc);
        em.persist(ug);
        em.persist(u);
        // The UUID column is set by native SQL in the same transaction, matched on the unit code.
        // The later getUuid assertion shows that it reached the row persisted above.
        em.createNativeQuery("UPDATE TCE.CODIGO_UGESTORA SET UUID=:UUID WHERE NU_UGESTORA=:NUG")
                .setParameter("UUID", "0f8fad5b-d9cb-469f-a165-70867728950e").setParameter("NUG", "201001").executeUpdate();
        em.getTransaction().commit();
        em.close();

        // A second EntityManager makes the query read from the database rather than from the first
        // manager's cached objects.
        em = emf.createEntityManager();
        Usuario lido = (Usuario) em.createQuery("From Usuario where nivel = 'Administrador' and unidadeGestora.codigoUG = '201001'")
                .getSingleResult();
        // The expected string shows that the unit's toString joins code and description with " -
        // ".
        assertEquals("201001 - PREFEITURA MUNICIPAL DE TESTE", lido.getUnidadeGestora().toString());
        assertEquals("Direta", lido.getUnidadeGestora().getTipoAdministracao().getDescricao());
        assertEquals("0f8fad5b-d9cb-469f-a165-70867728950e", lido.getUnidadeGestora().getUuid());
        // Only one unit exists and it was saved with liberada set to true, so the filtered count
        // is 1.
        assertEquals(1, em.createQuery("From CodigoUGestora where liberada = true").getResultList().size());
        em.close();
        emf.close();
    }
}
