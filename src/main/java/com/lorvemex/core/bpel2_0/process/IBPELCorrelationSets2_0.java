/*
 * Joins extensible-element support with the base correlation-sets contract and redeclares
 * getCorrelationSet, which still returns base correlation sets rather than a 2.0 subtype.
 */
package com.lorvemex.core.bpel2_0.process;

import com.lorvemex.core.bpel.activity.IBPELExtensibleElements;
import com.lorvemex.core.bpel.process.IBPELCorrelationSet;
import com.lorvemex.core.bpel.process.IBPELCorrelationSets;

import java.util.List;

public interface IBPELCorrelationSets2_0 extends IBPELExtensibleElements, IBPELCorrelationSets
{
  /* (non-Javadoc)
   * @see com.lorvemex.core.bpel.process.IBPELCorrelationSets#getCorrelationSet()
   */
  public List<IBPELCorrelationSet> getCorrelationSet();
}
