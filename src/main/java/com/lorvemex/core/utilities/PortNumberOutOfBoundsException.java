package com.lorvemex.core.utilities;

/**
 * This is a checked exception, so callers must catch or declare it.
 */
public class PortNumberOutOfBoundsException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates an exception
	 */
	public PortNumberOutOfBoundsException() {
		super();
	}

	/**
	 * Creates an exception with an error message text
	 * 
	 * @param message
	 */
	public PortNumberOutOfBoundsException(String message) {
		super(message);
	}
}
