package com.lorvemex.core.bpel2_0.activity;

/**
 * Compensation handler wrapping a single activity.
 */
public interface IBPELCompensationHandler2_0 extends IBPELActivityContainer2_0 {
	// Nothing else to add.
}
