/*
 * A sequence activity that keeps its child activities in a list, in order.
 */
package com.lorvemex.core.bpel.activity;

import java.util.List;

public interface IBPELSequence extends IBPELActivity {

	public List<IBPELActivity> getActivity();
}
