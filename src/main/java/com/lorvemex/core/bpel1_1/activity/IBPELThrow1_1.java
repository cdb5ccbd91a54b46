package com.lorvemex.core.bpel1_1.activity;

import com.lorvemex.core.bpel.activity.IBPELThrow;

/**
 * BPEL 1.1 Throw activity.
 *
 */
public interface IBPELThrow1_1 extends IBPELThrow, IBPELActivity1_1 {
	
}
