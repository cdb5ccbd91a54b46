package com.lorvemex.core.bpel2_0.activity;

/**
 * Termination handler wrapping a single activity.
 */
public interface IBPELTerminationHandler2_0 extends IBPELActivityContainer2_0 {
	// Nothing else to add.
}
