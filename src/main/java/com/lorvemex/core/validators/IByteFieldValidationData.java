/*
 * Declares a byte-range field rule with nullable Byte bounds whose setters may throw
 * PropertyValidationException.
 */
package com.lorvemex.core.validators;

import com.lorvemex.core.entities.PropertyValidationException;

public interface IByteFieldValidationData extends IFieldValidationData {

	void setMinValue(Byte minValue) throws PropertyValidationException;

	Byte getMinValue();

	void setMaxValue(Byte maxValue) throws PropertyValidationException;

	Byte getMaxValue();

}
