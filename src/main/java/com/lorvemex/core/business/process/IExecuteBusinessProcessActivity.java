/*
 * Declares an activity that names a target business process and the activity to start at.
 */
package com.lorvemex.core.business.process;

public interface IExecuteBusinessProcessActivity
  extends IActivity
{
	public String getToBusinessProcess();
	public void setToBusinessProcess(String toProcess);
	
	public String getStartActivity();
	public void setStartActivity(String startActivity);
}
