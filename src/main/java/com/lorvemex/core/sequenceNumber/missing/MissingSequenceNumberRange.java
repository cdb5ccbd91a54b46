/*
 * Records one range of missing sequence numbers for a source, source application and topic, and
 * adds a last-updated time and a resolution status to the inherited range data. The key fields
 * live in the SequenceNumberRange base. getKey builds a fresh MissingSequenceNumberRangeKey from
 * them on each call, and setKeyProperties hands a key back to the base. JAXB field access
 * serializes the entity, writing lastUpdated and then status.
 */
package com.lorvemex.core.sequenceNumber.missing;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.sequenceNumber.SequenceNumberRange;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Required;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Class that identifies a range of missing sequence numbers in a sequence from
 * a given source for a given source application and topic.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MissingSequenceNumberRange", namespace = "http://www.lorvemex.com/core", propOrder = {
		"lastUpdated", "status" })
@XmlRootElement(name = MissingSequenceNumberRange.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class MissingSequenceNumberRange extends SequenceNumberRange<IMissingSequenceNumberRangeKey> implements
		IMissingSequenceNumberRange, ITimestampedEntity {
	private static final Logger logger = Logger.getLogger(MissingSequenceNumberRange.class);
	private static final long serialVersionUID = 1L;
	public static final String ENTITY_NAME = "missingSequenceNumberRange";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core" );
	/**
	 * The data type of this entity
	 */
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.sequenceNumber.missing.MissingSequenceNumberRange";
	// Pairs the data type name with the interface name of IMissingSequenceNumberRange;
	// getEntityDataType returns this same instance for every range.
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
			ENTITY_DATA_TYPE_NAME, IMissingSequenceNumberRange.class.getName());

	private Date lastUpdated = null;
	// New ranges start as UNRESOLVED until setStatus changes them.
	private MissingSequenceNumberStatus status = MissingSequenceNumberStatus.UNRESOLVED;
	
	// Marked XmlTransient, so JAXB never maps the id to or from XML.
	@XmlTransient
	private String id = null;

	// Only stores the value; no validation or dirty marking happens here.
	@Override
	public void setLastUpdated( Date lastUpdated ) throws PropertyValidationException 
	{
		this.lastUpdated = lastUpdated;
	}

	@Override
	public Date getLastUpdated() 
	{
		return lastUpdated;
	}
	
	@Required
	@Override
	public void setStatus( MissingSequenceNumberStatus status ) throws PropertyValidationException 
	{
		this.status = status;
	}

	@Override
	public MissingSequenceNumberStatus getStatus() 
	{
		return status;
	}

	// Returns a new key object on each call, built from the base's source, application, topic and
	// start, so setters called on that key do not change this range.
	@Override
	public IMissingSequenceNumberRangeKey getKey() 
	{
		return new MissingSequenceNumberRangeKey( getSource(), getSourceApplication(), getTopic(), getStart() );
	}

	@Override
	public void setKeyProperties( IMissingSequenceNumberRangeKey key ) 
	{
		super.setKeyProperties( key );
	}
	
	@Override
	public String getId() 
	{
		return id;
	}

	@Override
	public void setId( String id )
	{
		this.id = id;
	}
	
	public IApplicationProcessDataType getEntityDataType() 
	{
		return ENTITY_DATA_TYPE;
	}
	
	@Override
	public QName getEntityQName() 
	{
		return ENTITY_QNAME;
	}
}
