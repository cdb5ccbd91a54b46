/*
 * Declares an action activity that carries a conditional expression held as a string.
 */
package com.lorvemex.core.business.process;

public interface IConditionalActionActivity
  extends IActionActivity
{
	public String getConditionalExpression();
	public void setConditionalExpression(String cxt);
}
