/*
 * Pairs a boolean condition with the activity it guards. Each instance is one entry in the elseif
 * list of an if activity.
 */
package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.activity.IBPELActivity;

public interface IBPELElseif2_0 extends IBPEL2ExtensibleElements {
	public static final String CONDITION_PROPERTY =
		"condition";

	public IBPELBooleanExpr2_0 getCondition();
	public void setCondition(IBPELBooleanExpr2_0 condition);

	public IBPELActivity getActivity();
	public void setActivity(IBPELActivity activity);
}
