/*
 * Exercises three actions of the ManutencaoCompetencia screen, chosen by index in opcaoCombo:
 * deleting imported data (1), returning the competence with a key file (2) and recalculating
 * balances (3). Each test starts from a freshly opened UG that holds one Programa row for 01/2011
 * and its registered import class. The screen is closed after each test. sql and contar both go
 * through the one shared EntityManager.
 */
package br.gov.pi.tce.sagres.gui.competencia;

import static br.gov.pi.tce.sagres.TelaTeste.*;
import static org.junit.Assert.*;

import br.gov.pi.tce.sagres.BaseTeste;
import br.gov.pi.tce.sagres.chave.ArquivoChave;
import br.gov.pi.tce.sagres.entity.ConfigDB;
import br.gov.pi.tce.sagres.gui.Login;
import br.gov.pi.tce.sagres.gui.MainWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import javax.persistence.EntityManager;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Tratamento de dados: as três opções de ManutencaoCompetencia, abertas como a MainWindow as abre. */
public class ManutencaoCompetenciaTest {

    /**
     * Inserts one Programa row for 01/2011 per row in TCE.UGestora. It is reused to restore the
     * data after a deletion.
     */
    private static final String PROGRAMA = "insert into TCE.Programa (de_Objetivo, de_Programa, dt_AnoReferencia, dt_MesReferencia, nu_Programa, id_UGestora) select 'Objetivo', 'Programa', 2011, 1, '0001', id_UGestora from TCE.UGestora";
    private EntityManager em;
    private ManutencaoCompetencia tela;

    @Before
    public void prepararUG() throws Exception {
        em = BaseTeste.abrirUG().createEntityManager();
        Login.configDB = new ConfigDB();
        Login.configDB.setBancoEmbutido(true);
        // Registers Programa in TCE.Classe_Importacao; after option 1 the Programa rows are
        // expected to be gone.
        sql(PROGRAMA,
                "insert into TCE.Classe_Importacao (NM_CLASSE, NU_TAM_LINHA, CS_PERIODO, NU_ORDEM_IMPORTACAO, NM_ARQUIVO, ST_IMPORTACAO) values ('Programa', 230, 'MENSAL', 1, 'PROGRAMA.TXT', 'S')");
        tela = abrir(d -> new ManutencaoCompetencia(d, null));
    }

    @After
    public void fechar() throws Exception {
        clicar(tela, "fecharButton");
    }

    /**
     * All commands run in one transaction and are committed together.
     */
    private void sql(String... comandos) {
        em.getTransaction().begin();
        for (String c : comandos) {
            em.createNativeQuery(c).executeUpdate();
        }
        em.getTransaction().commit();
    }

    /**
     * The argument is the rest of the query after "from" and must use the alias e: "Programa e"
     * counts the Programa rows.
     */
    private long contar(String hql) {
        return (Long) em.createQuery("select count(e) from " + hql).getSingleResult();
    }

    /**
     * The combo indices are set on the event thread. The checked exception from campo is wrapped
     * because the Runnable cannot throw it.
     */
    private void executar(int opcao, int mes) throws Exception {
        naEdt(() -> {
            try {
                ((JComboBox) campo(tela, "opcaoCombo")).setSelectedIndex(opcao);
                ((JComboBox) campo(tela, "mesCalculoCombo")).setSelectedIndex(mes);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        clicar(tela, "executarButton");
    }

    /** Exclui os dados importados da competência; encerrada a competência (Cvd do mês), a exclusão é recusada. */
    @Test(timeout = 60000)
    public void excluirDadosImportados() throws Exception {
        executar(1, 0);
        assertEquals("Tem certeza que deseja excluir todos os registros que foram importados dos arquivos intermediários?", responder("Sim"));
        assertEquals("Arquivos excluídos com sucesso.", responder("OK"));
        assertEquals(0, contar("Programa e"));

        // A Cvd row for 01/2011 marks the competence as closed, so the second deletion must be
        // refused and the reinserted row kept.
        sql(PROGRAMA,
                "insert into TCE.Cvd (dt_AnoReferencia, dt_MesReferencia) values (2011, 1)");
        executar(1, 0);
        assertTrue(responder("OK").contains("já foi encerrada"));
        assertEquals(1, contar("Programa e"));
    }

    /** Recalcula os saldos de todos os meses (saldo anual, mês 0) e somente do mês atual. */
    @Test(timeout = 60000)
    public void recalcularSaldos() throws Exception {
        // Adds the support types and one Caixa account. The account's select cross-joins the type
        // tables with TCE.UGestora.
        sql("insert into TCE.Tipo_Natureza (nu_TipoNatureza, de_TipoNatureza) values (1, 'Devedora'), (2, 'Credora')",
                "insert into TCE.Tipo_Conta (nu_TipoConta, de_TipoConta) values (1, 'Ativo')",
                "insert into TCE.Tipo_SistemaContabil (nu_TipoSistemaContabil, de_SistemaContabil) values (1, 'Financeiro')",
                "insert into TCE.ElencoConta (de_ContaContabil, de_Funcao, dt_Ano, dt_AnoReferencia, dt_MesReferencia, nu_ContaContabil, nu_ContaReduzida, st_Escriturada,"
                + " st_Saldo, nu_nivel, id_TipoConta, id_TipoSistemaContabil, id_UGestora) select 'Caixa', 'Caixa', 2011, 2011, 1, '11101001000000', '1', 1, '1', 1,"
                + " t.id_TipoConta, s.id_TipoSistemaContabil, u.id_UGestora from TCE.Tipo_Conta t, TCE.Tipo_SistemaContabil s, TCE.UGestora u");
        // Month index 1 is expected to yield a month 0 balance row and index 2 a month 1 row, two
        // rows in all.
        executar(3, 1);
        responder("Sim");
        assertEquals("Processo concluído com sucesso!", responder("OK"));
        assertEquals(1, contar("SaldoContabilAnalitico e where e.mesReferencia = 0"));
        executar(3, 2);
        responder("Sim");
        assertEquals("Processo concluído com sucesso!", responder("OK"));
        assertEquals(1, contar("SaldoContabilAnalitico e where e.mesReferencia = 1"));
        assertEquals(2, contar("SaldoContabilAnalitico e"));
    }

    /** Um arquivo de chave que não foi emitido pelo Tribunal é recusado e nada é excluído. */
    @Test(timeout = 60000)
    public void retornoDeCompetenciaRecusaChaveInventada() throws Exception {
        // A serialized ArquivoChave built from arbitrary bytes, written to a temporary file that
        // is deleted on exit.
        File chave = File.createTempFile("chave", ".dat");
        chave.deleteOnExit();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(chave))) {
            out.writeObject(new ArquivoChave("chave inventada".getBytes("ISO-8859-1")));
        }
        naEdt(() -> {
            try {
                ((JTextField) campo(tela, "chaveField")).setText(chave.getPath());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        executar(2, 0);
        assertTrue(responder("OK").contains("Verifique se a chave é válida"));
        // The refused return leaves the static UG at month 1 and the Programa row in place.
        assertEquals(Short.valueOf((short) 1), MainWindow.unidadeGestora.getMesReferencia());
        assertEquals(1, contar("Programa e"));
    }
}
