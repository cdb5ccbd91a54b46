/*
 * Binds an action activity to XML in the core namespace without adding any fields to Activity,
 * which is why the propOrder list is empty. Only the identity accessors are overridden, and they
 * return static constants, so every instance reports the same data type and qualified element
 * name.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Standard Action Activity implementation.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActionActivity", namespace = "http://www.lorvemex.com/core", propOrder =
{
})
@XmlRootElement(name = "actionActivity", namespace = "http://www.lorvemex.com/core")
public class ActionActivity extends Activity implements IActionActivity
{
	private static final long serialVersionUID = 1L;
	public static final String ENTITY_NAME = "actionActivity";
	// Built from ENTITY_NAME with the core prefix, it matches the root element name declared in
	// the annotation.
	public final static QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.ActionActivity";
	// Built on class load from the data type name and the interface name; returned by
	// getEntityDataType.
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IActionActivity.class.getName());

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
