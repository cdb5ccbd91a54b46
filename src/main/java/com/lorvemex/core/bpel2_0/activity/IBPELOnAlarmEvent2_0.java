/*
 * Describes an alarm event by a for duration, an until deadline, a repeat-every duration and an
 * associated scope.
 */
package com.lorvemex.core.bpel2_0.activity;

public interface IBPELOnAlarmEvent2_0 extends IBPEL2ExtensibleElements {
	public IBPELScope2_0 getScope();
	public IBPELDurationExpr2_0 getRepeatEvery();
	public IBPELDurationExpr2_0 getFor();
	public IBPELDeadlineExpr2_0 getUntil();

	public void setScope(IBPELScope2_0 scope);
	public void setRepeatEvery(IBPELDurationExpr2_0 repeatEvery);
	/**
	 * The parameter is named _for because for is a reserved word in Java.
	 */
	public void setFor(IBPELDurationExpr2_0 _for);
	public void setUntil(IBPELDeadlineExpr2_0 until);
}
