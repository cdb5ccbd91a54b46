package com.lorvemex.core.logging;

/**
 * Logging context of a running application process: the process, and the state and action it is
 * in, so that log output and connection diagnostics can name them.
 */
public class ApplicationProcessLoggingContext implements ILoggingContext
{
	/**
	 * All three values are fixed at construction and may be null.
	 */
	private final String process;
	private final String state;
	private final String action;

	/**
	 * @param process the process id
	 * @param state the state the process is in
	 * @param action the action being run
	 */
	public ApplicationProcessLoggingContext(String process, String state, String action)
	{
		this.process = process;
		this.state = state;
		this.action = action;
	}

	public String getProcess()
	{
		return process;
	}

	public String getState()
	{
		return state;
	}

	public String getAction()
	{
		return action;
	}

	@Override
	public String toString()
	{
		// A null field prints as "null", for example "Process:p1 State:null Action:start".
		return "Process:" + process + " State:" + state + " Action:" + action;
	}
}
