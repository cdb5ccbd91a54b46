package com.lorvemex.core.jmx.factories;

import com.lorvemex.core.jmx.IJMXConnectorServer;
import com.lorvemex.core.jmx.JMXException;

/**
 * JMX Connector Factory Interface
 */
public interface IJMXConnectorServerFactory {

    /**
     * TCP Server
     */
    String TCP_IP_SERVER_TYPE = "TCP/IP";

    /**
     * RMI Server
     */
    String RMI_SERVER_TYPE = "RMI";

    /**
     * HTTP Server (Debug)
     */
    String HTTP_DEBUG_SERVER_TYPE = "HTTP_DEBUG";

    /**
     * @param serverType
     *     Server Type
     * @param domainName
     *     Domain Name
     * @param applicationId
     *     Application Id
     * @param contextName
     *     Context Name
     * @return IJMXConnectorServer
     *     IJMXConnectorServer implementation
     * @throws JMXException
     *     Thrown on error.
     */
    IJMXConnectorServer getJMXConnectorServer(String serverType, String domainName, String applicationId, String contextName) throws JMXException;

    /**
     * @param serverType
     *     Server Type
     * @param domainName
     *     Domain Name
     * @param applicationId
     *     Application Id
     * @return IJMXConnectorServer
     *     IJMXConnectorServer implementation
     * @throws JMXException
     *     Thrown on error.
     */
    IJMXConnectorServer getJMXConnectorServer(String serverType, String domainName, String applicationId) throws JMXException;
}
