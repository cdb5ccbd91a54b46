/*
 * Represents a process or step outcome identified only by its name, which JAXB writes through
 * field access as the name attribute. Equality and hash code both derive from the name alone, so
 * two separately built outcomes with the same name compare equal, for example when a returned
 * outcome is checked against a shared constant. The entity data type and QName are static and
 * shared by every instance.
 */
package com.lorvemex.core.application.process;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A named outcome of a process or step. Two outcomes of the same class are equal when their names
 * are equal.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApplicationProcessOutcome", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = ApplicationProcessOutcome.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class ApplicationProcessOutcome implements IApplicationProcessOutcome
{
	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "applicationProcessOutcome";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.application.process.ApplicationProcessOutcome";
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IApplicationProcessOutcome.class.getName());

	@XmlAttribute(name = "name")
	private String name = null;

	/**
	 * JAXB needs this no-argument constructor to unmarshal, and it leaves the name null.
	 */
	public ApplicationProcessOutcome()
	{
	}

	/**
	 * @param name the outcome name
	 */
	public ApplicationProcessOutcome(String name)
	{
		this.name = name;
	}

	@Override
	public String getName()
	{
		return name;
	}

	public IApplicationProcessDataType getEntityDataType()
	{
		return ENTITY_DATA_TYPE;
	}

	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

	@Override
	public int hashCode()
	{
		// Kept consistent with equals. A null name hashes to 31, and an outcome named "a" hashes
		// to 31 + 97 = 128.
		return 31 + ((name == null) ? 0 : name.hashCode());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		// Comparing with getClass rather than instanceof means a subclass instance never equals a
		// base instance, even when the names match.
		if (obj == null || getClass() != obj.getClass())
			return false;
		ApplicationProcessOutcome other = (ApplicationProcessOutcome) obj;
		return (name == null) ? other.name == null : name.equals(other.name);
	}

	@Override
	public String toString()
	{
		return "ApplicationProcessOutcome [name=" + name + "]";
	}
}
