/*
 * Concrete human notification activity type. All of its state comes from HumanActivityType; it
 * fixes the implementation type to HUMAN_NOTIFICATION and supplies its own XML names and entity
 * data type.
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
 * Unlike the sibling classes, no propOrder is given here, so JAXB chooses the order of this
 * class's own elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "HumanNotificationActivityType",
	namespace = "http://www.lorvemex.com/core"
)
@XmlRootElement(
	name = "humanNotificationActivityType",
	namespace = "http://www.lorvemex.com/core"
)
public class HumanNotificationActivityType
	extends HumanActivityType<IHumanActivityTypeMetaData>
	implements IHumanNotificationActivityType
{
	private static final Logger logger = Logger.getLogger(HumanNotificationActivityType.class);
	private static final long serialVersionUID = 1L;
	
	public static final String ENTITY_NAME = "humanNotificationActivityType";
	
	public static final QName ENTITY_QNAME = 
		new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.HumanNotificationActivityType";
	/**
	 * A single static instance pairs this type's data type name with the
	 * IHumanNotificationActivityType class name.
	 */
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = 
		new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IHumanNotificationActivityType.class.getName());
	
	/**
	 * Returns HUMAN_NOTIFICATION (10). This is the only behavioural difference from
	 * HumanTaskActivityType, which returns HUMAN_TASK (3) here.
	 */
	@Override
	protected short getDefaultImplementationType()
	{
		return IActivityType.HUMAN_NOTIFICATION;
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
