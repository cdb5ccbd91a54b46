/*
 * Keeps a JMX RMI connector server published for this application and keeps it announced to a
 * central management node. initialise reads host, port and self-registration settings and sets
 * java.rmi.server.hostname. start launches a daemon CheckThread that runs checkConnector,
 * checkHeartBeat and checkDatabaseRegistrations every 15 seconds. stop ends that loop, and the
 * thread then unregisters and shuts the connector down. checkConnector watches for local IP
 * changes, restarts the RMI registry when needed, creates or discards the connector based on its
 * registry binding, and registers with the MBeanServerRegistry and MBeanMonitoringRegistry MBeans,
 * hosting them itself when the management node is local. Shared counters throttle repeated error
 * logs until a healthy cycle resets them.
 */
package com.lorvemex.core.jmx.rmi;

import com.lorvemex.core.config.IDatasourceDef;
import com.lorvemex.core.jmx.IJMXConnectorClient;
import com.lorvemex.core.jmx.JMXConnectorServerAdaptor;
import com.lorvemex.core.jmx.JMXException;
import com.lorvemex.core.jmx.JMXUtils;
import com.lorvemex.core.jmx.MBeanServerRegistryMBean;
import com.lorvemex.core.jmx.MBeanServerRegistryMBeanMBean;
import com.lorvemex.core.jmx.MonitoringRegistryMBean;
import com.lorvemex.core.jmx.MonitoringRegistryMBeanMBean;
import com.lorvemex.core.jmx.factories.JMXConnectorClientFactory;
import com.lorvemex.core.utilities.BaseNetworkUtils;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.RegistryFunctions;
import com.lorvemex.core.utilities.StringUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.rmi.registry.Registry;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * The monitor thread drives all state here; checkConnector, checkHeartBeat,
 * checkDatabaseRegistrations and unregisterContainer synchronize on this instance, and
 * checkHeartBeat re-enters the registration path under the same lock.
 */
public class JMXRMIConnectorServerAdaptor extends JMXConnectorServerAdaptor {
    /**
     * Wildcard address, used as the bind host of a locally hosted management-node connector and as
     * the last-resort result of getLocalConnectorHostName; isLocalhost also treats it as naming
     * this machine.
     */
    public static final String LOCALHOST_IP = "0.0.0.0";
    public static final String LOCALHOST_NAME = "localhost";
    /**
     * First segment of every connector's JNDI path, so an application connector shows up in the
     * registry as jmxrmi/<applicationId>, which is what checkRegistered looks for.
     */
    public static final String STANDARD_JMX_RMI_NAME = "jmxrmi";
    public static final String STRING_DATA_TYPE = "java.lang.String";

    private static final int TIMER_PERIOD = 15000;
    private static final String JMX_RMI_CONNECTION_MONITOR_THREAD_NAME = "JMX RMI Connection Monitor";

    /**
     * Operation signatures passed with each MBean invoke; each array's order and types must line
     * up with the argument array built at its call site, or the remote MBean server cannot match
     * the operation.
     */
    private static final String[] REGISTER_JMX_CLIENT_DATA_TYPES;
    private static final String[] REGISTER_MONITOR_JMX_CLIENT_DATA_TYPES;
    private static final String[] REGISTER_MONITOR_DATABASE_CLIENT_DATA_TYPES;
    private static final String[] UNREGISTER_MONITOR_DATABASE_CLIENT_DATA_TYPES;
    private static final String[] HEARTBEAT_MONITOR_JMX_CLIENT_DATA_TYPES;
    private static final String[] DATABASE_MONITOR_JMX_CLIENT_DATA_TYPES;
    /**
     * messagesLogged must exceed this before ERROR logs drop to DEBUG: counts 0 through 10 all log
     * at ERROR, giving eleven ERROR messages in a row.
     */
    private static final int MAX_CONSECUTIVE_LOG_MESSAGES = 10;
    /**
     * Because checkConnector bumps the host counter after each log, counts 0 and 1 log at ERROR
     * and the third and later UNKOWN_HOST errors log at DEBUG.
     */
    private static final int MAX_CONSECUTIVE_HOST_STARTING_LOG_MESSAGES = 1;
    /**
     * Maximum milliseconds start waits for the monitor thread to report its first pass.
     */
    private static int TIME_TO_WAIT_TO_START = 10000;

    static {
        // Matches (client host, RMI port, application id) for MBeanServerRegistry isRegistered and
        // register; the int entry pairs with the Integer.valueOf argument.
        REGISTER_JMX_CLIENT_DATA_TYPES = new String[] { STRING_DATA_TYPE,
                "int", STRING_DATA_TYPE };
        // Matches (context name, HOSTNAME, client host, RMI port, application id, SERVICE_NAME)
        // for the monitoring registry's isRegistered and register.
        REGISTER_MONITOR_JMX_CLIENT_DATA_TYPES = new String[] {
                STRING_DATA_TYPE, STRING_DATA_TYPE, STRING_DATA_TYPE, "int",
                STRING_DATA_TYPE, STRING_DATA_TYPE };
        // Matches registerDatabase's (database URL or server name, management host, port as text,
        // application id, MBean name).
        REGISTER_MONITOR_DATABASE_CLIENT_DATA_TYPES = new String[] {
                STRING_DATA_TYPE, STRING_DATA_TYPE, STRING_DATA_TYPE,
                STRING_DATA_TYPE, STRING_DATA_TYPE };
        // Matches deregisterDatabase's four text arguments; the port travels as a string, not an
        // int.
        UNREGISTER_MONITOR_DATABASE_CLIENT_DATA_TYPES = new String[] {
                STRING_DATA_TYPE, STRING_DATA_TYPE, STRING_DATA_TYPE,
                STRING_DATA_TYPE };
        // Shared by heartBeat and unregister: (registration id, context name, host name), with -1
        // sent as the id when none has been assigned.
        HEARTBEAT_MONITOR_JMX_CLIENT_DATA_TYPES = new String[] { "java.lang.Long",
                STRING_DATA_TYPE, STRING_DATA_TYPE };
        // Single database URL argument for isRegisteredDatabase.
        DATABASE_MONITOR_JMX_CLIENT_DATA_TYPES = new String[] { STRING_DATA_TYPE };
    }

