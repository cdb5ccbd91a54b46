/*
 * Source side of a copy, holding the attributes a BPEL from-spec can carry. The string constants
 * spell those attribute names. Getters and setters exist for variable, part, property, partnerLink
 * and endpointReference; expression, opaque and query have a name constant but no accessor here.
 */
package com.lorvemex.core.bpel.activity;

import com.lorvemex.core.bpel.IBPELEntity;

import javax.xml.namespace.QName;

public interface IBPELCopyFrom extends IBPELEntity {

	public static final String END_POINT_REFERENCE_PROPERTY = "endpointReference";
	public static final String EXPRESSION_PROPERTY = "expression";
	public static final String OPAQUE_PROPERTY = "opaque";

	public static final String VARIABLE_PROPERTY = "variable";
	public static final String PART_PROPERTY = "part";

	public static final String QUERY_PROPERTY = "query";

	public static final String PROPERTY_PROPERTY = "property";
	public static final String PARTNER_LINK_PROPERTY = "partnerLink";

	public String getVariable();

	public void setVariable(String value);

	public String getPart();

	public void setPart(String value);

	public QName getProperty();

	public void setProperty(QName value);

	public String getPartnerLink();

	public void setPartnerLink(String value);

	public String getEndpointReference();

	public void setEndpointReference(String value);
	
}
