/*
 * Concrete human task activity type. All of its state comes from HumanActivityType; it fixes the
 * implementation type to HUMAN_TASK and supplies its own XML names and entity data type.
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
 * The empty propOrder means this subclass adds no ordered elements; the inherited elements follow
 * HumanActivityType's order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "HumanTaskActivityType",
	namespace = "http://www.lorvemex.com/core",
	propOrder = {
	})
@XmlRootElement(
	name = "humanTaskActivityType",
	namespace = "http://www.lorvemex.com/core"
)
public class HumanTaskActivityType
	extends HumanActivityType<IHumanActivityTypeMetaData>
	implements IHumanTaskActivityType
{
	private static final Logger logger = Logger.getLogger(HumanTaskActivityType.class);
	private static final long serialVersionUID = 1L;
	
	public static final String ENTITY_NAME = "humanTaskActivityType";
	
	public static final QName ENTITY_QNAME = 
		new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.HumanTaskActivityType";
	// A single static instance pairs this type's data type name with the IHumanTaskActivityType
	// class name.
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = 
		new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IHumanTaskActivityType.class.getName());
	
	// Returns HUMAN_TASK (3), where HumanNotificationActivityType returns HUMAN_NOTIFICATION (10).
	@Override
	protected short getDefaultImplementationType()
	{
		return IActivityType.HUMAN_TASK;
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
