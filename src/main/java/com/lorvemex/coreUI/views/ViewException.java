package com.lorvemex.coreUI.views;

import com.lorvemex.core.application.process.ApplicationProcessException;

/**
 * Raised when a view cannot find, show or move between its prompts.
 */
public class ViewException extends ApplicationProcessException
{
	private static final long serialVersionUID = 1L;

	public ViewException(String code, String description)
	{
		super(code, description);
	}

	public ViewException(Throwable cause, String code, String description)
	{
		// Keeps the underlying failure as the cause alongside the code and description.
		super(cause, code, description);
	}
}
