/*
 * Concrete metadata for a single activity. It reuses every field of ActivityTypeMetaData and
 * changes only its XML names and the qualified name it reports.
 */
package com.lorvemex.core.business.process;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A concrete implementation of Activity meta data.
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActivityMetaData", namespace = "http://www.lorvemex.com/core", propOrder =
{
})
@XmlRootElement(name = "activityMetaData", namespace = "http://www.lorvemex.com/core")
public class ActivityMetaData extends ActivityTypeMetaData implements IActivityMetaData
{
	private static final long serialVersionUID = -1;
	public static final String ENTITY_NAME = "activityMetaData";
	// Built from ENTITY_NAME with the core prefix, matching the root element activityMetaData.
	public final static QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
