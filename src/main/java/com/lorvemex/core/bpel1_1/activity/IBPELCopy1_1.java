package com.lorvemex.core.bpel1_1.activity;

import com.lorvemex.core.bpel.activity.IBPELCopy;

/**
 * BPEL 1.1 Copy element.
 * @see IBPELCopy
 *
 */
public interface IBPELCopy1_1 extends IBPELCopy {

}
