/*
 * Holds one recipient's sequence-number state for a recipient, source, source application and
 * topic combination, and is marshalled to XML field by field in the propOrder shown. The four key
 * fields come in through the annotated setters or all at once through setKeyProperties, and getKey
 * wraps the raw fields in a new key object. Getters for source, source application, topic and the
 * two counters turn unset (null) fields into an empty string or 0, while recipient and the dates
 * come back as stored. Missing ranges are kept as a list and rendered on demand by getMissings
 * into comma-separated text capped at MAX_MISSINGS_LENGTH characters.
 */
package com.lorvemex.core.sequenceNumber.status;

import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.sequenceNumber.ISequenceNumberRange;
import com.lorvemex.core.sequenceNumber.SequenceNumberRange;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The latest state of issued sequence numbers for a recipient. For a system to receive a particular message type from a 
 * particular source application of a particular system, senders need to be configured.  This object stores the status of
 * the sequence numbers for messages sent by that combination. <br>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RecipientSequenceNumberStatus", namespace="http://www.lorvemex.com/core", propOrder = {
		"lastUpdated",
		"latestReceived",
		"lastCommunication",
		RecipientSequenceNumberStatus.PROPERTY_TOPIC,
        "missings",
        "recipient",
        IRecipientSequenceNumberStatus.PROPERTY_SOURCE,
        IRecipientSequenceNumberStatus.PROPERTY_SOURCE_APPLICATION,
        "firstReceived"})
