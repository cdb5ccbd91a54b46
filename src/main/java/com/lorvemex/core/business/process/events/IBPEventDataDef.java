package com.lorvemex.core.business.process.events;

import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.business.process.IBusinessProcessParameterDef;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Definition of a data item carried by a business process event.
 *
 */
public interface IBPEventDataDef extends IBusinessProcessParameterDef
{
	/**
	 * Get the parameter as a ApplicationProcessDataType.
	 * @return
	 */
	public IApplicationProcessDataType getAsType();

	/**
	 * Set the default value for the event data definition.
	 */
    public void setValue(String value) throws PropertyValidationException;
    /**
     * Get the default value (if defined) as a string.
     * @return
     */
    public String getValue();
}
