package com.lorvemex.core.bpel1_1.activity;

import com.lorvemex.core.bpel.activity.IBPELReply;

/**
 * BPEL 1.1 Reply activity.
 *
 */
public interface IBPELReply1_1 extends IBPELReply, IBPELLinkedActivity1_1 {

}
