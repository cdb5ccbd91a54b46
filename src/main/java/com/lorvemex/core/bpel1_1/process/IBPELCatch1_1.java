package com.lorvemex.core.bpel1_1.process;

import com.lorvemex.core.bpel.process.IBPELActivityOrCompensateContainer;
import com.lorvemex.core.bpel.process.IBPELCatch;

/**
 * BPEL 1.1 Catch element.
 *
 */
public interface IBPELCatch1_1 extends IBPELCatch, IBPELActivityOrCompensateContainer  {

}
