package com.lorvemex.core.jmx.factories;

import com.lorvemex.core.jmx.IJMXConnectorServer;
import com.lorvemex.core.jmx.JMXException;
import com.lorvemex.core.jmx.html.JMXHTMLConnectorServerAdaptor;
import com.lorvemex.core.jmx.rmi.JMXRMIConnectorServerAdaptor;
import com.lorvemex.core.jmx.tcp.server.TCPServer;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.lang.reflect.Constructor;

/**
 * Factory for JMX connector servers.
 */
public class JMXConnectorServerFactory implements IJMXConnectorServerFactory {

    /**
     * Factory singleton instance
     */
    private static IJMXConnectorServerFactory serverFactory = null;

    /**
     * Return singleton serverFactory instance.
     *
     * @return Return singleton serverFactory instance.
     */
    public static IJMXConnectorServerFactory getInstance() {
        // Same lazy, unsynchronized singleton pattern as the client factory. Note the registry key
        // is "JMXConnectorServer", not the class name.
        if (serverFactory == null) {
            String classname = PropertyRegistry.getFactoryClass("JMXConnectorServer",
                    "com.lorvemex.core.jmx.factories.JMXConnectorServerFactory");

            //Load the factory class
            try {
                // Load or construction failures are logged and replaced by the built-in factory,
                // so a non-null factory is always returned.
                Class serverFactoryClass = Class.forName(classname);

                //Call the no argument constructor.
                @SuppressWarnings({"unchecked"})
                Constructor[] constructors = serverFactoryClass.getConstructors();
                // Only the first public constructor is tried, with no arguments, so a replacement
                // class needs its first public constructor to take none.
                if (constructors.length > 0) {
                    serverFactory = (IJMXConnectorServerFactory) constructors[0].newInstance();
                } else {
                    Logger.getLogger(JMXConnectorServerFactory.class.getName()).log(Logger.LOG_ERROR,
                            "JMXConnectorServerFactory.getInstance() - Failed to dynamically load factory: "
                                    + classname);
                    //Failed to load dynamic class use inbuilt version.
                    serverFactory = new JMXConnectorServerFactory();
                }
            } catch (Exception e) {
                Logger.getLogger(JMXConnectorServerFactory.class.getName()).log(Logger.LOG_ERROR,
                        "JMXConnectorServerFactory.getInstance() - Failed to dynamically load factory: " + classname, e);
                //Failed to load dynamic class use inbuilt version.
                serverFactory = new JMXConnectorServerFactory();
            }
        }
        return serverFactory;
    }

    /**
     * Return JMX Server Adaptor
     *
     * @param serverType
     *            Server Type
     * @param domainName
     *            Domain Name
     * @param applicationId
     *            Application Id
     * @param contextName
     *            Context Name
     *
     * @return JMX Server Adaptor
     * @throws JMXException
     *            Thrown on error
     */
    @Override
    public IJMXConnectorServer getJMXConnectorServer(final String serverType, final String domainName,
            final String applicationId, final String contextName) throws JMXException {
        // Type matching is exact and case-sensitive. A null serverType throws
        // NullPointerException. An unrecognised type falls through and returns null rather than
        // throwing.
        if (serverType.equals(TCP_IP_SERVER_TYPE)) {
            IJMXConnectorServer connectorServer = new TCPServer();
            // Each call builds and initialises a new server, so repeated calls produce independent
            // instances.
            connectorServer.initialise(domainName, applicationId, contextName);
            return connectorServer;
        } else if (serverType.equals(RMI_SERVER_TYPE)) {
            IJMXConnectorServer connectorServer = new JMXRMIConnectorServerAdaptor();
            connectorServer.initialise(domainName, applicationId, contextName);
            return connectorServer;
        } else if (serverType.equals(HTTP_DEBUG_SERVER_TYPE)) {
            IJMXConnectorServer connectorServer = new JMXHTMLConnectorServerAdaptor();
            connectorServer.initialise(domainName, applicationId, contextName);
            return connectorServer;
        }
        // Callers must handle null for an unknown server type.
        return null;
    }

    /**
     * Return JMX Server Adaptor
     *
     * @param serverType
     *            Server Type
     * @param domainName
     *            Domain Name
     * @param applicationId
     *            Application Id
     *
     * @return JMX Server Adaptor
     * @throws JMXException
     *            Thrown on error
     */
    @Override
    public IJMXConnectorServer getJMXConnectorServer(final String serverType, final String domainName,
            final String applicationId) throws JMXException {
        // The context name passed through is null.
        return getJMXConnectorServer(serverType, domainName, applicationId, null);
    }

    /**
     * Public no-argument constructor, used when the factory is loaded dynamically.
     */
    public JMXConnectorServerFactory() {
    }
}
