package com.lorvemex.core.jmx.factories;

import com.lorvemex.core.jmx.IJMXConnectorClient;
import com.lorvemex.core.jmx.JMXException;
import com.lorvemex.core.jmx.rmi.JMXRMIConnectorClientAdaptor;
import com.lorvemex.core.jmx.tcp.client.JMXTCPConnectorClientAdaptor;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.lang.reflect.Constructor;

import javax.management.remote.JMXServiceURL;

/**
 * Factory for JMX connector clients.
 */
public class JMXConnectorClientFactory implements IJMXConnectorClientFactory {

    /**
     * TCP/IP client type
     */
    public static final String TCP_IP_CLINET_TYPE = TCP_IP_CLIENT_TYPE;

    /**
     * RMI client type
     */
    public static final String RMI_CLIENT_TYPE = "RMI";

    /**
     * Factory singleton instance
     */
    private static IJMXConnectorClientFactory clientFactory = null;

    /**
     * Return singleton clientFactory instance.
     *
     * @return Return singleton clientFactory instance.
     */
    public static IJMXConnectorClientFactory getInstance() {
        // Lazily created on first call and never replaced. The null check and assignment are not
        // synchronized, so two threads arriving together may each build a factory and the last
        // write wins.
        if (clientFactory == null) {
            // The class name comes from the property registry under "JMXConnectorClientFactory",
            // falling back to this class, so a deployment can substitute its own implementation.
            String classname = PropertyRegistry.getFactoryClass("JMXConnectorClientFactory",
                    "com.lorvemex.core.jmx.factories.JMXConnectorClientFactory");

            // Load the factory class
            try {
                // Any failure from here on (class not found, wrong type, constructor throwing) is
                // caught below and falls back to the built-in factory, so this method never
                // returns null.
                Class serverFactoryClass = Class.forName(classname);

                // Call the no argument constructor.
                @SuppressWarnings({"unchecked", "unchecked"})
                Constructor[] constructors = serverFactoryClass.getConstructors();
                // Only the first public constructor is invoked, and with no arguments. A
                // replacement class whose first public constructor takes parameters fails here and
                // drops to the built-in factory.
                if (constructors.length > 0) {
                    // The cast fails with a ClassCastException, caught below, if the configured
                    // class does not implement IJMXConnectorClientFactory.
                    clientFactory = (IJMXConnectorClientFactory) constructors[0].newInstance();
                } else {
                    // No public constructor at all: log at level 1000 and use the built-in factory
                    // instead of leaving the singleton null.
                    Logger.getLogger(JMXConnectorClientFactory.class.getName()).log(Logger.LOG_ERROR,
                            "JMXConnectorClientFactory.getInstance() - Failed to dynamically load factory: "
                                    + classname);
                    //Failed to load dynamic class use inbuilt version.
                    clientFactory = new JMXConnectorClientFactory();
                }
            } catch (Exception e) {
                Logger.getLogger(JMXConnectorClientFactory.class.getName()).log(Logger.LOG_ERROR,
                        "JMXConnectorClientFactory.getInstance() - Failed to dynamically load factory: " + classname, e);
                //Failed to load dynamic class use inbuilt version.
                clientFactory = new JMXConnectorClientFactory();
            }
        }
        return clientFactory;
    }

    /**
     * Return JMX Client Adaptor
     *
     * @param clientType
     *            Client Type
     * @param domainName
     *            Domain Name
     * @param applicationId
     *            Application Id
     * @param host
     *            Host
     * @param port
     *            Port
     *
     * @return JMX Client Adaptor
     * @throws JMXException
     *            Thrown on error
     */
    @Override
    public IJMXConnectorClient getJMXConnectorClient(final String clientType, final String domainName,
            final String applicationId, final String host, final int port) throws JMXException {
        // A timeout of 0 means the RMI connect waits with no time limit.
        return getJMXConnectorClient(clientType, domainName, applicationId, host, port, 0L);
    }

    /**
     * Return JMX Client Adaptor
     *
     * @param clientType
     *            Client Type
     * @param domainName
     *            Domain Name
     * @param applicationId
     *            Application Id
     * @param host
     *            Host
     * @param port
     *            Port
     * @param jmxRMIConnectionTimeoutMs
     *            JMX RMI Connection Timeout (ms)
     *
     * @return JMX Client Adaptor
     * @throws JMXException
     *            Thrown on error
     */
    @Override
    public IJMXConnectorClient getJMXConnectorClient(final String clientType, final String domainName,
            final String applicationId, final String host, final int port, final long jmxRMIConnectionTimeoutMs) throws JMXException {
        // Returns null when clientType matches neither "TCP/IP" nor "RMI". A null clientType
        // throws NullPointerException here. Matching is exact and case-sensitive, so "rmi" yields
        // null.
        IJMXConnectorClient client = null;
        if (clientType.equals(TCP_IP_CLIENT_TYPE)) {
            // The TCP adaptor is given the explicit port but never the timeout, so
            // jmxRMIConnectionTimeoutMs applies only to RMI.
            client = new JMXTCPConnectorClientAdaptor();
            client.initialise(domainName, applicationId, host, port);
        } else if (clientType.equals(RMI_CLIENT_TYPE)) {
            client = new JMXRMIConnectorClientAdaptor();
            // For RMI, initialise connects straight away, so connection errors surface here as
            // JMXException.
            client.initialise(domainName, applicationId, host, port, jmxRMIConnectionTimeoutMs);
        }
        return client;
    }

