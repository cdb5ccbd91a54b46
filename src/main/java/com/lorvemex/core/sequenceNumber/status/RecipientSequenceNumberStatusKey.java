/*
 * Identifies one recipient status by four strings: recipient, source, source application and
 * topic. RecipientSequenceNumberStatus.getKey creates this key and setKeyProperties reads it back.
 * The setters take their length limits from RecipientSequenceNumberStatus and call markDirty after
 * storing, and getComponents exposes the same four name/value pairs in a fixed order.
 */
package com.lorvemex.core.sequenceNumber.status;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Recipient Sequence Number Status key class
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RecipientSequenceNumberStatusKey", namespace="http://www.lorvemex.com/core")
@XmlRootElement(name = RecipientSequenceNumberStatusKey.ENTITY_NAME, namespace="http://www.lorvemex.com/core")
public class RecipientSequenceNumberStatusKey extends BaseEntityKey implements
		IRecipientSequenceNumberStatusKey {

	private static final long serialVersionUID = 1L;

	/**
	 * recipientSequenceNumberStatusKey entity name
	 */
	public static final String ENTITY_NAME = "recipientSequenceNumberStatusKey";

	/** Entity qualified name. */
	public static final QName ENTITY_QNAME = new QName(
			"http://www.lorvemex.com/core", ENTITY_NAME,
			"core");

	/**
	 * All four fields start as "" and are XmlTransient, so this class writes none of them as XML
	 * elements.
	 */
	@XmlTransient
	private String recipient = "";
	@XmlTransient
	private String source = "";
	@XmlTransient
	private String sourceApplication = "";
	@XmlTransient
	private String topic = "";

	/**
	 * Constructor 
	 */
	public RecipientSequenceNumberStatusKey() {
		// Constructor
	}
	
    	/**
    	 * Constructor
    	 * @param recipient recipient
    	 * @param source source
    	 * @param sourceApplication source application
    	 * @param topic topic
    	 */
	public RecipientSequenceNumberStatusKey(String recipient, String source, String sourceApplication, String topic) {
		// Stores the values as given, including nulls passed from the entity's raw fields. Unlike
		// the setters, it does not call markDirty.
		this.recipient = recipient;
		this.source = source;
		this.sourceApplication = sourceApplication;
        this.topic = topic;
	}



	@Override
	public QName getKeyedEntityQName() {
		// Points at the status entity's QName, not at this key's own ENTITY_QNAME returned by
		// getEntityQName.
		return RecipientSequenceNumberStatus.ENTITY_QNAME;
	}

	@Override
	@Required
	@Key
	@ValidateString(minLength = 1, maxLength = RecipientSequenceNumberStatus.MAX_RECIPIENT_LENGTH)
	public void setRecipient(String recipient) throws PropertyValidationException {
		this.recipient = recipient;
		// Each setter calls markDirty from BaseEntityKey after assigning the field.
		markDirty();
	}

	@Override
	public String getRecipient() {
		return this.recipient;
	}

	@Override
	@Required
	@Key
	@ValidateString(minLength = 1, maxLength = RecipientSequenceNumberStatus.MAX_SOURCE_LENGTH)
	public void setSource(String source) throws PropertyValidationException {
		this.source = source;
		markDirty();
	}

	@Override
	public String getSource() {
		return this.source;
	}

	@Override
	@Required
	@Key
	@ValidateString(minLength = 1, maxLength = RecipientSequenceNumberStatus.MAX_SOURCE_APPLICATION_LENGTH)
	public void setSourceApplication(String sourceApplication) throws PropertyValidationException {
		this.sourceApplication = sourceApplication;
		markDirty();
	}

	@Override
	public String getSourceApplication() {
		return this.sourceApplication;
	}

	@Override
	@Required
	@Key
	@ValidateString(minLength = 1, maxLength = RecipientSequenceNumberStatus.MAX_TOPIC_LENGTH)
	public void setTopic(String topic) throws PropertyValidationException {
		this.topic = topic;
		markDirty();
	}

	@Override
	public String getTopic() {
		// Only the topic getter maps null to ""; the other three return null if the constructor
		// was given null.
		return this.topic == null ? "" : this.topic;
	}

	@Override
	public String[][] getComponents() {
	    // The order is recipient, source, source application, topic, and the raw values are used,
	    // so any of them may be null.
	    String[][] components = new String[][] {
			    {IRecipientSequenceNumberStatusKey.PROPERTY_RECIPIENT,
				this.recipient}, {
					IRecipientSequenceNumberStatusKey.PROPERTY_SOURCE,
					this.source
				},
			    {
					IRecipientSequenceNumberStatusKey.PROPERTY_SOURCE_APPLICATION,
					this.sourceApplication},
					{IRecipientSequenceNumberStatusKey.PROPERTY_TOPIC, this.topic}};
		return components;
	}

	/**
	 * The source doubles as the primary id. Setting it goes through setSource, so the same
	 * validation annotations apply and markDirty is called.
	 */
	protected String getPrimaryId() {
		return getSource();
	}

	protected void setPrimaryId(String primaryId) throws PropertyValidationException {
		setSource(primaryId);
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
