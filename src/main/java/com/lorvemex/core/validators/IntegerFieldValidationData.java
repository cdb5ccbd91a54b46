package com.lorvemex.core.validators;

import com.lorvemex.core.application.process.CoreDataTypes;
import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/** Field validation data for integer fields
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IntegerFieldValidationData", namespace = "http://www.lorvemex.com/core", propOrder = {
    "maxValue",
    "minValue"
})
@XmlRootElement(name = "integerFieldValidationData", namespace = "http://www.lorvemex.com/core")
public class IntegerFieldValidationData extends FieldValidationData implements IIntegerFieldValidationData {

	/** serial version UID */
	private static final long serialVersionUID = 1L;
	
	/** the entity name for integerFieldValidationData */
	public static final String ENTITY_NAME = "integerFieldValidationData";
	/** the entity Qname */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	
	/** the minimum value */
	private Integer minValue = null;

	/** the maximum value */
	private Integer maxValue = null;

	/**
	 * default constructor
	 */
	public IntegerFieldValidationData()
	{
		super(CoreDataTypes.INTEGER_DATA.getName());
	}

	// Copies the bounds straight from the annotation.
	public IntegerFieldValidationData(boolean allowNulls, ValidateInteger ant)
	{
		super(CoreDataTypes.INTEGER_DATA.getName(), allowNulls);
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
	public IntegerFieldValidationData(boolean allowNulls, Integer minValue, Integer maxValue)
	{
		// Either bound may be null, and nothing checks that minValue is no greater than maxValue.
		super(CoreDataTypes.INTEGER_DATA.getName(), allowNulls);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.IntegerFieldValidationData.setMinValue(java.lang.Integer)
	 */
	public void setMinValue(Integer minValue) throws PropertyValidationException 
	{
		this.minValue = minValue;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.IntegerFieldValidationData#getMinValue()
	 */
	public Integer getMinValue() 
	{
		// Unlike the double data, an unset minimum reads back as null, not 0.
		return minValue;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.IntegerFieldValidationData#setMaxValue(java.lang.Integer)
	 */
	public void setMaxValue(Integer maxValue) throws PropertyValidationException 
	{
		this.maxValue = maxValue;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.IntegerFieldValidationData#getMaxValue()
	 */
	public Integer getMaxValue() 
	{
		return maxValue;
	}

	@Override
	public QName getEntityQName() 
	{
		return ENTITY_QNAME;
	}
	
}
