/*
 * Declares an activity outcome that names a target business process and the activity to start at.
 */
package com.lorvemex.core.business.process;

public interface IExecuteBusinessProcessActivityOutcome
  extends IActivityOutcome
{
	public String getToBusinessProcess();
	public void setToBusinessProcess(String toProcess);
	
	public String getStartActivity();
	public void setStartActivity(String startActivity);
}
