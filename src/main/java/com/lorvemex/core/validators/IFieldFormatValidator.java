package com.lorvemex.core.validators;

import com.lorvemex.core.entities.IBrokenRule;

/**
 * Checks one value against its field's format rules.
 */
public interface IFieldFormatValidator {

	/**
	 * @param propertyName
	 *            the name of the property being validated
	 * @param propertyValue
	 *            the value of the property being validated
	 * @param validationData
	 *            the data stored in the entity that defines how the data is
	 *            supplied.
	 * @return an <code>IBrokenRule</code> for any rule that is broken or null
	 *         if all ok.
	 */
	public IBrokenRule validate(String propertyName, Object propertyValue, IFieldValidationData validationData);

}