    /**
     * Return JMX Client Adaptor
     *
     * @param clientType
     *            Client Type
     * @param domainName
     *            Domain Name
     * @param applicationId
     *            Application Id
     * @param host
     *            Host
     *
     * @return JMX Client Adaptor
     * @throws JMXException
     *            Thrown on error
     */
    @Override
    public IJMXConnectorClient getJMXConnectorClient(final String clientType, final String domainName,
            final String applicationId, final String host) throws JMXException {
        // 0L selects the overload that takes a long timeout; the port is then resolved by the
        // adaptor itself.
        return getJMXConnectorClient(clientType, domainName, applicationId, host, 0L);
    }

    /**
     * Return JMX Client Adaptor
     *
     * @param clientType
     *            Client Type
     * @param domainName
     *            Domain Name
     * @param applicationId
     *            Application Id
     * @param host
     *            Host
     * @param jmxRMIConnectionTimeoutMs
     *            JMX RMI Connection Timeout (ms)
     *
     * @return JMX Client Adaptor
     * @throws JMXException
     *            Thrown on error
     */
    @Override
    public IJMXConnectorClient getJMXConnectorClient(final String clientType, final String domainName,
            final String applicationId, final String host, final long jmxRMIConnectionTimeoutMs) throws JMXException {
        // As in the port overload: null for an unknown type, and the timeout is used only by the
        // RMI branch.
        IJMXConnectorClient client = null;
        if (clientType.equals(TCP_IP_CLIENT_TYPE)) {
            client = new JMXTCPConnectorClientAdaptor();
            client.initialise(domainName, applicationId, host);
        } else if (clientType.equals(RMI_CLIENT_TYPE)) {
            client = new JMXRMIConnectorClientAdaptor();
            // Without an explicit port the RMI adaptor takes it from the domain's "Port" JMX
            // property, or else the registry's RMI server port.
            client.initialise(domainName, applicationId, host, jmxRMIConnectionTimeoutMs);
        }
        return client;
    }

    /**
     * Public no-argument constructor, used when the factory is loaded dynamically.
     */
    public JMXConnectorClientFactory() {
    }

    /**
     * Return JMX Client Adaptor
     *
     * @param jmxServiceURL
     *            JMX Server URL
     * @param domainName
     *            Domain Name
     *
     * @return JMX Client Adaptor
     * @throws JMXException
     *            Thrown on error
     */
    @Override
    public IJMXConnectorClient getJMXConnectorClient(final JMXServiceURL jmxServiceURL, final String domainName) throws JMXException {
        // A timeout of 0 means no limit on the RMI connect.
        return getJMXConnectorClient(jmxServiceURL, domainName, 0L);
    }

    /**
     * Return JMX Client Adaptor
     *
     * @param jmxServiceURL
     *            JMX Server URL
     * @param domainName
     *            Domain Name
     * @param jmxRMIConnectionTimeoutMs
     *            JMX RMI Connection Timeout (ms)
     *
     * @return JMX Client Adaptor
     * @throws JMXException
     *            Thrown on error
     */
    @Override
    public IJMXConnectorClient getJMXConnectorClient(final JMXServiceURL jmxServiceURL, final String domainName, final long jmxRMIConnectionTimeoutMs) throws JMXException {
        IJMXConnectorClient client = null;
        // The protocol is matched by substring, case-insensitively, and TCP is tested first. A
        // protocol containing both "TCP" and "RMI" goes to TCP, and one containing neither returns
        // null.
        if (jmxServiceURL.getProtocol().toUpperCase().contains("TCP")) {
            client = new JMXTCPConnectorClientAdaptor();
            client.initialise(domainName, jmxServiceURL);
        } else if (jmxServiceURL.getProtocol().toUpperCase().contains("RMI")) {
            client = new JMXRMIConnectorClientAdaptor();
            client.initialise(domainName, jmxServiceURL, jmxRMIConnectionTimeoutMs);
        }
        return client;
    }
}
