/*
 * Common accessors for message-exchanging elements: partner link, port type and operation select
 * the operation, variable holds the message, and correlations links the exchange to correlation
 * sets.
 */
package com.lorvemex.core.bpel.activity;

import com.lorvemex.core.bpel.IBPELEntity;

import javax.xml.namespace.QName;

public interface IBPELMessageEndpoint extends IBPELEntity {

	public String getOperation();

	public void setOperation(String value);

	public String getPartnerLink();

	public void setPartnerLink(String value);

	public QName getPortType();

	public void setPortType(QName value);

	public String getVariable();

	public void setVariable(String value);

	public IBPELCorrelations getCorrelations();

	public void setCorrelations(IBPELCorrelations value);
	
	
	public QName lookupVariableType(String name);
}
