/*
 * Base for the IMAP, POP3 and SMTP sessions: it turns a principal into a JavaMail Session, lazily
 * creates one Store, connects it and returns folders. Subclasses provide the protocol properties,
 * the Store and a label used in error messages. The call order is open, then getCurrentStore or
 * openFolder, then close; the middle two throw a MailException while isOpened is false. close
 * drops the Store, so a later openFolder builds and connects a new one.
 */
package com.lorvemex.core.mail;

import com.lorvemex.core.utilities.Logger;

import java.util.Properties;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;

public abstract class JavaMailServerSession extends EmailServerSession implements IJavaMailSession
{
	private Session session;
	private static final Logger logger = Logger.getLogger(JavaMailPOP3Session.class);
	private String host;
	private int port;
	/**
	 * Created on the first getCurrentStore and reused until close sets it back to null.
	 */
	private Store currentStore;
	
	private PasswordAuthentication passwordAuthentication;
	
	private EncryptionType encryptionType;
	private boolean allowFallback;
	
	public JavaMailServerSession(String host, int port)
	{
		this(host, port, EncryptionType.NONE, false);
	}
	
	public JavaMailServerSession(String host, int port, EncryptionType encryptionType, boolean allowFallback)
	{
		this.host = host;
		this.port = port;
		this.encryptionType = encryptionType;
		this.allowFallback = allowFallback;
	}
	
	/**
	 * Rejects a second open while isOpened is true. A principal yields an Authenticator whose
	 * credentials are also kept in passwordAuthentication for the explicit Store.connect in
	 * openFolder; without one the Session has no authenticator and openFolder connects with null
	 * user and password. super.open runs last, so an exception from the property or Session setup
	 * leaves it unrun.
	 */
	public synchronized void open(LocalMailboxPrincipal principal) throws MailException
	{
		if(isOpened())
			throw new MailException("This session is already opened for "+getPrincipal());
		
		Properties props = getSessionProperties(principal);
		
		Authenticator authenticator = null;
		if(principal!=null)
		{
			authenticator = new Authenticator(principal);
		}
		
		session = Session.getInstance(props, authenticator);
		
		passwordAuthentication = authenticator != null ? authenticator.getPasswordAuthentication() : null;
		
		super.open(principal);
	}
	
	protected abstract Properties getSessionProperties(LocalMailboxPrincipal principal);
	
	public Session getSession()
	{
		return session;
	}
	
	public String getLocalMailboxName()
	{
		if(getPrincipal()!=null)
		{
			return getPrincipal().getLocalMailboxName();
		}
		
		return null;
	}

	/**
	 * A NoSuchProviderException from the subclass is wrapped with the host and protocol label; the
	 * Store returned here is not yet connected, and openFolder connects it.
	 */
	public Store getCurrentStore() throws MailException
	{
		if(!isOpened())
			throw new MailException("EmailServerSession is not opened");
		
		if(currentStore==null)
		{
			try
			{
				currentStore = createProtocolStore();
			}
			catch (NoSuchProviderException e)
			{
				throw new MailException("Error in getting the current store, please check whether the mail server at " + host + " can be reached via " + getProtocolLabel(), e);
			}
		}
		
		return currentStore;
	}
	
	protected abstract Store createProtocolStore() throws NoSuchProviderException;
	
	/**
	 * Connects the shared Store only when it is not already connected, using the host and port
	 * given at construction. The returned Folder is not opened; the caller opens it. Every
	 * exception, including a MailException from getCurrentStore, is converted by
	 * MailExceptionUtils.createReceiveException.
	 */
	public Folder openFolder(String folderName) throws MailException
	{
		if(!isOpened())
			throw new MailException("EmailServerSession is not opened");
		
		try
		{
			if(!getCurrentStore().isConnected())
			{
				if(passwordAuthentication!=null)
				{
					getCurrentStore().connect(host, port, passwordAuthentication.getUserName(), passwordAuthentication.getPassword());
				}
				else
				{
					getCurrentStore().connect(host, port, null, null);
				}
			}
			
			return getCurrentStore().getFolder(folderName);
		}
		catch(Exception e)
		{
			// Uses getLocalMailboxName(), which gives null if the session was opened without a principal.
			throw MailExceptionUtils.createReceiveException(e, getLocalMailboxName(), host, port, getProtocolLabel());
		}

	}
	
	protected abstract String getProtocolLabel();
	
	/**
	 * An error closing the Store is logged and swallowed so super.close still runs; the Session
	 * built in open is kept.
	 */
	public void close() throws MailException
	{
		if(currentStore!=null)
		{
			try
			{
				currentStore.close();
			}
			catch (MessagingException e)
			{
				logger.log(Logger.LOG_ERROR, "Error in closing the email store");
			}
		}

		currentStore = null;
		
		super.close();
	}
	
	protected String getHost()
	{
		return host;
	}
	
	protected int getPort()
	{
		return port;
	}
	
	protected EncryptionType getEncryptionType()
	{
		return encryptionType;
	}
	
	protected boolean isAllowFallback()
	{
		return allowFallback;
	}
	
	/**
	 * Gives JavaMail fixed credentials from the principal; open also reads the same object for
	 * direct use in Store.connect.
	 */
	protected class Authenticator extends javax.mail.Authenticator
	{
		private PasswordAuthentication authentication;

		public Authenticator(LocalMailboxPrincipal principal)
		{
			String username = principal.getName();
			String password = principal.getPassword();

			authentication = new PasswordAuthentication(username, password);
		}

		protected PasswordAuthentication getPasswordAuthentication()
		{
			return authentication;
		}
	}
}
