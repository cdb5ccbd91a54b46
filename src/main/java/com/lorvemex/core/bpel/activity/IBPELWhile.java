/*
 * A while loop that repeats its single child activity as long as its condition holds.
 */
package com.lorvemex.core.bpel.activity;

public interface IBPELWhile extends IBPELActivity {

	public static final String CONDITION_PROPERTY = "condition";

	public IBPELActivity getActivity();

	public void setActivity(IBPELActivity value);

}
