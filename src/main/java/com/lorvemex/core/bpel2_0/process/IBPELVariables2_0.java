/*
 * Joins extensible-element support with the base variables contract; getVariable is redeclared
 * with the base variable type, so reaching a 2.0 initialising copy needs a cast.
 */
package com.lorvemex.core.bpel2_0.process;

import com.lorvemex.core.bpel.activity.IBPELExtensibleElements;
import com.lorvemex.core.bpel.process.IBPELVariable;
import com.lorvemex.core.bpel.process.IBPELVariables;

import java.util.List;

public interface IBPELVariables2_0 extends IBPELExtensibleElements, IBPELVariables
{
  /* (non-Javadoc)
   * @see com.lorvemex.core.bpel.process.IBPELVariables#getVariable()
   */
  public List<IBPELVariable> getVariable();
}
