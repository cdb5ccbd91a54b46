package com.lorvemex.core.bpel1_1.activity;

import com.lorvemex.core.bpel.activity.IBPELSequence;

/**
 * BPEL 1.1 Sequence activity.
 *
 */
public interface IBPELSequence1_1 extends IBPELSequence, IBPELActivity1_1 {
	
}
