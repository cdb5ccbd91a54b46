package com.lorvemex.coreUI.prompts;

import com.lorvemex.core.events.Event;

/**
 * A named user action on a prompt, such as pressing a button of a form.
 */
public class UIActionEvent extends Event implements IUIEvent
{
	private static final long serialVersionUID = 1L;

	public UIActionEvent(String actionName)
	{
		// All actions share the UI event type; only the name tells them apart.
		super(UI_EVENT_TYPE, actionName);
	}
}
