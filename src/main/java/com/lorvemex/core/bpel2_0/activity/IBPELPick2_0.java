/*
 * Joins the generic pick to the 2.0 activity contract without adding members.
 */
package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.activity.IBPELPick;

public interface IBPELPick2_0 extends IBPELPick, IBPELActivity2_0 {
}
