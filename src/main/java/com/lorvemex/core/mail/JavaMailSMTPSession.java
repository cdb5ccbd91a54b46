/*
 * Builds SMTP properties for the base session and asks that session for a Store under the smtp
 * protocol name.
 */
package com.lorvemex.core.mail;

import java.util.Properties;

import javax.mail.NoSuchProviderException;
import javax.mail.Store;

public class JavaMailSMTPSession extends JavaMailServerSession
{
	public JavaMailSMTPSession(String host, int port)
	{
		super(host, port);
	}
	
	public JavaMailSMTPSession(String host, int port, EncryptionType encryptionType, boolean allowFallback)
	{
		super(host, port, encryptionType, allowFallback);
	}
	
	protected Store createProtocolStore() throws NoSuchProviderException
	{
		return getSession().getStore("smtp");
	}
	
	protected String getProtocolLabel()
	{
		return "SMTP";
	}

	/**
	 * Host, port and a 5000 ms connection timeout are set on every call. SSL adds a socket factory
	 * on the configured port and, with fallback, replaces mail.smtp.port with the SMTP default;
	 * STARTTLS only enables STARTTLS and ignores the fallback flag. A non-null principal turns on
	 * SMTP authentication and sets the submitter to its name.
	 */
	protected Properties getSessionProperties(LocalMailboxPrincipal principal)
	{
		Properties props = new Properties();
		props.put("mail.smtp.host", getHost());
		props.put("mail.smtp.port", Integer.toString(getPort()));
		props.put("mail.smtp.connectiontimeout", "5000");
		
		
		if(EncryptionType.SSL == getEncryptionType())
		{
			props.put("mail.smtp.ssl.enable", "true");
			props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			props.put("mail.smtp.socketFactory.port", Integer.toString(getPort()));
			
			if(isAllowFallback())
			{
				props.put("mail.smtp.port", IEmailManager.DEFAULT_SMTP_PORT);
				props.setProperty("mail.smtp.socketFactory.fallback", "true");
			}
			else
			{
				props.setProperty("mail.smtp.socketFactory.fallback", "false");
			}
		}
		else if(EncryptionType.STARTTLS == getEncryptionType())
		{
			props.put("mail.smtp.starttls.enable", "true");
		}
		
		
		if(principal!=null)
		{
			props.setProperty("mail.smtp.submitter",  principal.getName());
			props.setProperty("mail.smtp.auth","true");
		}
		
		return props;
	}
}
