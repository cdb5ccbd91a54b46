/*
 * Defines an activity parameter. The superclass holds the parameter's data type name and Java
 * interface name, and this class adds a value expression string. The conversion constructor copies
 * both names from an existing data type, and the value is stored exactly as given.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Represents an activity parameter definition.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActivityParameterDef", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "activityParameterDef", namespace = "http://www.lorvemex.com/core")
public class ActivityParameterDef extends ApplicationProcessDataType implements IActivityParameterDef
{
	private static final long serialVersionUID = -1;
	public static final String ENTITY_NAME = "activityParameterDef";
	public final static QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	private String value;

	public ActivityParameterDef()
	{

	}

	/**
	 * This constructor allows for conversion of <code>ApplicationProcessDataType</code> into <code>ActivityParameterDef</code>
	 * 
	 * @param type
	 *            containing the type info
	 * @param value
	 *            the value expression
	 */
	public ActivityParameterDef(IApplicationProcessDataType type, String value)
	{
		// type must be non-null, since its getters are called at once.
		super(type.getName(), type.getJavaInterfaceName());
		this.value = value;
	}

	/**
	 * @param name
	 * @param javaInterfaceName
	 * @param value
	 */
	public ActivityParameterDef(String name, String javaInterfaceName, String value)
	{
		super(name, javaInterfaceName);
		this.value = value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorvemex.core.business.process.IActivityParameterDef#getValue()
	 */
	@Override
	public String getValue()
	{
		// Returns the stored value unchanged, so this may be null. Unlike the string getters
		// elsewhere in this package, it does not turn null into "".
		return value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lorvemex.core.business.process.IActivityParameterDef#setValue(java.lang.String)
	 */
	@Override
	public void setValue(String value) throws PropertyValidationException
	{
		this.value = value;
	}

	/**
	 * Reports this class's own qualified name, replacing the one from ApplicationProcessDataType.
	 */
	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
