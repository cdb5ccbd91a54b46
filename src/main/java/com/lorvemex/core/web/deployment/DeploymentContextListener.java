package com.lorvemex.core.web.deployment;

import com.lorvemex.core.classloader.ApplicationClassLoader;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.schema.SchemaManager;
import com.lorvemex.core.deployment.IPackageDeployerResourceReader;
import com.lorvemex.core.deployment.PackageDeployer;
import com.lorvemex.core.entities.dynamic.factories.DynamicEntityClassFactory;
import com.lorvemex.core.jmx.IJMXConnectorServer;
import com.lorvemex.core.jmx.JMXContext;
import com.lorvemex.core.jmx.JMXDomain;
import com.lorvemex.core.jmx.JMXException;
import com.lorvemex.core.jmx.factories.JMXConnectorServerFactory;
import com.lorvemex.core.packages.IPackage;
import com.lorvemex.core.persistence.FileEntityPersister;
import com.lorvemex.core.queues.managers.QueueManager;
import com.lorvemex.core.queues.remote.IRemoteQueueManagersRepository;
import com.lorvemex.core.queues.remote.RMIQueueManagersRepository;
import com.lorvemex.core.resources.DefaultResourceReader;
import com.lorvemex.core.rmi.RMIRegistryUID;
import com.lorvemex.core.services.managers.ServiceManager;
import com.lorvemex.core.services.remote.IRemoteServiceManagersRepository;
import com.lorvemex.core.services.remote.RMIServiceManagersRepository;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.RegistryFunctions;
import com.lorvemex.core.utilities.ScheduleExecutor;
import com.lorvemex.core.utilities.VersionsHelper;

import java.io.File;
import java.io.InputStream;
import java.rmi.NotBoundException;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Listens to the WebApp context to initialise package deployment. 
 * <p>
 * Its <code>contextInitialized()</code> method initialises the Core framework.
 * Its <code>contextDestroyed()</code> method cleans up any resources created.
 * 
 */
public class DeploymentContextListener implements ServletContextListener
{
	// Modes of deployment.
	private static final String DEPLOYMENT_MODE_MANDATORY = "MANDATORY";
	/**
	 * LEGACY adds the DATA_FOLDER handler mode to the set that STANDARD uses.
	 */
	private static final String DEPLOYMENT_MODE_LEGACY = "LEGACY";
	private static final String DEPLOYMENT_MODE_STANDARD = "STANDARD";
	private static final String WEB_SERVER_APPLICATION_ID = "server";
	private static final String RMI_REGISTRY_UID = "com.lorvemex.core.RMIRegistryUID";
	
	// Logger.
	private static Logger logger = null;

	// An identifier for the Registry as initialised by this WebApp.
	private static RMIRegistryUID registryUID = null;
	
	private IJMXConnectorServer connectorServer = null;
	// The servlet context that wraps up the context name and file access.
	private ServletContext context = null;

 	/**
 	 * Starts empty so log messages still build if they run before contextInitialized sets the
 	 * name.
 	 */
 	private String contextName = "";

	// Constructors.
	public DeploymentContextListener()
	{
		super();
	}

