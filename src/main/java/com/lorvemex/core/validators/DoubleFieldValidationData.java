package com.lorvemex.core.validators;

import com.lorvemex.core.application.process.CoreDataTypes;
import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/** Field validation data (rules) for double fields
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DoubleFieldValidationData", namespace = "http://www.lorvemex.com/core", propOrder = {
    "maxValue",
    "minValue"
})
@XmlRootElement(name = "doubleFieldValidationData", namespace = "http://www.lorvemex.com/core")
public class DoubleFieldValidationData extends FieldValidationData implements IDoubleFieldValidationData {

	/** serial version UID */
	private static final long serialVersionUID = 1L;
	
	/** the entity name for doubleFieldValidationData */
	public static final String ENTITY_NAME = "doubleFieldValidationData";
	/** the entity Qname */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	
	/** the minimum value */
	private Double minValue = null;

	/** the maximum value */
	private Double maxValue = null;

	/**
	 * default constructor
	 */
	public DoubleFieldValidationData()
	{
		super(CoreDataTypes.DOUBLE_DATA.getName());
	}

	// Copies the bounds straight from the annotation.
	public DoubleFieldValidationData(boolean allowNulls, ValidateDouble ant)
	{
		super(CoreDataTypes.DOUBLE_DATA.getName(), allowNulls);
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
	public DoubleFieldValidationData(boolean allowNulls, Double minValue, Double maxValue)
	{
		// Either bound may be null; a null minimum still reads back as 0 through getMinValue.
		super(CoreDataTypes.DOUBLE_DATA.getName(), allowNulls);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.DoubleFieldValidationData#setMinValue(java.lang.Double)
	 */
	public void setMinValue(Double minValue) throws PropertyValidationException 
	{
		this.minValue = minValue;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.DoubleFieldValidationData#getMinValue()
	 */
	public Double getMinValue() 
	{
		// An unset minimum reads as 0, so a null minValue bars negatives, e.g. -1.5 against a null
		// minimum compares to 0. The maximum has no such default and stays null.
		return minValue == null ? 0 : minValue;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.DoubleFieldValidationData#setMaxValue(java.lang.Double)
	 */
	public void setMaxValue(Double maxValue) throws PropertyValidationException 
	{
		this.maxValue = maxValue;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.DoubleFieldValidationData#getMaxValue()
	 */
	public Double getMaxValue() 
	{
		return maxValue;
	}

	@Override
	public QName getEntityQName() 
	{
		return ENTITY_QNAME;
	}
	
}
