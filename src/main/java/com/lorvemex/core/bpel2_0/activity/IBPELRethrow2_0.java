package com.lorvemex.core.bpel2_0.activity;

/**
 * Rethrow activity, which adds nothing beyond a version 2.0 activity.
 */
public interface IBPELRethrow2_0 extends IBPELActivity2_0 {
	// Nothing else to add.
}
