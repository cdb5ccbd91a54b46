/*
 * Models an if activity as a boolean condition with its main activity, an ordered list of elseif
 * branches and a single else container.
 */
package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.activity.IBPELActivity;

import java.util.List;

public interface IBPELIf2_0 extends IBPELActivity2_0 {
	public static final String CONDITION_PROPERTY =
		"condition";

	public IBPELBooleanExpr2_0 getCondition();
	public void setCondition(IBPELBooleanExpr2_0 condition);

	public List<IBPELElseif2_0> getElseif();

	/**
	 * The else branch is a container that holds one activity. By contrast, each elseif entry holds
	 * its activity directly, next to its own condition.
	 */
	public void setElse(IBPELActivityContainer2_0 elseContainer);

	public IBPELActivityContainer2_0 getElse();

	public IBPELActivity getActivity();
	public void setActivity(IBPELActivity activity);
}
