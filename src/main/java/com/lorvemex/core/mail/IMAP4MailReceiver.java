package com.lorvemex.core.mail;

import com.lorvemex.core.mail.store.IEmailInboundMessage;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.sun.mail.imap.IMAPFolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.search.ReceivedDateTerm;

/**
 * Low level worker class for retrieving emails over IMAP4 connection
 */
public class IMAP4MailReceiver extends JavaMailBaseReceiver implements IMailReceiver {

	private static Logger logger = Logger.getLogger(IMAP4MailReceiver.EMAIL_RECEIVER_LOGGER_NAME);
	private IMAPFolderInfo folderInfo;

	/**
	 * @param session IMAP4 session
	 * @param folderInfo information about the folder to read
	 * @throws MailException when the session or the folder information is invalid
	 */
	public IMAP4MailReceiver(IJavaMailSession session, IMAPFolderInfo folderInfo) throws MailException {
		super(session, folderInfo.getFolderName());

		this.folderInfo = folderInfo;

		if ( !(session instanceof JavaMailIMAP4Session) ) {
			throw new MailException("The session should be of type JavaMailIMAP4Session, but supplied session is of type:" + session.getClass().getName());
		}

		if (folderInfo == null || folderInfo.getFolderName() == null) {
			throw new MailException("Invalid folder information");
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.mail.IMailReceiver#expunge(com.lorvemex.core.mail.EmailServerSession)
	 */
	@Override
	public void expunge(EmailServerSession session) throws MailException {
		throw new UnsupportedOperationException("Not implemented");
	}

	/**
	 * listAndFetch() method retrieves the emails from the folder and returns the list of
	 * {@link IEmailMessageEnvelope}s.
	 *
	 * @return List of {@link IEmailMessageEnvelope}s representing emails in the Mail Folder.
	 * @throws MailException
	 */
	@Override
	public List<IEmailMessageEnvelope> listAndFetch() throws MailException {
		// every message: the selection below adds one slot for the redundant first message
		return listAndFetch(Integer.MAX_VALUE - 1, IEmailManager.DEFAULT_MAX_ATTACHMENT_SIZE );
	}

	/**
	 * {@link #listAndFetch(int, int) listAndFetch} method retrieves and list the messages in the current folder
	 *
	 * @param maxCount - limits how many messages of the selection are handled
	 * @param maxAttachmentSize - maximum attachment size passed on to the message decoding
	 *
	 * @return List of {@link IEmailMessageEnvelope}s for the current folder
	 * @throws MailException
	 */
	@Override
	public List<IEmailMessageEnvelope> listAndFetch(int maxCount, int maxAttachmentSize) throws MailException {
		List<IEmailMessageEnvelope> result = new ArrayList<>();

		// A UID resume is used only when both a stored UID and validity exist and the server's UID
		// validity still matches; a changed validity means stored UIDs no longer identify the same
		// messages, so the date search below is used instead.
		JavaMailIMAP4Session imapSession = (JavaMailIMAP4Session) getSession();
		try {
			IMAPFolder imapFolder = (IMAPFolder) getFolder();
			if ( folderInfo.getLastMessageUIDValidity() > -1 && folderInfo.getLastMessageUID() > -1 && imapFolder.getUIDValidity() == folderInfo.getLastMessageUIDValidity() ) {
				// This selection should come from UID;
				Message[] messages = imapFolder.getMessagesByUID(folderInfo.getLastMessageUID(), -1L);
				// The UID range starts at the last handled UID inclusive, so one extra slot is
				// allowed for it; e.g. maxCount 10 lets up to 11 messages through, of which the
				// first is skipped if already seen. A maxCount of 0 still admits one message.
				maxCount++; // the first message in the selection will be redundant;

				int limit = Math.min(maxCount, messages.length);
				for ( int i = 0; i < limit ; i++) {
					try {
						// Do not decode the first message if it is a redundant one
						if ( i != 0 || imapFolder.getUID(messages[i]) != folderInfo.getLastMessageUID() ) {
							result.add(decodeMessage(messages[i], imapSession.getLocalMailboxName(), imapFolder, maxAttachmentSize));
						}
					} catch (Exception e) {
						// A failure on one message is logged and skipped so the rest of the batch
						// is still returned.
						logger.log(Logger.LOG_ERROR, e.getMessage(), e);
					}
				}
			} else {
				Date fromDate = folderInfo.getLastMessageReceivedDate();
				// With no stored date the search starts from now, so older mail in the folder is
				// never fetched on a first run.
				if (fromDate == null) {
					fromDate = new Date(); // now
				}
				// GE includes messages received at the stored date itself; those already handled
				// are filtered out using the identifiers kept for that date.
				ReceivedDateTerm receivedDateTerm = new ReceivedDateTerm(ReceivedDateTerm.GE, fromDate);

				// This selection should come from Date;
				Message[] messages = imapFolder.search(receivedDateTerm);
				maxCount++; // the first message in the selection could be redundant;

				int limit = Math.min(maxCount, messages.length);
				for ( int i = 0; i < limit ; i++) {
					try {
						String messageId = createMessageIdentifier(messages[i]);
						// Skip messages received at the last known date which were already handled
						if (DateUtils.compareDates(messages[i].getReceivedDate(), fromDate) != 0
								|| !folderInfo.getMessageIdentifiers().contains(messageId)) {
							result.add(decodeMessage(messages[i], imapSession.getLocalMailboxName(), imapFolder, maxAttachmentSize));
						}
					} catch (Exception e) {
						logger.log(Logger.LOG_ERROR, e.getMessage(), e);
					}
				}
			}
		} catch (MessagingException e) {
			// Per-message errors are caught inside the loops, so this covers folder-level failures
			// such as UID or search calls.
			throw new MailException("Error in retrieving the message count for MailBox: " + imapSession.getLocalMailboxName() + ", Folder: " + folderInfo.getFolderName(), e);
		}
		return result;
	}

	/**
	 * Closes the Folder.
	 *
	 * @throws MailException
	 */
	@Override
	public void close() throws MailException {
		try {
			// Passing false leaves messages marked for deletion in place rather than expunging
			// them.
			getFolder().close(false);
		} catch (MessagingException e) {
			throw new MailException("Error closing folder: " + getFolderName(), e);
		}
	}

	/**
	 * This method decodes the {@link EmailMessage} message from {@link Message} and returns
	 * {@link IEmailMessageEnvelope} with all the message details, including the IMAP UID and UID validity.
	 *
	 * @param message {@link Message}
	 * @param localMailBoxName Owner mail box
	 * @param imapFolder folder the message belongs to
	 * @param maxAttachmentSize maximum attachment size
	 * @return message {@link IEmailMessageEnvelope}
	 * @throws MailException
	 * @throws MessagingException
	 */
	protected IEmailMessageEnvelope decodeMessage(Message message, String localMailBoxName, IMAPFolder imapFolder, int maxAttachmentSize) throws MailException, MessagingException {
		// Adds the IMAP UID and UID validity to the decoded message so a later run can resume from
		// them; the cast assumes the base decoder yields an IEmailInboundMessage.
		IEmailMessageEnvelope env = super.decodeMessage(message, localMailBoxName, imapFolder.getFullName(), maxAttachmentSize);
		IEmailInboundMessage inbMsg = (IEmailInboundMessage) env.getEmailMessage();

		inbMsg.setImapUID(imapFolder.getUID(message));
		inbMsg.setImapUIDValidity(imapFolder.getUIDValidity());

		return env;
	}

	/**
	 * This method obtains the {@link Folder} by its name from the session and opens it read-only.
	 *
	 * @return IMAP Folder
	 * @throws MessagingException when can't find or open the IMAP folder
	 */
	@Override
	protected Folder createFolder() throws MailException, MessagingException {
		IJavaMailSession session = getSession();
		if (session == null || !(session instanceof JavaMailIMAP4Session)) {
			throw new MailException("Null or invalid session for " + this.getClass().getSimpleName() + "; Session =" + session);
		}
		// Obtain and Open the folder
		Folder folder = session.openFolder(getFolderName());
		// The session may hand back a folder that is already open, and opening it again would
		// fail, so open only when needed.
		if (!folder.isOpen()) {
			folder.open(Folder.READ_ONLY);
		}
		return folder;
	}

}
