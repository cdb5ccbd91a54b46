/*
 * Models a repeat-until activity as a boolean condition and one body activity, each held as a
 * single object that can be replaced.
 */
package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.activity.IBPELActivity;

public interface IBPELRepeatUntil2_0 extends IBPELActivity2_0 {
	/**
	 * This holds the same string as the condition constants of the if and elseif types.
	 */
	public static final String CONDITION_PROPERTY =
		"condition";

	public IBPELBooleanExpr2_0 getCondition();
	public void setCondition(IBPELBooleanExpr2_0 condition);

	public IBPELActivity getActivity();
	public void setActivity(IBPELActivity activity);
}
