/*
 * Concrete human notification activity that adds no fields of its own. It only supplies the fixed
 * XML root element name and the entity data type that identify it.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.utilities.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Field access with an empty propOrder, so this class contributes no ordered elements of its own
 * to the XML type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "HNActivity",
	namespace = "http://www.lorvemex.com/core",
	propOrder = {
	})
@XmlRootElement(
	name = "humanNotificationActivity",
	namespace = "http://www.lorvemex.com/core"
)
public class HumanNotificationActivity
	extends HumanActivity
	implements IHumanNotificationActivity
{
	private static final Logger logger = Logger.getLogger(HumanNotificationActivity.class);
	private static final long serialVersionUID = 1L;
	
	public static final String ENTITY_NAME = "humanNotificationActivity";
	
	// The namespace matches the XmlRootElement namespace, and the "core" prefix is used when this
	// QName is written.
	public static final QName ENTITY_QNAME = 
		new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.HumanNotificationActivity";
	// A single static instance pairs the data type name with the interface class name, so every
	// instance returns the same object.
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = 
		new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IHumanNotificationActivity.class.getName());
	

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
