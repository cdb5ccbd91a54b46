/*
 * Gives each thread its own validator: a SimpleTemplateableBrokenRulesValidator is created on the
 * thread's first call to getInstance and returned again on every later call from that thread.
 */
package com.lorvemex.core.validators;

import com.lorvemex.core.utilities.ThreadLocalVariable;

public abstract class TemplateableBrokenRulesValidator
{
	private static ThreadLocal<IBrokenRulesValidator> threadValidator = new ThreadLocalVariable<IBrokenRulesValidator>();


	// -----------------------------------------------------------------------
	public static IBrokenRulesValidator getInstance()
	{
		IBrokenRulesValidator validator = threadValidator.get();

		if (validator == null)
		{
			validator = new SimpleTemplateableBrokenRulesValidator();
			threadValidator.set(validator);
		}
		return validator;
	} // ---------------------------------------------------------------------
}
