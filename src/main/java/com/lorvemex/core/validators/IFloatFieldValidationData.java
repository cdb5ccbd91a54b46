/*
 * Declares a float-range field rule with a nullable Float minimum and maximum, each setter able to
 * throw PropertyValidationException.
 */
package com.lorvemex.core.validators;

import com.lorvemex.core.entities.PropertyValidationException;

public interface IFloatFieldValidationData extends IFieldValidationData {

	void setMinValue(Float minValue) throws PropertyValidationException;

	Float getMinValue();

	void setMaxValue(Float maxValue) throws PropertyValidationException;

	Float getMaxValue();

}
