package com.lorvemex.core.web;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcess;

/**
 * A UI process that ends with an output: greeting, from its input name.
 */
public class GreetingProcess extends UIProcess
{
	private static final long serialVersionUID = 1L;

	@Override
	protected void execute(IApplicationProcessData inputData) throws ApplicationProcessException
	{
		// A missing name gives "Hello null".
		getOutputData().putStringData("greeting", "Hello " + inputData.get("name"));
		// The output is stored before ending, so the outcome carries it.
		end(CoreUIOutcomes.SUCCESS_OUTCOME);
	}
}
