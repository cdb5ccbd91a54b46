/*
 * Metadata class for human activity types. It adds nothing to ActivityTypeMetaData beyond its XML
 * names and entity QName, and it serves as the concrete IHumanActivityTypeMetaData.
 */
package com.lorvemex.core.business.process;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "HumanTaskActivityTypeMetaData",
	namespace = "http://www.lorvemex.com/core"
)
@XmlRootElement(
	name = "humanTaskActivityTypeMetaData",
	namespace = "http://www.lorvemex.com/core"
)
public class HumanTaskActivityTypeMetaData
	extends ActivityTypeMetaData
	implements IHumanActivityTypeMetaData
{
	/**
	 * Declares -1L as its serialization id, a value that must not change while serialized
	 * instances exist.
	 */
	private static final long serialVersionUID = -1L;

	public static final String ENTITY_NAME = "humanTaskActivityTypeMetaData";
	
	public static final QName ENTITY_QNAME = 
		new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");


	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
	
}
