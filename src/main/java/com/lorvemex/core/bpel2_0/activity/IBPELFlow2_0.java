/*
 * Joins the generic flow to the 2.0 activity contract and gives it a links holder that is read and
 * replaced as a whole.
 */
package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.activity.IBPELFlow;
import com.lorvemex.core.bpel.activity.IBPELLinks;

public interface IBPELFlow2_0 extends IBPELFlow, IBPELActivity2_0 {
	public IBPELLinks getLinks();
	public void setLinks(IBPELLinks links);
}
