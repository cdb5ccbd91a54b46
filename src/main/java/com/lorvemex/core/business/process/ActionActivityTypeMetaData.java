package com.lorvemex.core.business.process;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Holds metadata for action activity types. It takes all of its content from ActivityTypeMetaData
 * and only declares its own XML type and root element names in the core namespace. getEntityQName
 * returns the matching static qualified name, which is the same for every instance.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActionActivityTypeMetaData", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "actionActivityTypeMetaData", namespace = "http://www.lorvemex.com/core")
public class ActionActivityTypeMetaData extends ActivityTypeMetaData implements IActionActivityTypeMetaData
{

	private static final long serialVersionUID = -1;
	public static final String ENTITY_NAME = "actionActivityTypeMetaData";
	public final static QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

}
