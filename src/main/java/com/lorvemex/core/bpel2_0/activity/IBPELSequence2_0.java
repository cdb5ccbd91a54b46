/*
 * Joins the generic sequence to the 2.0 activity contract without adding members.
 */
package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.activity.IBPELSequence;

public interface IBPELSequence2_0
	extends IBPELSequence, IBPELActivity2_0 {
}
