/*
 * Declares a validator that reports problems as a list of IBrokenRule instead of throwing. One
 * call checks a whole target object, and overloads check one named property value against an
 * object, page data, a field-data list or a single field's data.
 */
package com.lorvemex.core.validators;

import com.lorvemex.core.entities.IBrokenRule;

import java.util.List;

public interface IBrokenRulesValidator {

	List<IBrokenRule> validate(Object target);

	List<IBrokenRule> validateProperty(Object target, String propertyName,
			Object propertyValue);

	List<IBrokenRule> validateProperty(IPageValidationData pageValidationData, String propertyName,
			Object propertyValue);

	List<IBrokenRule> validateProperty(IFieldValidationDataList fieldValidationDataList, String propertyName,
			Object propertyValue);

	List<IBrokenRule> validateProperty(IFieldValidationData fieldValidationData,
			String propertyName, Object propertyValue);

}
