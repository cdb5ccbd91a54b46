/*
 * Declares a field validator that signals a broken rule by throwing PropertyValidationException
 * rather than returning results. Overloads take the rules from an object, a field-data list or one
 * field's data, and a boolean flag marks format validation.
 */
package com.lorvemex.core.validators;

import com.lorvemex.core.entities.PropertyValidationException;

public interface IFieldValidator {

	/**
	 * Nothing is returned, so a caller learns of a failed check only through the thrown exception.
	 */
	void validateField( Object object,
            String propertyName,
            Object propertyValue)
            throws PropertyValidationException;

	void validateField( Object object,
            String propertyName,
            Object propertyValue,
            boolean isFormatValidation)
            throws PropertyValidationException;

	void validateField( IFieldValidationDataList fieldValidationDataList,
            String propertyName,
            Object propertyValue,
            boolean isFormatValidation)
            throws PropertyValidationException;

	 void validateField( IFieldValidationData fieldValidationData,
             String propertyName,
             Object propertyValue,
             boolean isFormatValidation)
             throws PropertyValidationException;
}