    /**
     * Optional overrides for the host and port written into the connector URL; when empty,
     * localIPAddress and portStr are used instead.
     */
    private static final String JMX_SERVER_HOST_NAME = "JMX.ServerHostName";
    private static final String JMX_SERVER_PORT = "JMX.ServerPort";
    /**
     * Config switch, default true, deciding whether checkConnector also registers with the
     * management node each cycle.
     */
    private static final String JMX_SELF_REGISTER = "JMX.SelfRegister";

    /**
     * Chooses the throttling policy in logError: OTHER uses messagesLogged, UNKOWN_HOST uses
     * hostStartingErrorMessagesLogged, and STARTING_TIME_ERROR always logs at ERROR.
     */
    private enum ServerLogTypesEnumClass {
        UNKOWN_HOST,
        STARTING_TIME_ERROR,
        OTHER
    }

    /**
     * Timing values for the restricted-volume logger, read from core config once when the class
     * loads, with defaults of 200, 60 and 300 seconds.
     */
    private static final int LOGGER_INITIALIZING_DELAY_IN_SECS = PropertyRegistry
            .getCoreConfigs().getIntProperty("JMX.LoggerInitializingDelay",
                    200);
    private static final int LOGGER_RE_LOGGING_DELAY_IN_SECS = PropertyRegistry
            .getCoreConfigs().getIntProperty("JMX.ReloggingDelay", 60);
    private static final int LOGGER_LOG_WITH_STACKTRACE_DELAY_IN_SECS = PropertyRegistry
            .getCoreConfigs().getIntProperty("JMX.LogWithStackTraceDelay",
                    300);
    /**
     * Application connector bound at jmxrmi/<applicationId>; null means checkConnector tries to
     * create one on its next cycle.
     */
    private JMXConnectorServer connectorServer = null;
    /**
     * Connector for a management node hosted in this process, created only when the configured
     * management host is local.
     */
    private JMXConnectorServer managementNodeServer = null;
    /**
     * Address announced to RMI clients and to the management node; re-detected every cycle unless
     * fixedLocalIp is set.
     */
    private String localIPAddress = null;
    private boolean fixedLocalIp = false;
    /**
     * Current RMI registry handle, replaced on restart and revalidated by
     * RegistryFunctions.checkRMIRegistry each cycle; checkRegistered lists its bindings.
     */
    private Registry registry = null;
    private CheckThread checkThread = null;
    /**
     * Set by CheckThread after its first pass and guarded by checkThreadNotify, so start can wait
     * on it.
     */
    private boolean checkThreadStarted = false;
    private Object checkThreadNotify = new Object();
    private String portStr = null;
    /**
     * Count of throttled ERROR logs, reset to zero when a cycle finds the connector running and
     * bound.
     */
    private int messagesLogged;
    /**
     * Set when a NameNotFoundException shows the binding is gone, so the next cycle restarts the
     * registry and rebuilds the connector.
     */
    private boolean forceReregister = false;
    private String jmxServerHostName = null;
    private String jmxServerPort = null;
    private boolean jmxSelfRegister = true;
    /**
     * Id returned by the monitoring registry's register; null until a registration succeeds, and
     * sent as -1 in heartbeats and unregister until then.
     */
    private Long registrationId;
    /**
     * Counts UNKOWN_HOST failures; it is incremented in checkConnector's catch block, not in
     * logError.
     */
    private int hostStartingErrorMessagesLogged = 0;

    private static final Logger logger = Logger
            .getRestrictedVolumeLogger(JMXRMIConnectorServerAdaptor.class
                    .getName(), LOGGER_RE_LOGGING_DELAY_IN_SECS,
                    LOGGER_INITIALIZING_DELAY_IN_SECS,
                    LOGGER_LOG_WITH_STACKTRACE_DELAY_IN_SECS);

    /**
     * Reads configuration after the base class has stored the domain, application and context
     * names. It must run before start, because the connector URL and the announced address come
     * from the fields set here.
     */
    public void initialise(String domainName, String applicationId,
            String contextName) throws JMXException {
        super.initialise(domainName, applicationId, contextName);
        // Per-domain JMX port, falling back to the global RMI server port as text.
        portStr = PropertyRegistry.getJMXServerProperty(domainName, "Port",
                String.valueOf(PropertyRegistry.getRmiServerPort()));
        jmxServerHostName = PropertyRegistry.getCoreConfigs().getProperty(
                JMX_SERVER_HOST_NAME);
        jmxServerPort = PropertyRegistry.getCoreConfigs().getProperty(
                JMX_SERVER_PORT);
        jmxSelfRegister = PropertyRegistry.getCoreConfigs().getBooleanProperty(
                JMX_SELF_REGISTER, true);
        // A configured RMI server host pins the address and turns off IP change detection;
        // otherwise the current local address is detected.
        localIPAddress = PropertyRegistry.getCoreConfigs().getRmiServerHost();
        if ((localIPAddress != null) && (!"".equals(localIPAddress))) {
            this.fixedLocalIp = true;
        } else {
            localIPAddress = getLocalConnectorHostName();
        }
        // The standard RMI hostname property makes stubs exported afterwards carry this address,
        // so it is set before any connector exists.
        System.setProperty("java.rmi.server.hostname", localIPAddress);
    }

