package com.lorvemex.coreUI.views;

import com.lorvemex.core.application.process.ApplicationProcessException;

/**
 * Raised when the user navigates to a prompt the view can no longer show, for example by going
 * back in the browser to a prompt that has been left.
 */
public class UINavigationException extends ApplicationProcessException
{
	private static final long serialVersionUID = 1L;

	public UINavigationException()
	{
		// Carries no code, description, process id or state id.
		super();
	}

	public UINavigationException(String processId, String stateId, String description)
	{
		// Every navigation exception carries the code UINavigation; the process and state ids say
		// where it happened.
		super("UINavigation", description);
		setProcessId(processId);
		setStateId(stateId);
	}
}
