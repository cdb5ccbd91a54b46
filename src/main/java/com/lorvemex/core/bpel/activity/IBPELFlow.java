/*
 * A flow activity that holds its child activities in a list.
 */
package com.lorvemex.core.bpel.activity;

import java.util.List;

public interface IBPELFlow extends IBPELActivity {

	public List<IBPELActivity> getActivity();
}
