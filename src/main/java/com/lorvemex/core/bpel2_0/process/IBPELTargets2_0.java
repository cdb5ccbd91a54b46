package com.lorvemex.core.bpel2_0.process;

import com.lorvemex.core.bpel.activity.IBPELExtensibleElements;
import com.lorvemex.core.bpel.activity.IBPELTarget;
import com.lorvemex.core.bpel2_0.activity.IBPELCondition2_0;

import java.util.List;

/**
 * Incoming link targets of an activity, together with an optional join condition evaluated over
 * those links.
 */
public interface IBPELTargets2_0 extends IBPELExtensibleElements
{
  /**
   * Property name for the join condition, matching its getter and setter names.
   */
  public static final String JOIN_CONDITION_PROPERTY = "joinCondition";

  /**
   * Returns the join condition
   * 
   * @return Returns the joinCondition.
   */
  public IBPELCondition2_0 getJoinCondition();

  /**
   * Sets the join condition
   * 
   * @param joinCondition The joinCondition to set.
   */
  public void setJoinCondition( IBPELCondition2_0 joinCondition );

  public List<IBPELTarget> getTarget();
}
