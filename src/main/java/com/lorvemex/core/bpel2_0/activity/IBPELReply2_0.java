/*
 * Extends the generic reply as a linked 2.0 activity with a to-parts holder and a message exchange
 * name.
 */
package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.activity.IBPELReply;

public interface IBPELReply2_0 extends IBPELReply, IBPELActivity2_0, IBPELLinkedActivity2_0 {
	public IBPELToParts2_0 getToParts();
	public void setToParts(IBPELToParts2_0 toParts);

	public String getMessageExchange();
	public void setMessageExchange(String messageExchange);
}
