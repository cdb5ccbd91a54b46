/*
 * Type-level counterpart of the wait activity: it has the same retry delay, delay expression,
 * retry limit and wake event members, on a call process activity type bound to wait metadata.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.business.process.events.IBPEventListenerDefinition;

import java.util.List;

public interface ICallProcessWaitActivityType
  extends ICallProcessActivityType<ICallProcessWaitActivityTypeMetaData>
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
