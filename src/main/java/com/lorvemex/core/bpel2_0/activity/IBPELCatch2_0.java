/*
 * Combines the generic catch with a 2.0 activity container and adds the fault message type as a
 * qualified name.
 */
package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.process.IBPELCatch;

import javax.xml.namespace.QName;

public interface IBPELCatch2_0
	extends IBPELCatch, IBPELActivityContainer2_0 {
	public QName getFaultMessageType();
	public void setFaultMessageType(QName faultMessageType);
}
