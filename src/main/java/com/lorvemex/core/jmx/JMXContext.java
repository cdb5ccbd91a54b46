package com.lorvemex.core.jmx;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

/**
 * Provides the context for JMX. This class essentially provides the domain
 * name that the system will use during runtime.
 */
public class JMXContext
{
	public static final String MBEAN_SERVER_REGISTRY_APPLICATION_ID = "LorvemexRegistry";
	public static final String MBEAN_SERVER_REGISTRY_MBEAN_NAME = "MBeanServerRegistry";
	public static final String MONITORING_REGISTRY_MBEAN_NAME = "MBeanMonitoringRegistry";

	public static final String DEFAULT_DOMAIN_NAME = "Lorvemex";

	public static final String DEFAULT_APPLICATION_ID = "Lorvemex";

	private static JMXContext jmxContext = null;

	private static Logger log = Logger.getLogger( JMXContext.class.getName() );

	private JMXDomain domain = null;

	private String applicationId;

	public static JMXContext getInstance()
	{
		// Lazy creation without synchronisation; two threads calling this at the same time on
		// first use could each build their own instance.
		if ( JMXContext.jmxContext == null )
		{
			JMXContext.jmxContext = new JMXContext();
		}

		return JMXContext.jmxContext;
	}

	/**
	 * Gets the domain name that has been set at start-up.
	 * 
	 * @return the domain name that has been set at start-up, or the default
	 *         domain name if none has been set.
	 */
	public String getDomainName()
	{
		// Without an initialised domain, the default "Lorvemex" is used. A domain whose own name is
		// null is still returned as null.
		if ( this.domain != null )
		{
			return this.domain.getDomainName();
		}
		else
		{
			return JMXContext.DEFAULT_DOMAIN_NAME;
		}
	}

	private void setDomain( JMXDomain domain )
	{
		this.domain = domain;
	}

	/**
	 * Initialises the JMX context with the given domain and application id.
	 */
	public static void initialiseContext( JMXDomain domain, String applicationId )
	{
		// Overwrites any domain and application id that were set before, so the last caller wins.
		JMXContext context = JMXContext.getInstance();
		context.setDomain( domain );
		context.setApplicationId( applicationId );
	}

	/**
	 * @param applicationId
	 *            the applicationId to set
	 */
	public void setApplicationId( String applicationId )
	{
		this.applicationId = applicationId;
	}

	/**
	 * Get the application Id.
	 *
	 * @return The application Id, or the default application Id if none has
	 *         been set.
	 */
	public String getApplicationId()
	{
		// Empty as well as null ids fall back to the default, so setting "" does not clear the id
		// to empty.
		if ( StringUtils.notEmpty( this.applicationId ) )
		{
			return this.applicationId;
		}
		return DEFAULT_APPLICATION_ID;
	}

}
