package com.lorvemex.coreUI.prompts;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.coreUI.processes.IUIProcessState;
import com.lorvemex.coreUI.views.IView;
import com.lorvemex.coreUI.views.ViewException;

/**
 * A prompt is what a UI process shows in a window of its view while it waits for the user.
 */
public interface IPrompt
{
	/**
	 * Identifies the prompt within its view, as used by IView.getPrompt.
	 */
	public String getInstanceId();

	/**
	 * Several prompts may share a window; the view tracks the latest one per window.
	 */
	public String getWindowId();

	public IView getView();

	/**
	 * The state of the process that is showing this prompt.
	 */
	public IUIProcessState getState();

	/**
	 * The data the prompt was shown with.
	 */
	public IApplicationProcessData getInputData();

	/**
	 * Hands a user interface event to the prompt's process.
	 */
	public void processEvent(IUIEvent event) throws ViewException;

	public void addPromptListener(IPromptListener listener);

	public void removePromptListener(IPromptListener listener);
}
