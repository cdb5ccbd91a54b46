/*
 * Listens on a TCP port and hands each accepted socket to its own TCPAdapter thread, which serves
 * requests against the MBean server of one domain. initialise must run first: it resolves the
 * MBean server for the domain name and may override the port from that domain's JMX server
 * properties. start opens the ServerSocket and launches run on a new thread. stop sets the stopped
 * flag and closes the socket, which breaks run out of its blocking accept.
 */
package com.lorvemex.core.jmx.tcp.server;

import com.lorvemex.core.jmx.IJMXConnectorServer;
import com.lorvemex.core.jmx.IJMXMBeanServer;
import com.lorvemex.core.jmx.JMXException;
import com.lorvemex.core.jmx.factories.IJMXMBeanServerFactory;
import com.lorvemex.core.jmx.factories.JMXMBeanServerFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * TCPServer represents a server channel that continually awaits
 * connection requests from JMX client objects.  The server channel is started
 * once a JMX server has been set and start has been called. This Channel will
 * then get requests from clients which it will service.
 * <P>
 */
public class TCPServer implements Runnable, IJMXConnectorServer {

    /**
     * Starts at the default port constant inherited through the implemented interfaces; initialise
     * may replace it, and start reads it when opening the socket.
     */
    private int port = DEFAULT_TCPIP_SERVER_PORT;
    /**
     * Volatile because start and stop run on caller threads while run polls it on the server
     * thread; it is true before the first start and again after stop or an accept failure.
     */
    private volatile boolean stopped = true;
    private ServerSocket serverSocket = null;
    private IJMXMBeanServer mBeanServer = null;
    private String domainName = null;
    private String applicationId;
    private String contextName;

    @Override
    public String getDomainName() {
        return domainName;
    }

    public IJMXMBeanServer getMBeanServer() {
        return mBeanServer;
    }
    @Override
    public void initialise(String domainName, String applicationId, String contextName)
            throws JMXException {
        this.domainName = domainName;
        this.applicationId = applicationId;
        this.contextName = contextName;
        IJMXMBeanServerFactory mBeanServerFactory = JMXMBeanServerFactory.getInstance();
        mBeanServer = mBeanServerFactory.
                getMBeanServer(domainName);
        // A domain with no MBean server fails here, before the port is read, so domainName and the
        // ids are already stored but mBeanServer is null.
        if (mBeanServer == null) {
            throw new JMXException("InvalidMBeanServer",
                    "MBean Server is null, domain name " + domainName);
        }
        String portStr = PropertyRegistry.getJMXServerProperty(domainName,"Port","");
        // An empty "Port" value keeps the current port, and a value that fails to parse, such as
        // "abc", is ignored; "9000" makes the next start listen on 9000.
        if (!portStr.equals("")) {
            try {
                port = Integer.parseInt(portStr);
            } catch (NumberFormatException nfe){
                //do nothing
            }
        }
    }

    @Override
    public void initialise(String domainName, String appName)
            throws JMXException {
        // Delegates with a null context name.
        initialise(domainName, appName, null);    }

    @Override
    public boolean start() throws JMXException {
        // The flag check makes a second start while running return false instead of opening
        // another socket on the same port.
        if (stopped) {
            try {
                serverSocket = new ServerSocket(port);
            } catch (IOException ioe) {
                throw new JMXException(ioe, "IOError",
                        "Could not make server socket");
            }
            stopped = false;
            Thread t = new Thread(this);
            t.start();
            return true;
        }
        return false;
    }

    @Override
    public boolean stop() throws JMXException {
        // Setting the flag before closing means the IOException that close raises in the blocked
        // accept ends run's loop, and run's finally block then closes the socket again.
        stopped = true;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ioe) {
            throw new JMXException(ioe, "IOError",
                    "Could not close server socket");
        }
        return true;
    }

    /**** Runnable implementation
     *
     */
     @Override
    public void run() {
        try {
            // Entries here are logged under TCPAdapter's logger name.
            Logger.getLogger(TCPAdapter.class.getName()).
                    log(Logger.LOG_DEBUG, "JMX TCP Server running on " + port);
            while (!stopped) {
                Socket client = serverSocket.accept();
                Logger.getLogger(TCPAdapter.class.getName()).
                        log(Logger.LOG_DEBUG, "Client being accepted");
                // The loop does not wait for adapter threads, so clients are served concurrently,
                // and stop closes only the listening socket, leaving open connections running.
                Thread t = new Thread(new TCPAdapter(client,mBeanServer));
                t.start();
            }
        } catch (IOException e) {
             Logger.getLogger(TCPAdapter.class.getName()).
                     log(Logger.LOG_ERROR, "run()",e);
             // Marks the server stopped so a later start can open a new socket.
             stopped = true;
        } finally {
            try {
                if (serverSocket!= null){
                    serverSocket.close();
                }
            } catch (Exception e) {
                // Do nothing
            }
        }
    }
}
