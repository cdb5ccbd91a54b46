/*
 * Checked exception that can only be created with no arguments.
 */
package com.lorvemex.core.executor.exception;

public class InvalidRuntimeContext extends Exception{
	
	private static final long serialVersionUID = 1L;

}
