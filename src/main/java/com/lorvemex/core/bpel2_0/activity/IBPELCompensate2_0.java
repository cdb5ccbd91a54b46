/*
 * Joins the generic compensate activity to the 2.0 activity contract without adding members.
 */
package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.activity.IBPELCompensate;

public interface IBPELCompensate2_0 extends IBPELCompensate, IBPELActivity2_0 {
	// Empty here.
}
