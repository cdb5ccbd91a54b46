package com.lorvemex.core.mail;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.URLName;

/**
 * Extends the JavaMail transport so that connect with only host, user and password still honours
 * mail.smtp.port.
 */
public class SMTPTransport extends com.sun.mail.smtp.SMTPTransport {

    public SMTPTransport(Session session, URLName urlname) {
        super(session, urlname);
    }

    /**
     * Overidden from base class,
     * <p>
     * Allow connection to a remote server; the mail.smtp.port property will
     * override the default port.
     */
    public void connect(String host, String user, String password)
            throws MessagingException {

        // -1 leaves the choice of port to the base transport.
        int port = -1;

        final String portStr = session.getProperty("mail.smtp.port");

        if (portStr != null) {

            try {

                port = Integer.parseInt(portStr);

            } catch (Exception e) {
                // port not numeric; keep the default
            }

        }

        super.connect(host, port, user, password);

    }
}
