/*
 * Reads messages from a POP3 folder through a JavaMailPOP3Session and removes them from the server
 * after reading. listAndFetch opens the folder read-write, walks messages from number 1 up to a
 * cap, decodes each one through the base class and flags it DELETED. close then closes the folder
 * with expunge, so flagged messages are removed only at that point. A failing message is logged
 * and skipped, while a failure opening or counting the folder throws.
 */
package com.lorvemex.core.mail;

import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;

public class POP3MailReceiver extends JavaMailBaseReceiver
		implements IMailReceiver {
	
	private static Logger logger = Logger.getLogger(EMAIL_RECEIVER_LOGGER_NAME);

	/**
	 * The base constructor runs before the session type is checked, so a wrong session type is
	 * rejected only after super has accepted it.
	 */
	public POP3MailReceiver(IJavaMailSession mailSession, String folderName)
			throws MailException {
		super(mailSession, folderName);
		if (!(mailSession instanceof JavaMailPOP3Session)) {
			throw new MailException("The session should be of type JavaMailPOP3Session, but supplied session is of type:" + mailSession.getClass().getName()) ;
		}
	}

	public POP3MailReceiver(IJavaMailSession mailSession) throws MailException {
		super(mailSession, "INBOX");
		if (!(mailSession instanceof JavaMailPOP3Session)) {
			throw new MailException("The session should be of type JavaMailPOP3Session, but supplied session is of type:" + mailSession.getClass().getName()) ;
		}
	}

	@Override
	protected Folder createFolder() throws MailException, MessagingException {
		IJavaMailSession session = getSession();
		if (session !=null && session instanceof JavaMailPOP3Session) {
			Folder folder = session.openFolder(getFolderName());
			if (!folder.isOpen()) {
				// READ_WRITE is needed so fetch can set the DELETED flag.
				folder.open(Folder.READ_WRITE);
			}
			return folder;
		} else {
			throw new MailException("Null or invalid session for " + this.getClass().getSimpleName() + "; Session =" + session);
		}
	}

	/**
	 * messageId is the 1-based JavaMail message number within the open folder. A decoding failure
	 * and a failure to set the flag both surface as MailException, the latter only after the
	 * message was decoded.
	 */
	private IEmailMessageEnvelope fetch(int messageId, EmailServerSession session, 
			boolean deleteOnFetch,String folderName,int maxAttachmentSize) throws MailException {
		if (!(session instanceof JavaMailPOP3Session)) {
			throw new MailException("The session should be of type JavaMailPOP3Session, but supplied session is of type:" + session.getClass().getName()) ;
		}
		JavaMailPOP3Session javaMailPOP3Session=(JavaMailPOP3Session)session;
		try {
			Message message = getFolder().getMessage(messageId);
			IEmailMessageEnvelope result = decodeMessage(message,javaMailPOP3Session.getLocalMailboxName(), folderName,maxAttachmentSize);
			if (deleteOnFetch) {
				try {
					message.setFlag(Flags.Flag.DELETED, true);
				} catch (MessagingException e) {
					throw new MailException("Error setting the DELETED flag on a message that was successfully read.", e);
				}
			}
			return result;
		} catch (MessagingException e) {
			throw new MailException("Error in retrieving the message for the ID " + messageId , e);
		}
	}

	@Override
	public void expunge(EmailServerSession session) throws MailException {
		try {			
			getFolder().expunge();
		} catch (MessagingException e) {
			throw new MailException("Error in expunge the messages from the session", e);
		}
	}

	@Override
	public void close() throws MailException {
		try {
			// Passing true expunges the messages flagged DELETED while closing.
			getFolder().close(true);
		} catch (MessagingException e) {
			throw new MailException("Error closing folder: "
					+ getFolderName(), e);
		}
	}

	@Override
	public List<IEmailMessageEnvelope> listAndFetch() throws MailException {
		// Integer.MAX_VALUE means no cap, so every message in the folder is fetched and flagged
		// for deletion.
		return listAndFetch(Integer.MAX_VALUE,IEmailManager.DEFAULT_MAX_ATTACHMENT_SIZE);
	}
	
	@Override
	public List<IEmailMessageEnvelope> listAndFetch(int maxCount, int maxAttachmentSize) throws MailException {
		List<IEmailMessageEnvelope> result = new ArrayList<IEmailMessageEnvelope>();		
		JavaMailPOP3Session popSession= (JavaMailPOP3Session)getSession();
		int count=0;
		try {
			
			Folder folder=getFolder();
			if (!folder.isOpen()) {
				folder.open(Folder.READ_WRITE);
			}
			count=folder.getMessageCount();
			// Message numbers start at 1, hence iCount+1. For example, with 5 messages and
			// maxCount 3, messages 1, 2 and 3 are fetched and the other two are left untouched.
			for(int iCount=0;iCount<Math.min(count,maxCount);iCount++) {
				try {
					result.add(fetch(iCount+1, popSession,true,folder.getName(),maxAttachmentSize));			
				}  catch (Exception e) {
					logger.log(Logger.LOG_ERROR,e.getMessage(),e);
				}
			}
		} catch (MessagingException e) {			
				throw new MailException("Error in retrieving the message count for MailBox: "
						+ popSession.getLocalMailboxName()
						+ ", Folder: " + getFolderName(), e);
		}
		return result;
	}
	
}
