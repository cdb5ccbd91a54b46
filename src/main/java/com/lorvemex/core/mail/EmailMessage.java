package com.lorvemex.core.mail;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.mail.store.EmailAttachment;
import com.lorvemex.core.mail.store.EmailAttachmentDescriptor;
import com.lorvemex.core.mail.store.IEmailAttachmentDescriptor;
import com.lorvemex.core.mail.store.IEmailMessageKey;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.ValidateString;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * NOTE: By default, the dependent attachments are stored in the database.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "emailMessage", propOrder = { "mailBoxName", "messageId", "recipient", "sender", "ccRecipient",
        "subject", "content", "alternativeContent", "attachments", "filenames" })
@XmlRootElement(name = "emailMessage")
public class EmailMessage<K extends IEmailMessageKey> implements IEmailMessage<K>
{
	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(EmailMessage.class);

	/**
	 * The name of the controller function parameter that identifies the name of the entity.
	 */
	public static final String ENTITY_NAME = "emailMessage";

	/**
	 * The fully qualified name of this xml schema element.
	 */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * The name of the data type that may be used in application field properties to reference an entity of this type.
	 */
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.mail.store.EmailMessage";

	/**
	 * The data type that may be used in application field properties to reference an entity of this type.
	 */
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
	        ENTITY_DATA_TYPE_NAME, IEmailMessage.class.getName());

	/**
	 * The maximum length allowed for the value specified in the {@link #mailBoxName} XML element.
	 */
	public static final int MAX_MAIL_BOX_NAME_LENGTH = 50;

	/**
	 * The maximum length allowed for the value specified in the {@link #messageId} XML element.
	 */
	public static final int MAX_MESSAGE_ID_LENGTH = 50;

	/**
	 * The maximum length allowed for the value specified in the {@link #sender} XML element.
	 */
	public static final int MAX_SENDER_LENGTH = 255;

	/**
	 * The maximum length allowed for the value specified in the {@link #subject} XML element.
	 */
	public static final int MAX_SUBJECT_LENGTH = 255;

	@XmlElement(required = true)
	protected String mailBoxName;

	@XmlElement(required = true)
	protected List<String> recipient;

	@XmlElement(required = true)
	protected String sender;

	protected List<String> ccRecipient;

	protected String subject;

	@XmlElement(required = true)
	protected String content;

	@XmlElement(type = EmailBodyContent.class)
	protected List<IEmailBodyContent> alternativeContent;

	protected List<String> filenames;

	@XmlElements(
	{ @XmlElement(type = EmailAttachmentDescriptor.class),
	        @XmlElement(type = EmailAttachment.class) })
	protected List<Object> attachments;

	private String messageId;

	/**
	 * Initialises an instance of this class.
	 */
	public EmailMessage()
	{
	}

	/**
	 * @see IEmailMessage#getMailBoxName()
	 */
	@Override
	public String getMailBoxName()
	{
		return mailBoxName;
	}

	/**
	 * @see IEmailMessage#setMailBoxName(java.lang.String)
	 */
	@Override
	@ValidateString(maxLength = MAX_MAIL_BOX_NAME_LENGTH)
	public void setMailBoxName(String mailBoxName)
	{
		this.mailBoxName = mailBoxName;
	}

	/**
	 * @see IEmailMessage#getRecipient()
	 */
	@Override
	public List<String> getRecipient()
	{
		// Created on first access, so callers may add recipients to the returned list directly and
		// it is never null.
		if (recipient == null)
		{
			recipient = new ArrayList<String>();
		}

		return this.recipient;
	}

	/**
	 * @see IEmailMessage#getSender()
	 */
	@Override
	public String getSender()
	{
		return sender;
	}

	/**
	 * @see IEmailMessage#setSender(java.lang.String)
	 */
	@Override
	@ValidateString(maxLength = MAX_SENDER_LENGTH)
	public void setSender(String sender)
	{
		this.sender = sender;
	}

	/**
	 * @see IEmailMessage#getCcRecipient()
	 */
	@Override
	public List<String> getCcRecipient()
	{
		// Created on first access, so the returned list is never null, even after
		// setCcRecipient(null).
		if (ccRecipient == null)
		{
			ccRecipient = new ArrayList<String>();
		}

		return this.ccRecipient;
	}

	public void setCcRecipient(List<String> recipientList)
	{
		ccRecipient = recipientList;
	}

	/**
	 * @see IEmailMessage#getSubject()
	 */
	@Override
	public String getSubject()
	{
		return subject;
	}

	/**
	 * @see IEmailMessage#setSubject(java.lang.String)
	 */
	@Override
	@ValidateString(maxLength = MAX_SUBJECT_LENGTH)
	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	/**
	 * @see IEmailMessage#getContent()
	 */
	@Override
	public String getContent()
	{

		return content;
	}

	/**
	 * @see IEmailMessage#setContent(java.lang.String)
	 */
	@Override
	public void setContent(String content)
	{
		this.content = content;
	}

	@Override
	public List<IEmailBodyContent> getAlternativeContent()
	{
		if (alternativeContent == null)
		{
			alternativeContent = new ArrayList<IEmailBodyContent>();
		}

		return this.alternativeContent;
	}

	@Override
	public void setAlternativeContent(List<IEmailBodyContent> alternativeContent)
	{
		this.alternativeContent = alternativeContent;
	}

	/**
	 * @see IEmailMessage#getFilenames()
	 */
	@Override
	public List<String> getFilenames()
	{
		// Normally empty after unmarshalling, because afterUnmarshal moves each file name into an
		// attachment descriptor and clears this field.
		if (filenames == null)
		{
			filenames = new ArrayList<String>();
		}

		return filenames;
	}

	/**
	 * The attachments may be expressed either as {@link EmailAttachment} or as {@link EmailAttachmentDescriptor}
	 * instances.
	 */
	@Override
	public List<Object> getAttachments()
	{
		// Holds both EmailAttachmentDescriptor and EmailAttachment objects, so callers must check
		// the type of each element.
		if (attachments == null)
		{
			attachments = new ArrayList<Object>();
		}

		return attachments;
	}

	@Override
	public boolean getHasAttachments()
	{
		return !getAttachments().isEmpty();
	}

	/**
	 * @see com.lorvemex.core.mail.IEmailMessage#getMessageId()
	 */
	@Override
	public String getMessageId()
	{
		// A random UUID is assigned on first read and kept, so repeated reads (and getId) return
		// the same value.
		if (messageId == null)
		{
			messageId = UUID.randomUUID().toString();
		}

		return messageId;
	}

	/**
	 * @see com.lorvemex.core.mail.IEmailMessage#setMessageId(java.lang.String)
	 */
	@Override
	@ValidateString(maxLength = MAX_MESSAGE_ID_LENGTH, minLength = 1)
	public void setMessageId(String messageId)
	{
		// Bypasses the lazy default; the value is validated to 1..50 characters, and a UUID string
		// (36 characters) fits.
		this.messageId = messageId;
	}

	/**
	 * Returns a copy of this message with its own lists of attachments, recipients and alternative content.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Builds a new instance rather than using Object.clone, so the copy gets its own list
		// objects.
		EmailMessage<K> result = new EmailMessage<K>();
		copyProperties(result);
		return result;
	}

	protected void copyProperties(EmailMessage<K> emailMessage)
	{
		emailMessage.setContent(getContent());
		emailMessage.setMailBoxName(getMailBoxName());
		// Reading through getMessageId gives the copy the same id, generating one on the source
		// first if it had none.
		emailMessage.setMessageId(getMessageId());
		emailMessage.setSender(getSender());
		emailMessage.setSubject(getSubject());
		// The lists are new, but the attachment objects and recipient strings in them are shared
		// with the source.
		emailMessage.getAttachments().addAll(getAttachments());
		emailMessage.getCcRecipient().addAll(getCcRecipient());
		emailMessage.getRecipient().addAll(getRecipient());
		
		// Alternative content is rebuilt element by element so the copy holds its own
		// EmailBodyContent objects.
		emailMessage.getAlternativeContent().clear();
		for(IEmailBodyContent bodyContent : getAlternativeContent()) 
		{
			IEmailBodyContent bodyContentCopy = new EmailBodyContent(bodyContent.getContentType(),
					bodyContent.getContent(),bodyContent.getRelatedAttachmentIds());
			emailMessage.getAlternativeContent().add(bodyContentCopy);
		}
	}

	@Override
	public String getId()
	{
		return getMessageId();
	}

	/**
	 * Method not implemented. Use class specific instance key template.
	 */
	@Override
	public K getKey()
	{
		// Keys are built by the subclasses; this generic class has no key type to construct.
		throw new UnsupportedOperationException();
	}

	@Override
	public void setId(String id)
	{
		setMessageId(id);
	}

	/**
	 * Method not implemented. Use class specific instance key template.
	 */
	@Override
	public void setKeyProperties(K key)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public QName getEntityQName()
	{
		// Returns null, unlike the envelope, which reports its own qualified name.
		return null;
	}

	// Maps the unmarshalled file names to attachment descriptors stored in the database.
	protected void afterUnmarshal(Unmarshaller unmarshaller, Object parent)
	{
		if(filenames != null)
		{
			try
			{
				for(String filename: filenames)
				{
					IEmailAttachmentDescriptor attachmentDescriptor = new EmailAttachmentDescriptor();
					
					if(filename.startsWith("attachment://"))
					{
						filename = filename.substring("attachment://".length());
					}
					
					attachmentDescriptor.setURI(filename);
					// The size is not known at this point.
					attachmentDescriptor.setSize(-1);
					attachmentDescriptor.setStorageType("DATABASE");
					
					getAttachments().add(attachmentDescriptor);
				}
			}
			catch(PropertyValidationException e)
			{
				// A validation failure stops the loop, and the descriptors added before it stay in
				// the list.
				logger.log(Logger.LOG_ERROR, "Error unmarshalling email message");
			}
			
			// Cleared so the names are not converted again and are not written out again alongside
			// the attachments.
			filenames = null;
		}
	}
	
}
