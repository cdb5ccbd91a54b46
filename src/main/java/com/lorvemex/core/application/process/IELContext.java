package com.lorvemex.core.application.process;

import javax.el.ExpressionFactory;

/**
 * Holds the one EL expression factory shared across the environment, so every expression is built
 * from the same factory.
 */
public interface IELContext
{
	/**
	 * Retrieve the top level EL expression factory for the environment
	 * @return the exression factory
	 */
	ExpressionFactory getELExpressionFactory();
	
	/**
	 * Retrieve the top level EL expression factory for the environment
	 * @param newFactoryClassloader the classloader to set for the new factory, if the
	 * factory is set. This value is only used when created a new factory, it will
	 * not force a refresh if the factory exists. It cannot be null.
	 * @return the exression factory
	 */
	ExpressionFactory getELExpressionFactory(ClassLoader newFactoryClassloader);
	
	/**
	 * Assign the top level EL expression factory for the environment
	 * @param factory  factory to assign
	 */
	void setELExpressionFactory(ExpressionFactory factory);
}
