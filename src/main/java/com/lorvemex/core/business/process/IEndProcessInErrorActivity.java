/*
 * Has the same members as the end process activity: an action activity with a discard flag.
 */
package com.lorvemex.core.business.process;

public interface IEndProcessInErrorActivity
  extends IActionActivity
{
	public boolean getDiscard();
	public void setDiscard(boolean discard);
}
