package com.lorvemex.core.mail;

import com.lorvemex.core.mail.store.IEmailOutboundMessageKey;
import com.lorvemex.core.mail.store.IEmailSentMessage;

public interface IEmailManager
{
	/** Property specifying the default <b>attachment folder</b> option to use for processing attachments. */
	public static final String DEFAULT_ATTACHMENT_FOLDER = "Mail.Default.AttachmentFolder";

	/** Property specifying the default <b>POP3 server</b> option to use when dealing with E-Mail <b>receipts</b>. */
	public static final String DEFAULT_POP3_SERVER_PROPERTY = "Mail.Default.POP3.Server";
	/** Property specifying the default <b>POP3 port</b> option to use when dealing with E-Mail <b>receipts</b>. */
	public static final String DEFAULT_POP3_PORT_PROPERTY = "Mail.Default.POP3.Port";
	/** Property specifying the default <b>POP3 encryption</b> option to use when dealing with E-Mail <b>receipts</b>. */
	public static final String DEFAULT_POP3_ENCRYPTION_TYPE_PROPERTY = "Mail.Default.POP3.EncryptionType";

	/** Property specifying the default <b>IMAP4 server</b> option to use when dealing with E-Mail <b>receipts</b>. */
	public static final String DEFAULT_IMAP4_SERVER_PROPERTY = "Mail.Default.IMAP4.Server";
	/** Property specifying the default <b>IMAP4 port</b> option to use when dealing with E-Mail <b>receipts</b>. */
	public static final String DEFAULT_IMAP4_PORT_PROPERTY = "Mail.Default.IMAP4.Port";
	/** Property specifying the default <b>IMAP4 encryption</b> option to use when dealing with E-Mail <b>receipts</b>. */
	public static final String DEFAULT_IMAP4_ENCRYPTION_TYPE_PROPERTY = "Mail.Default.IMAP4.EncryptionType";

	/** Property specifying the default <b>SMTP server</b> option to use when dealing with E-Mail <b>sending</b>. */
	public static final String DEFAULT_SMTP_SERVER_PROPERTY = "Mail.Default.SMTP.Server";
	/** Property specifying the default <b>SMTP port</b> option to use when dealing with E-Mail <b>sending</b>. */
	public static final String DEFAULT_SMTP_PORT_PROPERTY = "Mail.Default.SMTP.Port";
	/** Property specifying the default <b>SMTP encryption</b> option to use when dealing with E-Mail <b>sending</b>. */
	public static final String DEFAULT_SMTP_ENCRYPTION_TYPE_PROPERTY = "Mail.Default.SMTP.EncryptionType";

	/**
	 * Property specifying if the Mail Queue should be processed for addressing containing both external and internal
	 * mail recipients.
	 */
	public static final String IS_MIXED_ADDRESSING_IN_RECIPIENTS = "Mail.Recipient.Addressing.Mixed";

	/** Property specifying the <b>max attachment size</b> of messages sent in or out of Lorvemex. */
	public static final String DEFAULT_MAX_ATTACHMENT_SIZE_PROPERTY = "Mail.Default.MaxAttachmentSize";

	/**
	 * Property specifying the default RECEIVING server type for external messages. This will be either POP3 or IMAP4.
	 */
	public static final String DEFAULT_RECEIVING_SERVER_TYPE = "Mail.Default.ReceivingServerType";

	/**
	 * Property specifying whether the full e-mail address (e.g. user@example.com) is used for authentication instead
	 * of just the leading-part (e.g. just user for 'user@example.com').
	 */
	public static final String USE_FULL_ADDRESS_FOR_AUTHENTICATION = "Mail.Auth.Use.FullAddress";

	/**
	 * Property specifying whether mail fallback is allowed.
	 */
	public static final String ALLOW_FALLBACK_PROPERTY = "Mail.AllowFallback";

	/** The <b>default port (POP3</b>) to connect to when receiving E-Mails. */
	public static final int DEFAULT_POP3_PORT = 110;
	/** The <b>default port (POP3)</b> to connect to when receiving E-Mails <b>with SSL Protocol</b>. */
	public static final int DEFAULT_POP3_SSL_PORT = 995;

	/** The <b>default port (IMAP4</b>) to connect to when receiving E-Mails. */
	public static final int DEFAULT_IMAP4_PORT = 143;
	/** The <b>default port (IMAP4)</b> to connect to when receiving <b>with SSL Protocol</b>. */
	public static final int DEFAULT_IMAP4_SSL_PORT = 993;

	/** The <b>default port (SMTP)</b> to connect to when sending E-Mails. */
	public static final int DEFAULT_SMTP_PORT = 25;
	/** The <b>default port (SMTP)</b> to connect to when sending E-Mails <b>with SSL Protocol</b>. */
	public static final int DEFAULT_SMTP_SSL_PORT = 465;
	/** The <b>default port (SMTP)</b> to connect to when sending E-Mails <b>with TLS/StartTLS Protocol</b>. */
	public static final int DEFAULT_SMTP_TLS_PORT = 587;

	/** The default maximum attachment size. */
	public static final int DEFAULT_MAX_ATTACHMENT_SIZE = 512000;
	/**
	 * The default limit on the number of messages to read for each mailbox per interval (via download from POP3 or IMAP4
	 * servers).
	 */
	public static final int DEFAULT_MAX_MESSAGE_DOWNLOAD_LIMIT = 25;

	/**
	 * Sends an outbound email message.
	 * 
	 * @param outboundMessageKey
	 *            The key of the outbound email message that should be sent.
	 * @param sender
	 *            The mail sender to use.
	 * @param connection
	 *            The server session to use.
	 * @return The sent message.
	 */
	IEmailSentMessage sendEmail(final IEmailOutboundMessageKey outboundMessageKey, final IMailSender sender, final IEmailServerSession connection)
			throws MailException;

	/**
	 * Checks for any new emails within the EmailInboundMessage collection that are addressed to an internal accounts,
	 * and re-distributes the messages out to these accounts.
	 * 
	 * @param readLimit
	 *            the limit of records to read
	 * @throws MailException
	 */
	void routeInternalEmails(Integer readLimit) throws MailException;
}
