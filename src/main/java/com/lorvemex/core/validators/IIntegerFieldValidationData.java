/*
 * Declares an integer-range field rule with a nullable Integer minimum and maximum, each setter
 * able to throw PropertyValidationException.
 */
package com.lorvemex.core.validators;

import com.lorvemex.core.entities.PropertyValidationException;

public interface IIntegerFieldValidationData extends IFieldValidationData {
	void setMinValue(Integer minValue) throws PropertyValidationException;

	Integer getMinValue();

	void setMaxValue(Integer maxValue) throws PropertyValidationException;

	Integer getMaxValue();

}
