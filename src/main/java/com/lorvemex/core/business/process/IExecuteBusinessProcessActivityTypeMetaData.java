/*
 * Declares activity type metadata holding a business process id and a starting activity id; both
 * setters may throw PropertyValidationException.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.PropertyValidationException;

public interface IExecuteBusinessProcessActivityTypeMetaData
	extends IActivityTypeMetaData {
	public void setBusinessProcessId(String id)
	  throws PropertyValidationException;
	public String getBusinessProcessId();

	public void setStartingActivityId(String id)
	  throws PropertyValidationException;
	public String getStartingActivityId();
}
