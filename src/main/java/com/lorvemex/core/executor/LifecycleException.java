package com.lorvemex.core.executor;

/**
 * Thrown out of the {@link ILifecycleSupport} methods (init, destroy, start, stop). Such a failure
 * is fatal and should stop the product from running; it is checked, so callers must handle it.
 */
public class LifecycleException extends Exception
{
	/**
	 * Only the serial version is declared. The class adds no fields or constructors.
	 */
	private static final long serialVersionUID = 1L;
}
