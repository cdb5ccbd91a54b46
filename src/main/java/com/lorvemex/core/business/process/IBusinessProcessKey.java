package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Key of a business process.
 */
public interface IBusinessProcessKey extends IEntityKey
{
	/**
	 * Property name used to refer to the process id, matching the getProcessId and setProcessId
	 * accessor pair.
	 */
	public static final String PROPERTY_PROCESS_ID =
		"processId";

	/**
	 * Sets the key of the business process
	 * @param pid The key of the business process
	 * @throws PropertyValidationException If the key is not valid.
	 */
	public void setProcessId(String pid)
	  throws PropertyValidationException;
	  
	/**
	 * Gets the process id of the business process
	 * @return The key of the business process
	 */
	public String getProcessId();
}
