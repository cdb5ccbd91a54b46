package com.lorvemex.core.mail;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.mail.store.IEmailMessageKey;

import java.util.List;
import java.util.regex.Pattern;

/**
 * NOTE: By default, the dependent attachments are stored in the database.
 */
public interface IEmailMessage<K extends IEmailMessageKey> extends IKeyedEntity<K>, Cloneable
{
	public static final String PROPERTY_MAILBOX_NAME = "mailBoxName";
	public static final String PROPERTY_SENDER = "sender";
	public static final String PROPERTY_SUBJECT = "subject";
	public static final String PROPERTY_MESSAGEID = "messageId";

	public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("(?=[^<>]*$|.*<[^<>]*>$)(\\p{Graph}[\\p{Graph}\\p{Blank}.]*<)?\\p{Alpha}[\\p{Alnum}.]*@([\\p{Alnum}-]+\\.)*[\\p{Alnum}-]*\\p{Alnum}>?");

	/**
	 * Gets the name of the local mail box.
	 */
	public String getMailBoxName();

	/**
	 * Sets the name of the local mail box.
	 * 
	 * @see IEmailMessage#getMailBoxName()
	 */
	public void setMailBoxName(String value);

	/**
	 * Gets the list of recipients of the email.
	 * 
	 * @return List populated for recipients of the email.
	 */
	public List<String> getRecipient();

	/**
	 * Gets the sender.
	 */
	public String getSender();

	/**
	 * Sets the sender.
	 */
	public void setSender(String value);

	/**
	 * Gets the list of carbon copy recipients.
	 */
	public List<String> getCcRecipient();

	/**
	 * Gets the subject.
	 */
	public String getSubject();

	/**
	 * Sets the subject.
	 */
	public void setSubject(String subject);

	/**
	 * Gets the content.
	 */
	public String getContent();

	/**
	 * Sets the content.
	 */
	public void setContent(String content);

	public List<IEmailBodyContent> getAlternativeContent();

	public void setAlternativeContent(List<IEmailBodyContent> alternativeContent);

	public List<String> getFilenames();

	/**
	 * Get the list of attachments of the email, which may be either IEmailAttachment or IEmailAttachmentDescriptor instances.
	 */
	public List<Object> getAttachments();

	/**
	 * Whether the message {@link #getAttachments()} is not empty
	 */
	public boolean getHasAttachments();
	
	
	/**
	 * Gets the ID of the message.
	 */
	public String getMessageId();

	/**
	 * @see #getMessageId
	 */
	public void setMessageId(String messageId);

	/**
	 * Clone the object respecting our expectation that an instance should not be shared between outbound messages that are
	 * pending delivery.
	 */
	public Object clone() throws CloneNotSupportedException;

}
