package com.lorvemex.coreUI.prompts;

/**
 * Told as the prompts of a view are shown, hidden, left and destroyed.
 */
public interface IPromptViewListener
{
	public void promptShowing(IPrompt prompt);

	public void promptHiding(IPrompt prompt);

	/**
	 * A prompt that has been left can no longer be navigated back to.
	 */
	public void promptLeaving(IPrompt prompt);

	public void promptDestroying(IPrompt prompt);
}
