/*
 * Declares a time field rule with nullable earliest and latest Date bounds, whose setters may
 * throw PropertyValidationException, plus input and display format strings whose setters declare
 * no checked exception.
 */
package com.lorvemex.core.validators;

import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Date;

public interface ITimeFieldValidationData extends IFieldValidationData {

	void setEarliestTime(Date earliestTime) throws PropertyValidationException;

	Date getEarliestTime();

	void setLatestTime(Date latestTime) throws PropertyValidationException;

	Date getLatestTime();

	String getInputFormat();

	void setInputFormat(String inputFormat);

	String getDisplayFormat();

	void setDisplayFormat(String displayFormat);

}
