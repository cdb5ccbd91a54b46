/*
 * Configures JavaMail for POP3, supplying the properties for the base session and a pop3 Store
 * from that session. Unlike the IMAP variant, host and port also go into the properties, besides
 * being passed to Store.connect by the base class.
 */
package com.lorvemex.core.mail;

import java.util.Properties;

import javax.mail.NoSuchProviderException;
import javax.mail.Store;

public class JavaMailPOP3Session extends JavaMailServerSession
{

	public JavaMailPOP3Session(String host, int port)
	{
		super(host, port);
	}
	
	public JavaMailPOP3Session(String host, int port, EncryptionType encryptionType, boolean allowFallback)
	{
		super(host, port, encryptionType, allowFallback);
	}
		
	protected Store createProtocolStore() throws NoSuchProviderException
	{
		return getSession().getStore("pop3");
	}
	
	protected String getProtocolLabel()
	{
		return "POP3";
	}
	
	/**
	 * The configured port is written first; when fallback is allowed under SSL or STARTTLS it is
	 * overwritten with the POP3 default from IEmailManager, while the SSL socket factory port
	 * keeps the configured value. Connection timeout is 5000 ms.
	 */
	protected Properties getSessionProperties(LocalMailboxPrincipal principal)
	{
		Properties props = new Properties();
		props.put("mail.pop3.host", getHost());
		props.put("mail.pop3.port", Integer.toString(getPort()));
		props.put("mail.pop3.connectiontimeout", 5000);
		
		
		if(EncryptionType.SSL == getEncryptionType())
		{
			props.setProperty("mail.pop3.ssl.enable", "true");
			props.setProperty("mail.pop3.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			props.setProperty("mail.pop3.socketFactory.port", Integer.toString(getPort()));
			
			if(isAllowFallback())
			{
				props.put("mail.pop3.port", IEmailManager.DEFAULT_POP3_PORT);
				props.setProperty("mail.pop3.socketFactory.fallback", "true");
			}
			else
			{
				props.setProperty("mail.pop3.socketFactory.fallback", "false");
			}
		}
		else if(EncryptionType.STARTTLS == getEncryptionType())
		{
			props.setProperty("mail.pop3.starttls.enable", "true");
			
			if(isAllowFallback())
			{
				props.put("mail.pop3.port", IEmailManager.DEFAULT_POP3_PORT);
				props.setProperty("mail.pop3.socketFactory.fallback", "true");
			}
			else
			{
				props.setProperty("mail.pop3.socketFactory.fallback", "false");
			}
		}
		
		return props;
	}
	
}
