package com.lorvemex.core.mail;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The Class EmailServerSession.
 */
public class EmailServerSession implements IEmailServerSession
{

	/** Specifies whether the session is in an open state. */
	private AtomicBoolean isOpened;

	/** User to use for {@link LocalMailboxPrincipal} to attempt authentication when connecting to mailboxes. */
	private LocalMailboxPrincipal principal;

	/**
	 * Initialises a new instance of this class.
	 */
	public EmailServerSession()
	{
		// A new session starts closed and without a principal.
		this.isOpened = new AtomicBoolean(Boolean.FALSE);
		this.principal = null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.mail.IEmailServerSession#close()
	 */
	@Override
	public void close() throws MailException
	{
		// Only clears the flag; the principal is kept after closing.
		this.isOpened.set(false);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.mail.IEmailServerSession#isOpened()
	 */
	@Override
	public boolean isOpened()
	{
		return this.isOpened.get();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.lorvemex.core.mail.IEmailServerSession#open(com.lorvemex.core.mail.LocalMailboxPrincipal)
	 */
	@Override
	public void open(LocalMailboxPrincipal principal) throws MailException
	{
		this.principal = principal;
		// The principal is stored before the flag is set, so a reader that sees the session open
		// also sees the principal.
		this.isOpened.set(true);
	}

	/**
	 * Gets the principal.
	 * 
	 * @return the principal
	 */
	protected LocalMailboxPrincipal getPrincipal()
	{
		return principal;
	}

}
