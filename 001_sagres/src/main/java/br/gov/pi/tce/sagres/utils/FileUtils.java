/*
 * Serializes objects into .dat files. saveObject writes a single object, while
 * exportEntitiesOrdered streams every result of an HQL "From" query into one file and returns that
 * file. Before writing, it replaces Hibernate proxies, on the entity and on its ManyToOne fields,
 * with their real objects, so the stream holds plain entities.
 */
package br.gov.pi.tce.sagres.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;

import javax.persistence.EntityManager;
import javax.persistence.ManyToOne;

import org.hibernate.proxy.HibernateProxy;

/**
 * Gravação de objetos em arquivos .dat (um ObjectOutputStream, lido até EOFException).
 */
public class FileUtils {

    public static void saveObject(String dir, String nome, Object objeto) throws IOException {
        // The path is plain concatenation, so dir must end with a separator.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(dir + nome + ".dat"))) {
            out.writeObject(objeto);
        }
    }

    public static File exportEntities(String entidade, String path, EntityManager em) throws Exception {
        return exportEntitiesOrdered(entidade, null, path, em);
    }

    /**
     * Grava em path + entidade + ".dat" cada registro de "From entidade", com os
     * relacionamentos ManyToOne carregados (sem proxies do Hibernate).
     */
    public static File exportEntitiesOrdered(String entidade, String campoOrdem, String path, EntityManager em) throws Exception {
        File arquivo = new File(path + entidade + ".dat");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(arquivo))) {
            // A null campoOrdem leaves the query unordered.
            for (Object o : em.createQuery("From " + entidade + (campoOrdem == null ? "" : " order by " + campoOrdem)).getResultList()) {
                o = semProxy(o);
                // getDeclaredFields sees only fields of the entity's own class, not inherited
                // ones.
                for (Field f : o.getClass().getDeclaredFields()) {
                    if (f.isAnnotationPresent(ManyToOne.class)) {
                        f.setAccessible(true);
                        f.set(o, semProxy(f.get(o)));
                    }
                }
                out.writeObject(o);
            }
        }
        return arquivo;
    }

    /**
     * getImplementation initializes the proxy, so the EntityManager must still be open here.
     */
    private static Object semProxy(Object o) {
        return o instanceof HibernateProxy ? ((HibernateProxy) o).getHibernateLazyInitializer().getImplementation() : o;
    }
}
