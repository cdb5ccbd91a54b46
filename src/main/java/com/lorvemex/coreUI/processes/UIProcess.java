package com.lorvemex.coreUI.processes;

import com.lorvemex.core.application.process.ApplicationProcess;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ApplicationProcessMetaData;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessMetaData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.events.IEvent;
import com.lorvemex.coreUI.prompts.IPrompt;
import com.lorvemex.coreUI.prompts.IUIEvent;
import com.lorvemex.coreUI.views.IView;
import com.lorvemex.coreUI.web.WebPrompt;
import com.lorvemex.coreUI.web.WebView;

/**
 * Base of the UI processes a package's definitions name. A process does its work in execute: it
 * either sets its outputs and ends, or shows a prompt in its view's window and stays STARTED until
 * an event on the prompt (processEvent) ends it or shows the next prompt.
 */
public abstract class UIProcess extends ApplicationProcess implements IUIProcess
{
	private static final long serialVersionUID = 1L;

	/**
	 * This field and prompt are transient: a deserialised process has no view until setView is
	 * called again.
	 */
	private transient IView view;

	private String windowId;

	private CallType callType;

	private IApplicationProcessOutcome processOutcome;

	private IApplicationProcessData outputData;

	private transient WebPrompt prompt;

	/**
	 * Runs the process from its inputs: ends it, or shows a prompt.
	 */
	protected abstract void execute(IApplicationProcessData inputData) throws ApplicationProcessException;

	/**
	 * Handles an event raised on a prompt of the process; does nothing unless overridden.
	 */
	public void processEvent(IPrompt prompt, IUIEvent event) throws ApplicationProcessException
	{
	}

	@Override
	public void initialise()
	{
		// This must run before start, or start returns a null outcome and outputData stays null.
		processOutcome = CoreUIOutcomes.STARTED_OUTCOME;
		outputData = new ApplicationProcessData();
	}

	/**
	 * The id of the definition the process was created from.
	 */
	@Override
	public String getProcessID()
	{
		return getProcessName();
	}

	/**
	 * The process's inputs and outputs are declared by its definition.
	 */
	@Override
	public IApplicationProcessMetaData getProcessMetaData()
	{
		// Empty metadata, new on each call.
		return new ApplicationProcessMetaData();
	}

	@Override
	public void setView(IView view)
	{
		this.view = view;
	}

	@Override
	public IView getView()
	{
		return view;
	}

	@Override
	public void setWindowId(String windowId)
	{
		this.windowId = windowId;
	}

	@Override
	public String getWindowId()
	{
		return windowId;
	}

	@Override
	public void setCallType(CallType callType)
	{
		this.callType = callType;
	}

	@Override
	public IApplicationProcessOutcome getProcessOutcome()
	{
		return processOutcome;
	}

	@Override
	public IApplicationProcessData getOutputData()
	{
		return outputData;
	}

	/**
	 * @return STARTED while the process shows a prompt, else the outcome it ended with
	 */
	@Override
	public IApplicationProcessOutcome start(IApplicationProcessData processData) throws ApplicationProcessException
	{
		// The started event comes before execute, so listeners see the start even if execute
		// throws.
		raiseStartedEvent(processData);
		execute(processData);
		// Execute may already have called end, so this is STARTED only while no end has happened.
		return processOutcome;
	}

	/**
	 * Shows a prompt of the state in the process's window, in place of the prompt it showed before.
	 *
	 * @param stateData the data of the state, which the prompt shows and its expressions read
	 */
	protected WebPrompt showPrompt(String stateId, String pageUrl, IApplicationProcessData stateData)
	{
		// A process shows at most one prompt; the previous one is destroyed first.
		removePrompt();
		// The prompt is bound to the process's window. The view must be a WebView or the cast
		// fails.
		prompt = new WebPrompt(new UIProcessState(this, stateId, stateData), windowId, pageUrl);
		((WebView) view).showPrompt(prompt);
		return prompt;
	}

	/**
	 * Tells the listeners of the process's view of an event.
	 */
	protected void raiseViewEvent(IEvent event)
	{
		((WebView) view).fireViewEvent(event);
	}

	private void removePrompt()
	{
		if (prompt != null)
		{
			((WebView) view).destroyPrompt(prompt);
			// Cleared so that calling end again does not destroy the prompt twice.
			prompt = null;
		}
	}

	@Override
	public void end(IApplicationProcessOutcome outcome) throws ApplicationProcessException
	{
		// The outcome is set first, so listeners of the ended event already see it from
		// getProcessOutcome.
		processOutcome = outcome;
		removePrompt();
		raiseEndedEvent(outcome);
	}

	@Override
	public boolean abort(IApplicationProcessOutcome outcome) throws ApplicationProcessException
	{
		end(outcome);
		// Abort always succeeds and is the same as ending with the outcome.
		return true;
	}
}
