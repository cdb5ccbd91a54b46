package com.lorvemex.core.servers;

import javax.xml.namespace.QName;

/**
 * Common interface for retrieving configuration properties and endpoint bindings
 * of servers.
 *
 */
public interface IServerConfiguration extends IEndpointConfiguration {

    /**
     * Property key identifier to indicate whether a File Server for the served entity qName allows use of the ClassPath.
     */
    public static final String FILE_SERVER_USE_CLASSPATH = "FileServer.UseClasspath";

    /**
     * @return the entity qName served by this server.
     */
    QName getServedEntityQName();
    /**
     * @param servedEntityQName the entity qName served by this server.
     */
    void setServedEntityQName(QName servedEntityQName);

    /**
     * The implementation of the server.
     * 
     * @return the server implementation
     */
    String getServerImpl();
    /**
     * The implementation of the server.
     * 
     * @param serverImpl the server implementation to set.
     */
    void setServerImpl(String serverImpl);

    /**
     * Whether the server should use the entity server for caching.
     * 
     * @return true if the server shall use the entity server for caching
     */
	boolean getUseCache();

    /**
     * Whether the server should use the entity server for caching.
	 * @param useCache true if the server shall use the entity server for caching
	 */
	void setUseCache(boolean useCache);
}
