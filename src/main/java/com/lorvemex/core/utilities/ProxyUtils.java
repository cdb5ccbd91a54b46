/*
 * Picks a java.net.Proxy for outgoing connections. A non-empty host gives a proxy built by hand
 * from host, port and type. Otherwise an endpoint URI is sent to a ProxySelector taken from an
 * IProxySelector. That IProxySelector is the class named in core configuration, or
 * DefaultProxySelector when that class cannot be created or is disabled. A null result means no
 * proxy should be used: no endpoint, no enabled selector, a missing port, or no reachable
 * non-direct proxy.
 */
package com.lorvemex.core.utilities;

import com.lorvemex.core.proxy.DefaultProxySelector;
import com.lorvemex.core.proxy.IProxySelector;
import com.lorvemex.core.proxy.ProxyConfigurationException;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class ProxyUtils {

    private final static Logger logger = Logger.getLogger(ProxyUtils.class);

    /**
     * Class name used when the Proxy.Selector.Class property is not set.
     */
    private static final String DEFAULT_CUSTOM_PROXY_SELECTOR_CLASS = "com.lorvemex.core.proxy.ProxyVoleProxySelector" ;

    private static final String PROPERTY_PROXY_SELECTOR_CLASS = "Proxy.Selector.Class";

    private ProxyUtils() {
    }

    public static Proxy getProxyConfiguration(String endpoint) {
        return getAutomaticProxyConfiguration(endpoint);
    }

    public static Proxy getProxyConfiguration(String proxyHost, Integer proxyPort) {
        return getProxyConfiguration(proxyHost, proxyPort, null, null);
    }

    public static Proxy getProxyConfiguration(String proxyHost, Integer proxyPort, Proxy.Type proxyType) {
        return getProxyConfiguration(proxyHost, proxyPort, proxyType, null);
    }

    public static Proxy getProxyConfiguration(String proxyHost, Integer proxyPort, Proxy.Type proxyType,
            String endpoint) {

        // An empty host always leads to auto-detection. The two- and three-argument overloads pass
        // a null endpoint, so in that case they return null after logging a warning.
        if (StringUtils.notEmpty(proxyHost)) {
            return getManualProxyConfiguration(proxyHost, proxyPort, proxyType);
        } else {
            return getAutomaticProxyConfiguration(endpoint);
        }
    }

    private static Proxy getAutomaticProxyConfiguration(String endpoint) {

        if (StringUtils.isEmpty(endpoint)) {

            logger.log(Logger.LOG_WARNING,
                    "An endpoint for automatic proxy detection has not been provided. Proxy has not been configured.");

            return null;
        }

        try {

            IProxySelector proxySelector = getProxySelector();

            if (proxySelector == null) {
                logger.log(Logger.LOG_DEBUG, "Proxy selection not available - no available IProxySelector");
                return null;
            }

            ProxySelector selector = proxySelector.getProxySelector();

            if (selector != null) {

                // new URI throws URISyntaxException for malformed endpoints, which is caught below
                // and turned into a null result.
                List<Proxy> proxyList = selector.select(new URI(endpoint));

                logger.log(Logger.LOG_DEBUG, "ProxySelector " + selector.getClass().toString() + " returned " + proxyList.size() + " proxies");

                if (!proxyList.isEmpty()) {

                    Proxy selectedProxy = null;

                    for (Proxy proxy : proxyList) {

                        logger.log(Logger.LOG_DEBUG, "Analysing returned proxy");

                        // DIRECT entries are skipped and never returned, so a list that contains
                        // only DIRECT entries gives null.
                        if (proxy.type() == Proxy.Type.DIRECT) {

                            logger.log(Logger.LOG_TRACE, "Autodetected direct proxy for endpoint '" + endpoint
                                            + "'");
                        } else if (proxySelector.proxyAvailable(proxy)) {

                            logger.log(Logger.LOG_DEBUG, "Autodetected proxy " + proxy.address()
                                    + " of type '" + proxy.type() + "' for endpoint '" + endpoint + "'");

                            selectedProxy = proxy;
                            break;

                        } else {
                            // proxy not reachable
                            logger.log(Logger.LOG_TRACE,
                                    "Proxy '" + proxy + "' is not reachable, ignoring");
                        }
                    }

                    if (selectedProxy != null) {
                        return selectedProxy;
                    } else {
                        logger.log(Logger.LOG_DEBUG,
                                "No non-direct proxies returned by ProxySelector for endpoint '" + endpoint + "'");
                        return null;
                    }

                } else {

                    logger.log(Logger.LOG_DEBUG, "No proxies returned by ProxySelector for endpoint '" + endpoint
                                    + "'");

                }

            } else {
                logger.log(Logger.LOG_DEBUG, "Proxy selection not available");
            }

        } catch (URISyntaxException e) {

            logger.log(Logger.LOG_ERROR, "Could not detect a proxy for endpoint '"
                            + endpoint + "': invalid URI syntax", e);

        } catch (ProxyConfigurationException e) {

            logger.log(Logger.LOG_WARNING,
                    "Error configuring ProxySelector. Automatic proxy detection for endpoint '"
                            + endpoint + "' is not possible.", e);
        }

        return null;
    }

    private static Proxy getManualProxyConfiguration(String proxyHost,
            Integer proxyPort, Proxy.Type proxyType) {

        // Without a port no address can be built, so a host on its own gives no proxy.
        if (proxyPort == null) {

            logger.log(Logger.LOG_ERROR, "The proxy host '" + proxyHost
                            + "' is set but no proxy port has been defined. Proxy has not been configured.");

            return null;
        }

        if (proxyType == null) {
            proxyType = Proxy.Type.HTTP;
        }

        logger.log(Logger.LOG_DEBUG, "Using proxy " + proxyHost + ":"
                                + proxyPort + " of type '" + proxyType + "'");

        // InetSocketAddress rejects ports outside 0 to 65535 with IllegalArgumentException, which
        // is not caught here. It also tries to resolve the host name.
        return new Proxy(proxyType, new InetSocketAddress(proxyHost, proxyPort));

    }

    private static IProxySelector getProxySelector() {

        IProxySelector proxySelector = null;

        String customProxySelectorClass = PropertyRegistry.getCoreConfigs().getProperty(
                PROPERTY_PROXY_SELECTOR_CLASS, DEFAULT_CUSTOM_PROXY_SELECTOR_CLASS);

        // A null result here is treated as the configured class being unavailable.
        proxySelector = ClassUtils.instantiateClass(customProxySelectorClass, IProxySelector.class);

        if (proxySelector == null) {
            logger.log(Logger.LOG_DEBUG, "Custom proxy selector '"
                            + customProxySelectorClass + "' not available. Using default.");

            proxySelector = new DefaultProxySelector();

        } else {

            // if the selector isnt enabled revert to default
            if (!proxySelector.isEnabled()) {

                logger.log(Logger.LOG_DEBUG, "Custom proxy selector '"
                                + customProxySelectorClass + "' not enabled. Using default.");

                proxySelector = new DefaultProxySelector();
            }
        }

        logger.log(Logger.LOG_DEBUG, "Using '" + proxySelector.getClass().getName() + " proxy selector");

        // The enabled state is checked again because the DefaultProxySelector fallback may itself
        // be disabled. In that case null is returned and auto-detection gives up.
        if (proxySelector.isEnabled()) {
            return proxySelector;
        } else {
            logger.log(Logger.LOG_DEBUG, "Proxy selector is not enabled");
            return null;
        }
    }
}
