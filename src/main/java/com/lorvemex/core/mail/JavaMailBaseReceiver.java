/*
 * Turns a JavaMail Message into an IEmailMessageEnvelope holding an EmailInboundMessage and its
 * saved attachments. decodeMessage copies the headers one at a time, each in its own try, so a bad
 * header only marks a partial failure. It then hands the message to processPart, which walks the
 * MIME tree recursively: the first text/plain part becomes the body, text/html parts become
 * alternative content, multipart and message/rfc822 parts are descended into, and other body parts
 * go to addAttachment. Subclasses supply the mail folder through createFolder, which getFolder
 * calls lazily and caches, and may override setAttachmentData.
 */
package com.lorvemex.core.mail;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.mail.store.EmailAttachment;
import com.lorvemex.core.mail.store.EmailInboundMessage;
import com.lorvemex.core.mail.store.IBaseEmailInOutMessage;
import com.lorvemex.core.mail.store.IEmailAttachment;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.XMLUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.UUID;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.PasswordAuthentication;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimePart;

/**
 * Keeps the session and folder name given at construction; the Folder itself is only built later,
 * on demand.
 */
public abstract class JavaMailBaseReceiver implements IMailReceiver
{
	/**
	 * Name under which the logger below is obtained; it is read once, when the class initialises,
	 * so changing it later does not change that logger.
	 */
	public static String EMAIL_RECEIVER_LOGGER_NAME = "EmailReceiver";
	private static Logger logger = Logger.getLogger(EMAIL_RECEIVER_LOGGER_NAME);
	
	private String folderName;
	
	/**
	 * Transient, so it is not serialized; after deserialization it is null and getFolder builds a
	 * new one through createFolder.
	 */
	private transient Folder folder;
	
	private IJavaMailSession session;
	
	public JavaMailBaseReceiver(IJavaMailSession session, String folderName)
	{
		this.session = session;
		this.folderName = folderName;
	}
	
	public String getFolderName()
	{
		return folderName;
	}
	
	public IJavaMailSession getSession()
	{
		return session;
	}
	
