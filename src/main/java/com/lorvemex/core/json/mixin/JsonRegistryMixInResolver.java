/*
 * Resolves Jackson mix-ins through JsonMixInProviderRegistry. A provider named at construction is
 * asked first, then each registered provider in iteration order, and the first non-null mix-in
 * wins. With a null or empty provider name, only the registry-wide search runs. If nothing
 * matches, null is returned, meaning no mix-in.
 */
package com.lorvemex.core.json.mixin;

import com.lorvemex.core.json.IJsonMixInProvider;
import com.lorvemex.core.json.JsonMixInProviderRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.fasterxml.jackson.databind.introspect.ClassIntrospector;

import java.util.Iterator;

public class JsonRegistryMixInResolver implements ClassIntrospector.MixInResolver
{
	private String provider = null;

	public JsonRegistryMixInResolver()
    {
	    super();
    }

	public JsonRegistryMixInResolver(String provider)
    {
		this.provider = provider;
    }

	@Override
	public Class<?> findMixInClassFor(final Class<?> valueClass)
	{
		if (StringUtils.notEmpty(provider))
		{
			// First try with specified provider
			Class<?> clazz = findMixInClassWithProviderFor(valueClass);
			if (clazz != null)
			{
				return clazz;
			}
		}

		Iterator<IJsonMixInProvider> iterator = JsonMixInProviderRegistry.getInstance().iterator();
		while (iterator.hasNext())
		{
			IJsonMixInProvider jsonMixInProvider = iterator.next();
			Class<?> clazz = jsonMixInProvider.findMixInClassFor(valueClass);
			if (clazz != null)
			{
				return clazz;
			}
		}
		return null;
	}

	private Class<?> findMixInClassWithProviderFor(final Class<?> valueClass)
    {
		// An unknown provider name gives null here, so the caller falls through to the search over
		// all providers.
		IJsonMixInProvider jsonMixInProvider = JsonMixInProviderRegistry.getInstance().getProvider(this.provider);
		if (jsonMixInProvider == null)
		{
			return null;
		}
		else
		{
			return jsonMixInProvider.findMixInClassFor(valueClass);
		}
    }

	@Override
	public ClassIntrospector.MixInResolver copy()
	{
		// Returns the same instance, since its only state, the provider name, is assigned only in
		// a constructor.
		return this;
	}
}
