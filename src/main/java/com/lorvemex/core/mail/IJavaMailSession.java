package com.lorvemex.core.mail;

import javax.mail.Folder;
import javax.mail.Session;
import javax.mail.Store;

/**
 * The Interface IJavaMailSession.
 */
public interface IJavaMailSession extends IEmailServerSession
{

	/**
	 * Gets the session.
	 * 
	 * @return the session
	 */
	Session getSession();

	/**
	 * Gets the current store.
	 * 
	 * @return the store
	 */
	Store getCurrentStore() throws MailException;

	/**
	 * Open folder.
	 * 
	 * @param folderPath
	 *            the folder path
	 * @return the folder
	 * @throws MailException
	 *             the mail exception
	 */
	Folder openFolder(String folderPath) throws MailException;

}