	/**
	 * Deploys the packaged processes and resources into the application.
	 */
	public void contextInitialized(ServletContextEvent event)
    {
		context = event.getServletContext();
		contextName = context.getServletContextName();

		// Create the logger for this class.
		logger = Logger.getLogger(DeploymentContextListener.class.getName());
		
		// Fail if the configuration could not be parsed.
		if(PropertyRegistry.getCoreConfigs().hasConfigParseError())
		{
			// Startup stops here with an exception, unlike later failures, which are only logged.
			String errorMessage = "DeploymentContextListener: Starting contextInitialized() failed for WebApp: " + contextName + " due to a parsing error in configuration file";
			System.err.println(errorMessage);
			logger.log(Logger.LOG_ERROR, errorMessage);
			throw new RuntimeException(errorMessage);
		}
		
		try
		{
			System.out.println("DeploymentContextListener: Starting contextInitialized() for WebApp: " + contextName + " at:" + context.getRealPath(""));
			logger.log(Logger.LOG_VITAL_INFORMATION, "Initialising context for WebApp: " + contextName + "\nVersion=" + VersionsHelper.getPrimaryVersionString());
			
			printJavaDetails(contextName);
			// Each WebApp gets its own data folder under the application home, named after its
			// context.
			String applicationDataHome = PropertyRegistry.getApplicationHome() + File.separatorChar + FileEntityPersister.DATA_DIR + File.separatorChar + contextName;
			PropertyRegistry.getCoreConfigs().setProperty("Common.ApplicationDataHome", applicationDataHome);	

			// The class loader is shared through a context attribute; it is created and stored
			// only when no earlier component has set one.
			ApplicationClassLoader cl = (ApplicationClassLoader) context.getAttribute("LorvemexApplicationClassLoader");
			if (cl == null)
			{
					// Called before the default loader is fetched, so the dynamic entity output
					// folder is ready when the loader is made.
					DynamicEntityClassFactory.getDefaultOutputFolder(true);
					cl = ApplicationClassLoader.getDefaultInstance();
					context.setAttribute("LorvemexApplicationClassLoader", cl);
			}
			WebPackageDeploymentContext resourceReader = new WebPackageDeploymentContext(context, cl);
			// Set as the default reader before the RMI and JMX setup, which reads jmx-config.xml
			// through this reader.
			DefaultResourceReader.setInstance(resourceReader);
			
			// Initialise the RMI registry and the JMX context.
			initialiseRMIRegistry();
			initialiseJMXContext(resourceReader);
			
			PackageDeployer deployer = new PackageDeployer(resourceReader);

			// Package reading and deployment run with the application class loader as the thread
			// context loader.
			Thread.currentThread().setContextClassLoader(cl);
			System.out.println("DeploymentContextListener. Context:" + contextName + " Reading Packages...");
			logger.log(Logger.LOG_INFORMATION, "Context:" + contextName + " Reading Packages...");
			List<IPackage> packageList = deployer.readPackages();
			
			// Check for uniqueness of the IDs of the applicable packages.
			Set<String> packageIds = new HashSet<String>();
			// Duplicate IDs only give a warning and each ID is recorded once; packages with a null
			// ID or not applicable to this context are skipped.
			for(IPackage p : packageList)
			{
				System.out.println("DeploymentContextListener. Context:" + contextName + " Reading Package:" + p.getPackageId() + (resourceReader.isPackageApplicableToContext(p) ? "" : " (N/A)"));
				logger.log(Logger.LOG_INFORMATION, "DeploymentContextListener. Context:" + contextName + " Reading Package:" + p.getPackageId() + (resourceReader.isPackageApplicableToContext(p) ? "" : " (N/A)"));
				if(p.getPackageId() != null)
				{
					if(resourceReader.isPackageApplicableToContext(p))
					{
						if(packageIds.contains(p.getPackageId()))
						{
							System.out.println("*** WARNING *** Package ID '" + p.getPackageId() + "' is found more than once in the classpath.");
						}
						else
						{
							packageIds.add(p.getPackageId());
						}
					}
				}
			}
			
			try
			{
				// Loads the executor factory class, by default the core one; if it is missing, all
				// deployment is skipped and only logged.
				Class.forName(PropertyRegistry.getCoreConfigs().getProperty("ExecutorFactory", "com.lorvemex.core.executor.DefaultExecutorFactory"));
	
				Set<String> deploymentModes = new HashSet<String>();
								
				String deploymentMode = getDeploymentMode(context);
				if (DEPLOYMENT_MODE_MANDATORY.equals(deploymentMode))
				{
					deploymentModes.add("MANDATORY");
				}
				else if (DEPLOYMENT_MODE_LEGACY.equals(deploymentMode))
				{
					deploymentModes.add("CLASS_LOADER");
					deploymentModes.add("MANDATORY");
					deploymentModes.add("UNSPECIFIED");
					deploymentModes.add("DATA_FOLDER");
				}
				else if (DEPLOYMENT_MODE_STANDARD.equals(deploymentMode) || deploymentMode == null)
				{
					deploymentModes.add("CLASS_LOADER");
					deploymentModes.add("MANDATORY");
					deploymentModes.add("UNSPECIFIED");
				}
				else 
				{
					// For an unknown mode the set stays empty, and deployment still runs with no
					// handler modes.
					logger.log(Logger.LOG_ERROR, "Invalid Deployment Mode: " + deploymentMode);
				}
				resourceReader.setDeploymentHandlerModes(deploymentModes);
	
				deployer.processDeployments(packageList, resourceReader, forceDeploy(context));
				// Published only after deployment succeeds, and it lists only the unique,
				// applicable package IDs.
				PropertyRegistry.getCoreConfigs().setPackageListIds(new ArrayList<String>(packageIds));
			}
			catch (ClassNotFoundException e)
			{
				logger.log(Logger.LOG_ERROR, "Context:" + contextName + " Failed to load executor factory", e);
			}
			
			System.out.println("DeploymentContextListener. Context:" + contextName + " Completed contextInitialized().");
			logger.log(Logger.LOG_INFORMATION, "Context:" + contextName + " Completed contextInitialized().");
		}
		catch(Throwable t)
		{
			// Every other failure is caught here, so the container sees a successful start even
			// when deployment failed.
			if(logger != null)
			{
				logger.log(Logger.LOG_ERROR, "Context:" + contextName + " Error during register app listener startup: ", t);
			}
			else
			{
				t.printStackTrace();
			}
		}
    }

