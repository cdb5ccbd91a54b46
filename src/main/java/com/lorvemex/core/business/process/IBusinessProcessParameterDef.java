/*
 * Extends an application process data type with a string value, whose setter may reject its input
 * with a PropertyValidationException.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IBusinessProcessParameterDef
  extends IApplicationProcessDataType
{
	public void setValue(String value)
	  throws PropertyValidationException;
	
	public String getValue();
}
