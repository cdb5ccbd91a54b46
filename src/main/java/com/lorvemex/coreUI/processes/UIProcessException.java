package com.lorvemex.coreUI.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;

/**
 * Raised when a UI process cannot be found, created or run.
 */
public class UIProcessException extends ApplicationProcessException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Codes raised here include UnknownProcess and CouldNotMakeProcess.
	 */
	public UIProcessException(String code, String description)
	{
		super(code, description);
	}
}