	/**
	 * Returns null for a null message. The envelope's messageId is a fresh random UUID, while the
	 * server's identifier goes to serverMessageId through createMessageIdentifier. A MailException
	 * from content processing propagates unchanged; any other exception is wrapped in a
	 * MailException naming the mailbox and the identifier read so far, which is null if the
	 * Message-ID step had not run or failed.
	 */
	protected IEmailMessageEnvelope decodeMessage(Message message, String localMailBoxName, String mailFolder, int maxAttachmentSize) throws MailException
	{
		if(message==null)
			return null;
		
		IEmailMessageEnvelope result = null;
		String messageId = null;
		try
		{
			result = new EmailMessageEnvelope();
			
			EmailInboundMessage inboundMessage = new EmailInboundMessage();
			
			inboundMessage.setMessageId(UUID.randomUUID().toString());
			
			inboundMessage.setStatus(EmailStatus.NEW);
			
			try
			{
				inboundMessage.setTransportType(IBaseEmailInOutMessage.TransportType.EMAIL);
				inboundMessage.setServerMailFolder(mailFolder);
			}
			catch (PropertyValidationException e1)
			{
				logger.log(Logger.LOG_ERROR, "Error setting transport type for email", e1);
			}
			
			inboundMessage.setMailBoxName(localMailBoxName);
			
			inboundMessage.setDateTimeReceived(new Date());
			
			// Collects one line per header with either its value or the read error; it is written
			// to the log only when partialFailure is set.
			StringBuffer messageLog = new StringBuffer();
			
			messageLog.append("Message retrieve log for message number ").append(message.getMessageNumber()).append("\n");
			
			MessagingException firstException = null; 
					
			boolean partialFailure = false;
			
			/* Put message headers information into email object */
			try
			{
				/* From */
				messageLog.append("From: ");
				// Only the first From address is kept; an empty or missing From leaves the sender
				// unset.
				Address[] fromAddresses = message.getFrom();
				if(fromAddresses!=null && fromAddresses.length>0)
				{
					inboundMessage.setSender(fromAddresses[0].toString());
					messageLog.append(inboundMessage.getSender());
				}
			}
			catch(MessagingException e)
			{
				partialFailure = true;
				messageLog.append("Error reading 'From' header: ").append(e.getMessage());
			}
	
			messageLog.append("\n");
			
			try
			{
				/* Subject */
				messageLog.append("Subject: ");
				inboundMessage.setSubject(message.getSubject());
				messageLog.append(inboundMessage.getSubject());
			}
			catch(MessagingException e)
			{
				partialFailure = true;
				messageLog.append("Error reading 'Subject' header: ").append(e.getMessage());
			}
		
			messageLog.append("\n");
			
			try
			{
				/* Received date */
				messageLog.append("Server Received Date: ");
				inboundMessage.setServerDateTimeReceived(message.getReceivedDate());
				messageLog.append(inboundMessage.getServerDateTimeReceived());
			}
			catch(MessagingException e)
			{
				partialFailure = true;
				messageLog.append("Error reading 'ReceivedDate' header: ").append(e.getMessage());
			}
			
			messageLog.append("\n");
			
			try
			{
				/* Message-ID */
				messageLog.append("Message-ID: ");
				messageId = createMessageIdentifier(message);
				inboundMessage.setServerMessageId(messageId);
				messageLog.append(messageId);
			}
			catch(MessagingException e)
			{
				partialFailure = true;
				messageLog.append("Error reading 'Message-ID' header: ").append(e.getMessage());
			}
			
			messageLog.append("\n");
			
			try
			{
				/* Sent date */
				messageLog.append("Sent Date: ");
				inboundMessage.setDateTimeSent(message.getSentDate());
				messageLog.append(inboundMessage.getDateTimeSent());
			}
			catch(MessagingException e)
			{
				partialFailure = true;
				messageLog.append("Error reading 'SentDate' header: ").append(e.getMessage());
			}			

			messageLog.append("\n");
			
			try
			{
				/* Recipients */
				messageLog.append("Recipients: ");
				Address[] recipients = message.getRecipients(Message.RecipientType.TO);
				if(recipients!=null)
				{
					// Each TO address is added to the recipient list in header order; a message
					// with no TO header leaves the list untouched and logs nothing after the
					// label.
					for(Address address : recipients)
						inboundMessage.getRecipient().add(address.toString());
					messageLog.append(StringUtils.createDelimitedString(inboundMessage.getRecipient().toArray(new String[0]), ","));
				}
			}
			catch(MessagingException e)
			{
				partialFailure = true;
				messageLog.append("Error reading 'Recipient' header: ").append(e.getMessage());
			}
			
			messageLog.append("\n");
			
			try
			{
				/* CC Recipients */
				messageLog.append("CC: ");
				Address[] recipients = message.getRecipients(Message.RecipientType.CC);
				if(recipients!=null)
				{
					for(Address address : recipients)
						inboundMessage.getCcRecipient().add(address.toString());
					messageLog.append(StringUtils.createDelimitedString(inboundMessage.getCcRecipient().toArray(new String[0]), ","));
				}
			}
			catch(MessagingException e)
			{
				partialFailure = true;
				messageLog.append("Error reading 'CC' header: ").append(e.getMessage());
			}
			
			messageLog.append("\n");
	
			/* attach the email */
			((EmailMessageEnvelope)result).setEmailMessage(inboundMessage);
			
			/* log if there were any loading errors */
			if(partialFailure)
				logger.log(Logger.LOG_INFORMATION, "PARTIAL_FAILURE_DOWNLOADING_MESSAGE : User=" + localMailBoxName + ", MessageId=" + messageId + ". " + messageLog);
	
			/* download email content and attachments */
			processPart(result, message, messageLog, maxAttachmentSize);
		}
		catch(MailException e)
		{
			// Rethrown as is so a MailException from processPart keeps its own error text instead
			// of being wrapped again by the general handler below.
			throw e;
		}
		catch(Exception e)
		{
			throw new MailException("Error downloading email" + " for User=" + localMailBoxName + ", MessageId=" + messageId + localMailBoxName, e);
		}
		
		
		return result;
	}
	
	/**
	 * Uses the Message-ID header when exactly one value is present; with none or several it builds
	 * a key from the first sender, the subject and the received time in milliseconds, joined by
	 * '::'. For example sender a@x, subject Hi and a received time of 1234 ms give a@x::Hi::1234;
	 * a null subject appears as the text null, and a missing received date leaves the key ending
	 * in '::'.
	 */
	protected String createMessageIdentifier(Message message) throws MessagingException
	{
		String[] msgId = message.getHeader("Message-ID");
		if(msgId!=null && msgId.length==1)
			return msgId[0];

		StringBuffer idBuff = new StringBuffer();
		
		Address[] fromAddr = message.getFrom();
		if(fromAddr!=null && fromAddr.length > 0)
			idBuff.append(fromAddr[0].toString()).append("::");
		
		idBuff.append(message.getSubject()).append("::");
		
		if(message.getReceivedDate()!=null)
			idBuff.append(message.getReceivedDate().getTime());
		
		return idBuff.toString();
	}
	
	/**
	 * Creates the folder on first use and returns the same instance afterwards; the second null
	 * check inside the lock stops two threads that both saw null from each calling createFolder.
	 */
	protected Folder getFolder() throws MailException, MessagingException
	{
		if(folder == null)
		{
			synchronized (this)
			{
				if(folder == null)
					folder = createFolder();
			}
		}
		
		return folder;
	}
		
