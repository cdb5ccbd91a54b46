package com.lorvemex.core.application;

/**
 * Some applications support a 'restart' command which instructs the
 * application to restart, possibly with a completely clean slate.
 */
public interface IRestartableApplication extends IApplication
{
	/**
	 * Restart the application, possibly with a completely clean slate
	 */
	void restartApplication();
}