    /**
     * Starts the monitor thread and blocks until it reports a finished pass or
     * TIME_TO_WAIT_TO_START elapses, then returns whether a connector exists. Calling start while
     * a connector exists is rejected with a JMXException.
     */
    public boolean start() throws JMXException {
        if (connectorServer != null) {
            throw new JMXException("ServerError", "Server already started");
        }
        // A leftover thread without a connector is stopped first, so two monitors do not run at
        // once.
        if (checkThread != null) {
            stop();
        }
        checkThread = new CheckThread();
        checkThread.start();
        long startTime = System.currentTimeMillis();
        // Polls in 500 ms waits; rechecking checkThreadStarted under the lock avoids waiting after
        // notifyAll has already fired. Interrupts are ignored, so the loop ends only on the flag
        // or the timeout.
        while ((!checkThreadStarted) &&
                (!DateUtils.testTimeout(startTime, System
                        .currentTimeMillis(), TIME_TO_WAIT_TO_START))) {
            try {
                synchronized (checkThreadNotify) {
                    if (!checkThreadStarted) {
                        checkThreadNotify.wait(500L);
                    }
                }
            } catch (InterruptedException e) {
            }
        }
        // false means no connector was created in time; the thread keeps retrying in the
        // background.
        return connectorServer != null;
    }

    /**
     * Signals the monitor to exit and stops both connectors directly. The thread's own exit path
     * also calls unregisterContainer and stops the connector. Returns true unless a stop throws,
     * which is rethrown as a JMXException.
     */
    public boolean stop() throws JMXException {
        if (checkThread != null) {
            checkThread.shouldRun = false;
            try {
                // Interrupting cuts the 15-second sleep short, so the loop sees shouldRun false
                // promptly.
                checkThread.interrupt();
            } catch (Throwable t) {
                throw new JMXException(t, "Exception", "Error stopping server.");
            } finally {
                // Cleared even if interrupt fails, so a later start creates a fresh thread.
                checkThread = null;
            }
        }
        if ((connectorServer != null) &&
                (connectorServer.isActive())) {
            try {
                connectorServer.stop();
            } catch (Throwable t) {
                throw new JMXException(t, "Exception", "Error stopping server.");
            }
        }
        if ((managementNodeServer != null) &&
                (managementNodeServer.isActive())) {
            try {
                managementNodeServer.stop();
            } catch (Throwable t) {
                throw new JMXException(t, "Exception", "Error stopping server.");
            }
        }
        return true;
    }

    /**
     * A configured JMX.ServerHostName wins; otherwise the detected or fixed local address is used.
     */
    private String getJmxServerHostName() {
        return StringUtils.notEmpty(jmxServerHostName) ? jmxServerHostName
                : localIPAddress;
    }

    /**
     * A configured JMX.ServerPort wins; otherwise the per-domain port read in initialise is used.
     */
    private String getJmxServerPort() {
        return StringUtils.notEmpty(jmxServerPort) ? jmxServerPort : portStr;
    }

    private JMXConnectorServer createConnectorServer(String hostName,
            String port, String applicationId) throws JMXException {
        JMXConnectorServer connectorServer = null;
        try {
            JMXServiceURL url = new JMXServiceURL(
                    "service:jmx:rmi:///jndi/rmi://" + hostName + ":" + port
                            + "/" + STANDARD_JMX_RMI_NAME + "/"
                            + applicationId);
            logger.log(Logger.LOG_DEBUG, "JMXServiceURL: " + url);
            Map<String, Object> env = new HashMap<String, Object>();
            // jmx.remote.jndi.rebind lets start replace an existing JNDI binding of the same name
            // instead of failing.
            env.put("jmx.remote.jndi.rebind", "TRUE");
            connectorServer = JMXConnectorServerFactory
                    .newJMXConnectorServer(url, env, getMBeanServer()
                            .getUnderlyingMBeanServer());
        } catch (Exception e) {
            if (e.getMessage().indexOf("AlreadyBound") == -1) {
                // Logged through the factory class's logger, not this class's throttled one.
                Logger.getLogger(com.lorvemex.core.jmx.factories.JMXConnectorServerFactory.class.getName())
                        .log(Logger.LOG_ERROR,
                                "Error starting RMI Connector "
                                        + STANDARD_JMX_RMI_NAME + " on Port: "
                                        + portStr, e);
            }
        }
        return connectorServer;
    }

