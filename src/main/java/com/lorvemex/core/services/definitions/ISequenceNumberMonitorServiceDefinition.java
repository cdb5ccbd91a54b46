package com.lorvemex.core.services.definitions;

import java.util.List;

/**
 * Represents the definition of an ITimedService used to look for gaps in message sequence numbers.
 * 
 */
public interface ISequenceNumberMonitorServiceDefinition extends ITimedServiceDefinition {

	/**
	 * Gets the included source application list to analyse
	 * @return The application name list 
	 */
	List<String> getIncludedSourceApplicationsList();

	/**
	 * Sets the included source application list
	 * @param list The application name list
	 */
	void setIncludedSourceApplicationsList(List<String> list);
	
	/**
	 * Gets the excluded source application list to ignore
	 * @return The application name list 
	 */
	List<String> getExcludedSourceApplicationsList();

	/**
	 * Sets the excluded source application list to ignore
	 * @param list The application name list
	 */
	void setExcludedSourceApplicationsList(List<String> list);
	
	/**
	 * Gets the included topic list to analyse
	 * @return The topic list 
	 */
	List<String> getIncludedTopicsList();

	/**
	 * Sets the included topic list to analyse
	 * @param list The topic list 
	 */
	void setIncludedTopicsList(List<String> list);
	
	/**
	 * Gets the excluded topic list to ignore
	 * @return The topic list 
	 */
	List<String> getExcludedTopicsList();

	/**
	 * Sets the excluded topic list to ignore
	 * @param list The topic list 
	 */
	void setExcludedTopicsList(List<String> list);
	
}
