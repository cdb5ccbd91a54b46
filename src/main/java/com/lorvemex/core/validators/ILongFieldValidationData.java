/*
 * Declares a long-range field rule with nullable Long bounds, each setter able to throw
 * PropertyValidationException.
 */
package com.lorvemex.core.validators;

import com.lorvemex.core.entities.PropertyValidationException;

public interface ILongFieldValidationData extends IFieldValidationData {

	void setMinValue(Long minValue) throws PropertyValidationException;

	Long getMinValue();

	void setMaxValue(Long maxValue) throws PropertyValidationException;

	Long getMaxValue();

}
