/*
 * Entity carrying a fault's code and message; either setter may reject a value by throwing
 * PropertyValidationException.
 */
package com.lorvemex.core.application.process;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IInvokeProcessServiceFault extends IEntity {
	public void setCode(String code) throws PropertyValidationException;
	public String getCode();
	public void setMessage(String message) throws PropertyValidationException;
	public String getMessage();
}
