package com.lorvemex.core.bpel2_0.activity;

/**
 * Exit activity, which adds nothing beyond a version 2.0 activity.
 */
public interface IBPELExit2_0 extends IBPELActivity2_0 {
	// Nothing to add
}
