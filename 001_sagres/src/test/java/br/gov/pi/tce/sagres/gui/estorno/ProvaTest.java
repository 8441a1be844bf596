package br.gov.pi.tce.sagres.gui.estorno;

import static br.gov.pi.tce.sagres.TelaTeste.*;
import static org.junit.Assert.*;

import br.gov.pi.tce.sagres.BaseTeste;
import br.gov.pi.tce.sagres.entity.*;
import javax.persistence.EntityManager;
import javax.swing.*;
import org.junit.Test;

public class ProvaTest {
    @Test(timeout = 60000)
    public void acao() throws Exception {
        EntityManager em = BaseTeste.abrirUG().createEntityManager();
        em.getTransaction().begin();
        TipoAcao t = new TipoAcao(); t.setNumero("1"); t.setDescricao("Projeto"); em.persist(t);
        em.getTransaction().commit();
        AcaoDialog tela = abrir(AcaoDialog::new);
        for (String n : new String[]{"1", "2", "1"}) {
            clicar(tela, "newButton");
            naEdt(() -> { try {
                ((JTextField) campo(tela, "codeField")).setText(n);
                ((JTextField) campo(tela, "descriptionField")).setText("Acao " + n);
                ((JComboBox) campo(tela, "tipoCombo")).setSelectedIndex(0);
            } catch (Exception e) { throw new RuntimeException(e); } });
            clicar(tela, "saveButton");
        }
        System.out.println("MSG " + responder("OK"));
        System.out.println(em.createQuery("select a.numero from Acao a").getResultList());
        Thread.sleep(500);
        Runtime.getRuntime().exec(new String[]{"import","-display",":99","-window","root","/tmp/acao.png"}).waitFor();
        clicar(tela, "closeButton");
        System.out.println("MSG2 " + responder("Sim"));
    }
}
