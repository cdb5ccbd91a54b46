package com.lorvemex.core.mail;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.mail.store.EmailAttachment;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * This very simple class is used by the XML marshalling to provide a root XML element for an outbound email message,
 * so that the {@link EmailAttachment} type can then be included in a nice and supported model.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmailMessageEnvelope", namespace = "http://www.lorvemex.com/core",
        propOrder = { "emailMessage", "attachments" })
@XmlRootElement(name = "emailMessageEnvelope", namespace = "http://www.lorvemex.com/core")
public class EmailMessageEnvelope implements IEmailMessageEnvelope
{
	private static final long serialVersionUID = 1L;

	/**
	 * The name of the controller function parameter that identifies the name of the entity.
	 */
	public static final String ENTITY_NAME = "emailMessageEnvelope";

	/**
	 * The fully qualified name of this xml schema element.
	 */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * The name of the data type that may be used in application field properties to reference an entity of this type.
	 */
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.mail.store.EmailMessageEnvelope";

	/**
	 * The data type that may be used in application field properties to reference an entity of this type.
	 */
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
	        ENTITY_DATA_TYPE_NAME, IEmailMessage.class.getName());

	// Declared as the interface, so JAXB is told the concrete class to bind.
	@XmlElement(type = EmailMessage.class)
	private IEmailMessage<?> emailMessage;
	// Attachments bound here are EmailAttachment elements, which lets an outbound message carry
	// its content with it in the XML.
	@XmlElement(type = EmailAttachment.class)
	private List<Object> attachments = new ArrayList<Object>();

	@Override
	public IEmailMessage<?> getEmailMessage()
	{
		return emailMessage;
	}

	@Override
	public void setEmailMessage(IEmailMessage<?> emailMessage)
	{
		this.emailMessage = emailMessage;
	}

	@Override
	public List<Object> getAttachments()
	{
		return attachments;
	}

	@Override
	public void setAttachments(List<Object> attachments)
	{
		// Replaces the list outright; it may be set to null.
		this.attachments = attachments;
	}

	// Get the fully qualified name of the entity represented by this instance.
	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
