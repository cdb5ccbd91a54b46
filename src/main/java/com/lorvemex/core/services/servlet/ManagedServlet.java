package com.lorvemex.core.services.servlet;

import com.lorvemex.core.services.ControlService;
import com.lorvemex.core.services.ServiceException;
import com.lorvemex.core.services.managers.IServiceManager;
import com.lorvemex.core.services.managers.ServiceManager;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that can be controlled by the application.
 *
 */
public abstract class ManagedServlet extends HttpServlet{
    /**
     * Value sent in the "retry-delay" header of an unavailable response: 60*1000 = 60000.
     */
    private final static int DEFAULT_RETRY_DELAY = 60*1000;
    /**
     * Shared by every managed servlet in the class loader, so the last init that reads a limit
     * other than -1 sets it for all of them.
     */
    private static int maxThreadCount = Integer.MAX_VALUE;
    /**
     * Shared across all managed servlets and all request threads, and changed while holding
     * the class lock.
     */
    private static int currentThreadCount = 0;
    private static Logger log = Logger.getLogger(ManagedServlet.class);

    /**
     * Any exception while creating, starting or registering the control service is logged and
     * swallowed, so the servlet still comes up; requests then get 503 because no control service
     * is found.
     */
    public void init(ServletConfig servletConfig) {
        try {
            super.init(servletConfig);
            IServiceManager serviceManager = ServiceManager.getInstance();
            ControlService service = initialiseControlService(getServiceType());
            if (service != null){
                service.setName(getServiceName());
                service.start();
                serviceManager.addService(service);

                // Set the managed servlet maximum threads
                int maxThreads = PropertyRegistry.getManagedServletMaxThreads(getServiceType());
                // A configured value of -1 leaves the current limit in place.
                if (maxThreads != -1){
                    maxThreadCount = maxThreads;
                }
            }
        } catch (Exception e) {
            log.log(Logger.LOG_ERROR, "Could not make the service for Servlet:" + servletConfig.getServletName(), e);
        }
    }
    
    /**
     * Returns the service that controls this servlet.
     */
    protected abstract ControlService getControlService() throws ServiceException;

    /**
     * Creates and returns the control service for this servlet.
     *
     * @param appServletType The type of servlet
     * @return The ControlService representing this servlet.
     */
    protected abstract ControlService initialiseControlService(String appServletType) throws ServiceException;

    /**
     * Returns the name of the service that controls this servlet.
     */
    protected abstract String getServiceName();

    /**
     * Returns the type of service that controls this servlet.
     */
    protected abstract String getServiceType();

    /**
     * Service method that sends a service unavailable response
     * if the execution of the servlet has been suspended by the application service.
     */
    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // The count is raised only after the check passes, so the limit is compared against
        // requests already in progress.
        if (shouldRun()){
            synchronized (ManagedServlet.class) {
                currentThreadCount++;
            }
            try {
                super.service(request, response);
            } finally {
                // Decrementing in finally keeps the count balanced even when the request throws.
                synchronized (ManagedServlet.class) {
                    currentThreadCount--;
                }
            }
        } else {
            // Sent when the control service is missing, not running, or the thread limit is
            // exceeded.
            response.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
            response.addIntHeader("retry-delay", DEFAULT_RETRY_DELAY);
            if (log.isDebugEnabled()){
                log.log(Logger.LOG_DEBUG, "Sent service unavailable response to " + request.getRemoteHost());
            }
        }
    }

    protected boolean shouldRun(){
        ControlService service = null;
        try {
            service = getControlService();
        } catch (ServiceException e) {
            log.log(Logger.LOG_ERROR, getServiceType()  + " failed to retrieve control service.");
        }
        if (service != null && service.shouldServiceRun()){
            // The comparison is "<=", so one request beyond the limit can still be admitted.
            if (currentThreadCount <= getMaxThreads()){
                return true;
            } else {
                log.log(Logger.LOG_TRACE, getServiceType() + " reached thread limit.");
            }
       }
        return false;
    }

    protected int getMaxThreads(){
        return maxThreadCount;
    }


}
