package com.lorvemex.core.utilities;

/**
  * <p>
  * Title: InvalidPortRangeException
  * </p>
  */
public class InvalidPortRangeException extends Exception {

	/**
	 * Serial version
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Has no message and no cause.
	 */
	public InvalidPortRangeException() {
	}

	/**
	 * @param message
	 */
	public InvalidPortRangeException(String message) {
		super(message);
	}

}
