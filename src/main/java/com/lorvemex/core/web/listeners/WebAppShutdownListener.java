/*
 * Runs ShutdownManager.shutdown() when the servlet context is destroyed; context startup does
 * nothing.
 */
package com.lorvemex.core.web.listeners;

import com.lorvemex.core.shutdown.ShutdownManager;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class WebAppShutdownListener implements ServletContextListener
{

    @Override
	public void contextInitialized(ServletContextEvent sce) {}
    
    @Override
	public void contextDestroyed(ServletContextEvent sce)
	{
		ShutdownManager.shutdown();
	}
}