    /**
     * Runs one monitoring cycle for the application connector. It restarts the registry after an
     * address change or a forced rebind, then makes sure a started connector exists and is bound.
     * It discards the connector when it is inactive but bound, active but unbound, or due for
     * rebinding, so a later cycle recreates it. Last it registers with the management node.
     * Nothing is thrown; failures are logged and may set forceReregister.
     */
    protected synchronized void checkConnector() {
        logger.log(Logger.LOG_DEBUG, "CheckConnector()");
        boolean reRegister = false;
        try {
            // With a fixed address currentIPAddress equals localIPAddress, so only forceReregister
            // can trigger a registry restart.
            String currentIPAddress = localIPAddress;
            if (!fixedLocalIp) {
                currentIPAddress = getLocalConnectorHostName();
            }
            if ((localIPAddress != null) &&
                    (!localIPAddress.equals(currentIPAddress))) {
                logException("The local IP address has been changed to "
                        + currentIPAddress, null);
                localIPAddress = currentIPAddress;
                System.setProperty("java.rmi.server.hostname", localIPAddress);
                registry = RegistryFunctions.restartRegistry();
                reRegister = true;
            } else if (forceReregister) {
                registry = RegistryFunctions.restartRegistry();
                reRegister = true;
                forceReregister = false;
            }
            // Validates or replaces the registry handle; a null result skips all connector and
            // registration work this cycle.
            registry = RegistryFunctions.checkRMIRegistry(registry);
            logger.log(Logger.LOG_DEBUG, "CheckConnector(): TestRMIRegistry:"
                    + registry);
            if (registry != null) {
                if (connectorServer == null) {
                    // After more than ten throttled errors, this progress message goes to DEBUG
                    // instead of through logException.
                    if (messagesLogged > MAX_CONSECUTIVE_LOG_MESSAGES) {
                        logger.log(Logger.LOG_DEBUG,
                                "CheckConnector(): Making JMX Server with IP Address:"
                                        + localIPAddress + ", for Domain:"
                                        + getDomainName() + ", Application:"
                                        + getApplicationId());
                    } else {
                        logException(
                                "CheckConnector(): Making JMX Server with IP Address:"
                                        + localIPAddress + ", for Domain:"
                                        + getDomainName() + ", Application:"
                                        + getApplicationId(), null);
                    }
                    JMXConnectorServer newServer = null;
                    try {
                        newServer = createConnectorServer(getJmxServerHostName(),
                                getJmxServerPort(), getApplicationId());
                        // The connector is stored only once start succeeds, so a failed start
                        // leaves connectorServer null and the next cycle retries.
                        if (newServer != null) {
                            newServer.start();
                            connectorServer = newServer;
                        } else {
                            logError(
                                    "CheckConnector(): Could not create JMX Server for Domain:"
                                            + getDomainName() + " Application:"
                                            + getApplicationId(), null,
                                    ServerLogTypesEnumClass.OTHER);
                        }
                    } catch (Throwable t) {
                        logException(
                                "CheckConnector(): Could not create JMX Server for Domain:"
                                        + getDomainName() + " Application:"
                                        + getApplicationId() + " Details: ", t);
                    }
                }
                if (connectorServer != null) {
                    // A failure reading isActive is treated as inactive.
                    boolean serverActive = false;
                    try {
                        serverActive = connectorServer.isActive();
                    } catch (Throwable t) {
                        logError(
                                "CheckConnector(): Error getting JMX Server active status. Treating as inactive.",
                                t, ServerLogTypesEnumClass.OTHER);
                    }
                    if (serverActive) {
                        if (checkRegistered()) {
                            // After an address change or forced rebind the connector is dropped,
                            // so the next cycle creates it against the new address and registry.
                            if (reRegister) {
                                try {
                                    connectorServer.stop();
                                } catch (Throwable t) {
                                    logError(
                                            "CheckConnector(): Error stopping JMX server.",
                                            t, ServerLogTypesEnumClass.OTHER);
                                }
                                connectorServer = null;
                            } else {
                                // A healthy cycle resets both log throttles, so errors after a
                                // recovery are logged at ERROR again.
                                messagesLogged = 0;
                                hostStartingErrorMessagesLogged = 0;
                                logger.log(Logger.LOG_DEBUG,
                                        "CheckConnector(): Connector Server Running");
                            }
                        } else {
                            // Active but no longer listed in the registry, as after a registry
                            // restart, so it is stopped and cleared for rebuilding.
                            try {
                                connectorServer.stop();
                            } catch (Throwable t) {
                                logError(
                                        "CheckConnector(): Error stopping JMX server.",
                                        t, ServerLogTypesEnumClass.OTHER);
                            }
                            connectorServer = null;
                        }
                    } else {
                        // Inactive but still bound, so it is stopped quietly and cleared; an
                        // inactive connector that is not bound is kept.
                        if (checkRegistered()) {
                            try {
                                connectorServer.stop();
                            } catch (Throwable e) {
                            }
                            connectorServer = null;
                        }
                    }
                }
                // This runs even when no connector could be made this cycle, and passes reRegister
                // on so a local management connector is rebuilt too.
                if (jmxSelfRegister) {
                    checkRegisteredWithManagementNode(reRegister);
                }
            }
        } catch (Throwable t) {
            // Inspects the cause two levels down; an UnknownHostException there is logged under
            // the host-error throttle.
            if (t.getCause() != null && t.getCause().getCause() instanceof UnknownHostException) {
                logError(
                        "CheckConnector(). JMX Server Error: Domain:"
                                + getDomainName() + " Application:"
                                + getApplicationId() + " Details: " +  t.getMessage(), null, ServerLogTypesEnumClass.UNKOWN_HOST);
                hostStartingErrorMessagesLogged++;
            } else {
                logError(
                        "CheckConnector(). JMX Server Error: Domain:"
                                + getDomainName() + " Application:"
                                + getApplicationId() + " Details: " + t.getMessage(), null, ServerLogTypesEnumClass.STARTING_TIME_ERROR);
                // A missing JNDI name means the binding is gone, so the next cycle restarts the
                // registry and rebinds.
                if (t.getCause() != null && t.getCause().getCause() instanceof NameNotFoundException) {
                    forceReregister = true;
                }
            }
        }
    }

