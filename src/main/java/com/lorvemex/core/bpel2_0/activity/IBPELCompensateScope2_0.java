/*
 * An activity that names its compensation target as a plain string.
 */
package com.lorvemex.core.bpel2_0.activity;

public interface IBPELCompensateScope2_0 extends IBPELActivity2_0 {
	public String getTarget();
	public void setTarget(String target);
}
