package com.lorvemex.core.application.process;

/**
 * Executable application processes are the main elements of process engine visibility
 * to the Lorvemex Framework.
 */
public interface IExecutableApplicationProcess extends IApplicationProcess
{
	/**
	 * Starts the process with a given set of data.
	 * 
	 * @param processData the set of data to use when starting the process
	 * 
	 * @return Any immediate outcome will be returned. If asynchronous, then this will be null.
	 * 
	 * @throws ApplicationProcessException  if process cannot be started
	 */
	IApplicationProcessOutcome start(final IApplicationProcessData processData) throws ApplicationProcessException;
	
	/**
	 * Describes how the process should end: i.e. what successful return is to
	 * be used from a client's point of view
	 * 
	 * @param outcome client outcome to use
	 * @throws ApplicationProcessException process could not end in requested manner
	 */
	void end(IApplicationProcessOutcome outcome) throws ApplicationProcessException;

	/**
	 * Describes how the process should end: i.e. what unsuccessful return is to
	 * be used from a client's point of view
	 * 
	 * @param outcome client outcome to use
     * @return true when the process has been aborted, otherwise false.
	 * 
	 * @throws ApplicationProcessException process could not end in requested manner
	 */
	boolean abort(IApplicationProcessOutcome outcome) throws ApplicationProcessException;
}
