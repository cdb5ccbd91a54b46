package com.lorvemex.coreUI.prompts;

import com.lorvemex.core.events.IEvent;

/**
 * An event raised on a prompt by the user interface.
 */
public interface IUIEvent extends IEvent
{
	/**
	 * Type string under which prompt UI events are raised.
	 */
	public static final String UI_EVENT_TYPE = "UIEvent";
}
