package br.gov.pi.tce.sagres.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.ServerSocket;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Test;

public class MailSenderTest {

    /**
     * Binding to port 0 makes the operating system pick an unused port; try-with-resources closes
     * the socket before the number is returned, so the port is free again for GreenMail or is left
     * closed.
     */
    private static int portaLivre() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static void apontarPara(int porta) {
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(porta));
    }

    /**
     * The properties are JVM-wide, so clearing them after each test keeps one test's host and port
     * from reaching later tests.
     */
    @After
    public void limpar() {
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
    }

    @Test
    public void onErrorEnviaORelatorioDoErroAoDesenvolvimento() throws Exception {
        int porta = portaLivre();
        GreenMail servidor = new GreenMail(new ServerSetup(porta, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        servidor.start();
        try {
            apontarPara(porta);
            new MailSender("PREFEITURA DE TESTE").onError("Tela X - metodo salvar", new IllegalStateException("falha ao gravar"));
            // Waits up to 5000 ms for one message and returns false on timeout, so a missing mail
            // fails here rather than as an index error on the next line.
            assertTrue(servidor.waitForIncomingEmail(5000, 1));
            MimeMessage m = servidor.getReceivedMessages()[0];
            assertEquals("desenvolvimento@orgao.example", m.getAllRecipients()[0].toString());
            assertTrue(m.getSubject().contains("PREFEITURA DE TESTE"));
            String corpo = GreenMailUtil.getBody(m);
            assertTrue(corpo.contains("Tela X - metodo salvar"));
            assertTrue(corpo.contains("falha ao gravar"));
        } finally {
            servidor.stop();
        }
    }

    @Test
    public void falhaNoEnvioNaoChegaAQuemChamou() throws Exception {
        // Nothing listens on this port once portaLivre has closed its socket, so the send is
        // refused; with no assertion, only an exception thrown out of onError fails the test.
        apontarPara(portaLivre());
        new MailSender("PREFEITURA DE TESTE").onError("Tela X", new RuntimeException("erro"));
    }
}
