/*
 * Adds a transition condition, typed as a 2.0 condition expression, to the generic link source.
 */
package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.activity.IBPELSource;

public interface IBPELSource2_0 extends IBPELSource {
	public IBPELCondition2_0 getTransitionCondition();
	public void setTransitionCondition(IBPELCondition2_0 transitionCondition);
}
