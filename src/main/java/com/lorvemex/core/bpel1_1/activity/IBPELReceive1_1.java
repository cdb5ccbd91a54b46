package com.lorvemex.core.bpel1_1.activity;

import com.lorvemex.core.bpel.activity.IBPELReceive;

/**
 * BPEL 1.1 Receive activity.
 *
 */
public interface IBPELReceive1_1 extends IBPELReceive, IBPELLinkedActivity1_1 {
	
}
