/*
 * Supplies shared IResourceResolver instances, created once and cached in static fields, one for
 * lookups without database access and one with it. The non-database resolver comes from the class
 * named in the core property "ResourceResolvers.ResourceResolverClassname" when that is set. If
 * the property is empty or loading fails, it falls back to a default class built by reflection
 * with a boolean flag. The database resolver always uses that default class.
 */
package com.lorvemex.core.resources;

import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

public class DefaultResourceResolver 
{
	private static final Logger logger = Logger.getLogger(DefaultResourceResolver.class);
	private static String DEFAULT_RESOLVER_FULL_CLASSNAME = "com.lorvemex.coreUI.resources.CombinedResourceResolver";
	private static IResourceResolver resourceResolver = null;
	private static IResourceResolver databaseResourceResolver = null;

	public static IResourceResolver getResourceResolver()
	{
		return getResourceResolver(false);
	}

	/**
	 * For example, a call with true and then a call with false returns two different cached
	 * objects; a failed creation leaves the field null, so the next call tries again.
	 */
	public static IResourceResolver getResourceResolver(boolean allowDatabaseLookups)
	{
		try
		{
			if (resourceResolver == null)
			{
				String classname = PropertyRegistry.getCoreConfigs().getProperty("ResourceResolvers.ResourceResolverClassname");
				if(StringUtils.notEmpty(classname))
				{
					resourceResolver = (IResourceResolver) ClassFactory.createInstance(classname);
				}
			}
		}
		catch (Exception ex)
		{
			logger.log(Logger.LOG_ERROR,"Exception occurred while getting resource resolver",ex);
		}
		if (resourceResolver == null)
		{
			resourceResolver = createDefaultResolver(false);
		}
		
		if (allowDatabaseLookups && databaseResourceResolver == null)
		{
			databaseResourceResolver = createDefaultResolver(true);
		}
		
		return allowDatabaseLookups ? databaseResourceResolver : resourceResolver;
	}

	/**
	 * Reflectively calls the default class's one-boolean constructor, passing the flag; returns
	 * null if that class can't be loaded or built.
	 */
	private static IResourceResolver createDefaultResolver(boolean allowDatabaseLookups)
	{
		Class[] types = {boolean.class};
		// The flag is boxed to Boolean here, while types names the primitive boolean parameter
		// that selects the constructor.
		Object[] argValues = {allowDatabaseLookups};

		try 
		{
			return (IResourceResolver)ClassFactory.createInstance(DEFAULT_RESOLVER_FULL_CLASSNAME, types, argValues);
		} 
		catch (Exception e) 
		{
			logger.log(Logger.LOG_ERROR,"Exception occurred while attempting to instantiate the default resource resolver",e);
			return null;
		}
	}
}
