/*
 * Creates ILoggerManager instances and wraps them in RestrictedVolumeLoggerManager objects.
 * Without separate properties, the manager class name comes from the global LoggingProperties
 * instance, which is first initialised for the context when one is given, and the manager is not
 * cached here. With a distinct ILoggingProperties object, the manager is built through a
 * constructor taking those properties and is cached per context name and properties object. Both
 * paths return null instead of throwing when creation fails and the global source is "none".
 * Wrappers are cached per manager object, so repeated requests for the same manager share one
 * throttling wrapper.
 */
package com.lorvemex.core.logging;

import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.ILoggingProperties;
import com.lorvemex.core.utilities.LoggingProperties;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class LoggerManagerFactory
implements ILoggerManagerFactory
{
	private final Map<ILoggerManager, RestrictedVolumeLoggerManager> restrictedVolumeLoggerManagers = new ConcurrentHashMap<ILoggerManager, RestrictedVolumeLoggerManager>();

	/**
	 * Key that matches the context name by value but the properties object by identity. Two equal
	 * but distinct properties objects therefore get separate managers.
	 */
	private static final class DynamicLoggerManagerKey 
	{
		final String contextName;
		final ILoggingProperties loggingProperties;
		
		DynamicLoggerManagerKey(final String contextName,
				final ILoggingProperties loggingProperties)
		{
			this.contextName = contextName;
			this.loggingProperties = loggingProperties;
		}
		
		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}
			if (obj instanceof DynamicLoggerManagerKey)
			{
				final DynamicLoggerManagerKey other = (DynamicLoggerManagerKey)obj;
				return Objects.equals(this.contextName, other.contextName) 
					&& this.loggingProperties == other.loggingProperties;
			}
			else
			{
				return false;
			}
		}
		
		@Override
		public int hashCode()
		{
			// Combines the same two parts that equals compares: the name's hash plus the identity
			// hash. Equal keys therefore always hash alike.
			return ((this.contextName == null) ? 0 : this.contextName.hashCode()) 
					+ System.identityHashCode(this.loggingProperties);
		}
	}
	private final Map<DynamicLoggerManagerKey, ILoggerManager> dynamicLoggerManagers = new ConcurrentHashMap<>();

	public ILoggerManager getLoggerManager(String contextName) throws Exception
	{
		ILoggerManager loggerManager = null;

		if (contextName != null)
		{
			// Runs before the instance is read, so the class name below reflects this context.
			// With a null context, the existing global settings are used unchanged.
			LoggingProperties.initialiseProperties(contextName);
		}

		String loggerManagerClassName = LoggingProperties.getInstance().getLoggerManagerClassname();

		try
		{
			loggerManager = (ILoggerManager) ClassFactory.createInstance(loggerManagerClassName);
		}
		catch (Exception e)
		{
			// class load failure is OK if none selected
			if (!LoggingProperties.getInstance().getSource().equals("none"))
			{
				throw new Exception("Failed to create log manager for "
						+ loggerManagerClassName, e);
			}
		}

		return loggerManager;
	}

	public IRestrictedVolumeLoggerManager getRestrictedVolumeLoggerManager(String contextName) throws Exception
	{
		ILoggerManager loggerManager = this.getLoggerManager(contextName);
		if (loggerManager != null)
		{
			// Keyed by the manager object, so a wrapper and its suppression state are reused only
			// when the same manager comes back.
			RestrictedVolumeLoggerManager rvLoggerManager =  this.restrictedVolumeLoggerManagers.get(loggerManager);
			if (rvLoggerManager == null)
			{
				rvLoggerManager = new RestrictedVolumeLoggerManager(loggerManager);
				this.restrictedVolumeLoggerManagers.put(loggerManager, rvLoggerManager);
			}
			return rvLoggerManager;
		}
		return null;
	}
	
	public ILoggerManager getLoggerManager(String contextName, ILoggingProperties loggingProperties)
		throws Exception
	{
		// The global instance is routed to the single-argument path, so it is never cached under a
		// dynamic key.
		if (loggingProperties != null && loggingProperties != LoggingProperties.getInstance())
		{
			DynamicLoggerManagerKey key = new DynamicLoggerManagerKey(contextName, loggingProperties);
			ILoggerManager loggerManager = this.dynamicLoggerManagers.get(key);
			if (loggerManager != null)
			{
				return loggerManager;
			}
			
			final String loggerManagerClassName = loggingProperties.getLoggerManagerClassname();
			try
			{
				final Class<?>[] argTypes =
				{
					ILoggingProperties.class
				};
				final Object[] args =
				{
					loggingProperties
				};
				loggerManager = (ILoggerManager)ClassFactory.createInstance(loggerManagerClassName, argTypes, args);
				// Stored only after creation succeeds. A failure tolerated under source "none"
				// caches nothing, so the next call tries again.
				this.dynamicLoggerManagers.put(key, loggerManager);
			}
			catch (final Exception e)
			{
				// class load failure is OK if none selected
				if (!LoggingProperties.getInstance().getSource().equals("none"))
				{
					// The tolerance check reads the global properties' source, not that of the
					// supplied loggingProperties.
					throw new Exception("Failed to create log manager for " + loggerManagerClassName, e);
				}
			}
			
			return loggerManager;
		}
		else
		{
			return this.getLoggerManager(contextName);
		}
	}
	
	public IRestrictedVolumeLoggerManager getRestrictedVolumeLoggerManager(String contextName, ILoggingProperties loggingProperties) throws Exception
	{
		ILoggerManager loggerManager = this.getLoggerManager(contextName, loggingProperties);
		if (loggerManager != null)
		{
			RestrictedVolumeLoggerManager rvLoggerManager =  this.restrictedVolumeLoggerManagers.get(loggerManager);
			if (rvLoggerManager == null)
			{
				rvLoggerManager = new RestrictedVolumeLoggerManager(loggerManager);
				this.restrictedVolumeLoggerManagers.put(loggerManager, rvLoggerManager);
			}
			return rvLoggerManager;
		}
		return null;
	}
}
