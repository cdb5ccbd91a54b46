/*
 * Identifies one missing sequence number range by source, source application, topic and a sequence
 * number, all held by the SequenceNumberRangeKey base class. The JAXB annotations map it to the
 * core namespace with field access. getKeyedEntityQName points to the MissingSequenceNumberRange
 * entity the key selects, while getEntityQName names the key type itself. The blank constructor
 * serves JAXB, which needs a no-argument constructor.
 */
package com.lorvemex.core.sequenceNumber.missing;

import com.lorvemex.core.sequenceNumber.SequenceNumberRangeKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Key to an {@link MissingSequenceNumberRange}. 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MissingSequenceNumberRangeKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "missingSequenceNumberRangeKey", namespace = "http://www.lorvemex.com/core")
public class MissingSequenceNumberRangeKey
	extends SequenceNumberRangeKey
	implements IMissingSequenceNumberRangeKey
{
	private static final long serialVersionUID = 1L;

	/** Entity Name */
	public static final String ENTITY_NAME = "missingSequenceNumberRangeKey";

	/** Entity QName */
	public static final QName ENTITY_QNAME = new QName(
		"http://www.lorvemex.com/core",
		ENTITY_NAME,
		"core" );

	/** Entity Type */
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.sequenceNumber.missing.MissingSequenceNumberRangeKey";

	/**
	 * Blank constructor.
	 */
	public MissingSequenceNumberRangeKey()
	{
	}
	
	/**
	 * The long is boxed with Long.valueOf before it reaches the base constructor as the fourth key
	 * component.
	 */
	public MissingSequenceNumberRangeKey(String source, String sourceApplication, String topic, long sequenceNumber)
	{
		super(source, sourceApplication, topic, Long.valueOf(sequenceNumber));
	}
	
	@Override
	public QName getKeyedEntityQName() 
	{
		return MissingSequenceNumberRange.ENTITY_QNAME;
	}

	@Override
	public QName getEntityQName() 
	{
		return MissingSequenceNumberRangeKey.ENTITY_QNAME;
	}
}
