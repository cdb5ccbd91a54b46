/*
 * Holds the extensible list of named message exchange declarations for the 2.0 model.
 */
package com.lorvemex.core.bpel2_0.process;

import com.lorvemex.core.bpel.activity.IBPELExtensibleElements;

import java.util.List;

public interface IBPELMessageExchanges2_0 extends IBPELExtensibleElements
{
  public List<IBPELMessageExchange2_0> getMessageExchange();
}
