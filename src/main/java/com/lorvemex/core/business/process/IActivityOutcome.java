/*
 * Application process outcome extended for activities with a target activity id, a
 * proceed-immediately flag and a public clone.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.IApplicationProcessOutcome;

public interface IActivityOutcome
	extends IApplicationProcessOutcome
{
	
	void setToActivity(java.lang.String toActivity)
		throws com.lorvemex.core.entities.PropertyValidationException;

	java.lang.String getToActivity();

	void setProceedImmediately(boolean proceedImmediately)
		throws com.lorvemex.core.entities.PropertyValidationException;

	boolean getProceedImmediately();

	/**
	 * Returns Object, so callers must cast the copy back to IActivityOutcome.
	 */
	java.lang.Object clone();

}
