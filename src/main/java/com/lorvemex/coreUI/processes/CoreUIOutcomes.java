package com.lorvemex.coreUI.processes;

import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;

/**
 * The outcomes UI processes and actions end with: a process that is showing a prompt has
 * STARTED, one that ran to its end SUCCESS, one that failed ERROR.
 */
public class CoreUIOutcomes
{
	public static final IApplicationProcessOutcome SUCCESS_OUTCOME = new ApplicationProcessOutcome("Success");

	public static final IApplicationProcessOutcome ERROR_OUTCOME = new ApplicationProcessOutcome("Error");

	/**
	 * UIProcess.initialise sets STARTED, and end replaces it with the outcome the process ended
	 * with.
	 */
	public static final IApplicationProcessOutcome STARTED_OUTCOME = new ApplicationProcessOutcome("Started");
}
