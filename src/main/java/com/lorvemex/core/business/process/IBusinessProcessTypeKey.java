package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Key of a business process type.
 */
public interface IBusinessProcessTypeKey extends IEntityKey
{
	/**
	 * Property name used to refer to the process type id.
	 */
	public static final String PROPERTY_PROCESS_TYPE_ID =
		"processTypeId";
	
	/**
	 * Sets the key of the process template
	 * @param ptid The key of the process template
	 * @throws PropertyValidationException If the key is not valid.
	 */
	public void setProcessTypeId(String ptid)
	  throws PropertyValidationException;
	  
	/**
	 * Gets the process id of the process template
	 * @return The key of the process template
	 */
	public String getProcessTypeId();
}
