/*
 * Holds a reserved span of numbers for one source, application and topic, with start and end as
 * boxed longs that the getters report as 0 while unset. Unlike the string setters, setStart and
 * setEnd call FieldValidator before assigning, so if validation throws, the field keeps its
 * previous value. getKey builds a SequenceNumberRangeKey from the three strings and start and
 * casts it to K; setKeyProperties copies the same four values back from a key.
 */
package com.lorvemex.core.sequenceNumber;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.FieldValidator;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name="SequenceNumberRange", 
		  namespace="http://www.lorvemex.com/core",
		  propOrder={"end", "source", "sourceApplication", "topic", "start"})
@XmlRootElement (name="sequenceNumberRange", namespace="http://www.lorvemex.com/core")
public class SequenceNumberRange<K extends ISequenceNumberRangeKey> implements
		ISequenceNumberRange<K>
{
	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "sequenceNumberRange";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	// Length limits for this class's @ValidateString annotations, kept separate from
	// SequenceNumber's constants of the same value.
	public static final int MAX_SOURCE_LENGTH = 50;
	public static final int MAX_SOURCE_APPLICATION_LENGTH = 50;
	public static final int MAX_TOPIC_LENGTH = 50;

	private String source = null;
	private String sourceApplication = null;
	private String topic = null;

	// Null until set by a constructor, a setter or setKeyProperties; getStart and getEnd then
	// report 0, which cannot be told apart from a real 0.
	private Long start = null;
	private Long end = null;
	
	@XmlTransient
	private String id = null;

	public SequenceNumberRange()
	{
	}

	/**
	 * Constructor
	 * 
	 * @param source
	 *            source of the sequence number
	 * @param start
	 *            the start of the range
	 * @param end
	 *            the end of the range
	 */
	public SequenceNumberRange(String source, String sourceApplication, String topic, long start, long end)
	{
		this.source = source;
		this.sourceApplication = sourceApplication;
		this.topic = topic;
		this.start = Long.valueOf(start);
		this.end = Long.valueOf(end);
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
	 * @param start
	 *            the start to set
	 */
	@Required
	@Key
	public void setStart(long start) throws PropertyValidationException
	{
		FieldValidator.getInstance().validateField(this, "start", start);
		
		this.start = start;
	}

	/**
	 * @return the start
	 */
	public long getStart()
	{
		return start == null ? 0 : start.longValue();
	}

	@Required
	public void setEnd(long end) throws PropertyValidationException
	{
		FieldValidator.getInstance().validateField(this, "end", end);
		
		// end is not a key part, so changing it does not change what getKey returns.
		this.end = Long.valueOf(end);
	}

	public long getEnd()
	{
		return end == null ? 0 : end.longValue();
	}
	
	public K getKey()
	{
		// Passes the boxed start field, so an unset start reaches the key constructor as null
		// rather than 0; the cast to K is unchecked at run time because of erasure.
		return (K) new SequenceNumberRangeKey(source, sourceApplication, topic, start);
	}

	public void setKeyProperties(ISequenceNumberRangeKey aKey)
	{
		this.source = aKey.getSource();
		this.sourceApplication = aKey.getSourceApplication();
		this.topic = aKey.getTopic();
		// Autoboxes the key's long start, so after this call start is never null; end and id are
		// left as they were.
		this.start = aKey.getStart();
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
