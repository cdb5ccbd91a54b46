package com.lorvemex.core.jmx.html;

import com.lorvemex.core.jmx.JMXConnectorServerAdaptor;
import com.lorvemex.core.jmx.JMXException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.sun.jdmk.comm.HtmlAdaptorServer;

/**
 * JMX HTML Server Adaptor.
 */
public class JMXHTMLConnectorServerAdaptor extends JMXConnectorServerAdaptor {

    /**
     * HTML Debug Adapter MBean Name
     */
    public static final String JMX_HTML_DEBUG_ADAPTER_OBJECT_NAME = "htmlAdapter";

    /**
     * HTML Adaptor Server
     */
    private HtmlAdaptorServer adaptorServer = null;

    /**
     * Initialise
     *
     * @param domainName
     *            Domain Name
     * @param applicationId
     *            Application Id
     * @param contextName
     *            Context Name
     * @throws JMXException
     *            Thrown on error
     */
    @Override
    public void initialise(final String domainName, final String applicationId, final String contextName) throws JMXException {
        // The base class initialises first so that getMBeanServer() is usable below.
        super.initialise(domainName, applicationId, contextName);

        // Defaults to 8082. The domain's "Port" property overrides it, and a non-numeric value is
        // ignored and keeps 8082.
        int port = DEFAULT_HTML_SERVER_PORT;
        String portStr = PropertyRegistry.getJMXServerProperty(domainName, "Port", "");
        if (!portStr.equals("")) {
            try {
                port = Integer.parseInt(portStr);
            } catch (NumberFormatException e) {
                // Swallow, leave int port at default value.
            }
        }

        adaptorServer = new HtmlAdaptorServer();
        try {
            adaptorServer.setPort(port);
            // A registration or port failure is logged, and adaptorServer is set to null, so
            // start() and stop() then return false instead of throwing.
            getMBeanServer().registerMBean(adaptorServer, JMX_HTML_DEBUG_ADAPTER_OBJECT_NAME);
        } catch (Exception e) {
            Logger.getLogger(JMXHTMLConnectorServerAdaptor.class.getName()).log(Logger.LOG_ERROR, "Error starting HTML adapter on port:" + port, e);
            adaptorServer = null;
        }
    }

    /**
     * Start Server
     *
     * @return True if operation succeeded
     */
    @Override
    public boolean start() {
        // Stays null when initialise failed or was never called; in that case nothing is started.
        if (adaptorServer != null) {
            adaptorServer.start();
            return true;
        }
        return false;
    }

    /**
     * Stop Server
     *
     * @return True if operation succeeded
     */
    @Override
    public boolean stop() {
        if (adaptorServer != null) {
            adaptorServer.stop();
            return true;
        }
        return false;
    }
}