	/**
	 * Supplied by each subclass to produce the folder this receiver reads from.
	 */
	protected abstract Folder createFolder() throws MailException, MessagingException;
	
	/**
	 * Branches are tried in order, so the first matching MIME type wins. A text/plain part becomes
	 * the body only while the body is still null; a later text/plain part fails that test, matches
	 * none of the other types and, being a BodyPart, is stored as an attachment. A top-level
	 * Message of any other single type is not a BodyPart and is skipped. IOException and
	 * MessagingException are both wrapped in a MailException naming the mailbox and the local
	 * message id.
	 */
	private void processPart(IEmailMessageEnvelope envelope, Part part, StringBuffer messageLog, int maxAttachmentSize) throws MailException
	{
		try
		{
			/* if the part is text/plain, its the body of the email, add it to the email body */
			if(part.isMimeType("text/plain") && envelope.getEmailMessage().getContent()==null)
			{
				appendToBody(envelope.getEmailMessage(), (String)part.getContent());
			}
			/* some email clients will send html as the message body, with a text content in the alternative, handle this appropriately */
			else if(part.isMimeType("multipart/alternative"))
			{	
				Multipart multipart = (Multipart) part.getContent();
				for (int partIndex = 0; partIndex < multipart.getCount(); partIndex++)
				{
					BodyPart altBodyPart = multipart.getBodyPart(partIndex);
					processPart(envelope, altBodyPart, messageLog, maxAttachmentSize);
				}
			}
			/* if the part is multipart, then it is a multipart message, recurse over the parts */
			else if (part.isMimeType("multipart/*"))
			{
				Multipart multipart = (Multipart) part.getContent();
				int count = multipart.getCount();
				for (int i = 0; i < count; i++)
				{
					processPart(envelope, multipart.getBodyPart(i), messageLog, maxAttachmentSize);
				}
			} 
			/* if the part is a message, recurse over the email object */
			else if (part.isMimeType("message/rfc822"))
			{
				// The embedded message is processed into the same envelope, so its body and
				// attachments merge with those of the outer message.
				processPart(envelope, (Part) part.getContent(), messageLog, maxAttachmentSize);
			}		
			/* if the part is text/html, add it as an alternative content to the email */
			else if(part.isMimeType("text/html"))
			{
				Object contentObj = part.getContent();
				// HTML content that is not a String is ignored.
				if(contentObj instanceof String)
				{
					String stringContent = (String)contentObj;

					// Characters not allowed in XML are removed before storing, as appendToBody
					// does for the plain text body.
					stringContent = XMLUtils.stripInvalidXMLCharacters(stringContent);
	
					EmailBodyContent bodyContent = new EmailBodyContent("text/html", stringContent);
					
					envelope.getEmailMessage().getAlternativeContent().add(bodyContent);
				}
			}				
			/* any other body part is treated as an attachment */
			else if(part instanceof BodyPart)
			{
				/* try to download the attachment */
				MimeBodyPart mbp = (MimeBodyPart) part;
				addAttachment(envelope, mbp, maxAttachmentSize);
			}
		}
		catch (IOException ioe)
		{
			throw new MailException("ERROR_DOWNLOADING_CONTENT: Error downloading email content.  User=" + envelope.getEmailMessage().getMailBoxName() + ", MessageId=" + envelope.getEmailMessage().getMessageId(),  ioe);
		}
		catch (MessagingException me)
		{
			throw new MailException("ERROR_DOWNLOADING_CONTENT: Error downloading email content. User=" + envelope.getEmailMessage().getMailBoxName() + ", MessageId=" + envelope.getEmailMessage().getMessageId(),  me);
		}
	}
	
