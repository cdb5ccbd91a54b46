package com.lorvemex.core.jmx.rmi;

import com.lorvemex.core.jmx.JMXConnectorClientAdaptor;
import com.lorvemex.core.jmx.JMXException;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * JMX RMI Client Adaptor.
 */
public class JMXRMIConnectorClientAdaptor extends JMXConnectorClientAdaptor {
    /**
     * Used only if this adaptor is serialised.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Initialise
     *
     * @param domainName
     *            Domain Name
     * @param applicationId
     *            Application Id
     * @param host
     *            Host
     * @throws JMXException
     *            Thrown on error
     */
    @Override
    public void initialise(final String domainName, final String applicationId, final String host) throws JMXException {
        initialise(domainName, applicationId, host, 0L);
    }

    /**
     * Initialise
     *
     * @param domainName
     *            Domain Name
     * @param applicationId
     *            Application Id
     * @param host
     *            Host
     * @param connectionTimeoutMs
     *            JMX RMI Connection Timeout (ms)
     * @throws JMXException
     *            Thrown on error
     */
    @Override
    public void initialise(final String domainName, final String applicationId, final String host, final long connectionTimeoutMs) throws JMXException {
        // Port precedence: the domain's "Port" property if it is present and numeric, otherwise
        // the registry's RMI server port.
        int port = PropertyRegistry.getRmiServerPort();
        String portStr = PropertyRegistry.getJMXServerProperty(domainName, "Port", "");
        if (!portStr.equals("")) {
            try {
                port = Integer.parseInt(portStr);
            } catch (NumberFormatException e) {
                //Swallow, leave int port at default value.
            }
        }

        try {
            String selectedHost = host;
            // The comparison ignores case, so "LOCALHOST" is also rewritten to 0.0.0.0. A null
            // host throws NullPointerException, which is wrapped as JMXException.
            if (host.equalsIgnoreCase("localhost")) {
                selectedHost = "0.0.0.0";
            }

            JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + selectedHost + ":" + port + "/" + "jmxrmi" + "/" + applicationId);

            // The base class is initialised with the URL before connecting, so it holds the URL
            // even if the connect below fails.
            super.initialise(domainName, url);

            Map<String, Object> env = new HashMap<>();
            JMXConnector jmxConnector = connectWithTimeout(url, env, connectionTimeoutMs);
            setConnectorClient(jmxConnector);
        } catch (Exception e) {
            // Every failure, including a timeout or an interrupt, is rethrown as JMXException
            // carrying the cause.
            throw new JMXException(e, "Exception", e.toString());
        }
    }

    /**
     * Initialise
     *
     * @param domainName
     *            Domain Name
     * @param applicationId
     *            Application Id
     * @param host
     *            Host
     * @param port
     *            Port
     * @throws JMXException
     *            Thrown on error
     */
    @Override
    public void initialise(final String domainName, final String applicationId, final String host, final int port) throws JMXException {
        initialise(domainName, applicationId, host, port, 0L);
    }

    /**
     * Initialise
     *
     * @param domainName
     *            Domain Name
     * @param applicationId
     *            Application Id
     * @param host
     *            Host
     * @param port
     *            Port
     * @param connectionTimeoutMs
     *            JMX RMI Connection Timeout (ms)
     * @throws JMXException
     *            Thrown on error
     */
    @Override
    public void initialise(final String domainName, final String applicationId, final String host, final int port, final long connectionTimeoutMs)
            throws JMXException {
        try {
            String selectedHost = host;
            if (host.equalsIgnoreCase("localhost")) {
                selectedHost = "0.0.0.0";
            }

            JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + selectedHost + ":" + port + "/" + "jmxrmi" + "/" + applicationId);

            super.initialise(domainName, url);

            Map<String, Object> env = new HashMap<>();
            JMXConnector jmxConnector = connectWithTimeout(url, env, connectionTimeoutMs);
            setConnectorClient(jmxConnector);
        } catch (Exception e) {
            throw new JMXException(e, "Exception", e.toString());
        }
    }

    /**
     * Initialise
     *
     * @param domainName
     *            Domain Name
     * @param jmxUrl
     *            JMX Url
     * @throws JMXException
     *            Thrown on error
     */
    @Override
    public void initialise(final String domainName, final JMXServiceURL jmxUrl) throws JMXException {
        initialise(domainName, jmxUrl, 0L);
    }

    /**
     * Initialise
     *
     * @param domainName
     *            Domain Name
     * @param jmxUrl
     *            JMX Url
     * @param connectionTimeoutMs
     *            JMX RMI Connection Timeout (ms)
     * @throws JMXException
     *            Thrown on error
     */
    @Override
    public void initialise(final String domainName, final JMXServiceURL jmxUrl, final long connectionTimeoutMs) throws JMXException {
        super.initialise(domainName, jmxUrl);

        JMXConnector jmxConnector = null;
        try {
            JMXServiceURL serverUrl = jmxUrl;
            // A null host in the URL throws NullPointerException, which is wrapped below. The
            // rebuilt URL keeps protocol, port and URL path and substitutes the host.
            if (jmxUrl.getHost().equalsIgnoreCase("localhost")) {
                // Rebuild the service URL from its protocol, port and URL path with host 0.0.0.0.
                serverUrl = new JMXServiceURL(jmxUrl.getProtocol(), "0.0.0.0", jmxUrl.getPort(), jmxUrl.getURLPath());
            }

            Map<String, Object> env = new HashMap<>();
            jmxConnector = connectWithTimeout(serverUrl, env, connectionTimeoutMs);
            setConnectorClient(jmxConnector);
        } catch (Exception e) {
            throw new JMXException(e, "Exception", e.toString());
        }
    }

    /**
     * JMXConnectorFactory.connect with a timeout in milliseconds.
     *
     * @param jmxUrl
     *            URL
     * @param env
     *            Env Map
     * @param connectionTimeoutMs
     *            JMX RMI connection timeout (ms), 0 for none
     * @return the connected JMXConnector
     * @throws TimeoutException
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws IOException
     */
    private JMXConnector connectWithTimeout(final JMXServiceURL jmxUrl, final Map<String, Object> env, long connectionTimeoutMs)
            throws TimeoutException, InterruptedException, ExecutionException, IOException {
        // Zero means connect on the calling thread with no time limit. Any other value, including
        // a negative one, goes through future.get, where a non-positive wait times out unless the
        // connect has already finished.
        if (connectionTimeoutMs == 0L) {
            return JMXConnectorFactory.connect(jmxUrl, env);
        }
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        final Future<JMXConnector> future;
        future = executor.submit(new Callable<JMXConnector>() {
            @Override
            public JMXConnector call() throws IOException {
                return JMXConnectorFactory.connect(jmxUrl, env);
            }
        });
        // shutdown lets the submitted connect keep running but frees the thread once it ends. On a
        // timeout the connect is not cancelled and may still complete in the background.
        executor.shutdown();
        // Throws TimeoutException when the limit passes, and ExecutionException wrapping any
        // IOException from connect.
        return future.get(connectionTimeoutMs, TimeUnit.MILLISECONDS);
    }

    @Override
    protected String extractApplicationId(final JMXServiceURL url) {
        int pos = url.getURLPath().indexOf("jmxrmi");
        String applicationId = null;
        if (pos != -1 && pos + "jmxrmi".length() < url.getURLPath().length()) {
            applicationId = url.getURLPath().substring(pos + "jmxrmi".length() + 1);
        }
        return applicationId;
    }
}
