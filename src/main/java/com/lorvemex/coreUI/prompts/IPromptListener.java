package com.lorvemex.coreUI.prompts;

import com.lorvemex.core.events.IEvent;

/**
 * Told of each event raised on a prompt, before and after the prompt handles it.
 */
public interface IPromptListener
{
	public void event(IPrompt prompt, IEvent event);

	/**
	 * Called for the same event once the prompt has handled it.
	 */
	public void eventProcessed(IPrompt prompt, IEvent event);
}
