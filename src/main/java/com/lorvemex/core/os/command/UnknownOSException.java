package com.lorvemex.core.os.command;

/**
 * Exception thrown when we find an unknown OS
 */
public class UnknownOSException extends Exception
{
	// ----------------------------------------------------------------
	private static final long serialVersionUID = 1L;

	// ---------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------
	
	/**
	 * Constructor providing a user friendly set of parameters
	 * 
	 * @param osName the name of the unknown OS
	 */
	public UnknownOSException(String osName)
	{
		// A null name yields "The null operating system is unknown." through string concatenation.
		super("The " + osName + " operating system is unknown.");
	}

}
