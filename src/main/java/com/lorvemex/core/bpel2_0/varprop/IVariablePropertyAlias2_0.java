package com.lorvemex.core.bpel2_0.varprop;

import com.lorvemex.core.bpel.varprop.IVariablePropertyAlias;
import com.lorvemex.core.bpel2_0.IBPELQuery;

/**
 * Property alias whose query selects the property value from the variable.
 */
public interface IVariablePropertyAlias2_0 extends IVariablePropertyAlias
{
  /**
   * Returns the query defined as part of an extraction mapping, get query is effectively the variable property
   * value
   * 
   * @return Value of property query.
   */
  public IBPELQuery getQuery();

  /**
   * Sets the query defined as part of an extraction mapping, get query is effectively the variable property value
   * 
   * @param query New value of property query.
   */
  public void setQuery( IBPELQuery query );
}
