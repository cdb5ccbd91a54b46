/*
 * Concrete human task activity that adds no fields of its own. It only supplies its fixed XML root
 * element name and entity data type.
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
 * Field access with an empty propOrder, so no ordered elements are added by this class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "HTActivity",
	namespace = "http://www.lorvemex.com/core",
	propOrder = {
	})
@XmlRootElement(
	name = "humanTaskActivity",
	namespace = "http://www.lorvemex.com/core"
)
public class HumanTaskActivity
	extends HumanActivity
	implements IHumanTaskActivity
{
	private static final Logger logger = Logger.getLogger(HumanTaskActivity.class);
	private static final long serialVersionUID = 1L;
	
	public static final String ENTITY_NAME = "humanTaskActivity";
	
	// Built from ENTITY_NAME, so changing that constant changes the root element QName as well.
	public static final QName ENTITY_QNAME = 
		new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.HumanTaskActivity";
	// A single static instance pairs the data type name with the IHumanTaskActivity class name.
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = 
		new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IHumanTaskActivity.class.getName());
	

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
