package com.lorvemex.core.bpel2_0.activity;

import com.lorvemex.core.bpel.activity.IBPELWait;

/**
 * BPEL 2.0 wait activity; the delay is given either as a duration (for) or as a deadline (until).
 */
public interface IBPELWait2_0 extends IBPELWait, IBPELActivity2_0 
{
  public IBPELDurationExpr2_0 getFor();

  /**
   * @param duration The _for to set.
   */
  public void setFor( IBPELDurationExpr2_0 duration );

  /**
   * @return Returns the until.
   */
  public IBPELDeadlineExpr2_0 getUntil();

  /**
   * @param deadline The until to set.
   */
  public void setUntil( IBPELDeadlineExpr2_0 deadline );
}
