/*
 * Refers to a correlation set by name; initiate is a primitive boolean, so callers can't tell an
 * absent value from false.
 */
package com.lorvemex.core.bpel.activity;

import com.lorvemex.core.bpel.IBPELEntity;

public interface IBPELCorrelation extends IBPELEntity {

	public static final String SET_PROPERTY = "set";
	public static final String INITIATE_PROPERTY = "initiate";

	public boolean isInitiate();

	public void setInitiate(boolean value);

	public String getSet();

	public void setSet(String value);

}
