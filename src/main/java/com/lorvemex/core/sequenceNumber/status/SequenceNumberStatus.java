/*
 * Holds the latest sequence number issued for one sender, identified by source, source application
 * and topic, and is marshalled to XML in the propOrder shown. It follows
 * RecipientSequenceNumberStatus without a recipient or received-number tracking. Key fields arrive
 * through the annotated setters or setKeyProperties, getKey wraps the raw fields in a new
 * SequenceNumberStatusKey, and getters turn unset values into "" or 0.
 */
package com.lorvemex.core.sequenceNumber.status;

import com.lorvemex.core.entities.ITimestampedEntity;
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
 * The latest issued sequence number for sender. The sender is the source/sourceApplication pair. <br>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SequenceNumberStatus", namespace="http://www.lorvemex.com/core", propOrder = {
		"lastUpdated",
		"latestIssued",
		SequenceNumberStatus.PROPERTY_TOPIC,
        ISequenceNumberStatus.PROPERTY_SOURCE,
        ISequenceNumberStatus.PROPERTY_SOURCE_APPLICATION})
@XmlRootElement(name = SequenceNumberStatus.ENTITY_NAME, namespace="http://www.lorvemex.com/core")
public class SequenceNumberStatus implements ISequenceNumberStatus, ITimestampedEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * sequence number status entity name
	 */
	public static final String ENTITY_NAME = "sequenceNumberStatus";
	
	/** Entity qualified name. */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * Maximum length for source
	 */
	public static final int MAX_SOURCE_LENGTH = 50;
	
	/**
	 * Maximum length for source application
	 */
	public static final int MAX_SOURCE_APPLICATION_LENGTH = 50;
	
	
	/**
	 * Maximum length for text representation of the missings list
	 */
	public static final int MAX_MISSINGS_LENGTH = 200;
		
	/**
	 * Maximum length for topic
	 */
	public static final int MAX_TOPIC_LENGTH = 50;

	// Null until setLastUpdated is called.
	private Date lastUpdated = null;
	private String source = null;
	private String sourceApplication = null;
	private String topic = null;
	// Boxed Long so the field stays null, and is left out of the XML, until setLatestIssued is
	// called.
	private Long latestIssued = null;
	
	// Excluded from XML; only setId fills it.
	@XmlTransient
	private String id = null;
	
	/**
	 * Constructor
	 */
	public SequenceNumberStatus() {
		// Constructor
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
	@ValidateString(maxLength = MAX_SOURCE_LENGTH, minLength = 1)
	@Key
	public void setSource(String source) throws PropertyValidationException {
		this.source = source;
	}

	/**
	 * @see com.lorvemex.core.sequenceNumber.status.ISequenceNumberStatus#getSource()
	 */
	@Override
	public String getSource() {
		// A null source reads back as "", but getKey passes the raw null into the key.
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
	public void setLatestIssued(long value) throws PropertyValidationException {
		this.latestIssued = value;
	}

	@Override
	public long getLatestIssued() {
		// An unset value reads as 0, so a sender with no issued number and one whose latest is 0
		// look the same here.
		return this.latestIssued == null ? 0 : this.latestIssued;
	}

	@Override
	public ISequenceNumberStatusKey getKey() {
		// Built from the raw fields, so any unset key field is null in the returned key rather
		// than "".
		return new SequenceNumberStatusKey(this.source, this.sourceApplication, this.topic);
	}
		
	@Override
	public void setKeyProperties(ISequenceNumberStatusKey key) {
		// Assigns the key's values directly rather than through the annotated setters.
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
		// Returns the shared constant built from ENTITY_NAME.
		return ENTITY_QNAME;
	}
}
