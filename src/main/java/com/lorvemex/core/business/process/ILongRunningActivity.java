/*
 * Declares the contract for an activity that can wait before it starts and can time out. Both the
 * activation wait and the timeout can be given three ways: as a fixed value, as an expression, or
 * as a date-time expression. Of these setters, only setTimeoutDuration may throw
 * PropertyValidationException.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.PropertyValidationException;

public interface ILongRunningActivity extends IActivity {

	public String getActivationDelay();

	public void setActivationDelay(String activationDelay);

	public String getActivationDelayExpression();

	public void setActivationDelayExpression(String activationDelayExpression);

	public String getActivationDateTimeExpression();

	public void setActivationDateTimeExpression(
			String activationDateTimeExpression);

	String getTimeoutDuration();

	void setTimeoutDuration(String timeoutDuration)
			throws PropertyValidationException;

	String getTimeoutDurationExpression();

	void setTimeoutDurationExpression(String timeoutDurationExpression);

	String getTimeoutDateTimeExpression();

	void setTimeoutDateTimeExpression(String timeoutDateTimeExpression);

}
