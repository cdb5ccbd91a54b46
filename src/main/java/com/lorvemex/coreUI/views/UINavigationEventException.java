package com.lorvemex.coreUI.views;

import com.lorvemex.coreUI.prompts.IUIEvent;

/**
 * A navigation exception that carries the event the user raised on a prompt that was no longer
 * current, so that the process can still act on it.
 */
public class UINavigationEventException extends UINavigationException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Transient: a deserialized copy of the exception has a null event.
	 */
	private final transient IUIEvent event;

	public UINavigationEventException(String processId, String stateId, String description, IUIEvent event)
	{
		super(processId, stateId, description);
		this.event = event;
	}
}
