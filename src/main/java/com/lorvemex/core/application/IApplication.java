package com.lorvemex.core.application;

/**
 * Provides root application level access to shared services.
 */
public interface IApplication
{
	/**
	 * Gets the main instance of the application.  Used for applications that
	 * support just a single instance at any one time.
	 * 
	 * @return  Main application instance
	 */
	IApplication getMainInstance();
}
