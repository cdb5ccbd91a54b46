package com.lorvemex.core.validators;

import com.lorvemex.core.utilities.ThreadLocalVariable;

/** factory class for IBrokenRulesValidator
 * 
 *
 */
public abstract class BrokenRulesValidator
{
	/** a thread local instance of a validator */
	private static ThreadLocal<IBrokenRulesValidator> threadValidator = new ThreadLocalVariable<IBrokenRulesValidator>();

	/** 
	 * get thread local instance of validator
	 * 
	 * @return thread local validator
	 */
	
	public static IBrokenRulesValidator getInstance()
	{
		// Each thread gets its own validator, so instances are never shared between threads.
		IBrokenRulesValidator validator = threadValidator.get();
		if(validator == null)
		{
			// Created lazily the first time a thread asks and reused for every later call on that
			// thread.
			validator = new StandardBrokenRulesValidator();
			threadValidator.set(validator);
		}
		return validator;
	}
}
