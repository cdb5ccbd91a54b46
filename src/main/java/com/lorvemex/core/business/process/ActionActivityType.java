/*
 * Describes an action activity type. It adds to ActivityType an actionClassName property, bound as
 * the only element in this subclass's propOrder. It also supplies ACTION as the implementation
 * type this subclass uses by default. The data type and the qualified name come from static
 * constants shared by all instances.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Pre-defined lorvemex standard action activity type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActionActivityType", namespace = "http://www.lorvemex.com/core", propOrder =
{
	"actionClassName"
})
@XmlRootElement(name = "actionActivityType", namespace = "http://www.lorvemex.com/core")
public class ActionActivityType<T extends IActionActivityTypeMetaData> extends ActivityType<T> implements IActionActivityType<T>
{
	private static final Logger logger = Logger.getLogger(ActionActivityType.class);

	private static final long serialVersionUID = 1L;
	public static final String ENTITY_NAME = "actionActivityType";
	public final static QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.ActionActivityType";
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IActionActivityType.class.getName());
	// Stays null until it is set. The setter accepts any value, including null.
	private String actionClassName = null;

	@Override
	public void setActionClassName(String actionClassName) throws PropertyValidationException
	{
		this.actionClassName = actionClassName;
	}

	@Override
	public String getActionClassName()
	{
		// Returns an empty string instead of null, so a type with no action class set yields "".
		return ((actionClassName == null) ? "" : actionClassName);
	}

	@Override
	protected short getDefaultImplementationType()
	{
		// Hands IActivityType.ACTION to ActivityType as this subclass's default implementation
		// type.
		return IActivityType.ACTION;
	}

	@Override
	public IApplicationProcessDataType getEntityDataType()
	{
		return ENTITY_DATA_TYPE;
	}

	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
