package com.lorvemex.core.utilities;

import com.lorvemex.core.config.DatasourceDef;
import com.lorvemex.core.config.ICorePropertyConfigs;
import com.lorvemex.core.config.IDatasourceDef;
import com.lorvemex.core.config.IPropertyConfigMapping;
import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.persistence.FileEntityPersister;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.IXMLSerializerUtil;
import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.core.xml.XMLSerializerUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * CorePropertyConfigs - core configuration common to all services
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(
        name            = "CorePropertyConfigs",
        namespace       = "http://www.lorvemex.com/core")
@XmlRootElement(
        name        = CorePropertyConfigs.ENTITY_NAME,
        namespace   = "http://www.lorvemex.com/core"
)

public class CorePropertyConfigs extends EncryptingPropertyConfigs
    implements ICorePropertyConfigs{

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "coreProperties";
    public static final QName ENTITY_QNAME =
			new QName("http://www.lorvemex.com/core", 
    					ENTITY_NAME, 
    					"core");
    
    /**
     * The default name of the properties file.
     */
    public static final String PROPERTIES_FILENAME = "com.lorvemex.properties";
    public static final String XML_FILENAME = "lorvemex.xml";
    
    /**
     * The default cluster node to use if no other is defined.
     */
    public static final String DEFAULT_CLUSTER_NODE = "";

    /**
     * The default port to listen at for remote invocations.
     */
    private static final int DEFAULT_RMI_PORT = 2099;

    /**
     * The default port to listen at for remote Authentication.
     */
    private static final int DEFAULT_RMI_AUT_PORT = 4099;
    
    /**
     * The default ports to use for RMI service ports. 
     * A negative number represent a range. (So 1234 represents port '1234' and 
     *  0 the next avialable prot, -9 for 9 ports accordingly). 
     */
    public static final int DEFAULT_RMI_SERVER_SERVICE_PORTS = -9;
    
    /**
     * The default choice to use RMI Server Service Ports.
     */
    private static final boolean DEFAULT_RMI_USE_SERVER_SERVICE_PORTS = false;
    
    /**
     * The default timeout in milliseconds to wait for an RMI service (export).
     */
    private static final long DEFAULT_RMI_SERVER_SERVICE_PORT_ALLOCATION_TIMEOUT = 3000;
    
    /**
     * The default JMX management node host name.
     */
    private static final String DEFAULT_JMX_MANAGEMENT_NODE_HOST_NAME = "localhost";

    /**
     * The default sign on manager to use.
     */
    public static final String DEFAULT_SIGN_ON_MANAGER =
            "com.lorvemex.mfc.user.DatabaseSignOnManager";

    /**
     * The simple caching database sign on manager to use.
     */
    public static final String SIMPLE_CACHING_SIGN_ON_MANAGER =
            "com.lorvemex.mfc.user.SimpleCachingDatabaseSignOnManager";

    /**
     * The default single sign on manager to use.
     */
    public static final String DEFAULT_SINGLE_SIGN_ON_MANAGER =
            com.lorvemex.core.signOn.JndiSingleSignOnManager.class.getName();

    /**
     * The default customer sign on manager to use.
     */
    public static final String DEFAULT_CUSTOMER_SIGN_ON_MANAGER =
            "com.lorvemex.mfc.customer.DatabaseCustomerSignOnManager";

    /**
     * The default page size.
     */
    private static final int DEFAULT_PAGE_SIZE_VALUE = 10;

    /**
     * The property separator.
     */
    private static final String PROPERTY_SEPARATOR = ",";

    /**
     * Called service factory classes.
     */
    private String[] serviceFactoryClasses = null;

    /**
     * Called XML serializer factory classes.
     */
    private String[] xmlSerializerFactoryClasses = null;

    /**
     * Called XML deserialize factory classes.
     */
    private String[] xmlDeserializerFactoryClasses = null;

    /**
     * Full Serialize XML Flag.
     */
    private Boolean serializeFullXML = null;
    
    /**
     * The JMX application id to add to objectnames
     */
    private String jmxApplicationId = null;

    /**
     * The hostname used by JMX to find the management server
     */
    private String jmxManagementNodeHostName = null;

    /**
     * The port used by JMX to find the management server
     */
    private Integer jmxManagementNodePort = null;

    /**
     * The server connector type used by JMX server
     */
    private String jmxConnectorType = null;
    
    /**
     * The RMI Server Port.
     */
    private Integer rmiServerPort = null;
    
    /**
     * The RMI remote Authentication Server Port.
     */
    private Integer rmiAutServerPort = null;
    
    /**
     * The list of PropertyConfig mappings for loading this instance if mapping was successful.
     */
    private List<IPropertyConfigMapping> configMappings = null;
    
    /**
     * property config read interval in seconds.
     * If configReadInterval < 0, the value was not yet read from properties.
     */
    private int configReadInterval = -1;
 
    /**
     * Have we attempted to read the configReadInterval.
     */
    private boolean configReadIntevalAttempted = false;

    /**
     * What factor to warn if an action takes longer then the expected average time multiplied by this factor.
     */
    private int actionExecutionTimeWarningFactor = -1;
    
    /**
     * Have we attempted to read the action execution time warning factor.
     */
    private boolean actionExecutionTimeWarningFactorAttempted = false;

    /**
     * datasources
     */
    @XmlElement(name = "datasource", type = DatasourceDef.class)
    private List<IDatasourceDef> datasources;

	/**
	 * Is the in development mode flag.
	 */
    private Boolean developmentMode = null;

    /**
     * Show file usage flag.
     */
    private Boolean showFileUsage = null;

    /**
     * The RMI server host name.
     */
    private String rmiServerHost = null;
    
    /**
     * The RMI server service ports.
     */
    private String rmiServerServicePorts = null;
    
    /**
     * The RMI server service port allocation timeout.
     */
    private long rmiServerServicePortAllocationTimeout = -1;
    
    /**
     * Should we use RMI taragted server service ports.
     */
    private Boolean rmiUseServerServicePorts = null;
    
    /**
     * The package list IDs to use.
     */
    private List<String> packageListIds = null;
    
    /**
     * The list of client IDs that are allowed to get identity endpoints.
     */
    private static List<String> allowedIdentityClientIds = null;

    private static File configFile = null;

    private static Logger logger = Logger.getLogger(CorePropertyConfigs.class.getName());
    
    static{
        // This runs once at class load. Only existence is reported here, and loading reads through
        // PropertyConfigs separately.
        String configFilePath = PropertyConfigs.getFilePath(XML_FILENAME, true);
        if(configFilePath.isEmpty()){
            System.out.println("ClientPropertyConfigs: Could not find configuration file: " + XML_FILENAME);
        }else{
            configFile = new File(configFilePath);
            if(configFile.exists()){
                System.out.println("CorePropertyConfigs: " + configFilePath);
            }else{
                System.out.println("CorePropertyConfigs: Could not find configuration file: " + configFilePath);
            }
        }        
    }

    public QName getEntityQName() {
        return ENTITY_QNAME;
    }

    @Override
    protected boolean hasEncryptedProperties() {
        // Encryption is needed when some DatasourceDef has a plain password but no encrypted one.
        // Entries of other IDatasourceDef types are not inspected.
        if(datasources != null) {
            for (IDatasourceDef datasource : datasources){
                if(datasource instanceof DatasourceDef){
                    DatasourceDef ds = (DatasourceDef)datasource;
                    if(StringUtils.isEmpty(ds.getEncryptedPassword()) &&
                            StringUtils.notEmpty(ds.getPassword())){
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Get the unique ID for this property config.
     * @return the unique ID for this property config.
     */
    @Override
    public String getConfigID(){
    	return "CORE_PROPERTY_CONFIG";
    }

    /**
     * Gets the Datasource name to use - can be null.
     * @return The Datasource name to use.
     */
    @Override
    public String getDatasourceName() {
        return getProperty("Common.DatasourceName", "");
    }

    /**
     * Gets the Look and Feel name to use - can be null.
     * @return The Look and Feel name to use.
     */
    @Override
    public String getLookAndFeelName() {
        return getProperty("Common.LookAndFeelName", "");
    }

    /**
     * Gets the Application Home for this instance.
     * @return The Application Home.
     */
    @Override
    public String getApplicationHome() {
        return getProperty("Common.ApplicationHome", "");
    }

    /**
     * Gets the Solr Index Home for this instance.
     * @return The Solr Index Home.
     */
    @Override
    public String getSolrIndexHome() {
        return getProperty("SearchIndex.Solr.IndexHome", "");
    }

    /**
     * Gets the Application Data Home for this instance.
     * @return The Application Data Home.
     */
    @Override
    public String getApplicationDataHome() {
        String applicationDataHome = getProperty("Common.ApplicationDataHomeOverride");
        // A non-empty override wins over both the data home and the common data home.
        if (applicationDataHome != null && applicationDataHome.length() != 0) {
            return applicationDataHome;
        }
        return getProperty("Common.ApplicationDataHome", "");
    }

    /**
     * Gets the Application Common Data Home for this instance.
     * @return The Application Common Data Home.
     */
    @Override
    public String getApplicationCommonDataHome() {
        String applicationDataHome = getProperty("Common.ApplicationDataHomeOverride");
        if (applicationDataHome != null && applicationDataHome.length() != 0) {
            return applicationDataHome;
        }
        // When there is no override, the common data home is composed from the application home.
        // For example, a home of "/app" gives "/app/<DATA_DIR>/Common".
        return getApplicationHome() + File.separatorChar + FileEntityPersister.DATA_DIR + File.separatorChar + "Common";
    }
    
    /**
     * Gets the upload home for this instance.
     * @return The upload home.
     */
    @Override
    public String getUploadHome() {
        return getProperty("Common.UploadHome", "");
    }
    
    /**
     * Gets the Optional Service Device ID for this instance.
     * @return The Optional Service Device ID.
     */
    @Override
    public String getServiceDeviceId() {
        return getProperty("Service.DeviceID");
    }

    /**
     * Gets the Optional Service Device Type for this instance.
     * @return The Optional Service Device Type.
     */
    @Override
    public String getServiceDeviceType() {
        return getProperty("Service.DeviceType");
    }
    
    /**
     * Gets the Optional Container Device ID for this instance.
     * @return The Optional Container Device ID.
     */
    @Override
    public String getContainerDeviceId() {
        return getProperty("Container.DeviceId");
    } 
    
    /**
     * Gets the Default Download Server host name.
     * @return The Default Download Server host name.
     */
    public String getDefaultDownloadServerHostName() {
        return getProperty("Broadcast.DefaultDownloadServerHostName");
    }
    
    /**
     * Gets the Default Download Server port.
     * @return The Default Download Server port.
     */
    public String getDefaultDownloadServerPort() {
        return getProperty("Broadcast.DefaultDownloadServerPort");
    }     
    
    /**
     * Get the service factory class list.
     * @param defaultValue The default value if not set.
     * @return The service factory class list.
     */
    @Override
    public String[] getServiceFactoryClasses(final String defaultValue) {
        // Each of these factory lists is split once and cached. Later calls ignore their
        // defaultValue argument.
        if (serviceFactoryClasses == null) {
            final String list =
                getProperty("ServiceFactory.ClassNames", defaultValue);

            serviceFactoryClasses = StringUtils.splitString(list, PROPERTY_SEPARATOR);
        }
        return serviceFactoryClasses;
    }

    /**
     * Get the XML serializer factory class list.
     * @param defaultValue The default value if not set.
     * @return The XML serializer factory class list.
     */
    @Override
    public String[] getXMLSerializerFactoryClasses(final String defaultValue) {
        if (xmlSerializerFactoryClasses == null) {
            final String list =
                getProperty("XMLSerializerFactory.ClassNames", defaultValue);

            xmlSerializerFactoryClasses = StringUtils.splitString(list, PROPERTY_SEPARATOR);
        }
        return xmlSerializerFactoryClasses;
    }

    /**
     * Get the XML deserializer factory class list.
     * @param defaultValue The default value if not set.
     * @return The XML deserializer factory class list.
     */
    @Override
    public String[] getXMLDeserializerFactoryClasses(final String defaultValue) {
        if (xmlDeserializerFactoryClasses == null) {
            final String list =
                getProperty("XMLDeserializerFactory.ClassNames", defaultValue);

            xmlDeserializerFactoryClasses = StringUtils.splitString(list, PROPERTY_SEPARATOR);
        }
        return xmlDeserializerFactoryClasses;
    }

    /**
     * Gets the factory class for the passed factory type.
     * @param factoryType The type of factory.
     * @param def The default (if none).
     * @return The factory class.
     */
    @Override
    public String getFactoryClass(String factoryType, String def) {
        return getProperty(factoryType + ".ClassName", def);
    }

    /**
     * Whether to serialize full XML.
     * @return True if full XML is to be serialized.
     */
    @Override
    public boolean getSerializeFullXML() {
        // Any value other than "true", ignoring case, counts as false. The result is cached for
        // the life of the instance.
        if (serializeFullXML == null) {
            serializeFullXML = new Boolean(
                getProperty("Common.SerializeFullXML", "false").
                    equalsIgnoreCase("true")
                );            
        }
        return serializeFullXML.booleanValue();
    }

    /**
     * Whether to serialize backward compatible XML.
     * @return True if backward compatible XML is to be serialised.
     */
    @Override
    public boolean getSerializeBackwardCompatibleXML() {
        return getBooleanProperty(
            "Common.SerializeBackwardCompatibleXML", false);
    }

    /**
     * Gets the JMX configuration value for the named domain and name/value property
     * If not found it returns the passed default
     * @param domainName the named domain
     * @param propertyName the name of the property
     * @param defaultValue the default value if not found
     * @return The configuration value (or the default if not found).
     */
    @Override
    public String getJMXServerProperty(String domainName, String propertyName, String defaultValue) {
        String property = "JMX."+domainName+".Server." + propertyName;
        return getProperty(property, defaultValue);
    }
    /**
     * Gets the JMX application Id set
     * @param defaultValue - default to return if not set
     * @return the JMX ApplicationId
     */
    @Override
    public String getJMXApplicationId(String defaultValue) {
        // The first caller's defaultValue is cached. Later defaults are ignored, unless the cached
        // value ends up null.
        if (jmxApplicationId == null)
            this.jmxApplicationId = 
                getProperty("JMX.ApplicationId", defaultValue);
        
        return jmxApplicationId;
    }

    /**
     * @return the JMX management node host name.
     */
    @Override
    public String getJMXManagementNodeHostname() {
        if (jmxManagementNodeHostName == null) {
            this.jmxManagementNodeHostName = 
                    getProperty("JMX.ManagementNodeHostName",
                            DEFAULT_JMX_MANAGEMENT_NODE_HOST_NAME);
        }
        
        return jmxManagementNodeHostName;
    }
    

    /**
     * @return the JMX management node port.
     */
    @Override
    public int getJMXManagementNodePort() {
        if (jmxManagementNodePort == null) {
            String jmxManagementNodePortStr =
                    getProperty("JMX.ManagementNodePort");
            // The JMX.ManagementNodePort value is parsed with no catch, so a non-numeric value
            // throws NumberFormatException on every call until it is fixed. When the property is
            // absent, the RMI server port is used instead (2099 by default).
            if (jmxManagementNodePortStr != null)
                jmxManagementNodePort = Integer.parseInt(jmxManagementNodePortStr);
            else
                jmxManagementNodePort = getRmiServerPort();
        }
        
        return jmxManagementNodePort.intValue();
    }
    /**
     * Get configuration property for jmxConnectorType
     * @param defaultValue the default value if not set
     * @return the JMX connector type
     */
    public String getJMXConnectorType(String defaultValue) {
        // As with the application id, only the first call's default takes effect once a non-null
        // value is stored.
        if (jmxConnectorType == null) {
            jmxConnectorType = getProperty("JMX.ConnectorType", defaultValue);
        }
        
        return jmxConnectorType;
    }
    
    /**
     * @return the port number of the RMI server port.
     */
    @Override
    public int getRmiServerPort() {
        if (rmiServerPort == null) {
            try{
                // A missing property (null) or a non-numeric one both end in
                // NumberFormatException, which selects port 2099. Either way the result is cached.
                rmiServerPort = Integer.parseInt(getProperty("RMI.ServerPort"));

            } catch (NumberFormatException e) {
                rmiServerPort = new Integer(DEFAULT_RMI_PORT);
            }
        }
        
        return rmiServerPort.intValue();
    }
    
    /**
     * @return the port number of the RMI Authentication server port.
     */
    @Override
    public int getRmiAutServerPort() {
        if (rmiAutServerPort == null) {
            try{
                // Null or non-numeric input falls back to port 4099, and the result is cached.
                rmiAutServerPort = Integer.parseInt(getProperty("RMI.AutServerPort"));

            } catch (NumberFormatException e) {
                rmiAutServerPort = new Integer(DEFAULT_RMI_AUT_PORT);
            }
        }
        
        return rmiAutServerPort.intValue();
    }

    /**
     * @return - String class name of execution configuration
     * Default = "com.lorvemex.core.executor.config.DefaultExecutorConfiguration"
     */
    @Override
    public String getExecutorConfigurationClass() {
        return getProperty(
                "Executors.ExecutorConfigurationClass",
                "com.lorvemex.core.executor.config.DefaultExecutorConfiguration");
    }

    /**
     * @return the cluster node identifier.
     */
    @Override
    public String getClusterNode() {
        return getProperty("Container.ClusterNode", DEFAULT_CLUSTER_NODE);
    }

    /**
     * @return whether to use the connection pool.
     */
    @Override
    public boolean getUseContainerConnectionPool() {
        return Boolean.valueOf(
            getProperty(
                "Container.useConnectionPool",
                "true"));
    }
    
    /**
     * @return the mapped java objects used for PropertyConfig loading.
     * returns an empty list if none are configured.
     */
    @Override
    public List<IPropertyConfigMapping> getPropertyConfigMappings(){
        // This is built once. An empty or missing class list leaves an empty list that is cached
        // and never rebuilt.
        if(configMappings == null){
            configMappings = new ArrayList<>();
            
            String mappingClassString = 
                    getProperty("Config.PropertyConfigMapping.classes", null);
            
            if(StringUtils.notEmpty(mappingClassString)){
                String[] propertyConfigMappingClasses = 
                        StringUtils.splitString(mappingClassString, PROPERTY_SEPARATOR);
                for (int i = 0; i < propertyConfigMappingClasses.length; i++) {
                    // Names are trimmed before use, so the sourceURL key is
                    // "Config.PropertyConfigMapping.<trimmed name>.sourceURL". If that key is
                    // missing, the URL is null.
                    String clazzName = propertyConfigMappingClasses[i].trim();
                    IPropertyConfigMapping configMapping = new PropertyConfigMapping();
                    configMapping.setClassName(clazzName);
                    String sourceURL = getProperty("Config.PropertyConfigMapping." + clazzName +
                            ".sourceURL");
                    configMapping.setSourceUrl(sourceURL);
                    configMappings.add(configMapping);
                }
            }
        }
        
        return configMappings;
    }

    /**
     * Get the property config read interval.
     * @param defaultInterval the default value to use if not defined in the configuration.
     * @return the property config read interval.
     */
    @Override
    public int getPropertyConfigReadInterval(int defaultInterval){
        if (configReadInterval < 0
                && !configReadIntevalAttempted) {
            // The flag is set before parsing so that a missing or unparsable value is looked up
            // only once. After a failed parse the field stays -1 and the caller's default is used
            // from then on.
            configReadIntevalAttempted = true;
            String value = getProperty("Config.PropertyConfigReadInterval");
            if (value != null) {
                try {
                    configReadInterval = Integer.parseInt(value);
                } catch (Exception e) {
                }
            }
        }
        // Zero and negative values count as unset, so a configured 0 still yields defaultInterval.
        if(configReadInterval > 0) {
            return configReadInterval;
        }
        return defaultInterval;
    }

    /**
     * Get the factor for warning about Action execution time warnings.
     * @param defaultFactor the default value to use if not defined in the configuration.
     * @return the factor for warning about Action execution time warnings.
     */
    @Override
    public int getActionExecutionTimeWarningFactor(int defaultFactor){
        if (actionExecutionTimeWarningFactor < 0
                && !actionExecutionTimeWarningFactorAttempted) {
            // This is the same read-once guard as the read interval. A bad or missing value leaves
            // the field at -1 for good.
            actionExecutionTimeWarningFactorAttempted = true;
            String value = getProperty("Action.ExecutionTimeWarningFactor");
            if (value != null) {
                try {
                    actionExecutionTimeWarningFactor = Integer.parseInt(value);
                } catch (Exception e) {
                }
            }
        }
        // A configured factor of 0 or below falls back to defaultFactor.
        if(actionExecutionTimeWarningFactor > 0) {
            return actionExecutionTimeWarningFactor;
        }
        return defaultFactor;
    }

    /**
     * The default scheduled job runtime evaluation context.
     * @return The default scheduled job runtime evaluation context.
     */
    @Override
    public String getDefaultScheduledJobRuntimeContext(){
        return getProperty("Service.DefaultScheduledJobRuntimeContext");
    }

    @Override
	public boolean getDevelopmentMode() {
    	if ( developmentMode == null ) {
    		String value = getProperty("Common.DevelopmentMode");
    		// The property is read before the state check, but nothing is cached until loading has
    		// finished. Until then false is returned and the next call reads it again.
    		if (state != PropertyConfigLoadingState.LOADED) {
                //wait to get the flag
                return false;
    		}
    		developmentMode = Boolean.parseBoolean(value);
    	}
    	
    	return developmentMode;
    }

    @Override
    public boolean getShowFileUsage() {
        if (showFileUsage == null) {
    		String value = getProperty("Common.ShowFileUsage");
        	// As with development mode, false is returned without caching while the configuration
        	// is not yet loaded, so a later call can still pick up the real value.
        	if (getState() != PropertyConfigLoadingState.LOADED ) {
        		//wait to get the flag
        		return false;
        	}
        	showFileUsage = Boolean.parseBoolean(value);
        }
        
    	return showFileUsage;
    }

    /**
     * Callers get a read-only view, so adding must go through addDataSource, which also ignores
     * null.
     */
    public List<IDatasourceDef> getDatasources(){
        if(datasources == null){
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(datasources);
    }

    public void addDataSource(IDatasourceDef datasource) {
        if (datasource != null) {
            if(datasources == null) {
                datasources = new ArrayList<>();
            }
            datasources.add(datasource);
        }
    }
    
	@Override
	public String getSignOnManagerClassname() {
		return getProperty("SignOn.SignOnManagerClassName", DEFAULT_SIGN_ON_MANAGER);
	}
	
	
	@Override
	public String getSingleSignOnManagerClassname() {
		return getProperty("SignOn.SingleSignOnManagerClassName", DEFAULT_SINGLE_SIGN_ON_MANAGER);
	}
	
	@Override
	public String getProcessConnectionsDefinitionId() {
		return getProperty("ProcessConnections.DefinitionId");
	}
	
	@Override
	public String getAuthModuleConfigFilename() {
	    // A relative name resolves against the application home, for example "auth.conf" becomes
	    // "<ApplicationHome>/auth.conf". An unset name returns null.
	    String filename = getProperty("SignOn.AuthModuleConfigFileName");
		if (filename != null) {
    		File file = new File(filename);
    		if (!file.isAbsolute()) {
    			file = new File(getApplicationHome(), filename);
    		}
            
    	    return file.getAbsolutePath();
		}
		
		return null;
	}

	@Override
	public String getKerberosRealmConfigFilename() {
	    String filename = getProperty("SignOn.KerberosRealmConfigFileName");
		if (filename != null) {
    		File file = new File(filename);
    		if (!file.isAbsolute()) {
    			file = new File(getApplicationHome(), filename);
    		}
            
    	    return file.getAbsolutePath();
		}
		
		return null;
	}

	@Override
	public String getKerberosServerPassword() {
	    return getProperty("SignOn.KerberosServerPassword");
	}
	
	@Override
	public int getDefaultPageSize() {
	    String defaultPageSize = getProperty("Common.DefaultPageSize");
	    
	    // An empty or unparsable value gives the default of 10. Zero and negative numbers are
	    // passed through unchanged.
	    if(StringUtils.isEmpty(defaultPageSize)) {
	        return DEFAULT_PAGE_SIZE_VALUE;
	    }
	    
	    try {
	        return Integer.parseInt(defaultPageSize);
	        
	    } catch (Exception ex) {
	        return DEFAULT_PAGE_SIZE_VALUE;
	    }
	}

    @Override
    public long getDeploymentRetryInterval() {
        String deploymentRetryInterval = getProperty("Common.DeploymentRetryInterval");

        // -1 marks "unset or unparsable" for the retry interval and both sequence-number minimums.
        if (StringUtils.isEmpty(deploymentRetryInterval)) {
            return -1;
        }

        try {
            return Long.parseLong(deploymentRetryInterval);

        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public long getMinimumTransactionSequenceNumber() {
        String minimumTransactionSequenceNumber = getProperty("Common.MinimumTransactionSequenceNumber");
        
        if (StringUtils.isEmpty(minimumTransactionSequenceNumber)) {
            return -1;
        }
        
        try {
            return Long.parseLong(minimumTransactionSequenceNumber);
        } catch (Exception ex) {
            return -1;
        }
    }

    public long getMinimumInventoryTransactionSequenceNumber() {
        String minimumInventoryTransactionSequenceNumber = getProperty("Common.MinimumInventoryTransactionSequenceNumber");

        if (StringUtils.isEmpty(minimumInventoryTransactionSequenceNumber)) {
            return -1;
        }

        try {
            return Long.parseLong(minimumInventoryTransactionSequenceNumber);
        } catch (Exception ex) {
            return -1;
        }
    }

    @Override
    public boolean getUseReflectionMethodCache() {
        String useReflectionMethodCache = getProperty("Common.UseReflectionMethodCache", "true");
        
        try {
            return Boolean.parseBoolean(useReflectionMethodCache);
        } catch (Exception ex) {
            return true;
        }
    }

    @Override
    public int getManagedServletMaxThreads(String serviceType) {
        final String key = "ManagedServlet." +
            serviceType + "." + "MaxThreads";
        final String maxThreads = getProperty(key);
        
        // -1 means no limit is configured for this service type, for example key
        // "ManagedServlet.<type>.MaxThreads".
        if (StringUtils.isEmpty(maxThreads)) {
            return -1;
        }
        
        try {
            return Integer.parseInt(maxThreads);
        } catch (Exception ex) {
            return -1;
        }
    }

    @Override
    public String getProcessSet() {
        return getProperty("Common.ProcessSet");
    }

    @Override
    public String getParentProcessSet() {
        return getProperty("Common.ParentProcessSet");
    }
	
	@Override
	public String getCertificateStore() {
        String filename = getProperty("Common.CertificateStore");
		if (filename != null) {
    		File file = new File(filename);
    		if (!file.isAbsolute()) {
    			file = new File(getApplicationHome(), filename);
    		}
            
    	    return file.getAbsolutePath();
		}
		
		return null;
	}

    @Override
    public String getLicenceFilename() {
        String filename = getProperty("Common.LicenceFilename");
        File file = null;
        // An unset licence name falls back to licence.xml under the application home, so this
        // getter never returns null.
        if (filename != null) {
            file = new File(filename);
            if (!file.isAbsolute()) {
                file = new File(getApplicationHome(), filename);
            }
        } else {
            file = new File(getApplicationHome(), "licence.xml");
        }

        return file.getAbsolutePath();
    }

    @Override
    public String getApplicationTitleIconFilename() {
        String filename = getProperty("Swing.ApplicationTitleIcon");
        File file = null;
        if (filename != null) {
            file = new File(filename);
            if (!file.isAbsolute()) {
                file = new File(getApplicationHome(), filename);
            }
        } else {
            // The default icon sits under the data home, while a configured relative name resolves
            // against the application home.
            file = new File(getApplicationDataHome(), "/Image/icon.png");
        }

        return file.getAbsolutePath();
    }

    @Override
    public String getDBJNDIInitialContextFactory() {
        return getProperty("Common.DBJNDIInitialContextFactory");
    }

    @Override
    public File getEncryptedLibsDir() {
        String encryptedLibsDir = getProperty("Common.EncryptedLibsDir");
        if (StringUtils.isEmpty(encryptedLibsDir)) {
            encryptedLibsDir = "encrypted-lib";
        }

        File encryptedLibs = new File(encryptedLibsDir);
        if (!encryptedLibs.isAbsolute()) {
            encryptedLibs = new File(getApplicationHome(), encryptedLibsDir);
        }

        // If the configured or default directory is missing, the fallback "encryptedLibs" under
        // the application home is returned even if that does not exist either.
        if (!encryptedLibs.exists()) {
            encryptedLibsDir = "encryptedLibs";
            encryptedLibs = new File(getApplicationHome(), encryptedLibsDir);
        }

        return encryptedLibs;
    }

    @Override
    public String getDeploymentMode() {
        return getProperty("Common.DeploymentMode");
    }

    @Override
    public String getDatabaseSchema() {
        return getProperty("Common.DatabaseSchema");
    }

	@Override
	public String getKeyStoreFilename() {
		// The file property takes priority, then the standard javax.net.ssl system property. A
		// relative result resolves against the application home.
		String path = getProperty("Keystore.Filename", System.getProperty("javax.net.ssl.keyStore"));
		if (path == null) {
			return null;
		}
		File file = new File(path);
		if (file.isAbsolute()) {
			return file.getAbsolutePath();
		}
		return new File(getApplicationHome(), path).getAbsolutePath();
	}

	@Override
	public String getKeyStorePassword() {
		return getProperty("Keystore.Password", System.getProperty("javax.net.ssl.keyStorePassword"));
	}

	@Override
	public String getTrustStoreFilename() {
		String path = getProperty("Truststore.Filename", System.getProperty("javax.net.ssl.trustStore"));
		// When no truststore is configured anywhere, the keystore is used as the truststore, and
		// the same applies to its password.
		if (path == null) {
			return getKeyStoreFilename();
		}
		File file = new File(path);
		if (file.isAbsolute()) {
			return file.getAbsolutePath();
		}
		return new File(getApplicationHome(), path).getAbsolutePath();
	}

	@Override
	public String getTrustStorePassword() {
		String password = getProperty("Truststore.Password", System.getProperty("javax.net.ssl.trustStorePassword"));
		if (password == null) {
			return getKeyStorePassword();
		}
		return password;
	}
	
	@Override
    public String getRmiServerServicePorts() {
	    if (rmiServerServicePorts == null) {
            this.rmiServerServicePorts = getProperty("RMI.ServerServicePorts");
            // An empty or missing setting becomes "-9". Per the constant's comment, a negative
            // number means a range of that many ports.
            if (StringUtils.isEmpty(rmiServerServicePorts)) {
                this.rmiServerServicePorts = Integer.toString(DEFAULT_RMI_SERVER_SERVICE_PORTS);
            }
	    }
		
		return rmiServerServicePorts;
	}
	
	@Override
    public long getRmiServerServicePortAllocationTimeout() {
	    // The value -1 marks "not yet read". A missing property makes parseInt throw, and the
	    // default of 3000 ms is stored and logged.
	    if (rmiServerServicePortAllocationTimeout == -1) {
	        try {
	            this.rmiServerServicePortAllocationTimeout = Integer.parseInt(
                    getProperty("RMI.ServerServicePortAllocationTimeout"));
	        } catch (Exception e) {
	            logger.log(Logger.LOG_WARNING, "RMI_SERVER_SERVICE_PORT_ALLOCATION_TIMEOUT seting invalid, using default: "
	                    + DEFAULT_RMI_SERVER_SERVICE_PORT_ALLOCATION_TIMEOUT);	

	            this.rmiServerServicePortAllocationTimeout = DEFAULT_RMI_SERVER_SERVICE_PORT_ALLOCATION_TIMEOUT;
	        }
	    }
        
        // This check runs on every call, so a configured 0 or negative timeout is replaced by the
        // 3000 ms default.
        if (rmiServerServicePortAllocationTimeout < 1L) {
            this.rmiServerServicePortAllocationTimeout = DEFAULT_RMI_SERVER_SERVICE_PORT_ALLOCATION_TIMEOUT;
        }
        return rmiServerServicePortAllocationTimeout;
    }
	
	@Override
    public boolean getRmiUseServerServicePorts() {
	    if (rmiUseServerServicePorts == null) {
	        try {
	            // Boolean.valueOf does not throw, so a missing or unrecognised value gives false.
	            // Only "true", in any case, enables service ports.
	            this.rmiUseServerServicePorts = Boolean.valueOf(
                    getProperty("RMI.UseServerServicePorts"));
	        } catch (Exception e) {
	            logger.log(Logger.LOG_WARNING, "RMI_USE_SERVER_SERVICE_PORTS seting invalid, using default: "
	                    + DEFAULT_RMI_SERVER_SERVICE_PORT_ALLOCATION_TIMEOUT);	

	            rmiUseServerServicePorts = DEFAULT_RMI_USE_SERVER_SERVICE_PORTS;
	        }
	    }
        
        return rmiUseServerServicePorts.booleanValue();
    }
    
    public void setPropertyIfNull(String name, String value) {
        // This only fills a gap, so an existing value, including an empty string, is left
        // untouched.
        if(getProperty(name) == null) {
            setProperty(name, value);
        }
    }
    

    public void setEncryptedProperty(String name, String value) {
        setProperty(name, value, true);
    }
    
    public void setPreEncryptedProperty(String name, String value) {
        setProperty(name, value, false, true);
    }
    
    @Override
    protected void populate(EncryptingPropertyConfigs other){
        // The parent properties are copied first. The datasource list is then shared by reference
        // with the other instance, not copied.
        super.populate(other);
        if(other instanceof CorePropertyConfigs){
            CorePropertyConfigs coreOther = (CorePropertyConfigs)other;
            this.datasources = coreOther.datasources;
        }
    }

    @Override
    protected CorePropertyConfigs loadFromFile() throws IOException{
        java.io.InputStream inputStream = PropertyConfigs.
                getInputStreamSkipMissingDefaultResource(CorePropertyConfigs.XML_FILENAME);

        // Verify if we have a valid inputStream in order to get
        // files contens.
        if (inputStream != null) {
            try {
                String xml = BaseFileUtils.loadFromFile(inputStream); 
    
                IXMLDeserializerUtil deserializer = XMLDeserializerUtil.getInstance();
                return (CorePropertyConfigs) deserializer.createFromXML(xml);
            } catch (XMLParseException e) {
                throw new IOException(
                    "Exception while loading configuration from file: "
                    + CorePropertyConfigs.XML_FILENAME,
                    e);
            } finally {
                // The stream is closed even when parsing fails, and the parse error is wrapped as
                // an IOException that names the file.
                inputStream.close();
            }
        }
        
        return null;
    }
    
    @Override
    protected void saveToFile(EncryptingPropertyConfigs cong) throws IOException {
        java.io.OutputStream outputStream = PropertyConfigs.getOutputStream(CorePropertyConfigs.XML_FILENAME);

        // Verify if we have a valid outputStream in order to write
        // the file contents.
        if (outputStream != null) {
            IXMLSerializerUtil serializer = XMLSerializerUtil.getInstance();
            try {
                // This serializes this instance, not the argument. The bytes use the platform
                // default charset.
                String xml = serializer.getXML(this);
                outputStream.write(xml.getBytes());
                System.out.println("Re-wrote " + CorePropertyConfigs.XML_FILENAME);
            } catch (XMLSerializationException e) {
                throw new IOException(
                    "Exception while saving configuration to file: "
                    + CorePropertyConfigs.XML_FILENAME,
                    e);
            } finally {
                outputStream.close();
            }
        } else {
            // Unlike loading, an unavailable output stream is an error when saving.
            throw new IOException(
                    "Could not rewrite property file, "
                    + "as the file could not be opened for writing: "
                    + CorePropertyConfigs.XML_FILENAME);
        }
    }

    /**
     * @return the rmiServerHost
     */
    public String getRmiServerHost() {
        if (rmiServerHost == null) {
            rmiServerHost = getProperty("RMI.ServerHost");
        }
        
        return rmiServerHost;
    }

    /**
     * @param packageListIds the packageListIds to set
     */
    public void setPackageListIds(List<String> packageListIds) {
        this.packageListIds = packageListIds;
    }

    @Override
    public List<String> getPackageListIds() {
        // An unset list reads as empty. Once a list has been set, the caller's own list is
        // returned as it is.
        if (packageListIds == null) {
            return Collections.emptyList();
        }
        return packageListIds;
    }

    public String getActiveDirectorySignOnManagerClassname() {
        return getProperty("SignOn.ActiveDirectorySignOnManagerClassName", "com.lorvemex.core.signOn.GSSSingleSignOnManager");
    }


    public String getDefaultAccountCredentialProviderClassname() {
        return getProperty(
                "ProcessConnections.DefaultAccountCredentialsProviderClass",
                "com.lorvemex.mfc.accountCredentials.AccountCredentialsProvider");
    }

    public String getFileRepositoryServerUrl() {
        return getProperty("FileRepository.ServerURL");
    }



    @Override
    public List<String> getAllowedIdentityClientIds() {
        // The list is held in a static field, so it is read once per class load and shared by
        // every instance, not per configuration reload.
        if (allowedIdentityClientIds == null) {
            String allowedIdentityClientIdsString = getProperty("Auth.AllowedClientIds");
            if (StringUtils.isEmpty(allowedIdentityClientIdsString)) {
                allowedIdentityClientIds = Collections.emptyList();
            }
            else {
                String[] allowedClientIdsArray = allowedIdentityClientIdsString.split(",");

                StringUtils.splitString(allowedIdentityClientIdsString, PROPERTY_SEPARATOR);

                allowedIdentityClientIds = new ArrayList<>();

                // Only this pre-split array feeds the list; each entry is trimmed, so "a, b ,c"
                // yields [a, b, c]. The result of the splitString call above is discarded.
                for (String clientId : allowedClientIdsArray) {
                    allowedIdentityClientIds.add(StringUtils.trimString(clientId));
                }
            }
        }
        return allowedIdentityClientIds;
    }

    public File getConfigFile() {
        return configFile;
    }

    public boolean getConfigFileExists() {
        return configFile != null && configFile.exists();
    }

    @Override
    public boolean isConfigLoaded() {
        return getState() == PropertyConfigLoadingState.LOADED;
    }

    @Override
    public String getCustmerSignOnManagerClassname() {
        return getProperty("SignOn.CustomerSignOnManagerClassName",
                DEFAULT_CUSTOMER_SIGN_ON_MANAGER);
    }

}
