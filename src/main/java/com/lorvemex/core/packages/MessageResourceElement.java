package com.lorvemex.core.packages;

import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.namespace.QName;

/**
 * Message resource element class
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MessageResourceElement", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = MessageResourceElement.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class MessageResourceElement implements IMessageResourceElement
{
	//-------------------------------------------------------------------
	private static final long serialVersionUID = 1L;
	
	//-------------------------------------------------------------------
	/** The xml element name for this entity */
	public static final String ENTITY_NAME = "messageResourceElement"; //$NON-NLS-1$

	//-------------------------------------------------------------------
	/** The xml qualified name for this entity */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core"); //$NON-NLS-1$
	
	//-------------------------------------------------------------------
	/** The class name */
	@XmlValue
	private String className = "";
	
	/** Whether this class is to be used as the primary source of messages */
	@XmlAttribute
	private Boolean primary = null;

	/** Whether this class is an lorvemex class */
	@XmlAttribute
	private Boolean isClass = null;

	//-------------------------------------------------------------------
	/**
	 * Default constructor
	 */
	public MessageResourceElement()
	{ }
	
	//-------------------------------------------------------------------
	/**
	 * Parameterised constructor
	 * 
	 * @param className the class name
	 */
	public MessageResourceElement(String className)
	{
		// A null class name makes isClass throw NullPointerException when isClass is unset.
		this.className = className;
	}
	
	//-------------------------------------------------------------------
	/**
	 * Returns the class name
	 * 
	 * @return the class name
	 */
	@Override
	public String getClassName()
	{
		return className;
	}
	
	//-------------------------------------------------------------------
	/**
	 * Sets the class name
	 * 
	 * @param className the class name
	 * @throws PropertyValidationException 
	 */
	public void setClassName(String className) throws PropertyValidationException
	{
		this.className = className;
	}
	
	//-------------------------------------------------------------------
	/**
	 * Returns whether this class is the primary message resource class.
	 * 
	 * @return whether this class is the primary message resource class.
	 */
	public boolean getPrimary()
	{
		// An unset attribute reads as false.
		return primary == null? false : primary.booleanValue();
	}
	
	//-------------------------------------------------------------------
	/**
	 * Sets whether this class is the primary message resource class.
	 * 
	 * @param primary whether this class is the primary message resource class.
	 * @throws PropertyValidationException 
	 */
	public void setPrimary(boolean primary) throws PropertyValidationException
	{
		// False is stored as null so the attribute is left out of the XML rather than written as
		// false.
		this.primary = primary? Boolean.valueOf(true) : null;
	}
	
	//-------------------------------------------------------------------
	/**
	 * Returns whether this class is an lorvemex class
	 * 
	 * If the isClass is unset the method will use a naming convention to 
	 * try and determine the isClass setting
	 * 
	 * @return whether this class is an lorvemex class
	 */
	@Override
	public boolean isClass()
	{
		if ( isClass == null )
		{
			// With no explicit setting, classes under the com.lorvemex. package count as classes
			// and anything else does not.
			if ( className.startsWith("com.lorvemex.") )
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			// Only true is ever stored by setClass; an explicit false can still arrive from
			// unmarshalled XML.
			return isClass;
		}
	}
	
	//-------------------------------------------------------------------
	/**
	 * Sets whether this class is a class
	 * 
	 * @param isClass whether this class is a class
	 */
	public void setClass(boolean isClass)
	{
		// Passing false clears the setting, so isClass falls back to the package-name rule instead
		// of returning false.
		this.isClass = isClass? Boolean.valueOf(true) : null;
	}
	
	//-------------------------------------------------------------------
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
