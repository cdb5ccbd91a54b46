package com.lorvemex.core.bpel1_1.activity;

import com.lorvemex.core.bpel.activity.IBPELLinkedActivity;

/**
 * BPEL 1.1 Linked activity interface.
 * 
 */
public interface IBPELLinkedActivity1_1 extends IBPELLinkedActivity, IBPELActivity1_1 {

}
