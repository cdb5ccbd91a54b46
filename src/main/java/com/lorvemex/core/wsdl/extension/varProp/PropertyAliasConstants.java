/*
 * Names for the propertyAlias extension element: its namespace URI and default bpws prefix, the
 * element name with its QName, and the four attribute names that the alias serializer reads and
 * writes.
 */
package com.lorvemex.core.wsdl.extension.varProp;

import javax.xml.namespace.QName;

public class PropertyAliasConstants {

	public static final String NS_URI_PROPERTY_ALIAS = "http://schemas.xmlsoap.org/ws/2003/03/business-process/";
	public static final String DEFAULT_NS_PREFIX_PROPERTY_ALIAS = "bpws";
	
	
	public static final String PROP_PART = "part";
	public static final String PROP_PROPERTY_NAME = "propertyName";
	public static final String PROP_MESSAGE_TYPE= "messageType";
	public static final String PROP_QUERY = "query";

	public static final String ELEM_PROPERTY_ALIAS = "propertyAlias";
		
	public static final QName Q_ELEM_PROPERTY_ALIAS = new QName(NS_URI_PROPERTY_ALIAS, ELEM_PROPERTY_ALIAS);
		

}
