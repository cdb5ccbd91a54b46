/*
 * Names for the property extension element and its name and type attributes; the namespace URI and
 * default prefix match those in PropertyAliasConstants, so both serializers look up the same
 * binding.
 */
package com.lorvemex.core.wsdl.extension.varProp;

import javax.xml.namespace.QName;

public class PropertyConstants {
	
	public static final String NS_URI_PROPERTY = "http://schemas.xmlsoap.org/ws/2003/03/business-process/";
	public static final String DEFAULT_NS_PREFIX_PROPERTY = "bpws";
	
	public static final String ELEM_PROPERTY = "property";
	public static final String PROP_NAME = "name";
	public static final String PROP_TYPE = "type";
		
	public static final QName Q_ELEM_PROPERTY = new QName(NS_URI_PROPERTY, ELEM_PROPERTY);
	

}
