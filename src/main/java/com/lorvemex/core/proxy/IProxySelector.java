package com.lorvemex.core.proxy;

import java.net.Proxy;
import java.net.ProxySelector;

/**
 * Interface for proxy selector.
 */
public interface IProxySelector {

	/**
	 * Determines whether a proxy selector is configured.
	 */
	public boolean isEnabled();
	
	/**
	 * Get proxy selector.
	 * @return proxy selector. 
	 */
	public ProxySelector getProxySelector() throws ProxyConfigurationException;
	
	/**
	 * Determines whether a proxy is available to access.
	 * @param proxy The proxy to check
	 * @return true if the proxy is available, false otherwise.
	 */
	public boolean proxyAvailable(Proxy proxy);
}
