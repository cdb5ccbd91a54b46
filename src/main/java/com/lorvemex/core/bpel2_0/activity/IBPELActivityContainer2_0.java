/*
 * Holds one child activity alongside documentation. The child is typed by the generic activity
 * interface, which the 2.0 activities also extend.
 */
package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.activity.IBPELActivity;
import com.lorvemex.core.bpel.process.IBPELActivityContainer;

public interface IBPELActivityContainer2_0 extends IBPELActivityContainer, IBPEL2ExtensibleElements {
	public IBPELActivity getActivity();
	public void setActivity(IBPELActivity activity);
}
