/*
 * Declares a double-range field rule with a nullable Double minimum and maximum, each setter able
 * to throw PropertyValidationException.
 */
package com.lorvemex.core.validators;

import com.lorvemex.core.entities.PropertyValidationException;

public interface IDoubleFieldValidationData extends IFieldValidationData {

	void setMinValue(Double minValue) throws PropertyValidationException;

	Double getMinValue();

	void setMaxValue(Double maxValue) throws PropertyValidationException;

	Double getMaxValue();
}
