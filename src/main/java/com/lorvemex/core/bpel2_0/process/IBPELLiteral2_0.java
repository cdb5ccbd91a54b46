/*
 * Exposes a literal's content as a list of untyped objects.
 */
package com.lorvemex.core.bpel2_0.process;

import com.lorvemex.core.bpel.IBPELEntity;

import java.util.List;

public interface IBPELLiteral2_0 extends IBPELEntity 
{
  public List<Object> getContent();  
}
