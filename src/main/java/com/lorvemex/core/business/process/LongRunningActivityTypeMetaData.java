/*
 * Metadata class for long-running activity types. It gives the metadata its own XML root element
 * and entity QName, and all stored properties come from ActivityTypeMetaData. It declares
 * IActivityTypeMetaData as its interface rather than ILongRunningActivityTypeMetaData.
 */
package com.lorvemex.core.business.process;

import javax.xml.namespace.QName;

@javax.xml.bind.annotation.XmlAccessorType(javax.xml.bind.annotation.XmlAccessType.FIELD)
@javax.xml.bind.annotation.XmlType(name = "LongRunningActivityTypeMetaData", namespace = "http://www.lorvemex.com/core")
@javax.xml.bind.annotation.XmlRootElement(name = "longRunningActivityTypeMetaData", namespace = "http://www.lorvemex.com/core")
public class LongRunningActivityTypeMetaData extends
		ActivityTypeMetaData implements IActivityTypeMetaData {

	private static final long serialVersionUID = -1L;

	public static final String ENTITY_NAME = "longRunningActivityTypeMetaData";
	public final static QName ENTITY_QNAME = new QName(
			"http://www.lorvemex.com/core", ENTITY_NAME, "core");

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
