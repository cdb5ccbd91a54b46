/*
 * Provides static helpers for sockets, ports and outbound connections. getLocalIPAddress scans
 * network interfaces for a site-local address. The safeClose overloads close sockets and report a
 * failure as false instead of throwing. parsePortValue checks a port string against the range 0 to
 * 65535. The openConnection and createClient overloads ask ProxyUtils about the URL and route
 * through the returned proxy unless the answer is absent or direct.
 */
package com.lorvemex.core.utilities;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;

import org.apache.commons.httpclient.HttpClient;

public class BaseNetworkUtils {

    /**
     * Default HTTP connect timeout of 30 seconds. The one-argument createClient passes it
     * explicitly.
     */
    public static final int DEFAULT_CONNECTION_TIMEOUT_MS = 30000;
    private static final Logger logger = Logger.getLogger(BaseNetworkUtils.class);

    /**
     * Highest valid port number, 65535.
     */
    public static final int PORT_MAX_VALUE = 0xffff;

    /**
     * Protected, so the class cannot be instantiated from outside its package but can still be
     * subclassed.
     */
    protected BaseNetworkUtils() {
    }

    /**
     * Returns the first address that is site-local and not loopback, such as a 192.168.x.x or
     * 10.x.x.x address, in the order the interfaces and their addresses are enumerated. Returns
     * null when no interface has one.
     */
    public static InetAddress getLocalIPAddress() throws SocketException {
        final Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
        while (ifaces.hasMoreElements()) {
            final NetworkInterface iface = ifaces.nextElement();
            final Enumeration<InetAddress> inetAddrs = iface.getInetAddresses();
            while (inetAddrs.hasMoreElements()) {
                final InetAddress inetAddr = inetAddrs.nextElement();
                if (!inetAddr.isLoopbackAddress() && inetAddr.isSiteLocalAddress()) {
                    return inetAddr;
                }
            }
        }
        return null;
    }

    /**
     *
     * @param socket
     * @return true if the socket is successfully closed (an exception was not thrown)
     */
    public static boolean safeClose(final Socket socket) {
        // A null socket counts as already closed and reports success.
        if (socket == null) {
            return true;
        }
        try {
            socket.close();
            return true;
        } catch (final IOException ex) {
            return false;
        }
    }

    /**
     *
     * @param serverSocket
     * @return true if the socket is successfully closed (an exception was not thrown)
     */
    public static boolean safeClose(final ServerSocket serverSocket) {
        if (serverSocket == null) {
            return true;
        }
        try {
            serverSocket.close();
            return true;
        } catch (final IOException ex) {
            return false;
        }
    }

    /**
     * Helper that parses the port value
     *
     * @param portStrValue
     * @return
     * @throws NumberFormatException
     */
    public static int parsePortValue(final String portStrValue) throws NumberFormatException {
        // Non-numeric input throws from parseInt without logging. A number outside 0 to 65535,
        // such as 70000, is logged and then rejected with the same exception type.
        final int portVal = Integer.parseInt(portStrValue);
        if ((portVal < 0) || (portVal > PORT_MAX_VALUE)) {
            logger.log(Logger.LOG_ERROR,
                    String.format("Port value needs to between %d and %d", 0, PORT_MAX_VALUE));
            throw new NumberFormatException("Invalid port value");
        }
        return portVal;
    }

    /**
     * Here the proxy lookup receives the full URL string.
     */
    public static URLConnection openConnection(final String urlString) throws IOException {
        final URL url = new URL(urlString);
        return openConnection(url, urlString);
    }

    public static URLConnection openConnection(final URL url) throws IOException {
        return openConnection(url, url.getHost());
    }

    /**
     * A null proxy and a DIRECT proxy both fall back to the plain openConnection, so only a real
     * proxy is passed through.
     */
    private static URLConnection openConnection(final URL url, final String urlString) throws IOException {
        final Proxy proxy = ProxyUtils.getProxyConfiguration(urlString);
        if ((proxy != null) && (proxy.type() != Proxy.Type.DIRECT)) {
            return url.openConnection(proxy);
        } else {
            return url.openConnection();
        }
    }

    @Deprecated
    public static HttpClient createClient(final String urlString) {
        // Passes the 30-second default explicitly, so the configured timeout property is never
        // consulted on this path.
        return createClient(urlString, Integer.valueOf(DEFAULT_CONNECTION_TIMEOUT_MS), null);
    }

    @Deprecated
    public static HttpClient createClient(final String urlString, Integer connectionTimeoutMs,
                                          final Integer socketTimeoutMs) {
        final HttpClient client = new HttpClient();
        // Only a null timeout reads Common.HTTPConnectionTimeout from the core configuration, with
        // 30000 ms as the default argument.
        if (connectionTimeoutMs == null) {
            connectionTimeoutMs = PropertyRegistry.getCoreConfigs().getIntProperty(
                    "Common.HTTPConnectionTimeout", DEFAULT_CONNECTION_TIMEOUT_MS);
        }
        client.getHttpConnectionManager().getParams().setConnectionTimeout(connectionTimeoutMs);
        // Without a socket timeout, the connection manager's read timeout is left unchanged.
        if (socketTimeoutMs != null) {
            client.getHttpConnectionManager().getParams().setSoTimeout(socketTimeoutMs);
        }

        final Proxy proxy = ProxyUtils.getProxyConfiguration(urlString);
        if ((proxy != null) && (proxy.type() != Proxy.Type.DIRECT)) {
            // The cast requires the proxy address to be an InetSocketAddress. Its host name and
            // port become the client's proxy host.
            final InetSocketAddress addr = (InetSocketAddress) proxy.address();
            client.getHostConfiguration().setProxy(addr.getHostName(), addr.getPort());
        }

        return client;
    }
}
