package com.lorvemex.core.mail;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.mail.store.EmailInboundMessage;
import com.lorvemex.core.mail.store.IEmailMessageKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A key to an instance of the {@link EmailMessage} class.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmailMessageKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "emailMessageKey", namespace = "http://www.lorvemex.com/core")
public class EmailMessageKey extends BaseEntityKey implements IEmailMessageKey
{
	private static final long serialVersionUID = 1L;

	/**
	 * The name of the controller parameter.
	 */
	public static final String ENTITY_NAME = "emailMessageKey";

	/**
	 * The fully qualified name of this xml schema element.
	 */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * The name of the data type that may be used in application field properties to refer to this entity.
	 */
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.email.EmailMessageKey";

	/**
	 * The email messageId.
	 */
	@XmlTransient
	protected String messageId;

	/**
	 * Initialises an instance of this class.
	 */
	public EmailMessageKey()
	{
	}

	/**
	 * Initialises an instance of this class.
	 */
	public EmailMessageKey(String messageId)
	{
		this.messageId = messageId;
	}

	/**
	 * Gets qualified entity name that the key relates to.
	 */
	@Override
	public QName getKeyedEntityQName()
	{
		// Keys identify inbound messages, so the keyed entity is EmailInboundMessage and not
		// EmailMessage.
		return EmailInboundMessage.ENTITY_QNAME;
	}

	/**
	 * Gets the available components of the key.
	 */
	@Override
	public String[][] getComponents()
	{
		// A single component maps the messageId property name to its value, which may be null.
		String[][] components =
		{
		{ EmailMessage.PROPERTY_MESSAGEID, messageId } };
		return components;
	}

	@Override
	public String getMessageId()
	{
		return messageId;
	}

	@Override
	public void setMessageId(String messageId)
	{
		this.messageId = messageId;
		// Marks the key as changed after every set, even when the value is the same.
		markDirty();
	}

	/**
	 * Gets the id of this object.
	 */
	protected String getPrimaryId()
	{
		return getMessageId();
	}

	/**
	 * Sets the id of this object.
	 */
	protected void setPrimaryId(String primaryId) throws PropertyValidationException
	{
		setMessageId(primaryId);
	}

	// Get the fully qualified name of the entity represented by this instance.
	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
