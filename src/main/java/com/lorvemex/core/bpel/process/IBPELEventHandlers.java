package com.lorvemex.core.bpel.process;

import com.lorvemex.core.bpel.activity.IBPELExtensibleElements;
import com.lorvemex.core.bpel.activity.IBPELOnAlarm;
import com.lorvemex.core.bpel.activity.IBPELOnMessage;

import java.util.List;

/**
 * Holds the event handlers for a process or a scope activity.
 * 
 * @uml.stereotype  label="thing"
 */
public interface IBPELEventHandlers extends IBPELExtensibleElements
{
	/**
	 * Returns a collection of onMessages in this event handler element.
	 * 
	 * @return
	 */
	public List<IBPELOnMessage> getOnMessage();

	/**
	 * Returns a collection of onAlags in this event handler element.
	 * 
	 * @return
	 */
	public List<IBPELOnAlarm> getOnAlarm();
}