	/*
	 * Only one WebApp at a time should be able to successfully bind this UID into the Registry.
	 */
	private void initialiseRMIRegistry()
	{
		try
		{
			// The registry is shared by all WebApps in the JVM; only the first one to bind the UID
			// keeps a registryUID, and that one does the registry clean-up on shutdown.
			Registry reg = RegistryFunctions.startRMIRegistry();
			try
			{
				// Look up any UID already bound in the registry.
				RMIRegistryUID uid = (RMIRegistryUID) reg.lookup(RMI_REGISTRY_UID);
			}
			catch(NotBoundException e)
			{
				// No UID is bound yet, so bind ours.
				registryUID = new RMIRegistryUID();
				reg.bind(RMI_REGISTRY_UID, registryUID);
			}
		}
		catch(Exception e)
		{
			logger.log(Logger.LOG_ERROR, "Context:" + contextName + " Failed to initialise RMI Registry.", e);
		}
	}
	/**
	 * A missing jmx-config.xml leaves the default "Lorvemex" domain; only the first matching file
	 * is read.
	 */
	private void initialiseJMXContext(IPackageDeployerResourceReader resourceReader)
	{
		// Get the jmx-config.xml in the context's classpath.
		JMXDomain domain = new JMXDomain("Lorvemex");
		try
		{
			JAXBContext jaxbContext = JAXBContext.newInstance(JMXDomain.class);
			Iterator<InputStream> files = resourceReader.getFileInputStreamIterator("jmx-config.xml");
			if (files.hasNext())
			{
				domain = (JMXDomain) jaxbContext.createUnmarshaller().unmarshal(files.next());
			}
			JMXContext.initialiseContext(domain, PropertyRegistry.getJMXApplicationId(WEB_SERVER_APPLICATION_ID));
		}
		catch(JAXBException e)
		{
			logger.log(Logger.LOG_ERROR, "Context:" + contextName + " Failed to load jmx-config.xml", e);
		}
		
		// Start JMX Server.
		try
		{
			// If the JMX context failed above, this may fail as well; any JMXException is only
			// logged.
			connectorServer = JMXConnectorServerFactory.getInstance().getJMXConnectorServer(
				PropertyRegistry.getCoreConfigs().getJMXConnectorType("RMI"), 
				JMXContext.getInstance().getDomainName(), 
				JMXContext.getInstance().getApplicationId(),
				contextName);
			connectorServer.start();									
		}
		catch(JMXException e)
		{
			logger.log(Logger.LOG_ERROR, "Context:" + contextName + " Failed to load jmx-config.xml", e);
		}
	}
	
