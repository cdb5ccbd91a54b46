/*
 * Activity type bound to execute-business-process metadata that also carries the target business
 * process and start activity directly.
 */
package com.lorvemex.core.business.process;

public interface IExecuteBusinessProcessActivityType
  extends IActivityType<IExecuteBusinessProcessActivityTypeMetaData>
{
	public String getToBusinessProcess();
	public void setToBusinessProcess(String toProcess);
	
	public String getStartActivity();
	public void setStartActivity(String startActivity);
}
