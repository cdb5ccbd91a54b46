/*
 * Groups a scope's event handlers under an extensible element as two separate lists, one of
 * message events and one of alarms.
 */
package com.lorvemex.core.bpel2_0.process;

import com.lorvemex.core.bpel.activity.IBPELExtensibleElements;
import com.lorvemex.core.bpel2_0.activity.IBPELOnAlarmEvent2_0;
import com.lorvemex.core.bpel2_0.activity.IBPELOnEvent2_0;

import java.util.List;

public interface IBPELEventHandlers2_0 extends IBPELExtensibleElements
{
  public List<IBPELOnEvent2_0> getOnEvent();

  public List<IBPELOnAlarmEvent2_0> getOnAlarm();
}
