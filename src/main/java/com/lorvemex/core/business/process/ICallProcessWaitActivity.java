/*
 * Declares a call process activity that can retry. The retry delay is given as a string or as an
 * expression, and the activity has a retry count limit and a list of event listener definitions
 * that wake it.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.business.process.events.IBPEventListenerDefinition;

import java.util.List;

public interface ICallProcessWaitActivity
  extends ICallProcessActivity
{
	public String getRetryDelay();
	public void setRetryDelay(String delay);

	public String getRetryDelayExpression();
	public void setRetryDelayExpression(String expression);

	public int getRetryLimit();
	public void setRetryLimit(int retryLimit);

	public void setWakeEvents(List<IBPEventListenerDefinition> wakeEvents);
	public List<IBPEventListenerDefinition> getWakeEvents();
}
