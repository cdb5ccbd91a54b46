/*
 * Holds every loaded property config in a static map keyed by config ID, with the core config
 * stored under "CORE_PROPERTY_CONFIG". Class initialization calls reset, which reads the core
 * config's mapping list and loads each entry either by parsing XML from a source or by
 * instantiating a named class. Reads from a source are throttled per source by a read interval. A
 * missing source warning can be limited to once per source. Configs not yet registered are loaded
 * lazily from a small table of default sources when first requested. Most other static methods
 * simply forward to the core config.
 */
package com.lorvemex.core.utilities;

import com.lorvemex.core.ModuleContext;
import com.lorvemex.core.config.ICorePropertyConfigs;
import com.lorvemex.core.config.IPropertyConfigMapping;
import com.lorvemex.core.config.IPropertyConfigs;
import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyRegistry
{

   /**
    * Config ID to config. A later load that reports the same ID replaces the earlier entry.
    */
   private static Map<String, IPropertyConfigs> propertyConfigs = new HashMap<String, IPropertyConfigs>();
   /**
    * Source to the time of the last read attempt in milliseconds. This is recorded whether or not
    * the read succeeded.
    */
   private static Map<String, Long> lastLoadTime = new HashMap<String, Long>();
   /**
    * Source to whether a missing source has already been noted; consulted only when
    * logMissingConfigOnce is true.
    */
   private static Map<String, Boolean> missingConfigLog = new HashMap<String, Boolean>();
   private static boolean logMissingConfigOnce = true;
   /**
    * Config ID to the source tried when getPropertyConfigs finds no entry for that ID.
    */
   private static Map<String, String> defaultConfigSource = new HashMap<String, String>();
   private static final Logger logger;


   static
   {
      propertyConfigs.put("CORE_PROPERTY_CONFIG",new CorePropertyConfigs());
      // The logger is assigned before reset runs, because loading configs during reset can log.
      logger = Logger.getLogger(PropertyRegistry.class.getName());
      reset();
   }


   /**
    * Replaces the core config with a fresh instance and then loads its mappings. Only then does it
    * register the default sources for three IDs, so those sources are used only by later lazy
    * lookups.
    */
   public static void reset()
   {
      propertyConfigs.put("CORE_PROPERTY_CONFIG",new CorePropertyConfigs());
      loadPropertyConfigs();
      defaultConfigSource.put("ExecutorConfig","lorvemexDefaultExecutor.xml");
      defaultConfigSource.put("serverConfigurations","lorvemexServerConfig.xml");
      defaultConfigSource.put("bpelRuntimeConfiguration","lorvemexBpelEngine.xml");
   }

   
   /**
    * Every mapping goes through loadPropertyConfig, so each one can be skipped by the read
    * throttle or fail without any exception reaching the caller.
    */
   public static void loadPropertyConfigs()
   {
      // Load the property config of the core configuration.
      ICorePropertyConfigs corePropertyConfigs = getCoreConfigs();
      List<IPropertyConfigMapping> configMappings = corePropertyConfigs.getPropertyConfigMappings();

      // Iterate all the mentioned property config files and load them.
      for (IPropertyConfigMapping mapping : configMappings)
      {
         loadPropertyConfig(mapping);
      }
   }
   



   public static void loadPropertyConfig(IPropertyConfigMapping mapping)
   {
      loadPropertyConfig(mapping.getClassName(),mapping.getSourceUrl());
   }

   public static void loadPropertyConfig(String sourceURL)
   {
      loadPropertyConfig(null,sourceURL,true);
   }

   public static void loadPropertyConfig(String sourceURL, boolean logErrors)
   {
      loadPropertyConfig(null,sourceURL,logErrors);
   }

   public static void loadPropertyConfig(String className, String sourceURL)
   {
      loadPropertyConfig(className,sourceURL,true);
   }

   /**
    * A non-empty sourceURL takes precedence, and className is then ignored. An empty sourceURL
    * means className is instantiated through its public no-argument constructor. A result is
    * registered only if it implements IPropertyConfigs, under the ID it reports itself. Any other
    * outcome leaves the registry unchanged.
    */
   public static void loadPropertyConfig(String className, String sourceURL, boolean logErrors)
   {
      try
      {
         Object instanze = null;
         if (StringUtils.notEmpty(sourceURL))
         {
            Boolean errorLogged = missingConfigLog.get(sourceURL);
            // A missing entry counts as not yet logged.
            errorLogged = errorLogged!=null && errorLogged;

            Long lastLoad = lastLoadTime.get(sourceURL);
            long currentTime = System.currentTimeMillis();
            // The read interval comes from the core config, with 60 * 1000 ms as the default
            // passed in.
            long delay =  getCoreConfigs().getPropertyConfigReadInterval(60*1000);
            // A source is read on the first request, and afterwards only when
            // DateUtils.testTimeout reports the interval since the last attempt has passed.
            // Requests in between return without loading anything.
            if (lastLoad==null || (lastLoad!=null && DateUtils.testTimeout(lastLoad,currentTime,delay)))
            {
               InputStream in = PropertyConfigs.getInputStream(sourceURL,logErrors);

               // The time is stored before parsing, so a failed or missing read also starts a new
               // interval.
               lastLoadTime.put(sourceURL, currentTime);

               if (in != null)
               {
                  try
                  {
                     String xml = BaseFileUtils.loadFromFile(in);
                     instanze = XMLDeserializerUtil.getInstance().createFromXML(xml);
                  }
                  catch (IOException e)
                  {
                     if (logErrors)
                     {
                        logger.log(Logger.LOG_ERROR, "Failed to load config from source " + sourceURL, e);
                     }
                  }
                  catch (XMLParseException e)
                  {
                     if (logErrors)
                     {
                        logger.log(Logger.LOG_ERROR, "Failed to load config from source " + sourceURL, e);
                     }
                  }
               }
               else if ((!logMissingConfigOnce) || (logMissingConfigOnce && !errorLogged))
               {
                  if (logErrors)
                  {
                     System.out.println("Warning: Failed to load config from source " + sourceURL);
                     logger.log(Logger.LOG_WARNING, "Failed to load config from source " + sourceURL);
                  }
                  // This is recorded even when logErrors is false, so with logMissingConfigOnce
                  // set, a quiet attempt suppresses warnings from later attempts for that source.
                  missingConfigLog.put(sourceURL,true);
               }
            }
         }
         else if (StringUtils.notEmpty(className))
         {
            Class<?> clazz = Class.forName(className);
            Constructor<?> cons = clazz.getConstructor(new Class[] {});
            instanze = cons.newInstance(new Object[] {});
         }

         if (instanze != null && instanze instanceof IPropertyConfigs)
         {
            IPropertyConfigs configs = (IPropertyConfigs) instanze;
            // The source is set even when it is null or empty because the config came from
            // className.
            configs.setSource(sourceURL);
            PropertyRegistry.propertyConfigs.put(configs.getConfigID(),configs);
            logger.log(Logger.LOG_DEBUG,"Loaded config: " + configs.getConfigID() + " from: " + configs.getSource());
         }
      }
      catch (Exception e)
      {
         // Exceptions from reflection or from the config itself end the load silently, with
         // nothing logged.
         return;
      }
   }

   public static void setPropertyConfigs(String configId, IPropertyConfigs configs)
   {
      propertyConfigs.put(configId, configs);
   }

   public static void setLogMissingConfigOnce(boolean flag)
   {
      logMissingConfigOnce = flag;
   }

   public static IPropertyConfigs getPropertyConfigs(String configID)
   {
      return getPropertyConfigs(configID,true);
   }

   /**
    * With no entry, the default source for the ID is loaded, if it has one, and the map is read
    * again. If that load is throttled, fails, or yields a config with another ID, the result is
    * still null.
    */
   public static IPropertyConfigs getPropertyConfigs(String configID,boolean logErrors)
   {
      IPropertyConfigs _propertyConfigs = PropertyRegistry.propertyConfigs.get(configID);
      if (_propertyConfigs == null)
      {
         String defaultSource = defaultConfigSource.get(configID);
         if (StringUtils.notEmpty(defaultSource))
         {
            loadPropertyConfig(defaultSource,logErrors);
         }
      }
      return PropertyRegistry.propertyConfigs.get(configID);
   }

   /**
    * Whatever is registered under this key must implement ICorePropertyConfigs, or this cast
    * throws ClassCastException.
    */
   public static ICorePropertyConfigs getCoreConfigs()
   {
      return (ICorePropertyConfigs)PropertyRegistry.propertyConfigs.get("CORE_PROPERTY_CONFIG");
   }

   public static List<String> getPropertyConfigIds()
   {
      // Returns a copy of the keys, so later registrations do not show up in the returned list.
      return new ArrayList<String>(PropertyRegistry.propertyConfigs.keySet());
   }

   /**
    * Like most getters below, this dereferences the core config directly and so needs one to be
    * registered.
    */
   public static String getDatasourceName()
   {
      return getCoreConfigs().getDatasourceName();
   }

   public static String getLookAndFeelName()
   {
      return getCoreConfigs().getLookAndFeelName();
   }

   public static String getApplicationHome()
   {
      return getCoreConfigs().getApplicationHome();
   }

   public static String getSolrIndexHome()
   {
      return getCoreConfigs().getSolrIndexHome();
   }

   /**
    * A module data context, when there is one, takes precedence over the core config's value.
    */
   public static String getApplicationDataHome()
   {
      if (ModuleContext.getModuleContext() != null
         && ModuleContext.getModuleContext().getModuleDataContext() != null)
      {
         return ModuleContext.getModuleContext().getModuleDataContext();
      }
      return getCoreConfigs().getApplicationDataHome();
   }

   public static String getApplicationCommonDataHome()
   {
      return getCoreConfigs().getApplicationCommonDataHome();
   }

   public static String getServiceDeviceId()
   {
      return getCoreConfigs().getServiceDeviceId();
   }

   public static String getDefaultScheduledJobRuntimeContext()
   {
      return getCoreConfigs().getDefaultScheduledJobRuntimeContext();
   }

   public static String getServiceDeviceType()
   {
      return getCoreConfigs().getServiceDeviceType();
   }

   public static String getContainerDeviceId()
   {
      return getCoreConfigs().getContainerDeviceId();
   }

   public static String[] getServiceFactoryClasses(String defaultValue)
   {
      return getCoreConfigs().getServiceFactoryClasses(defaultValue);
   }

   public static String[] getXMLSerializerFactoryClasses(String defaultValue)
   {
      return getCoreConfigs().getXMLSerializerFactoryClasses(defaultValue);
   }

   public static String[] getXMLDeserializerFactoryClasses(String defaultValue)
   {
      return getCoreConfigs().getXMLDeserializerFactoryClasses(defaultValue);
   }

   public static String getFactoryClass(String factoryType, String defaultValue)
   {
      // Unlike most getters here, this one falls back to defaultValue when no core config is
      // registered.
      if (PropertyRegistry.getCoreConfigs() == null)
      {
         return defaultValue;
      }
      return getCoreConfigs().getFactoryClass(factoryType,defaultValue);
   }

   public static boolean getSerializeFullXML()
   {
      return getCoreConfigs().getSerializeFullXML();
   }

   public static boolean getSerializeBackwardCompatibleXML()
   {
      return getCoreConfigs().getSerializeBackwardCompatibleXML();
   }

   public static String getJMXServerProperty(String domainName, String propertyName, String defaultValue)
   {
      // Also falls back to defaultValue when no core config is registered.
      if (getCoreConfigs() == null)
      {
         return defaultValue;
      }
      return getCoreConfigs().getJMXServerProperty(domainName,propertyName,defaultValue);
   }

   public static String getJMXApplicationId(String defaultValue)
   {
      return getCoreConfigs().getJMXApplicationId(defaultValue);
   }

   public static String getJMXManagementNodeHostname()
   {
      return getCoreConfigs().getJMXManagementNodeHostname();
   }

   public static int getJMXManagementNodePort()
   {
      return getCoreConfigs().getJMXManagementNodePort();
   }

   public static int getRmiServerPort()
   {
      return getCoreConfigs().getRmiServerPort();
   }

   public static int getRmiAutServerPort()
   {
      return getCoreConfigs().getRmiAutServerPort();
   }

   public static String getExecutorConfigurationClass()
   {
      return getCoreConfigs().getExecutorConfigurationClass();
   }

   public static String getClusterNode()
   {
      return getCoreConfigs().getClusterNode();
   }

   public static int getActionExecutionTimeWarningFactor(int defaultFactor)
   {
      return getCoreConfigs().getActionExecutionTimeWarningFactor(defaultFactor);
   }

   public static boolean getUseContainerConnectionPool()
   {
      return getCoreConfigs().getUseContainerConnectionPool();
   }

   public static boolean getDevelopmentMode()
   {
      return getCoreConfigs().getDevelopmentMode();
   }

   public static boolean getShowFileUsage()
   {
      return getCoreConfigs().getShowFileUsage();
   }

   public static String getSignOnManager()
   {
      return getCoreConfigs().getSignOnManagerClassname();
   }

   public static String getSingleSignOnManager()
   {
      return getCoreConfigs().getSingleSignOnManagerClassname();
   }

   public static String getAuthModuleConfigFilename()
   {
      return getCoreConfigs().getAuthModuleConfigFilename();
   }

   public static String getKerberosRealmConfigFilename()
   {
      return getCoreConfigs().getKerberosRealmConfigFilename();
   }

   public static String getKerberosServerPassword()
   {
      return getCoreConfigs().getKerberosServerPassword();
   }

   public static int getDefaultPageSize()
   {
      return getCoreConfigs().getDefaultPageSize();
   }

   public static int getManagedServletMaxThreads(String serviceType)
   {
      return getCoreConfigs().getManagedServletMaxThreads(serviceType);
   }

   public static boolean getUseReflectionMethodCache()
   {
      return getCoreConfigs().getUseReflectionMethodCache();
   }

   public static String getProcessSet()
   {
      return getCoreConfigs().getProcessSet();
   }

   public static String getParentProcessSet()
   {
      return getCoreConfigs().getParentProcessSet();
   }

   public static String getCertificateStore()
   {
      return getCoreConfigs().getCertificateStore();
   }

   public static String getLicenceFilename()
   {
      return getCoreConfigs().getLicenceFilename();
   }

   public static String getApplicationTitleIconFilename()
   {
      return getCoreConfigs().getApplicationTitleIconFilename();
   }

   public static String getDBJNDIInitialContextFactory()
   {
      return getCoreConfigs().getDBJNDIInitialContextFactory();
   }

   public static File getEncryptedLibsDir()
   {
      return getCoreConfigs().getEncryptedLibsDir();
   }

   public static String getDeploymentMode()
   {
      return getCoreConfigs().getDeploymentMode();
   }

   public static String getProcessConnectionsDefinitionId()
   {
      return getCoreConfigs().getProcessConnectionsDefinitionId();
   }

   public static String getDatabaseSchema()
   {
      return getCoreConfigs().getDatabaseSchema();
   }

   public static String getRmiServerServicePorts()
   {
      return getCoreConfigs().getRmiServerServicePorts();
   }

   public static long getRmiServerServicePortAllocationTimeout()
   {
      return getCoreConfigs().getRmiServerServicePortAllocationTimeout();
   }

   public static boolean getRmiUseServerServicePorts()
   {
      return getCoreConfigs().getRmiUseServerServicePorts();
   }

   public static List<String> getAllowedIdentityClientIds()
   {
      return getCoreConfigs().getAllowedIdentityClientIds();
   }

   public static boolean isConfigLoaded()
   {
      // Forwards to the core config, which decides what counts as loaded.
      return getCoreConfigs().isConfigLoaded();
   }

   public static String getCustomerSignOnManager()
   {
      return getCoreConfigs().getCustmerSignOnManagerClassname();
   }
}
