package com.lorvemex.core.bpel1_1.activity;

import com.lorvemex.core.bpel.activity.IBPELTerminate;

/**
 * BPEL 1.1 Terminate activity.
 *
 */
public interface IBPELTerminate1_1 extends IBPELTerminate, IBPELActivity1_1 {
	
}
