package com.lorvemex.core.web;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.coreUI.prompts.IPrompt;
import com.lorvemex.coreUI.processes.UIProcess;

/**
 * A UI process that shows a prompt of its input name and waits; the prompt shown last is kept
 * for the test, which closes its view.
 */
public class AskNameProcess extends UIProcess
{
	private static final long serialVersionUID = 1L;

	/**
	 * Written by the process and read by the test on another thread.
	 */
	static volatile IPrompt shown;

	@Override
	protected void execute(IApplicationProcessData inputData) throws ApplicationProcessException
	{
		IApplicationProcessData data = new ApplicationProcessData();
		// The input name is copied into the prompt's data, so "${name}" resolves in the prompt's
		// state.
		data.putStringData("name", (String) inputData.get("name"));
		shown = showPrompt("askName", "/pages/name.html", data);
	}
}
