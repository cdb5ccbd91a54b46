/*
 * Initialises the Logger with the servlet context's display name when the web application starts.
 * Any Throwable from that setup is printed to standard error rather than propagated to the
 * container. Context shutdown does nothing.
 */
package com.lorvemex.core.logging;

import com.lorvemex.core.utilities.Logger;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Initialises the Logger when the servlet container initialises the context</br>
 * {@code <listener><listener-class>com.lorvemex.core.logging.LoggerSetupContextListener</listener-class></listener> }
 */
public class LoggerSetupContextListener implements ServletContextListener
{
    public void contextInitialized(ServletContextEvent contextEvent)
    {
        try
        {
            String context = contextEvent.getServletContext().getServletContextName();
            Logger.initialise(context);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
    
    
    public void contextDestroyed(ServletContextEvent contextEvent)
    {
    }
}
