/*
 * Collects the members shared by message handlers. Partner link, operation, message exchange and
 * variable are plain strings, the port type is a qualified name, and correlations and from-parts
 * are separate holders. IBPELOnMessage2_0 and IBPELOnEvent2_0 both build on it.
 */
package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.activity.IBPELCorrelations;

import javax.xml.namespace.QName;

public interface IBPELOnMsgCommon2_0 extends IBPEL2ExtensibleElements {
	/**
	 * Correlations here use the generic correlations type, not the with-pattern variant that
	 * invoke uses.
	 */
	public IBPELCorrelations getCorrelations();
	public void setCorrelations(IBPELCorrelations corr);
	
	public IBPELFromParts2_0 getFromParts();
	public void setFromParts(IBPELFromParts2_0 fromParts);

	public String getPartnerLink();
	public void setPartnerLink(String partnerLink);

	public QName getPortType();
	public void setPortType(QName portType);

	public String getOperation();
	public void setOperation(String operation);

	public String getMessageExchange();
	public void setMessageExchange(String messageExchange);

	public String getVariable();
	public void setVariable(String variable);
}
