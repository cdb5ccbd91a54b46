/*
 * Describes a while-loop activity in the 2.0 model, pairing a 2.0 boolean condition with a single
 * body activity on top of the base while contract.
 */
package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.activity.IBPELActivity;
import com.lorvemex.core.bpel.activity.IBPELWhile;

public interface IBPELWhile2_0 extends IBPELWhile, IBPELActivity2_0 
{
  public IBPELBooleanExpr2_0 getCondition();

  public void setCondition( IBPELBooleanExpr2_0 condition );
  
  public IBPELActivity getActivity();
  
  public void setActivity( IBPELActivity activity );
}
