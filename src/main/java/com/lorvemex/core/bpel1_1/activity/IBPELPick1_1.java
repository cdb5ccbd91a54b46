/*
 * Joins the generic Pick and BPEL 1.1 activity contracts and adds one property key constant.
 */
package com.lorvemex.core.bpel1_1.activity;

import com.lorvemex.core.bpel.activity.IBPELPick;

/**
 * BPEL 1.1 Pick activity.
 *
 */
public interface IBPELPick1_1 extends IBPELPick, IBPELActivity1_1 {

	String CREATE_INSTANCE_PROPERTY = "createInstance";

}
