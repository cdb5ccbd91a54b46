/*
 * Identifies a counter row by three strings, source, application and topic, which start as empty
 * strings. Each setter assigns and then calls markDirty from BaseEntityKey. getComponents exposes
 * the parts as name/value pairs, and the primary id is an alias for source. getKeyedEntityQName
 * names SequenceNumber as the entity this key addresses, while getEntityQName names the key type
 * itself.
 */
package com.lorvemex.core.sequenceNumber;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Key implementation for sequence numbers.
 */
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name="SequenceNumberKey", namespace="http://www.lorvemex.com/core")
@XmlRootElement (name="sequenceNumberKey", namespace="http://www.lorvemex.com/core")
public class SequenceNumberKey extends BaseEntityKey implements
		ISequenceNumberKey
{
	private static final long serialVersionUID = 1L;
	
	public static final String ENTITY_NAME = "sequenceNumberKey";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	// Start as empty strings, but the setters and constructor accept null. Only getTopic turns
	// null back into an empty string; getSource and getSourceApplication return null as stored.
	private String source = "";
	private String sourceApplication = "";
	private String topic = "";

	public SequenceNumberKey()
	{
	}

	public SequenceNumberKey(String source, String sourceApplication, String topic)
	{
		this.source = source;
		this.sourceApplication = sourceApplication;
		this.topic = topic;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.entities.BaseEntityKey#getKeyedEntityQName()
	 */
	@Override
	public QName getKeyedEntityQName()
	{
		// Returns the entity's name, not this key's, so code working from the key can find the
		// SequenceNumber type.
		return SequenceNumber.ENTITY_QNAME;
	}

	/**
	 * @param source
	 *            the source to set
	 * @throws PropertyValidationException
	 */
	@Required
	@Key
	@ValidateString(maxLength=SequenceNumber.MAX_SOURCE_LENGTH, minLength=1)
	public void setSource(String source) throws PropertyValidationException
	{
		this.source = source;
		// Each setter calls this after the assignment, so a value set through setPrimaryId also
		// marks the key dirty.
		markDirty();
	}

	/**
	 * @return the source
	 */
	public String getSource()
	{
		return source;
	}

	/**
	 * @param sourceApplication
	 *            the sourceApplication to set
	 * @throws PropertyValidationException
	 */
	@Required
	@Key
	@ValidateString(maxLength=SequenceNumber.MAX_SOURCE_APPLICATION_LENGTH, minLength=1)
	public void setSourceApplication(String sourceApplication)
			throws PropertyValidationException
	{
		this.sourceApplication = sourceApplication;
		markDirty();
	}

	/**
	 * @return the sourceApplication
	 */
	public String getSourceApplication()
	{
		return sourceApplication;
	}

	/**
	 * @param topic
	 *            the topic to set
	 * @throws PropertyValidationException
	 */
	@Required
	@Key
	@ValidateString(maxLength=SequenceNumber.MAX_TOPIC_LENGTH, minLength=1)
	public void setTopic(String topic) throws PropertyValidationException
	{
		this.topic = topic;
		markDirty();
	}

	/**
	 * @return the topic
	 */
	public String getTopic()
	{
		return topic == null ? "" : topic;
	}

	public String[][] getComponents()
	{
		// Pairs are ordered source, application, topic and carry the raw fields, so a null
		// component appears as null here.
		String[][] components =
		{
			{ISequenceNumberKey.PROPERTY_SOURCE, source},
			{ISequenceNumberKey.PROPERTY_SOURCE_APPLICATION, sourceApplication},
			{ISequenceNumberKey.PROPERTY_TOPIC, topic}
		};
		
		return components;
	}

	/*
	 * The primary id maps to the source.
	 */

	protected String getPrimaryId()
	{
		// Reads through getSource, so the primary id is exactly the source value, null included.
		return getSource();
	}

	protected void setPrimaryId(String primaryId)
			throws PropertyValidationException
	{
		this.setSource(primaryId);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorvemex.core.entities.IEntity#getEntityQName()
	 */
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
