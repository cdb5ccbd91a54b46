package com.lorvemex.coreUI.processes;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.application.process.IExecutableApplicationProcess;
import com.lorvemex.coreUI.views.IView;

/**
 * A process that drives a view: it is created by the view's process manager, bound to the view
 * and to one of its windows, and shows its prompts there while it runs.
 */
public interface IUIProcess extends IExecutableApplicationProcess
{
	/**
	 * How the process was reached.
	 */
	public enum CallType
	{
		EXECUTE_PROCESS
	}

	/**
	 * Prepares a newly created process before it is bound to a view and started.
	 */
	public void initialise();

	public String getProcessID();

	/**
	 * UIProcess casts this view to WebView when it shows prompts.
	 */
	public void setView(IView view);

	public IView getView();

	/**
	 * The window the process shows its prompts in.
	 */
	public void setWindowId(String windowId);

	public String getWindowId();

	public void setCallType(CallType callType);

	/**
	 * The outcome the process has reached so far, STARTED while it is still showing prompts.
	 */
	public IApplicationProcessOutcome getProcessOutcome();

	/**
	 * The outputs a process sets before it ends. UIProcess creates this in initialise.
	 */
	public IApplicationProcessData getOutputData();
}
