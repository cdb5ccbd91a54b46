/*
 * Starts a context's services when the web application starts and stops them when it shuts down.
 * On start it makes sure an application class loader is stored in the servlet context and sets it
 * as the context class loader. It then resolves the device type through an overridable hook and
 * hands startup to a ServicesLauncher thread, passing it a startup delay. On shutdown it asks the
 * service manager to stop every running local service, then polls once a second for up to 60
 * seconds until all report STOPPED. contextName and logger are set during start and reused at
 * shutdown, so contextInitialized must run first.
 */
package com.lorvemex.core.services;

import com.lorvemex.core.classloader.ApplicationClassLoader;
import com.lorvemex.core.services.managers.IServiceManager;
import com.lorvemex.core.services.managers.ServiceManager;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.coreUI.services.ServicesLauncher;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public abstract class BaseServiceLaunchContextListener implements ServletContextListener
{
    private static Logger logger = null;
    private static final long serialVersionUID = 1L;
    private static final int DEFAULT_WEB_SERVICE_DELAY_SECS = 30;

    private String contextName;
    private String deviceType;

    private IServicesLauncherListener listener = new ServiceLauncherListener();

    public BaseServiceLaunchContextListener()
    {}


    public void contextInitialized(ServletContextEvent contextEvent)
    {
        logger = Logger.getLogger(BaseServiceLaunchContextListener.class.getName());

        // Reuses any class loader already stored in the servlet context under this attribute;
        // otherwise it stores the default instance so later lookups share it.
        ApplicationClassLoader cl =  (ApplicationClassLoader)contextEvent.getServletContext().getAttribute("LorvemexApplicationClassLoader");
        if(cl == null)
        {
            cl = ApplicationClassLoader.getDefaultInstance();
            contextEvent.getServletContext().setAttribute("LorvemexApplicationClassLoader", cl);
        }

        // Started services are associated with the default class loader.
        try
        {
            ApplicationClassLoader.setContextClassLoader();
            
            contextName = contextEvent.getServletContext().getServletContextName();

            deviceType = getDeviceType(contextName);

            // Start the services in a separate thread.
            ServicesLauncher launcher = new ServicesLauncher(contextName, deviceType, this.listener, null, getServiceStartupDelay(contextEvent, DEFAULT_WEB_SERVICE_DELAY_SECS));
            launcher.setContextClassLoader(ApplicationClassLoader.getDefaultInstance());
            launcher.start();
        }
        catch (ServiceException e)
        {
            logger.log(Logger.LOG_ERROR, "Could not start services. Context:" + contextName, e);
            // Reports failure through the same listener the launcher would use, which prints the
            // failed-startup message.
            listener.lancherCompleted(false);
        }
    }


    public void contextDestroyed(ServletContextEvent contextEvent)
    {
        try
        {
            IServiceManager serviceManager = ServiceManager.getInstance(false, contextName);

            // Stop services.
            for (ServiceDescription desc : serviceManager.getLocalServiceDescriptions())
            {
                if (desc.getStatus() == IService.Status.RUNNING)
                    serviceManager.stop(desc.getId());
            }

            // Wait until services have stopped.
            for (int i = 0; i < 60; i ++)
            {
                // Each pass rechecks all services, and any status other than STOPPED, including
                // one still stopping, keeps the wait going for at most 60 one-second sleeps.
                boolean stillRunning = false;

                for (ServiceDescription desc : serviceManager.getLocalServiceDescriptions())
                {
                    if (desc.getStatus() != IService.Status.STOPPED)
                        stillRunning = true;
                }

                if (!stillRunning)
                    break;
                else
                    Thread.sleep(1000);
            }
        }
        catch (Throwable e)
        {
            logger.log(Logger.LOG_ERROR, "Failed to stop services. Context:" + contextName, e);
        }
    }

    /**
     * Reads the ServiceStartupDelay init parameter in seconds; empty, non-numeric, negative or
     * above-3600 values fall back to the default, e.g. "90" gives 90 while "-5" or "abc" gives 30
     * when called with DEFAULT_WEB_SERVICE_DELAY_SECS.
     */
    private int getServiceStartupDelay(ServletContextEvent contextEvent, int defaultDelay)
    {
        String delayStr = contextEvent.getServletContext().getInitParameter("ServiceStartupDelay");

        if (delayStr == null || delayStr.length() == 0)
            return defaultDelay;

        try
        {
            int serviceStartupDelay = Integer.parseInt(delayStr);

            if (serviceStartupDelay < 0 || serviceStartupDelay > 60 * 60)
                return defaultDelay;

            return serviceStartupDelay;
        }
        catch (Exception ex)
        {
            return defaultDelay;
        }
    }

    /**
     * @return The Service manager device type, defaults to
     *         PropertyRegistry.getServiceDeviceType. May be overriden to use a
     *         different device type.
     * @throws ServiceException
     */
    protected String getDeviceType(String contextName) throws ServiceException
    {
        return PropertyRegistry.getServiceDeviceType();
    }

    /**
     * Only prints the outcome to standard output; it does not change any listener state.
     */
    private class ServiceLauncherListener implements IServicesLauncherListener
    {
        public void lancherCompleted(boolean success)
        {
            if (success)
                System.out.println("ServiceHostServlet:Context:" + contextName + " Services started OK");
            else
                System.out.println("ServiceHostServlet::Context:" + contextName + " Services startup failed.");
        }
    }
}
