/*
 * Static factories that hide the concrete sender. Each overload returns a new SmtpMailSender built
 * from the host and, optionally, the port, the encryption type and whether fallback is allowed.
 */
package com.lorvemex.core.mail;

/**
 * Convenience constructor Mail Sender implementation.
 *
 */
public abstract class MailSender implements IMailSender {

	public static IMailSender getInstance(final String mailHost) {

		return new SmtpMailSender(mailHost);

	}

    public static IMailSender getInstance(final String mailHost, final int port) {

        return new SmtpMailSender(mailHost, port);

    }

    public static IMailSender getInstance(final String mailHost,
            final int port,
            final EncryptionType encryption,
            final boolean allowFallBack) {

        return new SmtpMailSender(mailHost, port, encryption, allowFallBack);

    }

}
