package com.lorvemex.core.data.importer.listeners;

import java.util.List;

/**
 * Interface for factory to construct processor listeners
 * 
 *
 */
public interface IImportProcessorListenerFactory
{
	/**
	 * Return an instance of an import listener of the class name provided
	 * @param className
	 * @return the listener, or null if it could not be created
	 */
	IImportProcessorListener getImportListener(String className);
	
	/**
	 * Return a list of import listeners of the specified class names
	 * @param classNames
	 * @return the listeners that could be created
	 */
	List<IImportProcessorListener> getImportListeners(String[] classNames);
	
}
