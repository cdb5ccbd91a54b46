package com.lorvemex.core.bpel2_0.process;

import com.lorvemex.core.bpel.activity.IBPELCorrelation;

/**
 * A correlation that also carries a BPEL 2.0 pattern, set through setPattern.
 */
public interface IBPELCorrelationWithPattern2_0 extends IBPELCorrelation
{
  /**
   * Returns the pattern.
   * 
   * @return Returns the pattern.
   */
  public BPEL2Pattern getPattern();

  /**
   * Sets the pattern type.
   * 
   * @param pattern The pattern to set.
   */
  public void setPattern( BPEL2Pattern pattern );
}
