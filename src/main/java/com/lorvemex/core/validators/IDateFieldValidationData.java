/*
 * Declares a date field rule with nullable earliest and latest Date bounds, whose setters may
 * throw PropertyValidationException, plus input and display format strings whose setters declare
 * no checked exception.
 */
package com.lorvemex.core.validators;

import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Date;

public interface IDateFieldValidationData extends IFieldValidationData {

	void setEarliestDate(Date earliestDate) throws PropertyValidationException;

	Date getEarliestDate();

	void setLatestDate(Date latestDate) throws PropertyValidationException;

	Date getLatestDate();

	String getInputFormat();

	void setInputFormat(String inputFormat);

	String getDisplayFormat();

	void setDisplayFormat(String displayFormat);

}
