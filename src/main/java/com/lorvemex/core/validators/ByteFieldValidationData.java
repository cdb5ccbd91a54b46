package com.lorvemex.core.validators;

import com.lorvemex.core.application.process.CoreDataTypes;
import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/** Field validation data for byte fields
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ByteFieldValidationData", namespace = "http://www.lorvemex.com/core", propOrder = {
    "maxValue",
    "minValue"
})
@XmlRootElement(name = "byteFieldValidationData", namespace = "http://www.lorvemex.com/core")
public class ByteFieldValidationData extends FieldValidationData implements IByteFieldValidationData {

	/** serial version UID */
	private static final long serialVersionUID = 1L;
	
	/** the entity name for byteFieldValidationData */
	public static final String ENTITY_NAME = "byteFieldValidationData";
	/** the entity Qname */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	
	/** the minimum value */
	private Byte minValue = null;

	/** the maximum value */
	private Byte maxValue = null;

	/**
	 * default constructor
	 */
	public ByteFieldValidationData()
	{
		// Sets the type but leaves allowNulls unset, so getAllowNulls reports false until it is
		// set.
		super(CoreDataTypes.BYTE_DATA.getName());
	}

	// Copies the bounds straight from the annotation; the annotation's own defaults decide what an
	// unset bound looks like.
	public ByteFieldValidationData(boolean allowNulls, ValidateByte ant)
	{
		super(CoreDataTypes.BYTE_DATA.getName(), allowNulls);
		this.minValue = ant.minValue();
		this.maxValue = ant.maxValue();
	}


	/**
	 * constructor which allows creation of validation 
	 * data from explicit values
	 * 
	 * @param allowNulls if nulls are allowed
	 * @param minValue the minimum value
	 * @param maxValue the maximum value
	 */
	public ByteFieldValidationData(boolean allowNulls, Byte minValue, Byte maxValue)
	{
		// Either bound may be null, and nothing checks that minValue is no greater than maxValue.
		super(CoreDataTypes.BYTE_DATA.getName(), allowNulls);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.ByteFieldValidationData#setMinValue(java.lang.Byte)
	 */
	public void setMinValue(Byte minValue) throws PropertyValidationException 
	{
		this.minValue = minValue;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.ByteFieldValidationData#getMinValue()
	 */
	public Byte getMinValue() 
	{
		return minValue;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.ByteFieldValidationData#setMaxValue(java.lang.Byte)
	 */
	public void setMaxValue(Byte maxValue) throws PropertyValidationException 
	{
		this.maxValue = maxValue;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.ByteFieldValidationData#getMaxValue()
	 */
	public Byte getMaxValue() 
	{
		return maxValue;
	}

	@Override
	public QName getEntityQName() 
	{
		return ENTITY_QNAME;
	}

}
