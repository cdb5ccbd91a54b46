/*
 * Identifies one SequenceNumberRange by source, source application, topic, start number and an
 * optional calendar day, and binds those fields to XML through JAXB field access. The constructors
 * assign fields directly. Each setter stores its value and calls markDirty, so only changes made
 * through setters flag the key as modified. The getters for source application and topic turn null
 * into an empty string, whereas getSource and getComponents expose the raw values.
 */
package com.lorvemex.core.sequenceNumber;

import com.lorvemex.core.dates.LocalDate;
import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.jaxb.LocalDateStringAdapter;
import com.lorvemex.core.validators.FieldValidator;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Key identifying a SequenceNumberRange entity.
 */
 
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SequenceNumberRangeKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = SequenceNumberRangeKey.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class SequenceNumberRangeKey extends BaseEntityKey implements ISequenceNumberRangeKey 
{
	private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "sequenceNumberRangeKey";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    
    private String source = null;
	private String sourceApplication = null;
	private String topic = null;
	/**
	 * Defaults to 0, so a key built with the no-argument constructor reports start 0.
	 */
	private Long start = 0L;
	
	public SequenceNumberRangeKey()
	{
	}
	
	/**
	 * Sets the four key fields without validation or markDirty, and leaves calendarDay null.
	 */
	public SequenceNumberRangeKey(String source, String sourceApplication, String topic, Long start)
	{
		this.source = source;
		this.sourceApplication = sourceApplication;
		this.topic = topic;
		this.start = start;
	}
	
	public SequenceNumberRangeKey(String source, String sourceApplication, String topic, Long start, LocalDate calendarDay)
	{
		this.source = source;
		this.sourceApplication = sourceApplication;
		this.topic = topic;
		this.start = start;
		this.calendarDay = calendarDay;
	}
	/**
	 * Names the entity this key points at, SequenceNumberRange, while getEntityQName names the key
	 * type itself.
	 */
	@Override
	public QName getKeyedEntityQName()
	{
		return SequenceNumberRange.ENTITY_QNAME;
	}
	
	@Override
	@Required
	@Key
    @ValidateString(maxLength = SequenceNumberRange.MAX_SOURCE_LENGTH, minLength = 1)
	public void setSource( String source ) throws PropertyValidationException 
	{
		this.source = source;
		markDirty();
	}

	@Override
	public String getSource() 
	{
		return source;
	}

	@Override
	@Required
	@Key
    @ValidateString(maxLength = SequenceNumberRange.MAX_SOURCE_APPLICATION_LENGTH, minLength = 1)
	public void setSourceApplication( String sourceApplication ) throws PropertyValidationException 
	{
		this.sourceApplication = sourceApplication;
		markDirty();
	}

	@Override
	public String getSourceApplication() 
	{
		return sourceApplication == null ? "" : sourceApplication;
	}

	@Override
	@Required
	@Key
    @ValidateString(maxLength = SequenceNumberRange.MAX_TOPIC_LENGTH, minLength = 1)
	public void setTopic( String topic ) throws PropertyValidationException 
	{
		this.topic = topic;
		markDirty();
	}
	
	@Override
	public String getTopic() 
	{
		return topic == null ? "" : topic;
	}

	@Override
	@Required
	@Key
	public void setStart( long start ) throws PropertyValidationException 
	{
		// Validation runs before assignment, so if it throws, start keeps its old value and the
		// key is not marked dirty.
		FieldValidator.getInstance().validateField( this, "start", start );
		this.start = start;
		markDirty();
	}
	
	@Override
	public long getStart() 
	{
		return start;
	}
	
	/**
	 * Builds name/value pairs from the raw fields and leaves calendarDay out. For source "A",
	 * sourceApplication null, topic "T" and start 5 it yields {source,A},
	 * {sourceApplication,null}, {topic,T}, {start,"5"}, so nulls are not replaced by empty strings
	 * the way the getters replace them.
	 */
	@Override
	public String[][] getComponents() 
	{
		String[][] components = {
			{ "source", source },
			{ "sourceApplication", sourceApplication },
			{ "topic", topic },
			{ "start", String.valueOf( start ) }
		};
		return components;		
	}
	
	protected String getPrimaryId() 
	{
		return getSource();	
	}

	/**
	 * Routes through setSource, so setting the primary id also marks the key dirty.
	 */
	protected void setPrimaryId( String primaryId ) throws PropertyValidationException 
	{
		setSource( primaryId );
	}
	
	@Override
	public QName getEntityQName() 
	{
		return ENTITY_QNAME;
	}
	
	@Override
	@Required
	@Key
	public void setCalendarDay(LocalDate calendarDay) 
	{
		this.calendarDay = calendarDay;
		markDirty();
	}

	@Override
	public LocalDate getCalendarDay() 
	{
		return calendarDay;
	}
	
	/**
	 * Under FIELD access JAXB writes this field as a date attribute, converted to and from text by
	 * LocalDateStringAdapter, while the other instance fields map to elements.
	 */
	@XmlAttribute( name = "date" )
	@XmlJavaTypeAdapter( LocalDateStringAdapter.class )
	private LocalDate calendarDay = null;
}
