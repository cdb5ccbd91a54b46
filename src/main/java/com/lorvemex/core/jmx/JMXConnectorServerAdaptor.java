/*
 * Base for JMX connector servers that records the domain, application id and optional context
 * name, then looks up the MBean server for that domain during initialise. The same call registers
 * monitoring beans on a separate fixed server: one connection-status bean and one
 * database-metadata bean per configured datasource. Each registration is skipped when the name is
 * already present, so initialise can run more than once. The getters return whatever the last
 * initialise stored.
 */
package com.lorvemex.core.jmx;

import com.lorvemex.core.config.IDatasourceDef;
import com.lorvemex.core.jmx.factories.IJMXMBeanServerFactory;
import com.lorvemex.core.jmx.factories.JMXMBeanServerFactory;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.messageService.status.monitor.ConnectionStatusMBean;
import com.lorvemex.messageService.status.monitor.ConnectionStatusMBeanMBean;
import com.lorvemex.messageService.status.monitor.DatabaseMetadataMBean;
import com.lorvemex.messageService.status.monitor.DatabaseMetadataMBeanMBean;

import java.util.List;

/**
 * Adaptor for JMX Connector Server implementations
 */
public abstract class JMXConnectorServerAdaptor
  implements IJMXConnectorServer
{
	private String domainName = null;
	private String applicationId = null;
	private String contextName = null;
	private IJMXMBeanServer mBeanServer = null;

	/**
	 * @see com.lorvemex.core.jmx.IJMXConnectorServer#initialise(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void initialise( String domainName,
	                        String applicationId,
	                        String contextName )
	  throws JMXException
	{
		this.domainName = domainName;
		this.applicationId = applicationId;
		this.contextName = contextName;

		//Configure the MBean Server
		IJMXMBeanServerFactory mBeanServerFactory = JMXMBeanServerFactory.getInstance();
		// Fails fast with a JMXException when the factory has no server for the domain; the fields
		// above are already set by then.
		this.mBeanServer = mBeanServerFactory.getMBeanServer( domainName );

		if (this.mBeanServer == null)
		{
			throw new JMXException("InvalidMBeanServer", "MBean Server is null, domain name " +domainName);
		}
		
		//Register status monitor beans
		IJMXMBeanServer statusMonitormBeanServer =JMXMBeanServerFactory.getInstance().getMBeanServer("Lorvemex"); 
   	// Status beans always go to the "Lorvemex" server, whatever domainName is. The isRegistered
   	// checks make repeated initialise calls register each bean only once.
   	if (!statusMonitormBeanServer.isRegistered("StatusMonitor->ConnectionStatus->ConnectionStatus"))
   	{
   	  ConnectionStatusMBeanMBean mBean = new ConnectionStatusMBean();
   	  statusMonitormBeanServer.registerMBean(mBean ,"StatusMonitor->ConnectionStatus->ConnectionStatus");
   	}
   	
   	// The configured list decides the naming scheme for the metadata beans that follow.
   	List<IDatasourceDef> datasources = PropertyRegistry.getCoreConfigs().getDatasources();
   	if (datasources.isEmpty()) // No datasource list configured, fall back to the single datasource property
    {
      // Only in this fallback branch is the bean named with the fixed suffix 1, and the single
      // property value gives its datasource name.
      String datasource = PropertyRegistry.getCoreConfigs().getProperty("Common.DatasourceName");
      if (!statusMonitormBeanServer.isRegistered("DatabaseMonitor->DatabaseMetadata->DatabaseMetaData1"))
      {
        DatabaseMetadataMBeanMBean dbMetadataMBean = new DatabaseMetadataMBean(datasource);
        statusMonitormBeanServer.registerMBean(dbMetadataMBean,"DatabaseMonitor->DatabaseMetadata->DatabaseMetaData1");
      }
        
    } 
    else
    {
    	for(IDatasourceDef datasource: datasources)
    	{
    		// The suffix is the position of the entry in the list, starting at 0, so datasources A
    		// and B give DatabaseMetaData0 and DatabaseMetaData1. indexOf returns the first equal
    		// entry, so a repeated equal datasource gets the same name and is skipped by the check
    		// below.
    		int index =datasources.indexOf(datasource);
              if (!statusMonitormBeanServer.isRegistered("DatabaseMonitor->DatabaseMetadata->DatabaseMetaData" +index))
            		  {
                DatabaseMetadataMBeanMBean dbMetadataMBean = new DatabaseMetadataMBean(datasource.getName());
                statusMonitormBeanServer.registerMBean(dbMetadataMBean,"DatabaseMonitor->DatabaseMetadata->DatabaseMetaData" +index);
            		  }
      }
    }

	}

	/**
	 * @see com.lorvemex.core.jmx.IJMXConnectorServer#initialise(java.lang.String, java.lang.String)
	 */
	@Override
	public void initialise( String domainName,
	                        String applicationId )
	  throws JMXException
	{
		// Passes a null context name, which getContextName then returns.
		initialise( domainName, applicationId, null );
	}

	/**
	 * Gets the Domain.
	 */
	@Override
  public String getDomainName()
	{
	  return this.domainName;
	}
	
	/**
	 * Gets the Application Id.
	 */
	public String getApplicationId()
	{
	  return this.applicationId;
	}
	
	/**
	 * Gets the Application Context.
	 */
	public String getContextName()
	{
	  return this.contextName;
	}
	
	/**
	 * Gets the MBean Server.
	 */
	public IJMXMBeanServer getMBeanServer()
	{
	  return this.mBeanServer;
	}

}
