/*
 * Declares a string field rule: nullable minimum and maximum lengths, a format string, a flag
 * saying whether that format is a regular expression, and a string value, each with a setter that
 * may throw PropertyValidationException.
 */
package com.lorvemex.core.validators;

import com.lorvemex.core.entities.PropertyValidationException;

public interface IStringFieldValidationData extends IFieldValidationData {

	void setMinLength(Integer minLength) throws PropertyValidationException;

	Integer getMinLength();

	void setMaxLength(Integer maxLength) throws PropertyValidationException;

	Integer getMaxLength();

	void setStringFormat(String stringFormat) throws PropertyValidationException;

	String getStringFormat();

	void setUseRegularExpression(boolean useRegularExpression) throws PropertyValidationException;

	boolean getUseRegularExpression();

	void setStringValue(String stringValue) throws PropertyValidationException;

	String getStringValue();

}
