/*
 * Names for the partner-link-type WSDL extension: one namespace URI and the local names of its
 * partnerLinkType, role and portType elements, each paired into a QName that the serializer
 * matches and registers against.
 */
package com.lorvemex.core.wsdl.extension.partnerLink;

import javax.xml.namespace.QName;

public class PLTConstants {

	public static final String NS_URI_PARTNER_LINK_TYPE = "http://schemas.xmlsoap.org/ws/2003/05/partner-link/";
	
	public static final String ELEM_PARTNER_LINK_TYPE = "partnerLinkType";
	public static final String ELEM_ROLE = "role";
	public static final String ELEM_PORT_TYPE = "portType";
	
	public static final QName Q_ELEM_PARTNER_LINK_TYPE = new QName(NS_URI_PARTNER_LINK_TYPE, ELEM_PARTNER_LINK_TYPE);
	public static final QName Q_ELEM_ROLE = new QName(NS_URI_PARTNER_LINK_TYPE, ELEM_ROLE);
	public static final QName Q_ELEM_PORT_TYPE = new QName(NS_URI_PARTNER_LINK_TYPE, ELEM_PORT_TYPE);
	
	
	
}
