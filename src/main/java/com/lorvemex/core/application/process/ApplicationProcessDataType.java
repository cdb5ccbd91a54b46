package com.lorvemex.core.application.process;

import com.lorvemex.core.el.ELUtils;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A implementation of <code>ApplicationDataType</code>&nbsp;defining
 * an {@link com.lorvemex.core.application.Application}&nbsp;&nbsp;<i>input-data</i>
 * or <i>output-data</i>&nbsp;type.
 * <p>
 * <code>ApplicationProcess</code>&nbsp;implementers can add
 * <code>IApplicationDataType</code>&nbsp;instances to the {@link com.lorvemex.core.application.Application}&nbsp;that
 * they are extending to define the type of <i>input-data</i> required and <i>output-data</i>
 * returned by the <i>Application-Logic</i> that it will carry out.
 * <p>
 * Bind each <code>IApplicationDataType</code>&nbsp;instance that defines a
 * <i>toolbox input-data</i>&nbsp;type to the <code>ApplicationProcess</code>&nbsp;instance
 * (when instantiated) so it can control and evaluate what is passed to it as <i>input-data</i>
 * by any {@link ApplicationProcessData}&nbsp;<i>input-data</i>&nbsp;instances sent to it.
 * <p>
 * Bind each <code>IApplicationDataType</code>&nbsp;instance that defines a
 * <i>toolbox output-data</i>&nbsp;type to the <code>ApplicationProcess</code>&nbsp;instance
 * (when instantiated) so that when the <i>Application-Logic</i> is complete the
 * <code>ApplicationProcess</code>&nbsp;instance can return it to any <i>output-listeners</i>.
 * <p>
 * To gain an understanding of <i>input-data</i>&nbsp;and <i>output-data</i>&nbsp;see
 * {@link IApplicationProcessData}.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApplicationProcessDataType", namespace = "http://www.lorvemex.com/core", propOrder = {"name", "interfaceName", "required", "isTransient"})
