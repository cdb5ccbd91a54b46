/*
 * Throw activity that raises the fault named by faultName, optionally carrying fault data from the
 * variable named by faultVariable.
 */
package com.lorvemex.core.bpel.activity;

import javax.xml.namespace.QName;

public interface IBPELThrow extends IBPELBasicActivity {
	public static final String FAULT_VARIABLE_PROPERTY = "faultVariable";
	public static final String FAULT_NAME_PROPERTY = "faultName";
	public String getFaultVariable();

	public void setFaultVariable(String value);

	public QName getFaultName();

	public void setFaultName(QName value);
}
