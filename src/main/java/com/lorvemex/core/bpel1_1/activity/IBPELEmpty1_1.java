package com.lorvemex.core.bpel1_1.activity;

import com.lorvemex.core.bpel.activity.IBPELEmpty;

/**
 * BPEL 1.1 Empty activity.
 *
 */
public interface IBPELEmpty1_1 extends IBPELEmpty, IBPELActivity1_1 {
	
}
