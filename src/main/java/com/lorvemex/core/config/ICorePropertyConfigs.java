/*
 * Defines the core settings object, which is at once a property map with a config id and source
 * and an entity. Most String constants are setting names grouped by a dotted prefix such as
 * Common., RMI., JMX., SignOn. or WebServices., and typed getters sit alongside many of them. Some
 * getters take a caller-supplied default, and others take a context or name to pick one value from
 * a family. Keys without a getter of their own can still be read through getProperty or the typed
 * getters of IPropertyMap.
 */
package com.lorvemex.core.config;

import com.lorvemex.core.entities.IEntity;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface ICorePropertyConfigs extends IPropertyConfigs, IEntity
{
	/**
	 * Written in upper case with underscores, unlike the dotted setting names below; its name
	 * pairs it with getConfigID from IPropertyConfigs.
	 */
	public static final String CONFIG_ID = "CORE_PROPERTY_CONFIG";
	
	public static final String CORE_PROPERTY_PROPERTY = "coreProperty";
	
	/**
	 * Common. keys are the largest group and are not kept together: more appear further down, such
	 * as Common.DatabaseSchema and Common.PackageIds.
	 */
	public static final String COMMON_APPLICATION_HOME = "Common.ApplicationHome";
	
	public static final String SOLR_INDEX_HOME = "SearchIndex.Solr.IndexHome";

	public static final String COMMON_APPLICATION_DATA_HOME = "Common.ApplicationDataHome";
	
	/**
	 * A second data-home key next to Common.ApplicationDataHome; the getters include
	 * getApplicationDataHome and getApplicationCommonDataHome, but none is named for the override.
	 */
	public static final String COMMON_APPLICATION_DATA_HOME_OVERRIDE = "Common.ApplicationDataHomeOverride";
	
	public static final String COMMON_UPLOAD_HOME = "Common.UploadHome";
	
	public static final String COMMON_DATASOURCE_NAME = "Common.DatasourceName";
	
	public static final String COMMON_HTTP_CONNECTION_TIMEOUT = "Common.HTTPConnectionTimeout";
	
	public static final String COMMON_LOOK_AND_FEEL_NAME = "Common.LookAndFeelName";
	
	/**
	 * This key and the next have boolean getters, getSerializeFullXML and
	 * getSerializeBackwardCompatibleXML.
	 */
	public static final String COMMON_SERIALIZE_FULL_XML = "Common.SerializeFullXML";
	
	public static final String COMMON_SERIALIZE_BACKWARD_COMPATIBLE_XML = "Common.SerializeBackwardCompatibleXML";
	
	public static final String COMMON_DEVELOPMENT_MODE = "Common.DevelopmentMode";
	
	public static final String COMMON_SHOW_FILE_USAGE = "Common.ShowFileUsage";
	
	/**
	 * The read interval has an int getter that takes a default, and the mapping keys share a name
	 * with getPropertyConfigMappings, which returns IPropertyConfigMapping entries holding a class
	 * name and a source URL.
	 */
	public static final String CONFIG_PROPERTY_CONFIG_READ_INTERVAL = "Config.PropertyConfigReadInterval";
	
	public static final String CONFIG_PROPERTY_CONFIG_MAPPING = "Config.PropertyConfigMapping";
	
	/**
	 * The same text as CONFIG_PROPERTY_CONFIG_MAPPING with a .classes suffix added.
	 */
	public static final String CONFIG_PROPERTY_CONFIG_MAPPING_CLASSES = "Config.PropertyConfigMapping.classes";
	
	/**
	 * Container.DeviceId and Service.DeviceID differ in both prefix and the case of their last
	 * letters, so they are distinct strings, each with its own getter.
	 */
	public static final String CONTAINER_DEVICE_ID = "Container.DeviceId";
	
	/**
	 * The port key comes back as a String from getDefaultDownloadServerPort, not as an int.
	 */
	public static final String DEFAULT_DOWNLOAD_SERVER_HOST_NAME = "Broadcast.DefaultDownloadServerHostName";
    
    public static final String DEFAULT_DOWNLOAD_SERVER_PORT = "Broadcast.DefaultDownloadServerPort";

    public static final String EXECUTORS_EXECUTOR_CONFIG_CLASS = "Executors.ExecutorConfigurationClass";
    
    /**
     * The JMX application id and connector type getters take a caller default;
     * getJMXServerProperty takes a connection type, a property id and a default; host and port
     * have getJMXManagementNodeHostname and getJMXManagementNodePort.
     */
    public static final String JMX_APPLICATION_ID = "JMX.ApplicationId";
    
    public static final String JMX_MANAGEMENT_NODE_HOST_NAME = "JMX.ManagementNodeHostName";
    
    public static final String JMX_MANAGEMENT_NODE_PORT = "JMX.ManagementNodePort";
    
    public static final String JMX_CONNECTOR_TYPE = "JMX.ConnectorType";    

	public static final String JNDI_SERVLET_URL = "JNDIServlet.URL";

	/**
	 * RMI. keys come in two places, and the server host and service port keys follow further down.
	 * getRmiServerPort and getRmiAutServerPort return int, while getRmiServerServicePorts returns
	 * a String.
	 */
	public static final String RMI_SERVER_PORT = "RMI.ServerPort";
	
	public static final String RMI_AUT_SERVER_PORT = "RMI.AutServerPort";

	public static final String SERVICE_DEVICE_ID = "Service.DeviceID";
	
	public static final String SERVICE_DEVICE_TYPE = "Service.DeviceType";
	
	public static final String SERVICE_DEFAULT_SCHEDULED_JOB_RUNTIME_CONTEXT = "Service.DefaultScheduledJobRuntimeContext";
	
	/**
	 * This key and the XML serializer and deserializer keys end in ClassNames; their getters each
	 * take a context and return a String array.
	 */
	public static final String SERVICE_FACTORY_CLASS_NAMES = "ServiceFactory.ClassNames";
	
	/**
	 * ManagedServlet and MaxThreads have no dotted prefix; getManagedServletMaxThreads takes a
	 * servlet name and returns an int.
	 */
	public static final String MANAGED_SERVLET = "ManagedServlet";
	
	public static final String MAX_THREADS = "MaxThreads";
	
	public static final String XML_DESERIALIZER_FACTORY_CLASS_NAMES = "XMLDeserializerFactory.ClassNames";
	
	public static final String XML_SERIALIZER_FACTORY_CLASS_NAMES = "XMLSerializerFactory.ClassNames";
	
	public static final String CLUSTER_NODE = "Container.ClusterNode";
	
	public static final String ACTION_EXECUTION_TIME_WARNING_FACTOR = "Action.ExecutionTimeWarningFactor";
	
	public static final String USE_CONTAINER_CONNECTION_POOL = "Container.useConnectionPool";

	/**
	 * No getter is declared here for the grace period, the query translator identifier or the
	 * database startup wait, so those keys can only be reached through the general property
	 * getters.
	 */
	public static final String KEY_UTILS_IMPLEMENTATION = "Cryptography.KeyUtilsClassName";
	
	public static final String PUBLIC_KEY_GRACE_PERIOD = "Cryptography.PublicKeyGracePeriod";
	
	public static final String QUERY_TRANSLATOR_DATABASE_IDENTIFIER = "QueryTranslator.DatabaseIdentifier";
		
	public static final String DATABASE_SCHEMA = "Common.DatabaseSchema";
	
	public static final String DATABASE_STARTUP_WAIT_PERIOD_MS = "Common.DatabaseStartupWaitPeriodMs";
	
	/**
	 * SignOn. keys name classes or files; the class-name keys line up with
	 * getSignOnManagerClassname, getSingleSignOnManagerClassname and the other sign-on getters
	 * below.
	 */
	public static final String SIGN_ON_MANAGER_CLASSNAME = "SignOn.SignOnManagerClassName";
	
	public static final String SINGLE_SIGN_ON_MANAGER_CLASSNAME = "SignOn.SingleSignOnManagerClassName";
	
	public static final String AUTH_MODULE_CONFIG_FILENAME = "SignOn.AuthModuleConfigFileName";
	
	public static final String KERBEROS_REALM_CONFIG_FILENAME = "SignOn.KerberosRealmConfigFileName";
	
	public static final String KERBEROS_SERVER_PASSWORD = "SignOn.KerberosServerPassword";	
	
	public static final String DEFAULT_PAGE_SIZE = "Common.DefaultPageSize";
	
	public static final String DEPLOYMENT_RETRY_INTERVAL = "Common.DeploymentRetryInterval";
	
	/**
	 * Both minimum sequence numbers come back as long from their getters.
	 */
	public static final String MINIMUM_TRANSACTION_SEQUENCE_NUMBER = "Common.MinimumTransactionSequenceNumber";
	
	public static final String MINIMUM_INVENTORY_TRANSACTION_SEQUENCE_NUMBER = "Common.MinimumInventoryTransactionSequenceNumber";

	public static final String USE_REFLECTION_METHOD_CACHE = "Common.UseReflectionMethodCache";	
	
	public static final String PROCESS_SET = "Common.ProcessSet";
	
	public static final String PARENT_PROCESS_SET = "Common.ParentProcessSet";
	
	public static final String CERTIFICATE_STORE = "Common.CertificateStore";
	
	public static final String LICENCE_FILENAME = "Common.LicenceFilename";
	
	public static final String DB_JNDI_INITIAL_CONTEXT_FACTORY = "Common.DBJNDIInitialContextFactory";

	/**
	 * getEncryptedLibsDir is the only getter here that returns a File.
	 */
	public static final String ENCRYPTED_LIBS_DIR = "Common.EncryptedLibsDir";
	
	public static final String DEPLOYMENT_MODE = "Common.DeploymentMode";
	
	public static final String PROCESS_CONNECTIONS_DEFINITION_ID = "ProcessConnections.DefinitionId";
	
	public static final String APPLICATION_TITLE_ICON_FILENAME = "Swing.ApplicationTitleIcon";
	
	/**
	 * The keystore and truststore keys each pair with a filename getter and a password getter.
	 */
	public static final String KEYSTORE_FILENAME = "Keystore.Filename";

	public static final String KEYSTORE_PASSWORD = "Keystore.Password";
	
	public static final String TRUSTSTORE_FILENAME = "Truststore.Filename";

	public static final String TRUSTSTORE_PASSWORD = "Truststore.Password";
	
	public static final String LICENCE_USE_DATABASE_LICENCES = "Licence.UseDatabaseLicences";
	
	public static final String RMI_SERVER_HOST = "RMI.ServerHost";
	
	/**
	 * Common.PackageIds is the only setting with its own typed setter, setPackageListIds, beside
	 * the list getter getPackageListIds.
	 */
	public static final String COMMON_PACKAGE_IDS = "Common.PackageIds";
	
	public static final String WEBSERVICES_ENABLE_STANDARD_SOAP_HEADERS = "WebServices.EnableStandardSOAPHeaders";
	
	public static final String WEBSERVICES_ENABLE_STANDARD_HTTP_HEADERS = "WebServices.EnableStandardHTTPHeaders";		
	
	public static final String WEBSERVICES_CLIENT_VIEW_DATA_EXTRACTOR = "WebServices.ClientViewDataExtractor";	
	
	public static final String RMI_SERVER_SERVICE_PORTS = "RMI.ServerServicePorts";
	
	public static final String RMI_SERVER_SERVICE_PORT_ALLOCATION_TIMEOUT = "RMI.ServerServicePortAllocationTimeout";
	
	public static final String RMI_USE_SERVER_SERVICE_PORTS = "RMI.UseServerServicePorts";
	
	public static final String ACTIVE_DIRECTORY_SIGN_ON_MANAGER_CLASSNAME = "SignOn.ActiveDirectorySignOnManagerClassName";
	
	/**
	 * Holds a fully qualified class name rather than a dotted setting name, unlike the key
	 * constant just above it.
	 */
	public static final String DEFAULT_ACTIVE_DIRECTORY_SIGN_ON_MANAGER = "com.lorvemex.core.signOn.GSSSingleSignOnManager";
	
	public static final String DEFAULT_ACCOUNT_CREDENTIAL_PROVIDER_CLASS = "ProcessConnections.DefaultAccountCredentialsProviderClass";
	
	/**
	 * Also a fully qualified class name, placed after the ProcessConnections. key
	 * DEFAULT_ACCOUNT_CREDENTIAL_PROVIDER_CLASS.
	 */
	public static final String DEFAULT_CREDENTIALS_PROVIDER_CLASSNAME = "com.lorvemex.mfc.accountCredentials.AccountCredentialsProvider";	
	
	public static final String WEBSERVICES_ENABLE_STANDARD_ACCOUNT_CREDENTIALS_LOOKUP = "WebServices.EnableStandardAccountCredentialsLookup";
	
	public static final String FILE_REPOSITORY_SERVER_URL = "FileRepository.ServerURL";	
	
	public static final String JAVASCRIPT_BRIDGE_DEFAULT_SERVER_VERSION = "JavascriptBridge.DefaultServerVersion";	
	
	/**
	 * Pairs with getAllowedIdentityClientIds, which returns a list of strings.
	 */
	public static final String ALLOWED_IDENTITY_CLIENTS = "Auth.AllowedClientIds";
	
	/**
	 * Holds a phrase with spaces and no dotted prefix, unlike the keys around it.
	 */
	public static final String RUNTIME_CONTEXT_WEB_RETAIL_PROCESSING = "Lorvemex Web Retail Processing";
	
	public static final String ATP_INVENTORY_BUFFER_RANKING_CLASS_NAME = "ATP.InventoryBufferRankingClassName";
	
	public static final String CUSTOMER_SIGN_ON_MANAGER_CLASSNAME = "SignOn.CustomerSignOnManagerClassName";	
	
	public String getDatasourceName();
	
	/**
	 * Returns a raw Map, while IPropertyMap.getMap is typed Map<String,String>.
	 */
	public Map getCorePropertiesMap(); 
	
	public String getLookAndFeelName();
	
	public String getApplicationHome();

	public String getSolrIndexHome();
	
	public String getApplicationDataHome();	
	
	public String getApplicationCommonDataHome();
	
	public String getApplicationTitleIconFilename();
	
	public String getUploadHome();	    
    
    public String getServiceDeviceId();
    
	public String getServiceDeviceType();
    
    public String getDefaultDownloadServerHostName();	    
    
    public String getDefaultDownloadServerPort();
    
    public String getContainerDeviceId();
	
    public String[] getServiceFactoryClasses(String serviceContext);
    
    public String[] getXMLSerializerFactoryClasses(String context);
    
    public String[] getXMLDeserializerFactoryClasses(String context);

    /**
     * Takes a context and a default class name and returns a single class name, whereas the three
     * methods above return arrays.
     */
    public String getFactoryClass(String context,String defaultClassName);
    
    public boolean getSerializeFullXML();
    
    public boolean getSerializeBackwardCompatibleXML();
    
    public String getJMXConnectorType(String defaultConnnectorType);
    
    public String getJMXServerProperty(String connectionType,String propertyId, String defaultValue);
    
    public String getJMXApplicationId(String defaultApplicationId);
    
    public int getRmiServerPort();

    public int getRmiAutServerPort();

    public String getExecutorConfigurationClass();
    
    public String getClusterNode();
    
    public List<IPropertyConfigMapping> getPropertyConfigMappings();
    
    /**
     * This getter and getActionExecutionTimeWarningFactor take an int default from the caller,
     * unlike getters such as getRmiServerPort, which take no argument.
     */
    public int getPropertyConfigReadInterval(int defaultValue);
    
    public int getActionExecutionTimeWarningFactor(int defaultValue);
    
    public boolean getUseContainerConnectionPool();
    
    @Override
    public String getProperty(String key, String defaultValue);
    
    @Override
    public void setProperty(String key, String value);
    
    /**
     * Three more setters take the same key and value pair as setProperty.
     */
    public void setPropertyIfNull(String key, String value);
    
    public void setEncryptedProperty(String key, String value);
    
    public void setPreEncryptedProperty(String key, String value);
    
    /**
     * Each IDatasourceDef returned carries a name, driver, server, username, password and a
     * property map.
     */
    public List<IDatasourceDef> getDatasources();
    
    public String getDefaultScheduledJobRuntimeContext();
    
    public boolean getDevelopmentMode();
    
    public boolean getShowFileUsage();
    
    public String getJMXManagementNodeHostname();
    
    public int getJMXManagementNodePort();
    
    public String getSignOnManagerClassname();
    
    public String getSingleSignOnManagerClassname();
    
    public String getAuthModuleConfigFilename();
    
    public String getKerberosRealmConfigFilename();
    
    public String getKerberosServerPassword();
    
    public int getDefaultPageSize();
    
    /**
     * The interval and sequence-number getters return long, beyond the int range used for ports
     * and page size.
     */
    public long getDeploymentRetryInterval();
    
    public long getMinimumTransactionSequenceNumber();
    
    public long getMinimumInventoryTransactionSequenceNumber();
    
    public boolean getUseReflectionMethodCache();
    
    public String getProcessSet();
    
    public String getParentProcessSet();
    
    public int getManagedServletMaxThreads(String servletName);
    
    public String getCertificateStore();
    
    public String getLicenceFilename();
    
    public String getDBJNDIInitialContextFactory();

    public File getEncryptedLibsDir();
    
    public String getDeploymentMode();
    
    public String getProcessConnectionsDefinitionId();
    
    public String getDatabaseSchema();
    
    /**
     * This and isConfigLoaded report the state of the configuration rather than the value of any
     * setting.
     */
    public boolean hasConfigParseError();
    
    public String getKeyStoreFilename();
    
    public String getKeyStorePassword();
    
    public String getTrustStoreFilename();
    
    public String getTrustStorePassword();
    
    public String getRmiServerHost();
    
    public void setPackageListIds(List<String> packageListIds);
    
    public List<String> getPackageListIds();
    
    public String getRmiServerServicePorts();
    
    public long getRmiServerServicePortAllocationTimeout();
    
    public boolean getRmiUseServerServicePorts();
    
    public String getActiveDirectorySignOnManagerClassname();
    
    public String getDefaultAccountCredentialProviderClassname();
    
    public String getFileRepositoryServerUrl();    
    
    public List<String> getAllowedIdentityClientIds();   
    
    public boolean isConfigLoaded();
    
    public String getCustmerSignOnManagerClassname();
}
