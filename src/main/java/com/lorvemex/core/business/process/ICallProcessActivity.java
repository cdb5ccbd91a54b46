/*
 * Declares a long-running activity with a flag that turns its timeout on or off.
 */
package com.lorvemex.core.business.process;

public interface ICallProcessActivity
  extends ILongRunningActivity
{
	public boolean getTimeoutEnabled();
	public void setTimeoutEnabled(boolean timeoutEnabled);
}
