/*
 * Holds the credentials for one mailbox: the name and password used to log in to the mail server,
 * plus a separate local mailbox name that JavaMailServerSession reports in errors.
 * MAILBOX_PRINCIPAL_DATA registers it as application process data under
 * MAILBOX_PRINCIPAL_DATA_NAME, with this class's name as the type.
 */
package com.lorvemex.core.mail;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import java.security.Principal;

public class LocalMailboxPrincipal implements Principal
{
	public static final String MAILBOX_PRINCIPAL_DATA_NAME = "lorvemex.mail.LocalMailboxPrincipal";
	
	public static final IApplicationProcessDataType MAILBOX_PRINCIPAL_DATA = new ApplicationProcessDataType(LocalMailboxPrincipal.MAILBOX_PRINCIPAL_DATA_NAME, LocalMailboxPrincipal.class.getName());
	
	private String localMailboxName;
	private String name;
	private String password;
	
	/**
	 * Leaves all three fields null; the setters fill them afterwards.
	 */
	public LocalMailboxPrincipal()
	{
	}
	
	public LocalMailboxPrincipal(String localMailboxName, String name, String password)
	{
		this.localMailboxName = localMailboxName;
		this.name = name;
		this.password = password;
	}
	
	/**
	 * Protected, so code in this package such as JavaMailServerSession can read it.
	 */
	protected String getLocalMailboxName()
	{
		return localMailboxName;
	}

	protected void setLocalMailboxName(String localMailboxName)
	{
		this.localMailboxName = localMailboxName;
	}

	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getPassword()
	{
		return password;
	}
	
	public void setPassword(String password)
	{
		this.password = password;
	}
}