	/**
	 * Checks the size first, then builds the EmailAttachment, hands it its data, saves it through
	 * EmailAttachmentHelper and only then adds it to the envelope, so an attachment that fails at
	 * any step never appears in the envelope's list. The id in the size error is the server
	 * message id when the message is an IBaseEmailInOutMessage.
	 */
	private void addAttachment(IEmailMessageEnvelope envelope, Part part, int maxAttachmentSize) throws MailException
	{
		String messageId = (envelope.getEmailMessage() instanceof IBaseEmailInOutMessage)
			? ((IBaseEmailInOutMessage)envelope.getEmailMessage()).getServerMessageId()
			: envelope.getEmailMessage().getMessageId();
			
		try
		{
			/* reject attachments larger than the allowed maximum */
			if(part.getSize() > maxAttachmentSize)
				throw new MailException("ERROR_ATTACHMENT_TOO_LARGE: Attachment exceeds the limit. Size=" + part.getSize() + " User=" + envelope.getEmailMessage().getMailBoxName() + ", ServerMessageId=" + messageId);
		}
		catch(MessagingException e)
		{
			throw new MailException("ERROR_DOWNLOADING_ATTACHMENT : Error downloading attachment. User=" + envelope.getEmailMessage().getMailBoxName() + ", ServerMessageId=" + messageId,  e);
		}
		
		try
		{
			IEmailAttachment emailAttachment = new EmailAttachment();
			
			emailAttachment.setFileName(decodeFileName(part.getFileName()));
			emailAttachment.setContentType(part.getContentType());
			
			// May be -1 when JavaMail cannot tell the size.
			emailAttachment.setContentLength(part.getSize());
	
			/* Get the attachment data as an inputstream then write to file */
			setAttachmentData(part, emailAttachment);
			
			emailAttachment.setDateTimeWritten(new Date());
			
			/* if the part is mime part we can get the content id and xattachmentid */
			if(part instanceof MimePart)
			{
				MimePart mimePart = (MimePart)part;
				
				/* Set the content id */
				emailAttachment.setContentId(mimePart.getContentID());
				
				String[] contentTransferEnc = mimePart.getHeader("Content-Transfer-Encoding");
				if(contentTransferEnc!=null && contentTransferEnc.length>0)
					emailAttachment.setContentTransferEncoding(contentTransferEnc[0]);
				
				String[] xAttachmentIds = mimePart.getHeader("X-Attachment-Id");
				if(xAttachmentIds!=null && xAttachmentIds.length>0)
					emailAttachment.setXAttachmentId(xAttachmentIds[0]);
			}
	
			// The data is cleared only after saveFile returns, and dataStored then marks that the
			// content lives in storage; on failure the flag is set false and the error is wrapped
			// by the outer handler.
			try
			{
				/* write the file */
				EmailAttachmentHelper.saveFile(emailAttachment);
				
				/* set the stored flag */
				emailAttachment.setData(null);
				emailAttachment.setDataStored(true);
			}
			catch (Exception e)
			{
				emailAttachment.setDataStored(false);
				throw e;
			}
	
			/* attach it */
			envelope.getAttachments().add(emailAttachment);
		}
		catch(Exception e)
		{
			throw new MailException("ERROR_DOWNLOADING_ATTACHMENT : Error downloading attachment. User=" + envelope.getEmailMessage().getMailBoxName() + ", ServerMessageId=" + envelope.getEmailMessage().getMessageId(),  e);
		}
	}
	
	/**
	 * Hands the part's input stream to the attachment without reading it; the save step in
	 * addAttachment uses it afterwards. Subclasses can override this to supply the data another
	 * way.
	 */
	protected void setAttachmentData(Part part, IEmailAttachment emailAttachment) throws PropertyValidationException, IOException, MessagingException
	{
		emailAttachment.setData(part.getInputStream());
	}
	
	/**
	 * Treats a null current body or null content as empty and strips characters invalid in XML
	 * from the new text before concatenating. processPart calls it only while the body is null, so
	 * the result is that part's text alone.
	 */
	private void appendToBody(IEmailMessage<?> emailMessage, String content) throws IOException, MessagingException
	{
		String appendBody = emailMessage.getContent();
		
		if(appendBody == null)
			appendBody = "";
		
		if(content == null)
			content = "";
					
		content = XMLUtils.stripInvalidXMLCharacters(content);
		
		appendBody = appendBody + content;
		
		emailMessage.setContent(appendBody);
	}
	
	/**
	 * Returns unknown for a null or empty name. Otherwise it URL-decodes as UTF-8, which also
	 * turns '+' into a space, then drops the lowercase =?utf-8?q? prefix and ?= suffix and turns
	 * =20 into a space: =?utf-8?q?my=20file.pdf?= becomes my file.pdf. A name such as 100%.txt
	 * makes the decoder throw, and the raw name is then returned with invalid XML characters
	 * stripped. The matching is case-sensitive, so =?UTF-8?Q? stays in the name.
	 */
	private String decodeFileName(String name) throws Exception
	{
		if(name == null || name.length() == 0)
			return "unknown";
		
		String ret;
		try
		{
			ret = URLDecoder.decode(name , "UTF-8");
			ret = ret.replaceAll("=\\?utf-8\\?q\\?", "");
			ret = ret.replaceAll("\\?=", "");
			ret = ret.replaceAll("=20", " ");
		}
		catch (Exception e)
		{
			ret = XMLUtils.stripInvalidXMLCharacters(name);
		}
		
		return ret;
	}
	
	/**
	 * Returns the same PasswordAuthentication, built from the principal's name and password, on
	 * every request.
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
