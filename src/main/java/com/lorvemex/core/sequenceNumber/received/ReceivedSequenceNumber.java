/*
 * Holds one received sequence number as a JAXB-mapped entity in the core namespace. Nullable
 * wrapper fields record whether a value was ever set, while the getters turn null into 0 or an
 * empty string. getKey and setKeyProperties move the four identity fields into and out of a
 * ReceivedSequenceNumberKey. The id field is kept out of XML.
 */
package com.lorvemex.core.sequenceNumber.received;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Field access means JAXB reads the private fields directly, and the setter annotations play no
 * part in XML binding; propOrder fixes the element order and must list every bound field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReceivedSequenceNumber", namespace = "http://www.lorvemex.com/core", propOrder = { "receivedSequenceNumberId", "sequenceNumber", "source", "sourceApplication", "topic", "dateReceived", "status" })
@XmlRootElement(name = ReceivedSequenceNumber.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class ReceivedSequenceNumber<K extends IReceivedSequenceNumberKey> implements IReceivedSequenceNumber<K>
{
	// Fixed version for Java serialisation; its supertypes are not shown to be Serializable.
	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "receivedSequenceNumber";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	public static final int MAX_SOURCE_LENGTH = 50;
	public static final int MAX_SOURCE_APPLICATION_LENGTH = 50;
	public static final int MAX_TOPIC_LENGTH = 50;

	// Boxed types let "never set" be told apart from zero; getReceivedSequenceNumberId and
	// getSequenceNumber report null as 0.
	private Long receivedSequenceNumberId = null;
	private String source = null;
	private String sourceApplication = null;
	private String topic = null;
	private Long sequenceNumber = null;
	private Date dateReceived = null;
	// Every new instance starts as NEW, whichever constructor builds it.
	private Status status = Status.NEW;

	// Excluded from XML, so the id is lost on a marshal and unmarshal round trip.
	@XmlTransient
	private String id = null;

	public ReceivedSequenceNumber()
	{

	}

	// Leaves receivedSequenceNumberId and id null and status NEW; the arguments are stored as
	// given, without running the setter validation.
	public ReceivedSequenceNumber(String source, String sourceApplication, String topic, Long number, Date dateReceived)
	{
		this.source = source;
		this.sourceApplication = sourceApplication;
		this.topic = topic;
		this.sequenceNumber = number;
		this.dateReceived = dateReceived;
	}

	public long getReceivedSequenceNumberId()
	{
		return receivedSequenceNumberId == null ? 0 : receivedSequenceNumberId.longValue();
	}

	public void setReceivedSequenceNumberId(long receivedSequenceNumberId)
	{
		this.receivedSequenceNumberId = receivedSequenceNumberId;
	}

	// The annotations mark the field as required and part of the key, and limit it to 1 to 50
	// characters; nothing in this setter checks them itself.
	@Required
	@Key
	@ValidateString(minLength = 1, maxLength = MAX_SOURCE_LENGTH)
	public void setSource(String source) throws PropertyValidationException
	{
		this.source = source;
	}

	public String getSource()
	{
		// Null reads back as an empty string, so callers cannot use this getter to tell an unset
		// source from an empty one.
		return source == null ? "" : source;
	}

	@Required
	@Key
	@ValidateString(minLength = 1, maxLength = MAX_SOURCE_APPLICATION_LENGTH)
	public void setSourceApplication(String sourceApplication) throws PropertyValidationException
	{
		this.sourceApplication = sourceApplication;
	}

	public String getSourceApplication()
	{
		return sourceApplication == null ? "" : sourceApplication;
	}

	@Required
	@Key
	@ValidateString(minLength = 1, maxLength = MAX_TOPIC_LENGTH)
	public void setTopic(String topic) throws PropertyValidationException
	{
		this.topic = topic;
	}

	public String getTopic()
	{
		return topic == null ? "" : topic;
	}

	@Required
	@Key
	public void setSequenceNumber(long sequenceNumber) throws PropertyValidationException
	{
		this.sequenceNumber = sequenceNumber;
	}

	public long getSequenceNumber()
	{
		// An unset number reads as 0, the same as an explicit 0.
		return sequenceNumber == null ? 0 : sequenceNumber.longValue();
	}

	public Date getDateReceived()
	{
		return this.dateReceived;
	}

	public void setDateReceived(Date dateReceived) throws PropertyValidationException
	{
		this.dateReceived = dateReceived;
	}

	public void setStatus(Status status) throws PropertyValidationException
	{
		this.status = status;
	}

	public Status getStatus()
	{
		return status;
	}

	public K getKey()
	{
		// Built from the raw fields, not the getters, so unset values reach the key as null rather
		// than as "" or 0; the result is cast to K without a check.
		return (K) new ReceivedSequenceNumberKey(source, sourceApplication, topic, sequenceNumber);
	}

	public void setKeyProperties(IReceivedSequenceNumberKey key)
	{
		this.source = key.getSource();
		this.sourceApplication = key.getSourceApplication();
		this.topic = key.getTopic();
		// The long value is boxed here, so after this call sequenceNumber is never null.
		this.sequenceNumber = key.getSequenceNumber();
	}

	// Returns the XML-transient id, which is independent of receivedSequenceNumberId.
	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

}
