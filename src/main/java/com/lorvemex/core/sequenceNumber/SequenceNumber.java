/*
 * Holds one counter row: three string key parts naming source, application and topic, plus the
 * next number that row will hand out. Getters turn nulls into empty strings or zero. getKey and
 * setKeyProperties convert to and from SequenceNumberKey. JAXB maps the fields directly to XML in
 * the propOrder shown and leaves id out. The setters only assign; their validation annotations are
 * declared for other code to apply.
 */
package com.lorvemex.core.sequenceNumber;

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
 * Represents a source of unique numbers.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="SequenceNumber", namespace="http://www.lorvemex.com/core", propOrder={"source", "sourceApplication", "topic", "nextSequenceNumber"})
@XmlRootElement(name="sequenceNumber", namespace="http://www.lorvemex.com/core")
public class SequenceNumber implements ISequenceNumber
{
	private static final long serialVersionUID = 1L;
	
	public static final String ENTITY_NAME = "sequenceNumber";
	// Shared by every instance and returned from getEntityQName; SequenceNumberKey also returns it
	// as its keyed entity name, which ties keys to this entity type.
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	// Upper bounds used by the @ValidateString annotations here and in SequenceNumberKey, so
	// changing one of these changes the limits in both classes.
	public static final int MAX_SOURCE_LENGTH = 50;
	public static final int MAX_SOURCE_APPLICATION_LENGTH = 50;
	public static final int MAX_TOPIC_LENGTH = 50;

	private String source = null;
	private String sourceApplication = null;
	private String topic = null;

	// Boxed, and a new instance starts at 1; getNextSequenceNumber reports 0 only if this field is
	// null.
	private Long nextSequenceNumber = new Long(1);

	// Excluded from XML by @XmlTransient, so an id set here is lost on a marshal and unmarshal
	// round trip.
	@XmlTransient
	private String id = null;

	public SequenceNumber()
	{
	}

	/**
	 * Constructor
	 * 
	 * @param source
	 *            source of the sequence number
	 * @param nextNumber
	 *            the next element in the sequence
	 */
	public SequenceNumber(String source, String sourceApplication, String topic, long nextNumber)
	{
		super();
		this.source = source;
		this.sourceApplication = sourceApplication;
		this.topic = topic;
		this.nextSequenceNumber = nextNumber;
	}

	/**
	 * @param source
	 *            the source to set
	 * @throws PropertyValidationException
	 */
	@Required
	@Key
	@ValidateString(maxLength=MAX_SOURCE_LENGTH, minLength=1)
	public void setSource(String source) throws PropertyValidationException
	{
		this.source = source;
	}

	/**
	 * @return the source
	 */
	public String getSource()
	{
		return source == null ? "" : source;
	}

	/**
	 * @param sourceApplication
	 *            the sourceApplication to set
	 * @throws PropertyValidationException
	 */
	@Required
	@Key
	@ValidateString(maxLength=MAX_SOURCE_APPLICATION_LENGTH, minLength=1)
	public void setSourceApplication(String sourceApplication)
			throws PropertyValidationException
	{
		this.sourceApplication = sourceApplication;
	}

	/**
	 * @return the sourceApplication
	 */
	public String getSourceApplication()
	{
		return sourceApplication == null ? "" : sourceApplication;
	}

	/**
	 * @param topic
	 *            the topic to set
	 * @throws PropertyValidationException
	 */
	@Required
	@Key
	@ValidateString(maxLength=MAX_TOPIC_LENGTH, minLength=1)
	public void setTopic(String topic) throws PropertyValidationException
	{
		this.topic = topic;
	}

	/**
	 * @return the topic
	 */
	public String getTopic()
	{
		return topic == null ? "" : topic;
	}

	/**
	 * @param nextSequenceNumber
	 *            the nextSequenceNumber to set
	 */
	@Required
	public void setNextSequenceNumber(long nextSequenceNumber)
			throws PropertyValidationException
	{
		this.nextSequenceNumber = nextSequenceNumber;
	}

	/**
	 * @return the nextSequenceNumber
	 */
	public long getNextSequenceNumber()
	{
		return nextSequenceNumber == null ? 0 : nextSequenceNumber.longValue();
	}

	public ISequenceNumberKey getKey()
	{
		// Built from the raw fields, not the getters, so a null component stays null in the key
		// rather than becoming an empty string.
		return new SequenceNumberKey(source, sourceApplication, topic);
	}

	public void setKeyProperties(ISequenceNumberKey aKey)
	{
		// Copies only the three key components; nextSequenceNumber and id keep their values.
		this.source = aKey.getSource();
		this.sourceApplication = aKey.getSourceApplication();
		this.topic = aKey.getTopic();
	}

	/**
	 * @return the id
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id)
	{
		this.id = id;
	}

	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
