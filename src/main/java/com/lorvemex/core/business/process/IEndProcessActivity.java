/*
 * Declares an action activity with a boolean discard flag.
 */
package com.lorvemex.core.business.process;

public interface IEndProcessActivity
  extends IActionActivity
{
	public boolean getDiscard();
	public void setDiscard(boolean discard);
}