	/**
	 * Stops JMX first, then the scheduler, then the queues, services and registry.
	 */
	public void contextDestroyed(ServletContextEvent event)
    {		
		// Destroy the context anyway even if the clean up fails.
		context = null;

		// Stop JMX Connector Server.
		if(connectorServer != null)
		{
			try
			{
				connectorServer.stop();
			}
			catch (JMXException e)
			{
				logger.log(Logger.LOG_ERROR, "Context:" + contextName + " Error stopping JMX connector server.", e);
			}
		}
		
		ScheduleExecutor.getInstance().destroy();

		clearupRMIRegistry();
		System.out.println("DeploymentContextListener. Context:" + contextName + " ContextDestroyed.");
    }
	/**
	 * Queues and services are always stopped; the repositories and registry entries are released
	 * only by the WebApp whose UID is still bound.
	 */
	private void clearupRMIRegistry()
	{
		try
		{		
			// Stop the queues and services.
			QueueManager.stop();
			ServiceManager.stop();
			
			// Check whether this WebApp bound the UID in the registry.
			Registry reg = RegistryFunctions.startRMIRegistry();
			RMIRegistryUID uid = (RMIRegistryUID) reg.lookup(RMI_REGISTRY_UID);
			// Looks up the current UID and compares it, so a WebApp whose bind failed, or whose
			// UID was replaced, leaves the shared registry alone.
			if(registryUID != null && registryUID.uid.equals(uid.uid))
			{
				// Release the remote references cached by the local repositories.
				try
				{
					IRemoteQueueManagersRepository queueRepo = RMIQueueManagersRepository.getRepository(false);
					if(queueRepo != null)
					{
						queueRepo.close();
					}
				}
				catch(Exception e)
				{
					// Either, repository not created or RMI/Network issue, so safe to ignore.
				}

				try
				{
					IRemoteServiceManagersRepository serviceRepo = RMIServiceManagersRepository.getRepository(false);
					if(serviceRepo != null)
					{
						serviceRepo.close();
					}
				}
				catch(Exception e)
				{
					// Either, repository not created or RMI/Network issue, so safe to ignore.
				}

				// Clear the registry entries.
				RegistryFunctions.clearRegistryEntries();
				// The thread is named and set as a daemon here; it would wait 10 seconds and then
				// clear the registry again.
				Thread clearupThread = new RMIClearupThread();
				clearupThread.setName("RMI Shutdown Clearup Thread");
				clearupThread.setDaemon(true);
			}
		}
		catch(Exception e)
		{
			// All we can do is log a warning.
			logger.log(Logger.LOG_ERROR, "Context:" + contextName + " Failed to clear RMI Registry.", e);
		}
	}

	/**
	 * Applies any schema changes contained within this package.
	 */
	public void updateSchema() throws DatabaseException
	{
		SchemaManager manager = new SchemaManager();
		manager.updateSchema();
		
		logger.log(Logger.LOG_INFORMATION, "Context:" + contextName + " Schema for this package updated successfully.");
	}


