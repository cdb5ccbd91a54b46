/*
 * Holds one mapping from a source data type to a target data type, with an optional expression
 * string describing how the first maps to the second. JAXB reads and writes the fields directly,
 * in the order source, target, expression. Equality and hashing both use all three fields and
 * accept nulls, so they stay consistent with each other.
 */
package com.lorvemex.core.application.process;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The bean implementation of {@link IApplicationProcessDataMapping}
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApplicationProcessDataMapping", namespace = "http://www.lorvemex.com/core", propOrder = {"sourceDataType", "targetDataType", "expression"})
@XmlRootElement(name = ApplicationProcessDataMapping.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class ApplicationProcessDataMapping implements IApplicationProcessDataMapping
{
	public static final String ENTITY_NAME = "applicationProcessDataMapping";

	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	private static final long serialVersionUID = 1L;
	// The interface-typed field names ApplicationProcessDataType as its concrete class, so JAXB
	// knows what to instantiate when unmarshalling.
	@XmlElement(type = ApplicationProcessDataType.class)
	private IApplicationProcessDataType sourceDataType;
	@XmlElement(type = ApplicationProcessDataType.class)
	private IApplicationProcessDataType targetDataType;
	// Has no annotation, but field access still maps it to an element; it stays null when only the
	// two-argument constructor is used.
	private String expression = null;

	/**
	 * Basic constructor
	 */
	public ApplicationProcessDataMapping()
	{
	}

	/**
	 * Constructor supplying source and target data types
	 *
	 * @param sourceDataType Source data type
	 * @param targetDataType Target data type
	 */
	public ApplicationProcessDataMapping(IApplicationProcessDataType sourceDataType, IApplicationProcessDataType targetDataType)
	{
		super();
		this.sourceDataType = sourceDataType;
		this.targetDataType = targetDataType;
	}

	/**
	 * Constructor supplying source and target data types and expression
	 *
	 * @param sourceDataType Source data type
	 * @param targetDataType Target data type
	 * @param expression String representation of the mapping expression between the two data types
	 */
	public ApplicationProcessDataMapping(IApplicationProcessDataType sourceDataType, IApplicationProcessDataType targetDataType,
			String expression)
	{
		super();
		this.sourceDataType = sourceDataType;
		this.targetDataType = targetDataType;
		this.expression = expression;
	}

	@Override
	public IApplicationProcessDataType getSourceDataType()
	{
		return this.sourceDataType;
	}
	@Override
	public IApplicationProcessDataType getTargetDataType()
	{
		return this.targetDataType;
	}
	public void setSourceDataType(IApplicationProcessDataType source)
	{
		this.sourceDataType = source;
	}
	public void setTargetDataType(IApplicationProcessDataType target)
	{
		this.targetDataType = target;
	}
	@Override
	public String getExpression()
	{
		return this.expression;
	}
	public void setExpression(String expression)
	{
		this.expression = expression;
	}

	@Override
	public int hashCode()
	{
		// Each component hash is shifted by a different amount before XOR, so swapping the types
		// usually changes the result. For example, source hash 1 with a null target gives 1<<1 =
		// 2, while the swapped pair gives 1<<2 = 4. A null component contributes 0.
		return (((this.sourceDataType != null ? this.sourceDataType.hashCode() : 0) << 1)
				^ ((this.targetDataType != null ? this.targetDataType.hashCode() : 0) << 2)
				^ ((this.expression != null ? this.expression.hashCode() : 0) << 3));
	}

	@Override
	public boolean equals(Object other)
	{
		// Rejects null and any other IApplicationProcessDataMapping implementation, even one
		// holding equal values.
		if (!(other instanceof ApplicationProcessDataMapping))
			return false;

		ApplicationProcessDataMapping o = (ApplicationProcessDataMapping)other;

		// Fields match if they are the same reference, including both null, or equal by equals.
		// For ApplicationProcessDataType that means the same class and the same name.
		boolean equals = (this.sourceDataType == o.sourceDataType
				|| (this.sourceDataType != null && this.sourceDataType.equals(o.sourceDataType)));

		equals = equals && (this.targetDataType == o.targetDataType
				|| (this.targetDataType != null && this.targetDataType.equals(o.targetDataType)));

		// The expression takes part too, so the same source and target with different expressions
		// are unequal.
		equals = equals && (this.expression == o.expression
				|| (this.expression != null && this.expression.equals(o.expression)));

		return equals;
	}
}
