package com.lorvemex.core.utilities;

/**
 * Indicates that an attempt to find a specified element in a group of 
 * elements has failed.
 */
public class ElementNotFoundException extends Exception 
{
	/**
	 * Carries no message or cause; the type alone signals the failure.
	 */
	private static final long serialVersionUID = 1L;
}
