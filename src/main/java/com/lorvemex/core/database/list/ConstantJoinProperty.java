package com.lorvemex.core.database.list;

import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.listFilters.ComparisonOperators;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A ConstantJoinProperty define the join, between two entities or between an entity and a collection for an entity,
 * using a property and a constant 
*/
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConstantJoinProperty")
@XmlRootElement(name = ConstantJoinProperty.ENTITY_NAME)
public class ConstantJoinProperty implements IConstantJoinProperty, Serializable
{
	/*--------------------------------------------------------------------------
	 | Public Class Data
	 *-------------------------------------------------------------------------*/
	/*--------------------------------------------------------------------------
	 | Protected Class Data
	 *-------------------------------------------------------------------------*/
	/*--------------------------------------------------------------------------
	 | Private Class Data
	 *-------------------------------------------------------------------------*/
	private static final long serialVersionUID = 1L;
	
	public static final String ENTITY_NAME = "constantJoinProperty";
	/**
	 * The namespace and prefix match CompoundJoinProperty.ENTITY_QNAME.
	 */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/*--------------------------------------------------------------------------
	 | Public Constants
	 *-------------------------------------------------------------------------*/
	/*--------------------------------------------------------------------------
	 | Protected Constants
	 *-------------------------------------------------------------------------*/
	/*--------------------------------------------------------------------------
	 | Private Constants
	 *-------------------------------------------------------------------------*/
	/*--------------------------------------------------------------------------
	 | Instance Data
	 *-------------------------------------------------------------------------*/
	private boolean isPropertyOnFromEntity;
	private String property; // the property name
	private Object toConstant;  // the constant value
	private DataType dataType;
	private ComparisonOperators comparisonOperator;
	private boolean orNull;


	/*--------------------------------------------------------------------------
	 | Constructors
	 *-------------------------------------------------------------------------*/
	/**
	 * Constructor for ConstantJoinProperty, used by JAXB
	 */
	private ConstantJoinProperty()
	{
		comparisonOperator = ComparisonOperators.EQUALS;
		// orNull defaults to true, so a constant join also matches rows whose property is null
		// unless this is turned off.
		orNull = true;
	}


	/**
	 * Constructor for ConstantJoinProperty with a string constant
	 *
     * @param property
     * @param propertyOnFromEntity
     * @param toConstant
	 */
	public ConstantJoinProperty(String property, boolean propertyOnFromEntity, String toConstant)
	{
		this.property = property;
		this.isPropertyOnFromEntity = propertyOnFromEntity;
		this.toConstant = toConstant;
		// A string constant is always typed as STRING, so the caller cannot choose the type with
		// this constructor.
		this.dataType = DataType.STRING;
		this.comparisonOperator = ComparisonOperators.EQUALS;
		this.orNull = true;
	}
	
	
	/**
	 * Constructor for ConstantJoinProperty with a constant of the given data type
	 *
     * @param property
     * @param propertyOnFromEntity
     * @param toConstant
     * @param dataType
	 */
	public ConstantJoinProperty(String property, boolean propertyOnFromEntity, Object toConstant, DataType dataType)
	{
		this.property = property;
		this.isPropertyOnFromEntity = propertyOnFromEntity;
		this.toConstant = toConstant;
		// No check ties toConstant to dataType; a mismatch is accepted and stored.
		this.dataType = dataType;
		this.comparisonOperator = ComparisonOperators.EQUALS;
		this.orNull = true;
	}


	/*--------------------------------------------------------------------------
	 | Interface implementations
	 *-------------------------------------------------------------------------*/
	/*
	 * @see com.lorvemex.core.database.list.IConstantJoinProperty#getProperty()
	 */
	@Override
	public String getProperty()
	{
		return this.property;
	}
	
	/**
	 * Sets the property name
	 * 
	 * @param property
	 */
	public void setProperty(String property)
	{
		this.property = property;
	}
	
	/*
	 * @see com.lorvemex.core.database.list.IConstantJoinProperty#getToConstant()
	 */
	@Override
	public Object getToConstant()
	{
		return this.toConstant;
	}
	
	/**
	 * Sets the constant
	 * 
	 * @param constant
	 */
	public void setToConstant(Object constant)
	{
		this.toConstant = constant;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IConstantJoinProperty#getDataType()
	 */
	@Override
	public DataType getDataType()
	{
		return dataType;
	}
	
	/**
	 * Sets the Data Type for the constant in a Constant Join
	 *
	 * @param dataType the dataType to set
	 */
	public void setDataType(DataType dataType)
	{
		this.dataType = dataType;
	}

	/*
	 * @see com.lorvemex.core.database.list.IConstantJoinProperty#isPropertyOnFromEntity()
	 */
	@Override
	public boolean isPropertyOnFromEntity()
	{
		return this.isPropertyOnFromEntity;
	}
	
	/**
	 * Sets the propertyOnFromEntity flag
	 * 
	 * @param isPropertyOnFromEntity
	 */
	public void setPropertyOnFromEntity(boolean isPropertyOnFromEntity)
	{
		this.isPropertyOnFromEntity = isPropertyOnFromEntity;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IConstantJoinProperty#getComparisonOperator()
	 */
	@Override
	public ComparisonOperators getComparisonOperator() 
	{
		return comparisonOperator;
	}
	
	/**
	 * Sets the Comparison Operator for a Constant Join
	 * @param comparisonOperator
	 */
	public void setComparisonOperator(ComparisonOperators comparisonOperator)
	{
		this.comparisonOperator = comparisonOperator;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IConstantJoinProperty#getOrNull()
	 */
	@Override
	public boolean getOrNull() 
	{
		return this.orNull;
	}
	
	/**
	 * Sets a flag to allow "Or Null" for a comparison with a Constant Join
	 * @param orNull
	 */
	public void setOrNull(boolean orNull)
	{
		this.orNull = orNull;
	}



	/*--------------------------------------------------------------------------
	 | Public Methods
	 *-------------------------------------------------------------------------*/
	/*--------------------------------------------------------------------------
	 | Protected Methods
	 *-------------------------------------------------------------------------*/
	/*--------------------------------------------------------------------------
	 | Private Methods
	 *-------------------------------------------------------------------------*/
}
