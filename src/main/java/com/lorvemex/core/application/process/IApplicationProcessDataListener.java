package com.lorvemex.core.application.process;

/**
 * Data "listeners" can be added to an application data item to listen for changes to the data.
 *
 */
public interface IApplicationProcessDataListener
{
	/**
	 * Notification of data change for the given data type.
	 * This will be called when the data is added to the container.
	 * 
	 * @param dataType the data type that has changed.
	 * @param oldValue the old value of the container
	 * @param newValue the new value
	 */
	void setProcessData(IApplicationProcessDataType dataType, Object oldValue, Object newValue);
	
	/**
	 * Notification of data removed for the given data type.
	 * This will be called when data is removed from the container.
	 * 
	 * @param dataType the data type that has been removed
	 * @param oldValue the old value of the container
	 */
	void removeProcessData(IApplicationProcessDataType dataType, Object oldValue);
}
