/*
 * Selects HTTP proxy settings for Apache HttpClient requests, with a proxy looked up per URL
 * through ProxyUtils. The endpoint overload of addProxyConfiguration applies a proxy only when the
 * endpoint's authentication principal has a "Proxy.Enabled" property that parses to true. It then
 * hands off to the URL overload, which sets the proxy host and port on the request configuration.
 * createHttpClientBuilder uses the same lookup to choose between a builder with a proxy route
 * planner and a default builder. The createClient overloads pass straight through to
 * BaseNetworkUtils and return the older commons-httpclient client type.
 */
package com.lorvemex.core.utilities;

import com.lorvemex.core.signOn.IUserPrincipal;
import com.lorvemex.core.webService.epr.IRestEndpoint;

import java.net.InetSocketAddress;
import java.net.Proxy;

import org.apache.commons.httpclient.HttpClient;
import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.DefaultProxyRoutePlanner;

/**
 * <p>
 * Title: the NetworkUtils
 * </p>
 */
public class NetworkUtils extends BaseNetworkUtils
{

    /**
     * {@link Logger}
     */
    private static final Logger logger = Logger.getLogger(NetworkUtils.class);

    /**
     * The proxy enable property on the proxy credential
     */
    private static final String PROPERTY_CREDENTIAL_PROXY_ENABLED = "Proxy.Enabled";

    /**
     * Constructor of NetworkUtils.
     */
    private NetworkUtils()
    {
        super();
    }
    /**
     * Delegate to {@link BaseNetworkUtils#createClient(String)}
     */
    public static HttpClient createClient(final String pUrlString)
    {
        // The HttpClient returned here is the org.apache.commons.httpclient type, not the
        // builder-based client made by createHttpClientBuilder.
        return BaseNetworkUtils.createClient(pUrlString);
    }

    /**
     * Delegate to {@link BaseNetworkUtils#createClient(String, Integer, Integer)}
     */
    public static HttpClient createClient(final String pUrlString, final Integer pConnectionTimeoutMs, final Integer pSocketTimeoutMs)
    {
        return BaseNetworkUtils.createClient(pUrlString, pConnectionTimeoutMs, pSocketTimeoutMs);
    }

    /**
     * Adds proxy configuration to the supplied configuration
     * if the authentication principal of the endpoint has the proxy enabled property set to true. Otherwise the configurations remain unchanged.
     * @param pConfigBuilder
     * @param pUrl
     * @return configuration builder with correct proxy settings added if valid proxies available
     */
    public static RequestConfig.Builder addProxyConfiguration(final RequestConfig.Builder pConfigBuilder, final IRestEndpoint pUrl)
    {
        // With no principal there is no property to read, so the builder is returned unchanged and
        // the skip is logged at debug level.
        final IUserPrincipal lCredential = pUrl.getAuthenticationPrincipal();
        if (lCredential == null)
        {
            logger.log(Logger.LOG_DEBUG, "No authentication principal provided, not configuring proxy");
            return pConfigBuilder;
        }

        boolean lProxyEnabled = false;
        final IPropertyValue lProxyEnabledPropery = lCredential.getPropertyValue(PROPERTY_CREDENTIAL_PROXY_ENABLED);
        // Only a non-empty string property is parsed, and Boolean.parseBoolean ignores case. So
        // "TRUE" enables the proxy, while "yes" or "1" leaves it disabled.
        if ( (lProxyEnabledPropery instanceof IStringPropertyValue) && (StringUtils.notEmpty(((IStringPropertyValue)lProxyEnabledPropery).getValue())) )
        {
            lProxyEnabled = Boolean.parseBoolean(((IStringPropertyValue)lProxyEnabledPropery).getValue());
        }

        if (lProxyEnabled)
        {
            // The proxy lookup is keyed on the endpoint's URL string, so different endpoints can
            // resolve to different proxies.
            return addProxyConfiguration(pConfigBuilder, pUrl.getUrl());
        }
        logger.log(Logger.LOG_DEBUG, "Authentication principal property " + PROPERTY_CREDENTIAL_PROXY_ENABLED + " not 'true', not configuring proxy");
        return pConfigBuilder;
    }

    public static RequestConfig.Builder addProxyConfiguration(final RequestConfig.Builder pConfigBuilder, final String pUrl)
    {
        final Proxy lProxy = ProxyUtils.getProxyConfiguration(pUrl);
        // A null or DIRECT proxy leaves the builder as it was. Otherwise only the proxy host and
        // port are set, and no proxy credentials are added.
        if ((lProxy != null) && (lProxy.type() != Proxy.Type.DIRECT))
        {
            final InetSocketAddress lAddr = (InetSocketAddress)lProxy.address();
            pConfigBuilder.setProxy(new HttpHost(lAddr.getHostName(), lAddr.getPort()));
        }
        return pConfigBuilder;
    }

    /**
     * Each call returns a new builder, and the caller still has to call build() to get a client.
     */
    public static HttpClientBuilder createHttpClientBuilder(final String pUrl)
    {
        HttpClientBuilder lBuilder = null;
        final Proxy lProxy = ProxyUtils.getProxyConfiguration(pUrl);
        if ((lProxy != null) && (lProxy.type() != Proxy.Type.DIRECT))
        {
            final InetSocketAddress lAddr = (InetSocketAddress)lProxy.address();
            // The route planner sends every request from the built client through this one proxy
            // host, whatever the target URL turns out to be.
            final DefaultProxyRoutePlanner lRoutePlanner = new DefaultProxyRoutePlanner(new HttpHost(lAddr.getHostName(), lAddr.getPort()));
            lBuilder = HttpClients.custom().setRoutePlanner(lRoutePlanner);
        }
        else
        {
            lBuilder = HttpClientBuilder.create();
        }
        return lBuilder;
    }
}
