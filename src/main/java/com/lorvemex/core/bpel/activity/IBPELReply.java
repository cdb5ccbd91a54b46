/*
 * Reply activity that answers an inbound operation with the message in variable; setting faultName
 * makes it a fault reply instead of a normal response.
 */
package com.lorvemex.core.bpel.activity;

import javax.xml.namespace.QName;

public interface IBPELReply extends IBPELLinkedActivity {

	public static final String VARIABLE_PROPERTY = "variable";
	public static final String FAULT_NAME_PROPERTY = "faultName";

	public QName getFaultName();

	public void setFaultName(QName value);

	public String getVariable();

	public void setVariable(String value);

	public IBPELCorrelations getCorrelations();

	public void setCorrelations(IBPELCorrelations value);
}
