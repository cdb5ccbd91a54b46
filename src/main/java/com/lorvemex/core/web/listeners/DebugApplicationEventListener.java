/*
 * Logs Jersey application startup details at debug level. When initialization finishes, it writes
 * each registered provider class, the immutable resource config and the resource model through a
 * logger named after the event type. Other application events are ignored, and no per-request
 * listener is supplied.
 */
package com.lorvemex.core.web.listeners;

import com.lorvemex.core.utilities.Logger;

import java.util.Iterator;
import java.util.Set;

import javax.ws.rs.ext.Provider;

import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.model.ResourceModel;
import org.glassfish.jersey.server.monitoring.ApplicationEvent;
import org.glassfish.jersey.server.monitoring.ApplicationEventListener;
import org.glassfish.jersey.server.monitoring.RequestEvent;
import org.glassfish.jersey.server.monitoring.RequestEventListener;

@Provider
public class DebugApplicationEventListener implements ApplicationEventListener
{
    private static Logger logger = Logger.getLogger(DebugApplicationEventListener.class.getName());

    @Override
    public void onEvent(ApplicationEvent event)
    {
        // The logger name joins the simple class name and the event type, e.g.
        // "DebugApplicationEventListener.INITIALIZATION_FINISHED", so debug output can be switched
        // on for one event type at a time.
        String loggerName = DebugApplicationEventListener.class.getSimpleName() + "." + event.getType();
        Logger eventLogger = Logger.getLogger(loggerName);
        switch (event.getType())
        {
            case INITIALIZATION_FINISHED:
                // The debug check keeps the provider loop and the toString of the config and model
                // from running when debug logging is off.
                if(eventLogger.isDebugEnabled())
                {
                    eventLogger.log(Logger.LOG_DEBUG, "INITIALIZATION_FINISHED");
                    Set<Class<?>> providers = event.getProviders();
                    eventLogger.log(Logger.LOG_DEBUG, "providers:");
                    Iterator<Class<?>> providersIterator = providers.iterator();
                    while(providersIterator.hasNext())
                    {
                        eventLogger.log(Logger.LOG_DEBUG, "provider: " + providersIterator.next());
                    }
                    ResourceConfig immutableConfig = event.getResourceConfig();
                    eventLogger.log(Logger.LOG_DEBUG, "immutableConfig.\n" + immutableConfig.toString());
                    ResourceModel resourcesModel = event.getResourceModel();
                    eventLogger.log(Logger.LOG_DEBUG, "resourcesModel.\n" + resourcesModel.toString());
                }
                break;
            // Every event type other than INITIALIZATION_FINISHED falls through here and logs
            // nothing.
            default:
                break;
        }
    }

    @Override
    public RequestEventListener onRequest(RequestEvent requestEvent)
    {
        // Returning null tells Jersey this listener wants no request-level events, so onEvent only
        // ever sees application events.
        return null;
    }
}
