package com.lorvemex.core.mail;

import java.util.List;

/**
 * Mail Receiver interface
 */

public interface IMailReceiver {

	/**
	 * Expunge the messages marked for deletion
	 */
	public void expunge(EmailServerSession session) throws MailException;

	/**
	 * list method retrieves the emails from the folder and returns the list of {@link IEmailMessageEnvelope}s.
	 *
	 * @return List of {@link IEmailMessageEnvelope}s representing emails in the Mail Folder.
	 * @throws MailException when messages can't be obtained
	 */
	public List<IEmailMessageEnvelope> listAndFetch() throws MailException;

	/**
	 * list method retrieves the emails from the folder and returns the list of {@link IEmailMessageEnvelope}s.
	 *
	 * @param maxCount             limits how many messages are retrieved
	 * @param maxAttachmentSize    maximum attachment size
	 * @return List of {@link IEmailMessageEnvelope}s representing emails in the Mail Folder.
	 * @throws MailException
	 */
	public List<IEmailMessageEnvelope> listAndFetch(int maxCount, int maxAttachmentSize) throws MailException;

	/**
	 * Closes the Folder. Should be called after the listAndFetch to close the folder.
	 */
	public void close() throws MailException;

}
