/*
 * Declares the same activation-delay and timeout properties as ILongRunningActivity, for an
 * activity type rather than an activity. The type parameter carries the type's metadata through to
 * IActivityType. As with ILongRunningActivity, each wait and timeout can be a fixed value, an
 * expression or a date-time expression, and only setTimeoutDuration declares
 * PropertyValidationException.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.PropertyValidationException;

public interface ILongRunningActivityType<T extends IActivityTypeMetaData>
		extends IActivityType<T> {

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
