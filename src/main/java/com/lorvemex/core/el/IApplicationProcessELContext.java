package com.lorvemex.core.el;

import javax.el.ELContext;
import javax.el.ELResolver;
import javax.el.FunctionMapper;
import javax.el.VariableMapper;

/**
 * Evaluation context of an application process evaluator, giving access to the standard EL
 * resolver, function mapper and variable mapper.
 */
public interface IApplicationProcessELContext
{
	/** Returns the evaluator that this context was created by. */
	public IApplicationProcessELEvaluator getEvaluator();

	public ELContext getELContext();

	public ELResolver getELResolver();

	public FunctionMapper getFunctionMapper();

	public VariableMapper getVariableMapper();

	/**
	 * Names of variables visible to expressions evaluated in this context.
	 */
	public String[] getVariableNames();

	/**
	 * Set some context data that can be used in functions.
	 * 
	 * @param key
	 * @param object
	 */
	public void setData(Object key, Object object);

	/**
	 * Get some context data that can be used in functions.
	 * 
	 * @param key
	 * @return
	 */
	public Object getData(Object key);
}
