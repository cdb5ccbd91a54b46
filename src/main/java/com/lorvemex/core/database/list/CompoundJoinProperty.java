/*
 * Combines several join properties under one operator, and can nest, since a child may itself be a
 * CompoundJoinProperty. JAXB binds the fields directly and writes each list entry as an element
 * named after its concrete class, per the mapping on the list field. Both fields fall back to
 * defaults: a null list becomes an empty one, and a null operator reads as AND through
 * getOperator.
 */
package com.lorvemex.core.database.list;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A CompoundJoinProperty join multiple join properties together
*/
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CompoundJoinProperty")
@XmlRootElement(name = CompoundJoinProperty.ENTITY_NAME)
public class CompoundJoinProperty implements ICompoundJoinProperty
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
	public static final String ENTITY_NAME = "compoundJoinProperty";
	/**
	 * Qualified name in the core namespace with prefix core, whose local part is the same
	 * ENTITY_NAME used as the JAXB root element name.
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
	@XmlElements(value = { 
			@XmlElement(name = CompoundJoinProperty.ENTITY_NAME, type = CompoundJoinProperty.class),
			@XmlElement(name = ConstantJoinProperty.ENTITY_NAME, type = ConstantJoinProperty.class),
			@XmlElement(name = "propertyJoinProperty", type = PropertyJoinProperty.class),
	})
	private List<IJoinProperty> joinProperties = new ArrayList<>();
	/**
	 * Left null until set; getOperator, not this field, gives the operator actually in effect.
	 */
	private IJoinProperty.Operator operator = null;

	/*--------------------------------------------------------------------------
	 | Constructors
	 *-------------------------------------------------------------------------*/
	/**
	 * Constructor for CompoundJoinProperty
	 */
	public CompoundJoinProperty()
	{
		
	}
	
	public CompoundJoinProperty(List<IJoinProperty> joinProperties, IJoinProperty.Operator operator)
	{
		// Goes through the setters so a null list is replaced with an empty one here as well.
		this.setJoinProperties(joinProperties);
		this.setOperator(operator);
	}
	
	/*--------------------------------------------------------------------------
	 | Interface implementations
	 *-------------------------------------------------------------------------*/
	/**
	 * Sets Join properties
	 * 
	 * @param joinProperties
	 */
	public void setJoinProperties(List<IJoinProperty> joinProperties)
	{
		// Stores the caller's list itself, not a copy, so later changes to it show through; null
		// becomes a new empty list so addJoinProperty always has a list to add to.
		this.joinProperties = joinProperties != null ? joinProperties : new ArrayList<>();
	}
	
	/**
	 * Adds a Join property
	 * 
	 * @param joinProperty
	 */
	public void addJoinProperty(IJoinProperty joinProperty)
	{
		// Appends to whatever list is current, which may be one the caller passed in and still
		// holds; null entries are not filtered out.
		this.joinProperties.add(joinProperty);
	}
	
	/*
	 * @see com.lorvemex.core.database.list.ICompoundJoinProperty#getJoinProperties()
	 */
	@Override
	public List<IJoinProperty> getJoinProperties()
	{
		// Returns the live list rather than a copy, so changes made through it alter this
		// compound.
		return this.joinProperties;
	}
	
	/**
	 * Sets the operator used to combine the join properties
	 * 
	 * @param operator
	 */
	public void setOperator(IJoinProperty.Operator operator)
	{
		this.operator = operator;
	}
	
	/*
	 * @see com.lorvemex.core.database.list.ICompoundJoinProperty#getOperator()
	 */
	@Override
	public IJoinProperty.Operator getOperator()
	{
		// A stored null reads as AND, so a compound made with the no-argument constructor joins
		// its parts with AND until setOperator is called.
		return this.operator != null ? this.operator : IJoinProperty.Operator.AND;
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