@XmlRootElement(name = ApplicationProcessDataType.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class ApplicationProcessDataType implements IApplicationProcessDataType, Serializable
{

	public static final String ENTITY_NAME = "applicationProcessDataType";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	private static final long serialVersionUID = 1L;
	/** The type definition name */
	@XmlAttribute(name = "name")
	private String name = null;
	/** The class name of the Java interface that this type uses */
	private String interfaceName = null;
	/** Required flag; <code>null</code> when not required */
	@XmlAttribute(name = "required")
	private Boolean required = null;
	/** Transient flag; <code>null</code> when not transient */
	@XmlAttribute(name = "transient")
	private Boolean isTransient = null;

	// The short name is a cache filled by getShortVariableName and is not marshalled to XML.
	@XmlTransient
	private String shortName = null;

	/**
	 * Utility method for testing of {@link IApplicationProcessDataType}[]
	 * arrays for given data types
	 *
	 * @param type single {@link IApplicationProcessDataType} to test for
	 * @param types array of {@link IApplicationProcessDataType} to test in
	 * @return <code>true</code> if the test single {@link IApplicationProcessDataType}
	 *         is found in the array, <code>false</code> otherwise
	 */
	public static boolean testForDataType(IApplicationProcessDataType type, IApplicationProcessDataType[] types)
	{
		// A null type or a null array gives false, and null entries in the array are skipped.
		if (type != null && types != null)
			for (IApplicationProcessDataType testType : types)
				if (testType != null && testType.equals(type))
					return true;
		return false;
	}

	/**
	 * A basic <code>ApplicationDataType</code>&nbsp;instance constructor
	 */
	public ApplicationProcessDataType()
	{
	}

	public ApplicationProcessDataType(final String name, final Class<?> javaInterface)
	{
		// A null class becomes a null interface name. The name must still be non-null.
		this(name, javaInterface == null ? null : javaInterface.getName(), false);
	}

	public ApplicationProcessDataType(final String name, final Class<?> javaInterface, boolean required, boolean isTransient)
	{
		this(name, javaInterface == null ? null : javaInterface.getName(), required, isTransient);
	}

	public ApplicationProcessDataType(final String name, final String javaInterfaceName)
	{
		this(name, javaInterfaceName, false);
	}

	/**
	 * A basic <code>ApplicationDataType</code>&nbsp;instance constructor
	 * with <code>name</code>&nbsp;and <code>javaInterfaceName</code>&nbsp;values set
	 *
	 * @param name the name given to this <i>input-data</i>&nbsp;item
	 */
	public ApplicationProcessDataType(final String name, final String javaInterfaceName, boolean required)
	{
		if (name == null)
			throw new NullPointerException("Name cannot be null");
		this.name = name;
		this.interfaceName = javaInterfaceName;
		// False is stored as null, so that XML output leaves the attribute out. isRequired maps
		// null back to false.
		this.required = required ? true : null; // Use a null indicativity
	}

	/**
	 * A basic <code>ApplicationDataType</code>&nbsp;instance constructor
	 * with <code>name</code>&nbsp;and <code>javaInterfaceName</code>&nbsp;values set
	 *
	 * @param name the name given to this <i>input-data</i>&nbsp;item
	 */
	public ApplicationProcessDataType(final String name, final String javaInterfaceName, boolean required, boolean isTransient)
	{
		if (name == null)
			throw new NullPointerException("Name cannot be null");
		this.name = name;
		this.interfaceName = javaInterfaceName;
		this.required = required ? true : null; // Use a null indicativity
		// False is stored as null here too, so that the attribute is omitted from XML.
		this.isTransient = isTransient ? true : null;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Only the exact class and the name are compared. The interface name, the flags and other
		// implementations of the interface do not count, so OBJECT_INPUT equals OBJECT_OUTPUT.
		if (getClass() != obj.getClass())
			return false;
		ApplicationProcessDataType other = (ApplicationProcessDataType)obj;
		if (name == null)
		{
			if (other.name != null)
				return false;
		}
		else if (!name.equals(other.name))
			return false;
		return true;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Only the name is hashed, to stay consistent with equals.
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public String toString()
	{
		return name;
	}

	@Override
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		// The cached short name is not cleared here, so a name changed after getShortVariableName
		// has run keeps the old short name.
		this.name = name;
	}

	@Override
	public String getJavaInterfaceName()
	{
		return interfaceName;
	}
	public void setJavaInterfaceName(String interfaceName)
	{
		this.interfaceName = interfaceName;
	}

	public boolean isRequired()
	{
		return required != null ? required : false;
	}
	public void setRequired(boolean required)
	{
		// This stores Boolean.FALSE rather than null, so the attribute is then written to XML
		// explicitly.
		this.required = required;
	}

	@Override
	public boolean isTransient()
	{
		return isTransient != null ? isTransient : false;
	}
	public void setTransient(boolean isTransient)
	{
		this.isTransient = isTransient;
	}

	@Override
	public String getShortVariableName()
	{
		// The short name is computed once from the name and then reused.
		if (this.shortName != null)
			return this.shortName;
		this.shortName = ELUtils.getShortVariableName(this.name);
		return this.shortName;
	}

	/**
	 * Returns whether a {@link IApplicationProcessDataType}&nbsp;container with the <i>data type
	 * name</i>&nbsp;<code>typeName</code>&nbsp;would hold data of the same type as this
	 * {@link IApplicationProcessDataType}&nbsp;container
	 *
	 * @param typeName to any {@link IApplicationProcessDataType}&nbsp;containers type name
	 *                 [short or long form] to test this {@link IApplicationProcessDataType}
	 *                 container for data-type-name-equality against
	 * @return <i>true</i> if equal
	 */
	public boolean equalsTypeName(String typeName)
	{
		// This matches either the full name or its short form. A null name throws a
		// NullPointerException.
		return this.getName().equals(typeName) || this.getShortVariableName().equals(typeName);
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.entities.IEntity#getEntityQName()
	 */
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
