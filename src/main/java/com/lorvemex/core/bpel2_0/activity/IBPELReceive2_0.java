/*
 * Extends the generic receive as a linked 2.0 activity with a from-parts holder and a message
 * exchange name.
 */
package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.activity.IBPELReceive;

public interface IBPELReceive2_0
	extends IBPELReceive, IBPELActivity2_0, IBPELLinkedActivity2_0 {
	public void setFromParts(IBPELFromParts2_0 fromParts);
	public IBPELFromParts2_0 getFromParts();

	public String getMessageExchange();
	public void setMessageExchange(String messageExchange);
}
