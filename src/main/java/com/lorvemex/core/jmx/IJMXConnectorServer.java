package com.lorvemex.core.jmx;

/**
 * Interface for JMX Connector Server
 */
public interface IJMXConnectorServer
{
	/**
	 * Default port numbers shared by implementations and callers; changing them changes the ports
	 * everyone using these constants expects.
	 */
	public static final int DEFAULT_TCPIP_SERVER_PORT = 8084;
	public static final int DEFAULT_HTML_SERVER_PORT = 8082;

	/**
	 * Initialise the JMX Connector Server
	 */
	public abstract void initialise( String domainName,
	                                 String applicationId,
	                                 String contextName )
	  throws JMXException;

	/**
	 * Initialise the JMX Connector Server without a context name
	 */
	public abstract void initialise( String domainName,
	                                 String applicationId )
	  throws JMXException;

	/**
	 * Start the JMX Connector, returns true if started else false
	 */
	public abstract boolean start()
	  throws JMXException;

	/**
	 * Stop the JMX Connector, returns true if stopped else false
	 */
	public abstract boolean stop()
	  throws JMXException;

	/**
	 * @return Domain.
	 */
	public abstract String getDomainName();
}
