/*
 * Configures JavaMail for IMAP: getSessionProperties builds the properties the base session passes
 * to Session.getInstance, and createProtocolStore asks that session for an imap Store. Host and
 * port are not placed in the properties; the base class passes them to Store.connect.
 */
package com.lorvemex.core.mail;

import java.util.Properties;

import javax.mail.NoSuchProviderException;
import javax.mail.Store;

public class JavaMailIMAP4Session extends JavaMailServerSession
{
	public JavaMailIMAP4Session(String host, int port)
	{
		super(host, port);
	}
	
	public JavaMailIMAP4Session(String host, int port, EncryptionType encryptionType, boolean allowFallback)
	{
		super(host, port, encryptionType, allowFallback);
	}
	
	protected Store createProtocolStore() throws NoSuchProviderException
	{
		return getSession().getStore("imap");
	}
	
	protected String getProtocolLabel()
	{
		return "IMAP4";
	}
	
	/**
	 * Connection timeout is 5000 ms. With SSL the socket factory is bound to the configured port;
	 * with fallback allowed under SSL or STARTTLS, mail.imap.port is set to the IMAP4 default from
	 * IEmailManager. Other encryption types add nothing beyond the timeout and protocol.
	 */
	protected Properties getSessionProperties(LocalMailboxPrincipal principal)
	{
		Properties props = new Properties();

		props.setProperty("mail.imap.connectiontimeout", "5000");
		props.setProperty("mail.store.protocol", "imap");
		
		if(EncryptionType.SSL == getEncryptionType())
		{
			props.setProperty("mail.imap.ssl.enable", "true");
			props.setProperty("mail.imap.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			props.setProperty("mail.imap.socketFactory.port", Integer.toString(getPort()));
			
			if(isAllowFallback())
			{
				props.put("mail.imap.port", IEmailManager.DEFAULT_IMAP4_PORT);
				props.setProperty("mail.imap.socketFactory.fallback", "true");
			}
			else
			{
				props.setProperty("mail.imap.socketFactory.fallback", "false");
			}
		}
		else if(EncryptionType.STARTTLS == getEncryptionType())
		{
			props.setProperty("mail.imap.starttls.enable", "true");
			
			if(isAllowFallback())
			{
				props.put("mail.imap.port", IEmailManager.DEFAULT_IMAP4_PORT);
				props.setProperty("mail.imap.socketFactory.fallback", "true");
			}
			else
			{
				props.setProperty("mail.imap.socketFactory.fallback", "false");
			}
		}
		
		return props;
	}
}
