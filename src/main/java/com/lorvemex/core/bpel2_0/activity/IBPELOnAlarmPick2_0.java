/*
 * Types an alarm's for and until values as 2.0 duration and deadline expressions, on top of the
 * generic alarm contract.
 */
package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.activity.IBPELOnAlarm;

public interface IBPELOnAlarmPick2_0 extends IBPELOnAlarm, IBPEL2ExtensibleElements {
	public IBPELDurationExpr2_0 getFor();
	public void setFor(IBPELDurationExpr2_0 forDuration);
	public IBPELDeadlineExpr2_0 getUntil();
	public void setUntil(IBPELDeadlineExpr2_0 until);
}
