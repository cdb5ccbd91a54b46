package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.activity.IBPELLinkedActivity;

/**
 * Activity type that can take part in links under version 2.0.
 */
public interface IBPELLinkedActivity2_0 extends IBPELLinkedActivity, IBPELActivity2_0 {
	// Nothing else to add.
}
