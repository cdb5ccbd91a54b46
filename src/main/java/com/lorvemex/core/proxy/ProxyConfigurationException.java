/*
 * Checked exception carrying only a message, declared by IProxySelector.getProxySelector.
 */
package com.lorvemex.core.proxy;

public class ProxyConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;
    
    public ProxyConfigurationException(String message) {
      super(message);
    }
}
