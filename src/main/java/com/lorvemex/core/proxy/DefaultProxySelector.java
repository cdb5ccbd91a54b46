package com.lorvemex.core.proxy;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

import java.net.Proxy;
import java.net.ProxySelector;

public class DefaultProxySelector implements IProxySelector
{
  private static final Logger logger = Logger.getLogger(DefaultProxySelector.class);

  /**
   * If the environment variable {@code java.net.useSystemProxies} is set to {@code true} then the proxy ProxySelector
   * will be available. This is set using the {@code -Djava.net.useSystemProxies=<value>} parameter and the value is
   * then read by {@code System.getProperty()} - i.e. it is <b>not a toggle</b> - if the property is set and it does
   * <b>not equal</b> {@code true} then the effect is the same as it not being set.
   */
  private static final String ENV_USE_SYSTEM_PROXIES = "java.net.useSystemProxies";
  private static final String PROPERTY_PROXY_ENABLED = "Proxy.Enabled";

  public boolean isEnabled()
  {
    // Proxy.Enabled defaults to true, so only an explicit false turns this selector off.
    if (PropertyRegistry.getCoreConfigs().getBooleanProperty(PROPERTY_PROXY_ENABLED, true) == false)
    {
      logger.log(Logger.LOG_DEBUG, "DefaultProxySelector unavailable as " + PROPERTY_PROXY_ENABLED + " is false");
      return false;
    }
    // Both checks must pass; either one failing makes getProxySelector throw.
    if (getSystemProxiesEnabled() == false)
    {
      logger.log(Logger.LOG_DEBUG, "DefaultProxySelector unavailable as the environment variable '" + ENV_USE_SYSTEM_PROXIES + "' is not set");
      return false;
    }

    return true;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.lorvemex.core.proxy.IProxySelector#getProxySelector()
   */
  public ProxySelector getProxySelector() throws ProxyConfigurationException
  {
    if (isEnabled() == false)
      throw new ProxyConfigurationException("The DefaultProxySelector is not available. Check the debug log for further details.");

    // Returns the JVM-wide default selector, which the system-proxy property governs.
    return ProxySelector.getDefault();
  }

  public boolean proxyAvailable(Proxy proxy)
  {
    // Every proxy is reported available; this selector does no checking of its own.
    return true;
  }

  /**
   * If the environment variable {@code java.net.useSystemProxies} is set to {@code true} then the proxy ProxySelector
   * will be available. This is set using the {@code -Djava.net.useSystemProxies=<value>} parameter and the value is
   * then read by {@code System.getProperty()} - i.e. it is <b>not a toggle</b> - if the property is set and it does
   * <b>not equal</b> {@code true} then the effect is the same as it not being set.
   * 
   * @return {@code true} if the environment variable {@code java.net.useSystemProxies} is set and it is {@code true},
   *         {@code false} otherwise.
   */
  public static boolean getSystemProxiesEnabled()
  {
    final String useSystemProxiesValue = System.getProperty(DefaultProxySelector.ENV_USE_SYSTEM_PROXIES);
    // Only a case-insensitive "true" enables it; "yes", "1" or an empty value all give false.
    return StringUtils.notEmpty(useSystemProxiesValue) && Boolean.parseBoolean(useSystemProxiesValue);
  }
}
