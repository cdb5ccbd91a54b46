/*
 * Joins the shared 2.0 message-handler members to the generic on-message contract without adding
 * anything else.
 */
package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.activity.IBPELOnMessage;

public interface IBPELOnMessage2_0 extends IBPELOnMsgCommon2_0, IBPELOnMessage {
}
