/*
 * Persists a CodigoUGestoraAdm linked to its CodigoUGestora in a new embedded database, and
 * exports it with FileUtils.exportEntities. It then reads the file back after the EntityManager
 * and factory are closed. Reading repeats readObject until EOFException, since the file carries no
 * count. The test passes only if exactly one object comes back and its related unit's code is
 * readable without a session.
 */
package br.gov.pi.tce.sagres.utils;

import static org.junit.Assert.assertEquals;

import br.gov.pi.tce.sagres.BaseTeste;
import br.gov.pi.tce.sagres.entity.CodigoUGestora;
import br.gov.pi.tce.sagres.entity.CodigoUGestoraAdm;
import br.gov.pi.tce.sagres.entity.TipoAdministracao;
import br.gov.pi.tce.sagres.entity.TipoDescentralizacao;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.junit.Test;

public class FileUtilsTest {

    /** Um registro exportado (com o ManyToOne LAZY) é lido de volta pelo laço do Login, já sem sessão. */
    @Test
    public void entidadeExportadaEhLidaComoOLoginLe() throws Exception {
        File pasta = Files.createTempDirectory("sagres").toFile();
        // The temporary folder holds both the database from BaseTeste.parametros and the export
        // file.
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("startSagresPU", BaseTeste.parametros(pasta));
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        TipoAdministracao ta = new TipoAdministracao();
        ta.setDescricao("DIRETA");
        em.persist(ta);
        TipoDescentralizacao td = new TipoDescentralizacao();
        td.setDescricao("MUNICIPAL");
        em.persist(td);
        CodigoUGestora ug = new CodigoUGestora();
        ug.setCodigoUG("201001");
        ug.setDescricao("PREFEITURA MUNICIPAL DE TESTE");
        ug.setMesInicial((short) 1);
        ug.setAnoInicial((short) 2011);
        ug.setTipoAdministracao(ta);
        ug.setTipoDescentralizacao(td);
        em.persist(ug);
        CodigoUGestoraAdm adm = new CodigoUGestoraAdm();
        adm.setDescricao("SECRETARIA DE TESTE");
        adm.setNumeroUGAdm("201002");
        adm.setStatus(true);
        adm.setCodigoUnidadeGestora(ug);
        em.persist(adm);
        em.getTransaction().commit();
        // Clearing the persistence context makes the export load the rows from the database rather
        // than reuse the instances built above.
        em.clear();

        File arquivo = FileUtils.exportEntities("CodigoUGestoraAdm", pasta.getPath() + File.separator, em);
        // Closing both before reading ensures that nothing read afterwards can be loaded through a
        // session.
        em.close();
        emf.close();

        List<Object> lidos = new ArrayList<Object>();
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(arquivo))) {
            // Objects are read until the stream ends, one readObject per exported record.
            while (true) {
                try {
                    lidos.add(ois.readObject());
                } catch (EOFException e) {
                    break;
                }
            }
        }
        assertEquals(1, lidos.size());
        // Fails if the related CodigoUGestora cannot be read once the EntityManager is closed.
        assertEquals("201001", ((CodigoUGestoraAdm) lidos.get(0)).getCodigoUnidadeGestora().getCodigoUG());
    }
}
