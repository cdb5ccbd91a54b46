package com.lorvemex.core.validators;

import com.lorvemex.core.application.process.CoreDataTypes;
import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/** Field validation data for floating point number fields (float)
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FloatFieldValidationData", namespace = "http://www.lorvemex.com/core", propOrder = {
    "maxValue",
    "minValue"
})
@XmlRootElement(name = "floatFieldValidationData", namespace = "http://www.lorvemex.com/core")
public class FloatFieldValidationData extends FieldValidationData implements IFloatFieldValidationData {

	/** serial version UID */
	private static final long serialVersionUID = 1L;
	
	/** the entity name for floatFieldValidationData */
	public static final String ENTITY_NAME = "floatFieldValidationData";
	/** the entity Qname */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	
	/** the minimum value */
	private Float minValue = null;

	/** the maximum value */
	private Float maxValue = null;

	/**
	 * default constructor
	 */
	public FloatFieldValidationData()
	{
		// Unlike the double data, an unset minimum reads back as null, not 0.
		super(CoreDataTypes.FLOAT_DATA.getName());
	}


	// Copies the bounds straight from the annotation.
	public FloatFieldValidationData(boolean allowNulls, ValidateFloat ant)
	{
		super(CoreDataTypes.FLOAT_DATA.getName(), allowNulls);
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
	public FloatFieldValidationData(boolean allowNulls, Float minValue, Float maxValue)
	{
		// Either bound may be null, and nothing checks that minValue is no greater than maxValue.
		super(CoreDataTypes.FLOAT_DATA.getName(), allowNulls);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	/**
	 * protected constructor for use by sub classes
	 * 
	 * @param type the type of float validation (differentiate between percentage, normal etc)
	 */
	protected FloatFieldValidationData(String type) {
		// Lets a subclass give its own type name, so the factory and cache pick a different
		// validator while the float bounds stay the same.
		super(type);
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.FloatFieldValidationData.setMinValue(java.lang.Float)
	 */
	public void setMinValue(Float minValue) throws PropertyValidationException 
	{
		this.minValue = minValue;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.FloatFieldValidationData#getMinValue()
	 */
	public Float getMinValue() 
	{
		return minValue;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.FloatFieldValidationData#setMaxValue(java.lang.Float)
	 */
	public void setMaxValue(Float maxValue) throws PropertyValidationException 
	{
		this.maxValue = maxValue;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.validators.FloatFieldValidationData#getMaxValue()
	 */
	public Float getMaxValue() 
	{
		return maxValue;
	}

	@Override
	public QName getEntityQName() 
	{
		return ENTITY_QNAME;
	}

	
}
