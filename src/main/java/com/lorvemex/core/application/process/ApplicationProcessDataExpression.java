package com.lorvemex.core.application.process;

import com.lorvemex.core.entities.IEntity;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The <code>ApplicationProcessDataExpression</code>&nbsp;class that defines a
 * <code>ApplicationProcess</code>&nbsp;<i>input-data</i>item. This class pairs an
 * {@link javax.el.ExpressionFactory Expression Language} expression with a named
 * <code>IApplicationProcessData</code>&nbsp;<i>input-data</i>&nbsp;to allow the
 * expression to resolve to an intended <i>input-data</i>&nbsp;field value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApplicationProcessDataExpression", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "expression", namespace = "http://www.lorvemex.com/core")
public class ApplicationProcessDataExpression implements IApplicationProcessDataExpression, IEntity, Serializable
{

	/**
	 * The name of the entity in XML name table.
	 */
	public static final String ENTITY_NAME = "expression";
	/**
	 * The qualified name of the entity in XML name table.
	 */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	private static final long serialVersionUID = 1L;

	/**
	 * The name of the <code>ApplicationProcessData</code>&nbsp;<i>input-data</i>
	 */
	@XmlAttribute
	private String name = null;
	/**
	 * The name of the Java interface
	 */
	@XmlAttribute
	private String javaInterfaceName = null;
	/**
	 * The <code>ApplicationProcessData</code>&nbsp;<i>input-data</i>&nbsp;field name
	 * Expression Language&trade; expression
	 */
	@XmlAttribute(name = "value")
	private String expression = null;

	/**
	 * The <code>ApplicationDataType</code>&nbsp;of the <i>input-data</i>&nbsp;for the
	 * {@link com.lorvemex.core.application.Application}&nbsp;that this <code>ApplicationProcess</code>&nbsp;is
	 * extending and is to be bound to this <code>ApplicationProcess</code>&nbsp;instance
	 */
	private transient IApplicationProcessDataType type = null;

	/**
	 * A basic constructor
	 */
	public ApplicationProcessDataExpression()
	{
	}
	/**
	 * A constructor
	 * @param name The name of the <i>input-data</i>&nbsp;to
	 * 			   map the evaluated <code>expression</code>&nbsp;to
	 * @param javaInterfaceName The name of the Java interface of the <i>input-data</i>
	 * @param expression The name of the <code>ApplicationProcessData</code>&nbsp;<i>input-data</i>
	 * 					 field name Expression Language&trade; expression
	 */
	public ApplicationProcessDataExpression(String name, String javaInterfaceName, String expression)
	{
		// Only the name is required, because equality, hashing and toString all depend on it.
		if (name == null)
			throw new NullPointerException("Name cannot be null");
		this.name = name;
		this.javaInterfaceName = javaInterfaceName;
		this.expression = expression;
	}
	/**
	 * Two <code>ApplicationProcessDataExpression</code>&nbsp;instances are
	 * equal if their <i>input-data</i>&nbsp;names are equal
	 *
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object compare)
	{
		if (compare == this)
			return true;

		// Equality accepts any IApplicationProcessDataExpression, not just this class, and
		// compares only the names. The interface name and the expression are ignored.
		if (compare instanceof IApplicationProcessDataExpression)
		{
			IApplicationProcessDataExpression type = (IApplicationProcessDataExpression)compare;

			// Two instances with null names are equal. A null name never equals a non-null name.
			if (type.getName() != null)
			{
				if (name != null)
				{
					if (type.getName() == this.name || type.getName().equals(this.name))
						return true;
				}
			}
			else if (name == null)
				return true;
		}

		return false;
	}

	/**
	 * The hash-code of a <code>ApplicationProcessDataExpression</code>&nbsp;is the
	 * hash-code of the <i>input-data</i>&nbsp;<code>name</code>
	 *
	 * @see Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// This matches equals, since only the name is hashed and a null name gives 0.
		return this.name == null ? 0 : this.name.hashCode();
	}
	/* (non-Javadoc)
	 * @see com.lorvemex.core.application.process.IApplicationProcessDataExpression#getName()
	 */
	@Override
	public String getName()
	{
		return name;
	}
	/* (non-Javadoc)
	 * @see com.lorvemex.core.application.process.IApplicationProcessDataExpression#setName(java.lang.String)
	 */
	public void setName(String name)
	{
		this.name = name;
		// The cached type is built from the name, so it is cleared here and rebuilt on the next
		// getType call.
		this.type = null;
	}
	/* (non-Javadoc)
	 * @see com.lorvemex.core.application.process.IApplicationProcessDataExpression#getJavaInterfaceName()
	 */
	public String getJavaInterfaceName()
	{
		return javaInterfaceName;
	}
	/* (non-Javadoc)
	 * @see com.lorvemex.core.application.process.IApplicationProcessDataExpression#setJavaInterfaceName(java.lang.String)
	 */
	public void setJavaInterfaceName(String javaInterfaceName)
	{
		this.javaInterfaceName = javaInterfaceName;
		// The cached type also holds the interface name, so it is cleared here as well.
		this.type = null;
	}
	/* (non-Javadoc)
	 * @see com.lorvemex.core.application.process.IApplicationProcessDataExpression#getExpression()
	 */
	public String getExpression()
	{
		return expression;
	}
	/* (non-Javadoc)
	 * @see com.lorvemex.core.application.process.IApplicationProcessDataExpression#setExpression(java.lang.String)
	 */
	public void setExpression(String expression)
	{
		// The type does not depend on the expression, so the cache is kept.
		this.expression = expression;
	}
	/**
	 * The <i>input-data</i>&nbsp;expression's name when represented as a string
	 *
	 * @see Object#toString()
	 */
	@Override
	public String toString()
	{
		return name;
	}
	/**
	 * Use <code>Object.clone()</code> to clone a new <code>ApplicationDataType</code>&nbsp;instance
	 *
	 * @see java.lang.Object#clone()
	 */
	@Override
	public IApplicationProcessDataExpression clone()
	{
		try
		{
			// This is a shallow copy, so the clone shares the cached type instance.
			return (IApplicationProcessDataExpression)super.clone();
		}
		catch (CloneNotSupportedException e) {}
		// This is only reached if clone is unsupported, which cannot happen while the class is
		// Cloneable. Otherwise null is returned.
		return null;
	}
	/* (non-Javadoc)
	 * @see com.lorvemex.core.application.process.IApplicationProcessDataExpression#getType()
	 */
	public IApplicationProcessDataType getType()
	{
		// The type is transient, so after deserialization it is rebuilt lazily from the name and
		// the interface name.
		if (type != null)
			return type;

		// The ApplicationProcessDataType constructor throws a NullPointerException if the name is
		// null, which can happen after setName(null).
		type = new ApplicationProcessDataType(this.name, this.javaInterfaceName);
		return type;
	}
	/* (non-Javadoc)
	 * @see com.lorvemex.core.entities.IEntity#getEntityQName()
	 */
	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
