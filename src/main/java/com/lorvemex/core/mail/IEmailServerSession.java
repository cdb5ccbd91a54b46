package com.lorvemex.core.mail;

/**
 * The Interface IEmailServerSession.
 */
public interface IEmailServerSession
{

	/**
	 * Close.
	 *
	 * @throws MailException the mail exception
	 */
	public void close() throws MailException;

	/**
	 * Checks if is opened.
	 *
	 * @return true, if is opened
	 */
	public boolean isOpened();

	/**
	 * Open.
	 *
	 * @param principal the principal
	 * @throws MailException the mail exception
	 */
	public void open(LocalMailboxPrincipal principal) throws MailException;

}
