package com.lorvemex.core.application.process;

/**
 * Specialization of application process meta-data that knows about outcomes.
 */
public interface IExecutableApplicationProcessMetaData extends IApplicationProcessMetaData
{
	/**
	 * Name of the property presenting this process' outcomes
	 */
	public static final String OUTCOMES_PROPERTY = "outcomes";

	
	/**
	 * Retrieve the outcomes expected by process instances.
	 * Will return an empty array if none are set
	 * @return  the outcomes
	 */
	IApplicationProcessOutcome[] getOutcomes();

	
	/**
	 * Sets the outcomes for the process
	 * 
	 * @param outcomes outcome meta-data
	 */
	void setOutcomes(IApplicationProcessOutcome[] outcomes);
}
