package br.gov.pi.tce.sagres.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * Envio de e-mails (relatórios de erro à equipe de desenvolvimento e recuperação de senha)
 * pelo servidor SMTP das propriedades mail.smtp.host / mail.smtp.port (padrão localhost:25).
 * Uma falha no envio é registrada no log, nunca lançada a quem chamou.
 */
public class MailSender {

    public static final String EMAIL_DESENVOLVIMENTO = "desenvolvimento@orgao.example";

    private static Logger logger = Logger.getLogger(MailSender.class);

    private String destinatario;
    private String assunto;

    public MailSender(String unidadeGestoraDescricao) {
        this(EMAIL_DESENVOLVIMENTO, "Erro no Sagres Desktop - Unidade Gestora " + unidadeGestoraDescricao);
    }

    /**
     * @param destinatarioEmail e-mail do destinatário; vazio envia à equipe de desenvolvimento
     */
    public MailSender(String destinatarioEmail, String assunto) {
        this.destinatario = destinatarioEmail == null || destinatarioEmail.isEmpty() ? EMAIL_DESENVOLVIMENTO : destinatarioEmail;
        this.assunto = assunto;
    }

    public void onError(String contexto, Throwable t) {
        StringWriter pilha = new StringWriter();
        t.printStackTrace(new PrintWriter(pilha));
        enviar(EMAIL_DESENVOLVIMENTO, contexto + "\n\n" + pilha);
    }

    public void sendPasswordRecovery(String unidadeGestora, String usuario, String senha) {
        enviar(destinatario, "Dados de acesso ao Sagres Desktop\n\nUnidade Gestora: " + unidadeGestora
                + "\nUsuário: " + usuario + "\nSenha: " + senha);
    }

    private void enviar(String para, String texto) {
        try {
            MimeMessage mensagem = new MimeMessage(Session.getInstance(System.getProperties()));
            mensagem.setFrom(new InternetAddress(EMAIL_DESENVOLVIMENTO));
            mensagem.setRecipients(Message.RecipientType.TO, para);
            mensagem.setSubject(assunto, "UTF-8");
            mensagem.setText(texto, "UTF-8");
            Transport.send(mensagem);
        } catch (Exception e) {
            logger.error("Não foi possível enviar o e-mail '" + assunto + "' para " + para, e);
        }
    }
}
