package com.lorvemex.core.bpel2_0.process;

import com.lorvemex.core.bpel.process.IBPELVariable;
import com.lorvemex.core.bpel2_0.activity.IBPELCopyFrom2_0;

/**
 * Variable that may hold an inline from-spec used to initialise it when it is declared.
 */
public interface IBPELVariable2_0 extends IBPELVariable
{
  /**
   * Returns the variable initialising copy operation
   * 
   * @return Returns the from.
   */
  public IBPELCopyFrom2_0 getFrom();

  /**
   * Sets the variable initialising copy operation
   * 
   * @param from The from to set.
   */
  public void setFrom( IBPELCopyFrom2_0 from );
}
