package com.lorvemex.coreUI.views;

import com.lorvemex.core.signOn.IPrivilegeManager;
import com.lorvemex.coreUI.processes.IUIProcessManager;
import com.lorvemex.coreUI.prompts.IPrompt;
import com.lorvemex.coreUI.prompts.IPromptViewListener;

import java.util.concurrent.Executor;

/**
 * A view holds the prompts of the UI processes run for one user, each shown in a window of the
 * view.
 */
public interface IView
{
	public String getInstanceId();

	public boolean isViewClosed();

	/**
	 * @return the prompt with the instance id, or null if the view does not hold it
	 */
	public IPrompt getPrompt(String instanceId);

	/**
	 * @return the prompt shown last in the window, or null when the window shows none
	 */
	public IPrompt getLatestPromptForWindow(String windowId);

	public IPrompt[] getActivePrompts();

	/**
	 * Aborts the processes still running in the window.
	 */
	public void abortProcessesInWindow(String windowId);

	/**
	 * Marks the start of a request handled by the view; each call is paired with endRequest.
	 */
	public void beginRequest();

	/**
	 * Ends the request begun by the matching beginRequest.
	 */
	public void endRequest();

	/**
	 * Resolves the definitions and creates the processes the view runs.
	 */
	public IUIProcessManager getProcessManager();

	/**
	 * Runs the work of the view's processes.
	 */
	public Executor getProcessRunner();

	/**
	 * Together with the process runner, this is what UIProcessContext holds while the view handles
	 * a request.
	 */
	public IPrivilegeManager getPrivilegeManager();

	public void addViewListener(IViewListener listener);

	public void removeViewListener(IViewListener listener);

	public void addPromptViewListener(IPromptViewListener listener);
}
