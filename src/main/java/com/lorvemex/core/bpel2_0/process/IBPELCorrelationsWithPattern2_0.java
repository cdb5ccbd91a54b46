/*
 * Holds an extensible list of correlations, each adding a pattern to the base correlation.
 */
package com.lorvemex.core.bpel2_0.process;

import com.lorvemex.core.bpel.activity.IBPELExtensibleElements;

import java.util.List;

public interface IBPELCorrelationsWithPattern2_0 extends IBPELExtensibleElements 
{
  public List<IBPELCorrelationWithPattern2_0> getCorrelation();
}
