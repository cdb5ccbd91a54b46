/*
 * Extends the base fault handler with a catch-all slot, an activity container read and replaced
 * through a getter and setter.
 */
package com.lorvemex.core.bpel2_0.process;

import com.lorvemex.core.bpel.process.IBPELFaultHandler;
import com.lorvemex.core.bpel2_0.activity.IBPELActivityContainer2_0;

public interface IBPELFaultHandlers2_0 extends IBPELFaultHandler 
{
  public IBPELActivityContainer2_0 getCatchAll();
  
  public void setCatchAll( IBPELActivityContainer2_0 activityContainer );
}
