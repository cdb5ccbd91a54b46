/*
 * Builds import listeners by reflection: each class name is loaded with Class.forName,
 * instantiated through its no-argument constructor and cast to the listener interface. A class
 * that cannot be found, instantiated or accessed is logged and skipped, so a single lookup returns
 * null and a batch lookup leaves that name out. The factory holds no state beyond the shared
 * logger.
 */
package com.lorvemex.core.data.importer.listeners;

import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory to construct processor listeners
 * 
 *
 */
public class ImportProcessorListenerFactory implements IImportProcessorListenerFactory
{
	
	private static Logger logger = Logger.getLogger(ImportProcessorListenerFactory.class.getName());

	/**
	 * Factory retrieval method
	 */
	public static IImportProcessorListenerFactory getInstance()
	{
		// Each call allocates a fresh factory; no instance is cached.
		return new ImportProcessorListenerFactory();
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.data.importer.listeners.IImportProcessorListenerFactory#getImportListener(java.lang.String)
	 */
	public IImportProcessorListener getImportListener(String className) {
		IImportProcessorListener listener = null;
		try
		{

			Class<?> clazz = Class.forName(className);
			// Needs an accessible no-argument constructor; without one an InstantiationException
			// or IllegalAccessException is logged below and null is returned.
			listener = (IImportProcessorListener)clazz.newInstance();
						
		}
		catch (ClassNotFoundException e) 
		{
			logger.log(Logger.LOG_ERROR, "Listener class not found: " + className, e);
		} 
		catch (InstantiationException e) 
		{
			logger.log(Logger.LOG_ERROR, "Instantiation Exception: " + className, e);
		} 
		catch (IllegalAccessException e) 
		{
			logger.log(Logger.LOG_ERROR, "IllegalAccess Exception: " + className, e);
		} 
		return listener;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.data.importer.listeners.IImportProcessorListenerFactory#getImportListeners(java.lang.String[])
	 */
	public List<IImportProcessorListener>  getImportListeners(String[] classNames) {
		// Results keep the order of classNames, so {"A","Missing","B"} yields [A, B].
		List<IImportProcessorListener> listeners = new ArrayList<IImportProcessorListener>();
		IImportProcessorListener listener = null;

		for (String className : classNames)
		{
			try
			{

				Class<?> clazz = Class.forName(className);
				listener = (IImportProcessorListener)clazz.newInstance();
				listeners.add(listener);
							
			}
			catch (ClassNotFoundException e) 
			{
				logger.log(Logger.LOG_ERROR, "Listener class not found: " + className, e);
			} 
			catch (InstantiationException e) 
			{
				logger.log(Logger.LOG_ERROR, "Instantiation Exception: " + className, e);
			} 
			catch (IllegalAccessException e) 
			{
				logger.log(Logger.LOG_ERROR, "IllegalAccess Exception: " + className, e);
			} 
		}
		return listeners;
	}
}