	/**
	 * Writes the OS and JVM details to both stdout and the log, so startup problems can be linked
	 * to a runtime.
	 */
	protected void printJavaDetails(String contextName)
	{
		String osName = System.getProperty("os.name");
		String osArch = System.getProperty("os.arch");
		String javaHome = System.getProperty("java.home");
		String javaVmName = System.getProperty("java.vm.name");
		String javaVersion = System.getProperty("java.version");
		String javaVmVersion = System.getProperty("java.vm.version");
		
		System.out.println("Runtime details for Context:" + contextName + " OS:" + osName + " " + osArch + " Java:" + javaVersion + " " + javaVmVersion + " " + javaVmName + " " + javaHome );
		logger.log(Logger.LOG_VITAL_INFORMATION, "Runtime details for Context:" + contextName + " OS:" + osName + " " + osArch + " Java:" + javaVersion + " " + javaVmVersion + " " + javaVmName + " " + javaHome );
	}

	/**
	 * Gets the deployment mode.
	 * 
	 * 1. If nodeploy is set by the WebApp context parameter "nodeploy", a "nodeploy"
	 *    resource in the system classpath or the "nodeploy" property, the mode is "MANDATORY".
	 * 2. Otherwise the upper-cased value of the context parameter "DeploymentMode" is returned.
	 * 3. Otherwise null is returned.
	 * 
	 * @return String
	 */
	private String getDeploymentMode(ServletContext context)
	{
		// The three nodeploy sources are ORed, so any one of them forces MANDATORY and
		// DeploymentMode is then ignored.
		boolean nodeploy = false;
		// Check the nodeploy parameter on the Servlet Context
		String nodeployParam = context.getInitParameter("nodeploy");
		if (nodeployParam != null)
		{
			// Boolean.valueOf is true only for "true", ignoring case; any other value leaves
			// nodeploy false.
			nodeploy = Boolean.valueOf(nodeployParam);
		}
		// Check /nodeploy resource in default classpath
		nodeploy |= ClassLoader.getSystemResource("nodeploy") != null;
		// Check nodeploy in Lorvemex properties.
		nodeploy |= "true".equals(PropertyRegistry.getCoreConfigs().getProperty("nodeploy"));

		// Only mandatory deployments if nodeploy is set.
		if (nodeploy)
		{
			return DEPLOYMENT_MODE_MANDATORY;
		}

		// Check for a context init parameter configuring the mode of deployment.
		String deploymentMode = context.getInitParameter("DeploymentMode");
		if (deploymentMode != null)
		{
			// Upper-cased, so "standard" and "STANDARD" are treated the same.
			return deploymentMode.toUpperCase();
		}
		
		return null;
	}

	/**
	 * Checks if the deployment should be forced.
	 * Returns true, if any one of the below are set.
	 * 
	 * 1. A "forceDeploy" resource in the system classpath.
	 * 2. WebApp context parameter "forceDeploy" set to true.
	 * 3. Lorvemex property "forceDeploy" set to true.
	 * @return boolean
	 */
	private boolean forceDeploy(ServletContext context)
	{
		// Check /forceDeploy resource in default classpath
		boolean forced = ClassLoader.getSystemResource("forceDeploy") != null;

		// Check the forceDeploy parameter on the Servlet Context
		if (!forced)
		{
			// The classpath marker wins; the context parameter is read only when that marker is
			// absent.
			String forceDeployParam = context.getInitParameter("forceDeploy");
			forced = forceDeployParam != null && forceDeployParam.equalsIgnoreCase("true");
		}

		// Check forceDeploy in Lorvemex properties.
		if ("true".equals(PropertyRegistry.getCoreConfigs().getProperty("forceDeploy")))
		{
			// The property can only switch force on; it can never turn off an earlier true.
			forced = true;
		}		
		return forced;
	}
	
	/**
	 * RMI Clearup Thread.
	 *
	 */
	static private class RMIClearupThread extends Thread
	{
		public void run()
		{
			try
			{
				sleep(10000);
			}
			catch(InterruptedException e)
			{
				// No-op.
			}
			// Release all the other entries, in case this is an undeploy.
			RegistryFunctions.clearRegistryEntries();
		}
	}
}
