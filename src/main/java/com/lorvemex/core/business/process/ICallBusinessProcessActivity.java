/*
 * Declares an activity that names a target business process and the activity at which it starts.
 */
package com.lorvemex.core.business.process;

public interface ICallBusinessProcessActivity
  extends IActivity
{
	public String getToBusinessProcess();
	public void setToBusinessProcess(String toProcess);
	
	public String getStartActivity();
	public void setStartActivity(String startActivity);
}
