package com.lorvemex.core.jmx.factories;

import com.lorvemex.core.jmx.IJMXConnectorClient;
import com.lorvemex.core.jmx.JMXException;

import javax.management.remote.JMXServiceURL;

/**
 * JMX Connector Factory Interface
 */
public interface IJMXConnectorClientFactory {

    /**
     * TCP Client
     */
    String TCP_IP_CLIENT_TYPE = "TCP/IP";

    /**
     * RMI Client
     */
    String RMI_CLIENT_TYPE = "RMI";

    /**
     * @param jmxServiceURL
     *     Service URL
     * @param domainName
     *     Domain Name
     * @return IJMXConnectorClient
     *     IJMXConnectorClient implementation
     * @throws JMXException
     *     Thrown on error.
     */
    IJMXConnectorClient getJMXConnectorClient(JMXServiceURL jmxServiceURL, String domainName) throws JMXException;
    
    /**
     * @param jmxServiceURL
     *     Service URL
     * @param domainName
     *     Domain Name
     * @param jmxRMIConnectionTimeoutMs
     *     JMX RMI connection timeout (ms)
     * @return 
     *     IJMXConnectorClient implementation
     * @throws JMXException
     *     Thrown on error.
     */
    IJMXConnectorClient getJMXConnectorClient(JMXServiceURL jmxServiceURL, String domainName, long jmxRMIConnectionTimeoutMs) throws JMXException;

    /**
     * @param clientType
     *     Connector Client Type
     * @param domainName
     *     Domain Name
     * @param applicationId
     *     Application Id
     * @param host
     *     Host
     * @return IJMXConnectorClient
     *     IJMXConnectorClient implementation
     * @throws JMXException
     *     Thrown on error.
     */
    IJMXConnectorClient getJMXConnectorClient(String clientType, String domainName, String applicationId, String host) throws JMXException;

    /**
     * @param clientType
     *     Connector Client Type
     * @param domainName
     *     Domain Name
     * @param applicationId
     *     Application Id
     * @param host
     *     Host
     * @param jmxRMIConnectionTimeoutMs
     *     JMX RMI connection timeout (ms)
     * @return IJMXConnectorClient
     *     IJMXConnectorClient implementation
     * @throws JMXException
     *     Thrown on error.
     */
    IJMXConnectorClient getJMXConnectorClient(String clientType, String domainName, String applicationId, String host, long jmxRMIConnectionTimeoutMs) throws JMXException;

    /**
     * @param clientType
     *     Connector Client Type
     * @param domainName
     *     Domain Name
     * @param applicationId
     *     Application Id
     * @param host
     *     Host
     * @param port
     *     Port
     * @return IJMXConnectorClient
     *     IJMXConnectorClient implementation
     * @throws JMXException
     *     Thrown on error.
     */
    IJMXConnectorClient getJMXConnectorClient(String clientType, String domainName, String applicationId, String host, int port) throws JMXException;

    /**
     * @param clientType
     *     Connector Client Type
     * @param domainName
     *     Domain Name
     * @param applicationId
     *     Application Id
     * @param host
     *     Host
     * @param port
     *     Port
     * @param jmxRMIConnectionTimeoutMs
     *     JMX RMI connection timeout (ms)
     * @return IJMXConnectorClient
     *     IJMXConnectorClient implementation
     * @throws JMXException
     *     Thrown on error.
     */
    IJMXConnectorClient getJMXConnectorClient(String clientType, String domainName, String applicationId, String host, int port, long jmxRMIConnectionTimeoutMs) throws JMXException;
}