@XmlRootElement(name = RecipientSequenceNumberStatus.ENTITY_NAME, namespace="http://www.lorvemex.com/core")
public class RecipientSequenceNumberStatus implements IRecipientSequenceNumberStatus, ITimestampedEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * recipient sequence number status entity name
	 */
	public static final String ENTITY_NAME = "recipientSequenceNumberStatus";
	
	/** Entity qualified name. */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * Maximum length for recipient
	 */
	public static final int MAX_RECIPIENT_LENGTH = 50;
	

	/**
	 * Maximum length for source
	 */
	public static final int MAX_SOURCE_LENGTH = 50;
	
	
	/**
	 * Maximum topic length
	 */
	public static final int MAX_TOPIC_LENGTH = 50;

	/**
	 * Maximum source application length
	 */
	public static final int MAX_SOURCE_APPLICATION_LENGTH = 50;

	
	/**
	 * Maximum length for text representation of the missings list
	 */
	public static final int MAX_MISSINGS_LENGTH = 200;


	private Date lastUpdated = null;
	private String recipient = null;
	private String source = null;
	private String sourceApplication = null;
	private String topic = null;
	// Boxed Long so "never set" can be told apart internally: the field stays null until
	// setLatestReceived runs, and a null field is left out of the XML.
	private Long latestReceived = null;
	private Date lastCommunication = null;
	// Marshalled as a "missings" element wrapping one "range" element per entry, and unmarshalled
	// as SequenceNumberRange. It starts as an empty list, so getMissings returns "" before any
	// ranges are set.
	@XmlElementWrapper(name = "missings")
	@XmlElement(name = "range", type = SequenceNumberRange.class)
	private List<ISequenceNumberRange> missings = new ArrayList<ISequenceNumberRange>();
	private Long firstReceived = null;
	

	// Excluded from XML; only setId fills it.
	@XmlTransient
	private String id = null;
	
	/**
	 * Constructor
	 */
	public RecipientSequenceNumberStatus() {

	}

	@Override
	public void setLastUpdated(Date lastUpdated) throws PropertyValidationException {
		this.lastUpdated = lastUpdated;
	}

	@Override
	public Date getLastUpdated() {
		return this.lastUpdated;
	}

	@Override
	@Required
	@ValidateString(maxLength = MAX_RECIPIENT_LENGTH, minLength = 1)
	@Key
	public void setRecipient(String recipient)
			throws PropertyValidationException {
		this.recipient = recipient;
	}

	@Override
	public String getRecipient() {
		return this.recipient;
	}

	@Override
	@Required
	@ValidateString(maxLength = MAX_SOURCE_LENGTH, minLength = 1)
	@Key
	public void setSource(String source) throws PropertyValidationException {
		this.source = source;
	} 

	/**
	 * @see com.lorvemex.core.sequenceNumber.status.IRecipientSequenceNumberStatus#getSource()
	 */
	@Override
	public String getSource() {
		// A null source reads back as "", but getKey uses the raw field, so a key built from an
		// unset status carries null here instead.
		return this.source == null ? "" : this.source;
	}

	@Override
	@Required
	@ValidateString(maxLength = MAX_SOURCE_APPLICATION_LENGTH, minLength = 1)
	@Key
	public void setSourceApplication(String sourceApplication) throws PropertyValidationException {
		this.sourceApplication = sourceApplication;
	}

	@Override
	public String getSourceApplication() {
		return this.sourceApplication == null ? "" : this.sourceApplication;
	} 

	@Override
	@Required
	@ValidateString(maxLength = MAX_TOPIC_LENGTH, minLength = 1)
	@Key
	public void setTopic(String topic) throws PropertyValidationException {
		this.topic = topic;
	}

	@Override
	public String getTopic() {
		return this.topic == null ? "" : this.topic;
	}

	@Override
	public void setLatestReceived(long latestReceived) throws PropertyValidationException {
		this.latestReceived = latestReceived;
	}

	@Override
	public long getLatestReceived() {
	    // An unset value reads as 0, which cannot be told apart from a genuine 0 through this
	    // getter.
	    return this.latestReceived == null ? 0 : this.latestReceived;
	}

	@Override
	public List<ISequenceNumberRange> getMissingList() {
		// Returns the held list itself, so a caller adding or removing ranges changes this status
		// and the next getMissings output.
		return this.missings;
	}

	// Stores the given list reference as-is, with no check of order or overlap between ranges.
	@Override
	public void setMissingList(List<ISequenceNumberRange> missings) throws PropertyValidationException {
		// TODO - There could be validation here to ensure all the ranges are in incremental order and no overlap etc
		this.missings = missings;
	}

	@Override
	public String getMissings() {
		// Format the missings as x,y,z,a-b,e-g, limited to MAX_MISSINGS_LENGTH characters
		StringBuffer buf = new StringBuffer();
		String rangeStr = null;
		// Each range becomes one piece: a range with start equal to end is written as a single
		// number, otherwise as "start-end". For example, ranges 3-3, 7-9 and 12-12 give
		// "3,7-9,12", because the comma is only prefixed once the buffer is non-empty.
		for (ISequenceNumberRange range : this.missings) {
			rangeStr = (buf.length() > 0 ? "," : "") + (range.getStart() == range.getEnd() 
					? range.getStart() 
					: range.getStart() + "-" + range.getEnd() );
			
			// The check counts the comma. If the text is 195 characters and the next piece is
			// ",1000-1005" (10 characters), 205 exceeds 200, so the loop stops and all remaining
			// ranges are dropped, even shorter ones that would still fit. A total of exactly 200
			// is allowed.
			if (buf.length() + rangeStr.length() > MAX_MISSINGS_LENGTH ) {
				// Can't add more ranges to this if they would exceed the limit
	    		break;
			}
			buf.append(rangeStr);
		}
		return buf.toString();
		
	}

	@Override
	public Date getLastCommunication() {
		return this.lastCommunication; 
	}

	@Override
	public void setLastCommunication(Date updateDateTime) {
		this.lastCommunication = updateDateTime;
	}

	@Override
	public void setFirstReceived(long value) {
	    this.firstReceived = value;
	}

	@Override
	public long getFirstReceived() {
        // Same null-to-0 mapping as getLatestReceived.
        return this.firstReceived == null ? 0 : this.firstReceived;
	}

	@Override
	public IRecipientSequenceNumberStatusKey getKey() {
		// Reads the fields directly rather than through the getters, so null key fields stay null
		// in the key instead of becoming "".
		return new RecipientSequenceNumberStatusKey(this.recipient, this.source, this.sourceApplication, this.topic);
	}
		
	@Override
	public void setKeyProperties(IRecipientSequenceNumberStatusKey key) {
		// Assigns the key's values straight to the fields rather than through the annotated
		// setters.
		this.recipient = key.getRecipient();
		this.source	= key.getSource();
		this.sourceApplication = key.getSourceApplication();
		this.topic = key.getTopic();
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public QName getEntityQName() {
		// The same shared constant that RecipientSequenceNumberStatusKey.getKeyedEntityQName
		// returns, which ties the key type to this entity.
		return ENTITY_QNAME;
	}
}
