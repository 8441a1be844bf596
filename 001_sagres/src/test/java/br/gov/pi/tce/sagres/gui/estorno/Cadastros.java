package br.gov.pi.tce.sagres.gui.estorno;

import static br.gov.pi.tce.sagres.TelaTeste.clicar;
import static br.gov.pi.tce.sagres.TelaTeste.mensagemAberta;
import static br.gov.pi.tce.sagres.TelaTeste.naEdt;
import static br.gov.pi.tce.sagres.TelaTeste.preencher;
import static br.gov.pi.tce.sagres.TelaTeste.responder;
import static org.junit.Assert.assertNull;

import br.gov.pi.tce.sagres.BaseTeste;
import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.ElencoConta;
import br.gov.pi.tce.sagres.entity.TipoConta;
import br.gov.pi.tce.sagres.entity.TipoSistemaContabil;
import br.gov.pi.tce.sagres.gui.MainWindow;
import java.lang.reflect.Method;
import javax.persistence.EntityManager;
import javax.swing.JTable;

/** Banco da UG de teste, registros de apoio e os passos comuns de um cadastro. */
final class Cadastros {

    /**
     * Shared by the package's tests and replaced on each abrir.
     */
    static EntityManager em;
    private static TipoConta tipoConta;
    private static TipoSistemaContabil sistema;

    private Cadastros() {
    }

    static void abrir() throws Exception {
        em = BaseTeste.abrirUG().createEntityManager();
        // The new database has no type rows yet, so conta must create them again.
        tipoConta = null;
    }

    /** Grava uma entidade com as propriedades dadas (pares nome, valor), na UG e competência 01/2011. */
    static <T> T gravar(Class<T> classe, Object... pares) throws Exception {
        // Needs a no-argument constructor.
        T e = classe.getDeclaredConstructor().newInstance();
        // Defaults are set first so the pairs can override them.
        definir(e, "unidadeGestora", MainWindow.unidadeGestora);
        definir(e, "anoReferencia", (short) 2011);
        definir(e, "mesReferencia", (short) 1);
        // pares alternate name and value; an odd length throws on the last name.
        for (int i = 0; i < pares.length; i += 2) {
            definir(e, (String) pares[i], pares[i + 1]);
        }
        em.getTransaction().begin();
        try {
            em.persist(e);
            em.getTransaction().commit();
        } finally {
            // Rolls back when commit fails, so the shared em stays usable for the next call.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
        }
        return e;
    }

    private static void definir(Object e, String propriedade, Object valor) throws Exception {
        String nome = "set" + Character.toUpperCase(propriedade.charAt(0)) + propriedade.substring(1);
        for (Method m : e.getClass().getMethods()) {
            // A setter matches by name, one parameter and a parameter type that accepts the value.
            // Primitive parameters and null values never match, and a property with no match is
            // silently skipped.
            if (m.getName().equals(nome) && m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(valor)) {
                m.invoke(e, valor);
            }
        }
    }

    /** Conta contábil analítica de 14 dígitos (cria os tipos de conta e de sistema contábil na primeira vez). */
    static ElencoConta conta(String numero, String descricao) throws Exception {
        if (tipoConta == null) {
            tipoConta = gravar(TipoConta.class, "numero", (short) 1, "descricao", "Analítica");
            sistema = gravar(TipoSistemaContabil.class, "numero", (short) 1, "descricao", "Financeiro");
        }
        // contaReduzida drops the first six digits, e.g. "11101001000000" gives "01000000".
        return gravar(ElencoConta.class, "numeroContaContabil", numero, "descricaoConta", descricao, "descricaoFuncao", descricao, "ano", (short) 2011, "contaReduzida", numero.substring(6),
                "statusEscriturada", true, "statusSaldo", "1", "nivel", (short) 7, "tipoConta", tipoConta, "tipoSistemaContabil", sistema);
    }

    /** Resultado único da consulta, lido do banco. */
    static Object ler(String jpql) {
        // Clears the cache so the result comes from the database.
        em.clear();
        return em.createQuery(jpql).getSingleResult();
    }

    /** Clica em Novo, preenche e clica em Salvar; a tela não pode mostrar mensagem. */
    static void incluir(Object tela, String novo, String salvar, Object... pares) throws Exception {
        clicar(tela, novo);
        preencher(tela, pares);
        clicar(tela, salvar);
        assertNull(mensagemAberta());
    }

    /** Como incluir (novo pode ser null), mas a tela recusa: devolve a mensagem e descarta a inclusão (Atualizar, "Sim"). */
    static String recusar(Object tela, String novo, String salvar, String atualizar, Object... pares) throws Exception {
        if (novo != null) {
            clicar(tela, novo);
        }
        preencher(tela, pares);
        clicar(tela, salvar);
        String mensagem = responder("OK");
        clicar(tela, atualizar);
        // Atualizar may ask before discarding the edit; "Sim" is answered only when it asks.
        if (mensagemAberta() != null) {
            responder("Sim");
        }
        return mensagem;
    }

    /** Seleciona a linha da tabela cuja coluna mostra o valor dado. */
    static void selecionar(Object tela, String tabela, int coluna, Object valor) throws Exception {
        JTable t = TelaTeste.campo(tela, tabela);
        naEdt(() -> {
            for (int i = 0; i < t.getRowCount(); i++) {
                // Values are compared as strings, so a number matches its shown text whatever its
                // type.
                if (String.valueOf(t.getValueAt(i, coluna)).equals(String.valueOf(valor))) {
                    t.setRowSelectionInterval(i, i);
                    return;
                }
            }
            // Fails when no row shows the value.
            throw new AssertionError(valor + " não está na tabela");
        });
    }

    /** Seleciona a linha que mostra o valor, clica em Remover e depois em Salvar (se dado). */
    static void remover(Object tela, String tabela, int coluna, Object valor, String remover, String salvar) throws Exception {
        selecionar(tela, tabela, coluna, valor);
        clicar(tela, remover);
        if (salvar != null) {
            clicar(tela, salvar);
        }
    }
}
