package com.lorvemex.core.validators;

import com.lorvemex.core.utilities.ThreadLocalVariable;

/** factory class for IFieldValidator
 * 
 *
 */
public abstract class FieldValidator {

	/** a thread local instance of a validator */
	private static ThreadLocal<IFieldValidator> threadValidator = new ThreadLocalVariable<IFieldValidator>();

	/** 
	 * get thread local instance of validator
	 * 
	 * @return thread local validator
	 */
	public static IFieldValidator getInstance()
	{
		// One validator per thread, created on first use and kept for that thread after.
		IFieldValidator validator = threadValidator.get();
		if(validator == null)
		{
			validator = new StandardFieldValidator();
			threadValidator.set(validator);
		}
		return validator;
	}
}
