package com.lorvemex.core.application.process;

/**
 * Application listeners can be added to an application process to learn the outcome of the process.
 */
public interface IApplicationProcessListener
{
	/**
	 * The process has started
	 * 
	 * @param process  instance of the process that has started
	 * @param processData the process data (if any) associated with the process
	 */
	void processStarted(IApplicationProcess process, IApplicationProcessData processData);
	
	/**
	 * The process has ended
	 * 
	 * @param process  instance of the process that has ended
	 * @param outcome the process outcome
	 */
	void processEnded(IApplicationProcess process, IApplicationProcessOutcome outcome);

	/**
	 * The process has been paused
	 * 
	 * @param process  instance of the process that has been paused
	 */
	void processPaused(IApplicationProcess process);

	/**
	 * The process has been restored
	 * 
	 * @param process  instance of the process that has been restored
	 */
	void processRestored(IApplicationProcess process);
}
