/*
 * BPEL 1.1 switch: its ordered case branches come from getSwitchCases, and its otherwise branch is
 * held as an activity container.
 */
package com.lorvemex.core.bpel.activity;

import com.lorvemex.core.bpel.process.IBPELActivityContainer;
import com.lorvemex.core.bpel1_1.activity.IBPELActivity1_1;

import java.util.List;

public interface IBPELSwitch extends IBPELActivity1_1 {
	public final static String OTHERWISE_ELEMENT = "otherwise";

	public IBPELActivityContainer getOtherwise();

	public void setOtherwise(IBPELActivityContainer value);

	public List<IBPELSwitchCase> getSwitchCases();

}
