package com.lorvemex.core.resources;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.utilities.Logger;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Implements usage logging for resource files
 */
public class ResourceLogger
{
    // Static loggers for logging with the various levels
    private final static Logger LOADED_LOGGER = Logger.getLogger(ResourceLogger.class.getName() + ".Loaded");
    /**
     * Each outcome has its own logger name, so loaded, failed and not-found events can be switched
     * on separately.
     */
    private final static Logger FAILED_LOGGER = Logger.getLogger(ResourceLogger.class.getName() + ".Failed");
    private final static Logger NOT_FOUND_LOGGER = Logger.getLogger(ResourceLogger.class.getName() + ".NotFound");

    /**
     * A cache of loggers for each server. This is used so we only generate
     * one Logger instance per server
     */
    private final static Map<String,Logger> serverLoggers =
            new WeakHashMap<String,Logger>();

    /**
     * A cache of loggers for each entity.
     */
    private final static Map<String,Logger> entityLoggers =
            new WeakHashMap<String,Logger>();

    /**
     * Method to return a boolean, indicating if logging should be enabled for the server/entity
     * provided
     * @param serverClass
     * @param resourceKey
     * @return true if the server or entity logger has debug enabled
     */
    private static synchronized boolean isLoggingEnabled ( final Class<?> serverClass, final IEntityKey resourceKey )
    {
        // A null serverClass or resourceKey skips that logger. With both null, the method returns
        // false.
        Logger serverLogger = null ;
        if ( serverClass != null )
        {
            // Try to lookup the logger for this server class
            serverLogger = serverLoggers.get(serverClass.getName());
            if ( serverLogger == null )
            {
                // Create the logger for this server, and cache it for faster
                // access later
                serverLogger = Logger.getLogger("Resource.Server." + serverClass.getName());
                serverLoggers.put(serverClass.getName(), serverLogger);
            }
        }

        Logger entityLogger = null ;
        if (resourceKey != null)
        {
            // Try to lookup the logger for this entity
            entityLogger = entityLoggers.get(resourceKey.getEntityQName().getLocalPart());
            if ( entityLogger == null )
            {
                // Create the logger for this entity, and cache it for faster
                // access later
                entityLogger = Logger.getLogger("Resource.Entity." + resourceKey.getEntityQName().getLocalPart());
                entityLoggers.put(resourceKey.getEntityQName().getLocalPart(), entityLogger);
            }
        }

        // Logging proceeds when either the per-server logger or the per-entity logger has debug
        // enabled.
        if ( ( serverLogger == null || ! serverLogger.isDebugEnabled() )
                && ( entityLogger == null || ! entityLogger.isDebugEnabled() ) )
        {
            // If all the loggers are not enabled then we don't do any logging
            // at all
            return false ;
        }

        return true ;
    }

    /**
     * Providing a logging method so that we can track where resources are used across
     * the system
     *
     * Simple method to be called when a resource is loaded
     */
    public static void logResourceLoaded ( final Class<?> serverClass, final IEntityKey resourceKey, String resourcePath )
    {
        // This check comes first so that no filter loggers are looked up or created when this
        // category is off.
        if ( ! LOADED_LOGGER.isDebugEnabled() )
        {
            // If the main logger is not enabled for this log level then don't
            // do anything
            return ;
        }

        if ( ! isLoggingEnabled ( serverClass, resourceKey ) )
        {
            return ;
        }

        // Log the resource key and path
        if ( resourcePath == null )
        {
            resourcePath = "UNKNOWN" ;
        }

        // Level 300 is passed directly to Logger.log. A null serverClass is reported as
        // UNKNOWN, since logging may have been enabled by the entity logger alone.
        LOADED_LOGGER.log( Logger.LOG_DEBUG,
                resourceKey + " - Path: " + resourcePath +
                " (Server: " + ( serverClass == null ? "UNKNOWN" : serverClass.getSimpleName() ) + ")");
    }

    /**
     * Providing a logging method so that we can track where resources are used across
     * the system
     *
     * Simple method to be called when a resource is not found
     */
    public static void logResourceNotFound ( final Class<?> serverClass, final IEntityKey resourceKey, String resourcePath )
    {
        if ( ! NOT_FOUND_LOGGER.isDebugEnabled() )
        {
            // If the main logger is not enabled for this log level then don't
            // do anything
            return ;
        }

        if ( ! isLoggingEnabled ( serverClass, resourceKey ) )
        {
            return ;
        }

        // Log the resource key and path
        if ( resourcePath == null )
        {
            resourcePath = "UNKNOWN" ;
        }

        // A null serverClass is reported as UNKNOWN, as in the loaded case.
        NOT_FOUND_LOGGER.log( Logger.LOG_DEBUG,
                resourceKey + " - Path: " + resourcePath +
                " (Server: " + ( serverClass == null ? "UNKNOWN" : serverClass.getSimpleName() ) + ")");
    }

    /**
     * Providing a logging method so that we can track where resources are used across
     * the system
     *
     * Simple method to be called when a resource fails to load (IOException etc)
     */
    public static void logResourceFailed( final Class<?> serverClass, final IEntityKey resourceKey, String resourcePath )
    {
        if ( ! FAILED_LOGGER.isDebugEnabled() )
        {
            // If the main logger is not enabled for this log level then don't
            // do anything
            return ;
        }

        if ( ! isLoggingEnabled ( serverClass, resourceKey ) )
        {
            return ;
        }

        // Log the resource key and path
        if ( resourcePath == null )
        {
            resourcePath = "UNKNOWN" ;
        }

        // A null serverClass is reported as UNKNOWN, as in the loaded case.
        FAILED_LOGGER.log( Logger.LOG_DEBUG,
                resourceKey + " - Path: " + resourcePath +
                " (Server: " + ( serverClass == null ? "UNKNOWN" : serverClass.getSimpleName() ) + ")");
    }

}