    /**
     * Tells the monitoring registry on the management node that this instance is alive, sending
     * the registration id (-1 if none), the context name and HOSTNAME. If the registry answers
     * false, the full management-node registration runs again. JMX failures are logged, and a
     * created client is closed in finally.
     */
    private synchronized void checkHeartBeat() {
        String managementNodeHostName = PropertyRegistry.getJMXManagementNodeHostname();
        int managementNodePort = PropertyRegistry.getJMXManagementNodePort();
        String monitoringNodeMBean = "MBeanMonitoringRegistry";

        long registeredId = registrationId != null ? registrationId : -1;
        String clientType = "RMI";

        IJMXConnectorClient client = null;
        try {
            client = JMXConnectorClientFactory.getInstance()
                    .getJMXConnectorClient(clientType,
                            "Lorvemex",
                            "LorvemexRegistry",
                            managementNodeHostName, managementNodePort);

            String contextName = getContextName();
            // HOSTNAME may be null here, unlike the registration path, which turns a missing value
            // into an empty string.
            String hostName = System.getenv("HOSTNAME");

            if (client.isRegistered(monitoringNodeMBean)) {
                Object[] registerJMXClientArguments =
                { registeredId, contextName, hostName };

                boolean registered = ((Boolean) client.invoke(
                        monitoringNodeMBean, "heartBeat",
                        registerJMXClientArguments,
                        HEARTBEAT_MONITOR_JMX_CLIENT_DATA_TYPES))
                        .booleanValue();
                // A false answer makes the registration path run again, which also refreshes
                // registrationId when the monitoring registry reports this client as unregistered.
                if (!(registered)) {
                    checkRegisteredWithManagementNode(false);
                }
            } else {
                logException("Management server is not registered", null);
            }
        } catch (JMXException e) {
            logException("Failed to access jmx client. Error Details: ", e);
        } finally {
            if (client != null) {
                try {
                    client.close();
                } catch (Exception e) {
                    logException("Failed to close jmx client. Error Details: ", e);
                }
            }
        }
    }

