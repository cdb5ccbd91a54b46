/*
 * Target side of a copy, mirroring the from-spec: a variable with an optional part, a variable
 * property, or a partner link. Unlike the source side, it declares no endpointReference,
 * expression or opaque keys.
 */
package com.lorvemex.core.bpel.activity;

import com.lorvemex.core.bpel.IBPELEntity;

import javax.xml.namespace.QName;

public interface IBPELCopyTo extends IBPELEntity {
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
}
