package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.activity.IBPELThrow;

/**
 * Throw activity that adds only the version 2.0 activity members.
 */
public interface IBPELThrow2_0 extends IBPELThrow, IBPELActivity2_0 {
	// Nothing to add for BPEL 2.0
}