    /**
     * Makes sure each database this application uses is known to the monitoring registry. With no
     * configured datasources it looks up the configured JNDI datasource, opens a connection only
     * to read its URL, and registers that URL as index 0. Otherwise it registers each datasource's
     * server name with its list index. The client and connection are closed in finally.
     */
    private synchronized void checkDatabaseRegistrations() {
        String managementNodeHostName = PropertyRegistry
                .getJMXManagementNodeHostname();
        int managementNodePort = PropertyRegistry.getJMXManagementNodePort();

        String monitoringNodeMBean = "MBeanMonitoringRegistry";
        String clientType = "RMI";

        IJMXConnectorClient client = null;
        Connection connection = null;
        try {
            client = JMXConnectorClientFactory.getInstance()
                    .getJMXConnectorClient(clientType,
                            "Lorvemex",
                            "LorvemexRegistry",
                            managementNodeHostName, managementNodePort);
            if (client.isRegistered(monitoringNodeMBean)) {
                List<IDatasourceDef> datasources = PropertyRegistry.getCoreConfigs().getDatasources();
                if (datasources.isEmpty()) {
                    InitialContext ic = new InitialContext();
                    DataSource ds = (DataSource)ic.lookup(PropertyRegistry.getDatasourceName());
                    connection = ds.getConnection();

                    String databaseURL = connection.getMetaData().getURL();
                    registerDatabase(client, monitoringNodeMBean, databaseURL, managementNodeHostName, managementNodePort, 0);
                } else {
                    for (IDatasourceDef datasource : datasources) {
                        // indexOf returns the first equal element, so equal datasource definitions
                        // share one index.
                        registerDatabase(client, monitoringNodeMBean, datasource.getServerName(), managementNodeHostName, managementNodePort, datasources.indexOf(datasource));
                    }
                }
            } else {
                logException("Management server is not registered in Lorvemex/LorvemexRegistry",  null);
            }
        } catch (NamingException | SQLException e) {
            logException("Failed to get database URL. Error Details: ", e);
        } catch (JMXException e) {
            logException("Failed to access jmx client Lorvemex/LorvemexRegistry Error Details: ", e);
        } finally {
            if (client != null) {
                try {
                    client.close();
                } catch (Exception e) {
                    logException("Failed to close jmx client Lorvemex/LorvemexRegistry Error Details: ", e);
                }
            }
            // The connection is opened only on the JNDI path and stays null when datasources are
            // configured.
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException e) {
                logException("Failed to close database connection in registering database. Error Details: ", e);
            }
        }
    }

    /**
     * Registers a database only when isRegisteredDatabase returns false, so repeated calls send
     * just the check once it is known. The MBean name comes from the index, so index 2 gives
     * DatabaseMetadataMBean2, and the port travels as text. JMX errors go to the caller.
     */
    private void registerDatabase(IJMXConnectorClient client, String monitoringNodeMBean, String databaseURL, 
            String hostName, int port, int index) throws JMXException {
        Object[] checkDatabaseClientArguments = { databaseURL };
        boolean isRegistered = (Boolean) client.invoke(monitoringNodeMBean,
            "isRegisteredDatabase", checkDatabaseClientArguments,
            DATABASE_MONITOR_JMX_CLIENT_DATA_TYPES);

        if (!isRegistered) {
            Object[] registerDatabaseClientArguments =
            { databaseURL, hostName, Integer.toString(port),
            getApplicationId(), "DatabaseMetadataMBean" + index };
            client.invoke(monitoringNodeMBean, "registerDatabase",
                    registerDatabaseClientArguments,
                    REGISTER_MONITOR_DATABASE_CLIENT_DATA_TYPES);
        }
    }

    /**
     * Runs once the monitor loop ends. It removes this registration id from the monitoring
     * registry, then deregisters each configured datasource's server name. The context and host
     * are sent as empty strings. If the registry MBean is absent, nothing is sent.
     */
    private synchronized void unregisterContainer() {
        String monitoringNodeHostName = PropertyRegistry.getJMXManagementNodeHostname();
        int monitoringNodePort = PropertyRegistry.getJMXManagementNodePort();

        String monitoringNodeMBean = "MBeanMonitoringRegistry";

        long registeredId = registrationId != null ? registrationId : -1;
        String clientType = "RMI";

        IJMXConnectorClient client = null;

        try {
            client = JMXConnectorClientFactory.getInstance()
                    .getJMXConnectorClient(clientType,
                            "Lorvemex",
                            "LorvemexRegistry",
                            monitoringNodeHostName, monitoringNodePort);

            String contextName = "";
            String hostName = "";

            if (client.isRegistered(monitoringNodeMBean)) {
                Object[] registerJMXClientArguments =
                { registeredId, contextName, hostName };

                client.invoke(monitoringNodeMBean, "unregister",
                        registerJMXClientArguments,
                        HEARTBEAT_MONITOR_JMX_CLIENT_DATA_TYPES);
                // Only the configured datasource list is walked; with an empty list no deregister
                // call is made.
                List<IDatasourceDef> datasources = PropertyRegistry.getCoreConfigs().getDatasources();
                for (IDatasourceDef datasource : datasources) {
                    Object[] deregisterDatabaseClientArguments =
                            { datasource.getServerName(), monitoringNodeHostName, Integer.toString(monitoringNodePort), getApplicationId() };
                    client.invoke(monitoringNodeMBean, "deregisterDatabase",
                            deregisterDatabaseClientArguments,
                            UNREGISTER_MONITOR_DATABASE_CLIENT_DATA_TYPES);
                }
            }
        } catch (JMXException e) {
            logException("Failed to access jmx client. Error Details: ", e);
        } finally {
            if (client != null) {
                try {
                    client.close();
                } catch (Exception e) {
                    logException("Failed to close jmx client. Error Details: ", e);
                }
            }
        }
    }

    /**
     * Registers this application with the management node in two places. MBeanServerRegistry gets
     * the local address, RMI port and application id. MBeanMonitoringRegistry returns the
     * registration id and then receives the databases. When the management host is local, the
     * LorvemexRegistry connector in this process is maintained first. JMX failures propagate to
     * the caller; naming and SQL failures in the database step are logged.
     */
    private void checkRegisteredWithManagementNode(boolean reRegister) throws JMXException {
        String managementNodeHostName = PropertyRegistry.getJMXManagementNodeHostname();
        int managementNodePort = PropertyRegistry
                .getJMXManagementNodePort();
        int localRMIPort = PropertyRegistry.getRmiServerPort();
        
        String managementNodeMBean = "MBeanServerRegistry";

        Connection connection = null;
        // A local management host means this process serves the registry MBeans; its connector
        // follows the same bound-and-active rules as the application connector in checkConnector.
        if (isLocalhost(managementNodeHostName)) {
            if (managementNodeServer == null) {
                if (!checkRegistered(
                        "LorvemexRegistry")) {
                    // Created only when jmxrmi/LorvemexRegistry is not already bound, so an
                    // existing binding is left in place.
                    createManagementNodeServer(localRMIPort);
                }
            } else {
                if (managementNodeServer.isActive()) {
                    if ((!checkRegistered(
                            "LorvemexRegistry"))
                            || (reRegister)) {
                        // Dropped when no longer bound or when reRegister asks for a rebuild; a
                        // later call recreates it if the name is free.
                        try {
                            managementNodeServer.stop();
                        } catch (IOException e) {
                            logException(
                                    "Failed to stop management node mbean server. Error Details: ",
                                    e);
                        }
                        managementNodeServer = null;
                    }
                } else {
                    // Inactive yet still bound, so it is stopped and cleared, and a later call can
                    // recreate it.
                    if (checkRegistered(
                            "LorvemexRegistry")) {
                        try {
                            managementNodeServer.stop();
                        } catch (IOException e) {
                            logException(
                                    "Failed to stop management node mbean server. Error Details: ",
                                    e);
                        }
                        managementNodeServer = null;
                    }
                }
            }
        }

        String clientType = "RMI";
        IJMXConnectorClient client = null;
        try {
            client = JMXConnectorClientFactory.getInstance()
                    .getJMXConnectorClient(clientType,
                            "Lorvemex",
                            "LorvemexRegistry",
                            managementNodeHostName, managementNodePort);
            // If the remote registry MBean is absent, this registration step is skipped without
            // logging.
            if (client.isRegistered(managementNodeMBean)) { 
                // The announced address is localIPAddress and the port is the RMI server port, not
                // the JMX.ServerHostName and JMX.ServerPort overrides used in the connector URL.
                String clientHostName = localIPAddress;
                Object[] registerJMXClientArguments =
                {
                clientHostName, Integer.valueOf(localRMIPort),
                        getApplicationId() };

                boolean registered = ((Boolean) client.invoke(
                        managementNodeMBean, "isRegistered",
                        registerJMXClientArguments,
                        REGISTER_JMX_CLIENT_DATA_TYPES)).booleanValue();

                if (!(registered)) {
                    client.invoke(managementNodeMBean, "register",
                            registerJMXClientArguments,
                            REGISTER_JMX_CLIENT_DATA_TYPES);
                }
            }
        } finally {
            if (client != null) {
                try {
                    client.close();
                } catch (Exception e) {
                    logException(
                            "Failed to close jmx client. Error Details: ", e);
                }
            }
        }
        
        String monitoringRegistryMBean = "MBeanMonitoringRegistry";
        IJMXConnectorClient monitoringClient = null;
        try {
            monitoringClient = JMXConnectorClientFactory.getInstance()
                    .getJMXConnectorClient(clientType,
                            "Lorvemex",
                            "LorvemexRegistry",
                            managementNodeHostName, managementNodePort);

            String contextName = getContextName();
            String serviceName = System.getenv("SERVICE_NAME") == null 
                    ? "" : System.getenv("SERVICE_NAME");
            String hostName = System.getenv("HOSTNAME") == null 
                    ? "" : System.getenv("HOSTNAME");            

            if (monitoringClient.isRegistered(monitoringRegistryMBean)) {
                String clientHostName = localIPAddress;
                Object[] registerJMXClientArguments =
                { contextName, hostName, clientHostName, Integer.valueOf(localRMIPort),
                        getApplicationId(), serviceName };

                boolean registered = ((Boolean) monitoringClient.invoke(
                        monitoringRegistryMBean, "isRegistered",
                        registerJMXClientArguments,
                        REGISTER_MONITOR_JMX_CLIENT_DATA_TYPES)).booleanValue();

                // A missing registrationId forces a register call even when the registry already
                // lists this client, so heartbeats carry an assigned id.
                if (!(registered) || registrationId == null) {
                    registrationId = (Long) monitoringClient.invoke(
                            monitoringRegistryMBean, "register",
                            registerJMXClientArguments,
                            REGISTER_MONITOR_JMX_CLIENT_DATA_TYPES);
                }
                
                List<IDatasourceDef> datasources = PropertyRegistry.getCoreConfigs().getDatasources();
                // Same database step as checkDatabaseRegistrations, so a new registration includes
                // its databases in the same call.
                if (datasources.isEmpty()) {
                    InitialContext ic = new InitialContext();
                    DataSource ds = (DataSource)ic.lookup(PropertyRegistry.getDatasourceName());
                    connection = ds.getConnection();
    
                    String databaseURL = connection.getMetaData().getURL();
                    registerDatabase(monitoringClient, monitoringRegistryMBean, databaseURL, managementNodeHostName, managementNodePort, 0);
                } else {
                    for (IDatasourceDef datasource : datasources) {
                        registerDatabase(monitoringClient, monitoringRegistryMBean, datasource.getServerName(), managementNodeHostName, managementNodePort, datasources.indexOf(datasource));
                    }                        
                }                
            }
        } catch (NamingException | SQLException e) {
            logException("Failed to get database URL. Error Details: ", e);
        } finally {
            if (monitoringClient != null) {
                try {
                    monitoringClient.close();
                } catch (Exception e) {
                    logException(
                            "Failed to close jmx client. Error Details: ", e);
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    logException(
                        "Failed to close database connection in registring database. Error Details: ",
                        e);
                }
            }
        }
    }

    private boolean isLocalhost(String hostName) {
        return hostName.equalsIgnoreCase("0.0.0.0")
                || hostName.equalsIgnoreCase("localhost");
    }

    /**
     * Hosts the management node in this process. It creates a new MBeanServer with default domain
     * Lorvemex, binds a connector at jmxrmi/LorvemexRegistry on the wildcard address and local RMI
     * port, and registers the server-registry and monitoring-registry MBeans if absent.
     * managementNodeServer is assigned before start, so a failed start leaves it set but inactive.
     * Any failure becomes a JMXException with a fixed message.
     */
    private void createManagementNodeServer(int localRMIPort) throws JMXException {
        String managementNodeMBean = "MBeanServerRegistry";
        String monitoringNodeMBean = "MBeanMonitoringRegistry";
        try {
            MBeanServer server = MBeanServerFactory
                    .createMBeanServer("Lorvemex");
            JMXServiceURL url = new JMXServiceURL(
                    "service:jmx:rmi:///jndi/rmi://" + LOCALHOST_IP + ":"
                            + localRMIPort + "/" + STANDARD_JMX_RMI_NAME + "/"
                            + "LorvemexRegistry");
            Map<String, Object> env = new HashMap<String, Object>();
            env.put("jmx.remote.jndi.rebind", "TRUE");
            managementNodeServer = JMXConnectorServerFactory
                    .newJMXConnectorServer(url, env, server);
            managementNodeServer.start();
            if (!server.isRegistered(JMXUtils.getMBeanObjectName(
                    "Lorvemex", managementNodeMBean))) {
                MBeanServerRegistryMBeanMBean mBean = new MBeanServerRegistryMBean();
                server.registerMBean(mBean, JMXUtils.getMBeanObjectName(
                        "Lorvemex", managementNodeMBean));
            }
            if (!server.isRegistered(JMXUtils.getMBeanObjectName(
                    "Lorvemex", monitoringNodeMBean))) {
                MonitoringRegistryMBeanMBean mBean = new MonitoringRegistryMBean();
                server.registerMBean(mBean, JMXUtils.getMBeanObjectName(
                        "Lorvemex", monitoringNodeMBean));
            }
        } catch (Exception e) {
            throw new JMXException(
                    "ServerError",
                    "Failed to register with mbean server registry. Could not lookup host name.");
        }
    }

    /**
     * Whether this application's connector is bound in the registry.
     */
    private boolean checkRegistered() {
        return checkRegistered(this.getApplicationId());
    }

    /**
     * Lists the registry and looks for jmxrmi/<applicationId>, for example jmxrmi/orders. Any
     * failure, a null registry included, is logged and returns false, which callers treat as
     * unbound.
     */
    private boolean checkRegistered(String applicationId) {
        boolean registered = false;
        try {
            String[] names = registry.list();
            logger.log(Logger.LOG_DEBUG,
                    "CheckConnector(): Found RMI Server listening on port:"
                            + PropertyRegistry.getRmiServerPort());
            for (int i = 0; i < names.length; i++) {
                logger.log(Logger.LOG_DEBUG,
                        "CheckConnector(): Registry Entry " + (i + 1) + ". "
                                + names[i]);
                if (names[i].equals(JMXRMIConnectorServerAdaptor.STANDARD_JMX_RMI_NAME + "/"
                        + applicationId)) {
                    registered = true;
                }
            }
        } catch (Throwable t) {
            logError("CheckConnector(): Could not get list of JMX Servers from RMI Registry.", t, ServerLogTypesEnumClass.OTHER);
        }
        return registered;
    }
    
    /**
     * Throttled error logging. OTHER errors log at ERROR and bump messagesLogged until it passes
     * MAX_CONSECUTIVE_LOG_MESSAGES, then drop to DEBUG. UNKOWN_HOST errors are checked against the
     * host counter, which callers increment. STARTING_TIME_ERROR always logs at ERROR. Only the
     * OTHER branch passes the throwable on.
     */
    private void logError(String message, Throwable t, ServerLogTypesEnumClass serverLogTypes) {
        if (serverLogTypes == ServerLogTypesEnumClass.OTHER) {
            if (messagesLogged > MAX_CONSECUTIVE_LOG_MESSAGES) {
                logger.log(Logger.LOG_DEBUG,
                        message,
                        t);
            } else {
                logger.log(Logger.LOG_ERROR,
                        message,
                        t);
                messagesLogged++;
            }
        } else if (serverLogTypes == ServerLogTypesEnumClass.UNKOWN_HOST) {
            if (hostStartingErrorMessagesLogged > MAX_CONSECUTIVE_HOST_STARTING_LOG_MESSAGES) {
                logger.log(Logger.LOG_DEBUG,
                        message);
            } else {
                logger.log(Logger.LOG_ERROR,
                        message);
            }
        } else {
            logger.log(Logger.LOG_ERROR,
                    message);
        }
    }

    /**
     * Daemon monitor, so it does not keep the JVM alive. Each pass runs the connector check,
     * heartbeat and database registrations, then sleeps 15 seconds. Once shouldRun is false it
     * unregisters and stops the connector.
     */
    public class CheckThread
            extends Thread {
        /**
         * Cleared by stop and read at the top of each pass.
         */
        protected boolean shouldRun = true;

        public CheckThread() {
            super(JMX_RMI_CONNECTION_MONITOR_THREAD_NAME);
            super.setDaemon(true);
        }

        public void run() {
            try {
                while (shouldRun) {
                    try {
                        checkConnector();
                        checkHeartBeat();
                        checkDatabaseRegistrations();
                    } catch (RuntimeException e) {
                        logException("Error in RMI Check Thread. Error Details: ", e);
                    }
                    // Set after the first pass whether or not it succeeded, which releases start's
                    // wait.
                    if (!checkThreadStarted) {
                        synchronized (checkThreadNotify) {
                            checkThreadStarted = true;
                            checkThreadNotify.notifyAll();
                        }
                    }
                    try {
                        Thread.sleep(15000L);
                    } catch (InterruptedException e1) {
                    }
                }
                // Reached only when the loop exits normally.
                unregisterContainer();
                if (connectorServer != null) {
                    try {
                        connectorServer.stop();
                        connectorServer = null;
                    } catch (Throwable e) {
                    }
                }
            } catch (Throwable t) {
                logException("Error in RMI Check Thread. Error Details: ", t);
            }
        }
    }

    private static String getLocalConnectorHostName() {
        InetAddress localAddress = null;

        try {
            localAddress = BaseNetworkUtils.getLocalIPAddress();
        } catch (SocketException e) {
            logger.log((logger.isDebugEnabled() ? 300 : 1000),
                    "Failed to read network ip address. Error Details: "
                            + e.getMessage(), e);
        }

        if (localAddress == null) {
            try {
                localAddress = InetAddress.getLocalHost();
            } catch (UnknownHostException e) {
                logger.log(
                        (logger.isDebugEnabled() ? 300 : 1000),
                        "Failed to read localhost ip address. Error Details: "
                                + e.getMessage(), e);
            }
        }

        if (localAddress != null) {
            return localAddress.getHostAddress();
        } else {
            logger.log(Logger.LOG_DEBUG,
                    "Failed to get any vaild address, returning the loopback address");
            return JMXRMIConnectorServerAdaptor.LOCALHOST_IP;
        }
    }

    /**
     * Logs at a level chosen by whether debug is enabled, adding the exception's message to the
     * text when an exception is given.
     */
    private void logException(String message, Throwable exception) {
        if (exception != null) {
            logger.log((logger.isDebugEnabled() ? 300 : 1000),
                    message + exception.getMessage(), exception);
        } else {
            logger.log((logger.isDebugEnabled() ? 300 : 1000),
                    message);
        }
    }
}
