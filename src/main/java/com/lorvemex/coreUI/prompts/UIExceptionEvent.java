package com.lorvemex.coreUI.prompts;

import com.lorvemex.core.events.ExceptionEvent;

/**
 * Raises an exception on a prompt so that the process's exception handling deals with it.
 */
public class UIExceptionEvent extends ExceptionEvent implements IUIEvent
{
	private static final long serialVersionUID = 1L;

	public UIExceptionEvent(Exception exception)
	{
		// Delivered through processEvent like any other UI event rather than thrown.
		super(exception);
	}
}
