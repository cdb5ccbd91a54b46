package com.lorvemex.core.bpel2_0.process;

import com.lorvemex.core.bpel.activity.IBPELExtensibleElements;

/**
 * Named message exchange; the name is the only property this interface adds.
 */
public interface IBPELMessageExchange2_0 extends IBPELExtensibleElements
{
  /**
   * Returns the messageExchange name
   * 
   * @return Returns the name.
   */
  public String getName();

  /**
   * Sets the messageExchange name
   * 
   * @param name The name to set.
   */
  public void setName( String name );
}
