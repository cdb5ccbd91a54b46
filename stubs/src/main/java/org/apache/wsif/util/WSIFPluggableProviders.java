/*
 * Stand-in for Apache WSIF's org.apache.wsif.util.WSIFPluggableProviders (WSIF is not on Maven
 * Central). Only the members this project calls.
 */
package org.apache.wsif.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.apache.wsif.spi.WSIFProvider;

/**
 * Finds the provider for a binding namespace: one set by overrideDefaultProvider, else the first
 * provider listed in META-INF/services/org.apache.wsif.spi.WSIFProvider that names the namespace
 * among its binding namespaces.
 */
public class WSIFPluggableProviders
{
	private static final Map<String, WSIFProvider> overrides = new HashMap<String, WSIFProvider>();
	private static List<WSIFProvider> defaults;

	/**
	 * Uses the given provider for the namespace from now on; null removes the override.
	 */
	public static synchronized void overrideDefaultProvider(String namespaceURI, WSIFProvider provider)
	{
		if (provider == null)
			overrides.remove(namespaceURI);
		else
			overrides.put(namespaceURI, provider);
	}

	/**
	 * @return the provider for the binding namespace, or null if none is known
	 */
	public static synchronized WSIFProvider getProvider(String namespaceURI)
	{
		WSIFProvider provider = overrides.get(namespaceURI);
		if (provider != null)
			return provider;
		if (defaults == null)
		{
			defaults = new ArrayList<WSIFProvider>();
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			for (WSIFProvider p : ServiceLoader.load(WSIFProvider.class, loader != null ? loader : WSIFProvider.class.getClassLoader()))
				defaults.add(p);
		}
		for (WSIFProvider p : defaults)
			for (String ns : p.getBindingNamespaceURIs())
				if (ns.equals(namespaceURI))
					return p;
		return null;
	}
}
