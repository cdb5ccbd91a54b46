/*
 * Declares activity type metadata holding the id of a business process and the id of its starting
 * activity; both setters may throw PropertyValidationException.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.PropertyValidationException;

public interface ICallBusinessProcessActivityTypeMetaData
  extends IActivityTypeMetaData
{
	public void setBusinessProcessId(String id)
	  throws PropertyValidationException;
	public String getBusinessProcessId();

	public void setStartingActivityId(String id)
	  throws PropertyValidationException;
	public String getStartingActivityId();
}
