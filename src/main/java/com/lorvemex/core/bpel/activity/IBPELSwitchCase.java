/*
 * One switch case: condition holds the expression text, and activity is the branch taken when that
 * condition holds.
 */
package com.lorvemex.core.bpel.activity;

import com.lorvemex.core.bpel.IBPELEntity;

public interface IBPELSwitchCase extends IBPELEntity {
	public static final String CONDITION_PROPERTY = "condition";

	public String getCondition();

	public void setCondition(String value);

	public IBPELActivity getActivity();

	public void setActivity(IBPELActivity value);

}
