/*
 * Runs a context's services as a standalone process from the command line. main parses positional
 * and flag arguments into a launcher, maps the deployment mode to a set of deployment handler
 * modes, and calls run. run points the application data home at the context's data folder and
 * installs an application class loader. It then optionally initialises JNDI and a JMX connector
 * server, deploys packages and starts a ServicesLauncher on a daemon thread. Finally run blocks in
 * a one-second sleep loop until stop clears the shared static isRunning flag, after stopping the
 * JMX connector server if one was created.
 */
package com.lorvemex.core.services;

import com.lorvemex.core.classloader.ApplicationClassLoader;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.entities.dynamic.factories.DynamicEntityClassFactory;
import com.lorvemex.core.jmx.IJMXConnectorServer;
import com.lorvemex.core.jmx.JMXContext;
import com.lorvemex.core.jmx.JMXException;
import com.lorvemex.core.jmx.factories.JMXConnectorServerFactory;
import com.lorvemex.core.jndi.InMemoryJNDIInitialiser;
import com.lorvemex.core.persistence.FileEntityPersister;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PackageDeployerUtil;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.deployment.CoreUIPackageDeploymentContext;
import com.lorvemex.coreUI.services.ServicesLauncher;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.naming.NamingException;

public class RunServicesLauncher
{
    private static Logger logger = Logger.getLogger(RunServicesLauncher.class.getName());
    
    private static final String DEPLOYMENT_MODE_STANDARD = "STANDARD";
    
    private static final String DEPLOYMENT_MODE_LEGACY = "LEGACY";
    
    private static final String DEPLOYMENT_MODE_MANDATORY = "MANDATORY";
    
    private static final String JMX_APPLICATION_ID = "services";
    /**
     * Shared between the wait loop in run and the thread started by stop; main sets it true before
     * parsing arguments.
     */
    private static boolean isRunning = false;
    
    private String contextName;
    
    private String deviceType;
    
    private boolean useJMX = true;
    
    /**
     * Deployment handler modes passed to the deployment context; main fills them from the chosen
     * deployment mode.
     */
    private Set<String> deploymentModes = new HashSet<String>();
    
    /**
     * Static so the static stop method can reach it; null unless initialiseJMXContext obtained a
     * server.
     */
    private static IJMXConnectorServer connectorServer;
    
    public static void main(String[] args)
    {
        RunServicesLauncher launcher = new RunServicesLauncher();
        
        // Counts positional arguments: the first becomes contextName, the second deviceType, and a
        // third marks the command line invalid.
        int position = 0;
        boolean nodeploy = false;
        boolean invalid = false;
        RunServicesLauncher.isRunning = true;
        String deploymentMode = DEPLOYMENT_MODE_STANDARD;
        
        for (int i = 0; i < args.length; i++)
        {
            String arg = args[i];
            String value = null;
            
            // Splits name=value arguments at the first '=', e.g. -deploymentMode=legacy gives arg
            // -deploymentMode and value legacy, upper-cased later to LEGACY.
            if (arg.indexOf("=") != -1)
            {
                arg = arg.substring(0, arg.indexOf("="));
                value = args[i].substring(args[i].indexOf("=") + 1);
            }
            
            if (!arg.startsWith("-"))
            {
                if (position == 0)
                {
                    launcher.contextName = arg;
                    position++;
                }
                else if (position == 1)
                {
                    launcher.deviceType = arg;
                    position++;
                }
                else
                {
                    invalid = true;
                    break;
                }
            }
            else if (arg.equalsIgnoreCase("-noDeploy"))
            {
                // Don't want to deploy packages, so don't
                // look for deployment handlers.
                nodeploy = true;
            }
            else if (arg.equalsIgnoreCase("-noDatabase"))
            {
                DataAccessContext.setDatabaseAvailable(false);
            }
            else if (arg.equalsIgnoreCase("-noJMX"))
            {
                launcher.useJMX = false;
            }
            else if (arg.equalsIgnoreCase("-deploymentMode") && value != null)
            {
                // Without a value, -deploymentMode falls to the final else and makes the command
                // line invalid.
                deploymentMode = value.toUpperCase();
            }
            else
            {
                invalid = true;
                break;
            }
        }
        
        // -noDeploy or MANDATORY both restrict deployment to MANDATORY handlers only; LEGACY adds
        // DATA_FOLDER to the STANDARD set of MANDATORY, CLASS_LOADER and UNSPECIFIED.
        if (!nodeploy && !DEPLOYMENT_MODE_MANDATORY.equals(deploymentMode))
        {
            if (DEPLOYMENT_MODE_LEGACY.equals(deploymentMode))
            {
                // Support legacy deployment.
                launcher.deploymentModes.add("MANDATORY");
                launcher.deploymentModes.add("DATA_FOLDER");
                launcher.deploymentModes.add("CLASS_LOADER");
                launcher.deploymentModes.add("UNSPECIFIED");
            }
            else if (DEPLOYMENT_MODE_STANDARD.equals(deploymentMode))
            {
                launcher.deploymentModes.add("MANDATORY");
                launcher.deploymentModes.add("CLASS_LOADER");
                launcher.deploymentModes.add("UNSPECIFIED");
            }
            else
            {
                // An unknown mode still reaches the usage check below, which prints usage instead
                // of running.
                System.out.println("Invalid deploymentMode: " + deploymentMode);
                invalid = true;
            }
        }
        else
        {
            launcher.deploymentModes.add("MANDATORY");
        }
        
        // Exactly two positional arguments are required, e.g. a lone context name leaves position
        // at 1 and prints usage.
        if (invalid || position != 2)
        {
            System.out.println("Usage: [-noDeploy] [-noDatabase] [-noJMX] [-deploymentMode=MODE] {ContextName} {deviceType}");
        }
        else
        {
            System.out.println("Starting Services with context: " + launcher.contextName + ", device type: " + launcher.deviceType + "." + (args.length != 0 ? " CommandLine=" + Arrays.toString(args) : ""));
            launcher.run();
        }
    }
    
    
    /**
     * Signals shutdown from a new thread: it stops any JMX connector server, printing a stack
     * trace if that fails, then clears isRunning so the wait loop in run exits within about a
     * second.
     */
    public static void stop(String[] args)
    {
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                System.out.println("Stopping Service");
                try
                {
                    // No connector server exists when JMX is disabled.
                    if (connectorServer != null)
                    {
                        connectorServer.stop();
                    }
                }
                catch (JMXException e)
                {
                    e.printStackTrace();
                }
                isRunning = false;
            }
        });
        
        thread.start();
    }
    
    
    public void run()
    {
        // The data home becomes the application home, then the persister's data directory, then
        // contextName, joined with the platform separator.
        PropertyRegistry.getCoreConfigs().setProperty("Common.ApplicationDataHome", PropertyRegistry.getApplicationHome() + File.separatorChar
            + FileEntityPersister.DATA_DIR + File.separatorChar + contextName);
        
        // The new class loader is parented on the current context class loader and becomes this
        // thread's context loader before JNDI, JMX or deployment run.
        ApplicationClassLoader appClassLoader = new ApplicationClassLoader(DynamicEntityClassFactory.getDefaultOutputFolder(true), Thread.currentThread().getContextClassLoader());
        
        Thread.currentThread().setContextClassLoader(appClassLoader);
        
        // -noDatabase in main clears this flag before run, skipping JNDI setup; a JNDI failure is
        // logged and startup continues.
        if (DataAccessContext.getDatabaseAvailable())
        {
            try
            {
                System.out.println("Initialising JNDI");
                InMemoryJNDIInitialiser.init();
            }
            catch (NamingException e)
            {
                logger.log(Logger.LOG_ERROR, "Error initialising database context.", e);
            }
        }
        else
        {
            System.out.println("Database disabled");
        }
        
        if (useJMX)
        {
            System.out.println("Initialising JMX");
            initialiseJMXContext();
        }
        
        // Load the executor factory class.
        try
        {
            String execFactory = PropertyRegistry.getCoreConfigs().getProperty("ExecutorFactory", "com.lorvemex.core.executor.DefaultExecutorFactory");
            // Loading the configured executor factory class runs its static initialisation; the
            // default class name is used when no ExecutorFactory property is set.
            Class.forName(execFactory);
            
            // Register and deploy packages.
            IPackageDeploymentContext deploymentContext = new CoreUIPackageDeploymentContext(contextName, appClassLoader, new String[] { "WEB-INF" });
            deploymentContext.setDeploymentHandlerModes(deploymentModes);
            
            // The last argument is true when the database is unavailable; a deployment failure is
            // logged and services are still started.
            PackageDeployerUtil.processPackages(contextName, deploymentContext, false, !DataAccessContext.getDatabaseAvailable());
        }
        catch (Exception ex)
        {
            logger.log(Logger.LOG_ERROR, "Error registering/deploying packages.", ex);
        }
        
        runServices();
        System.out.println("Services Running");
        
        // Keeps the calling thread alive while the launcher runs on its daemon thread;
        // interruptions are ignored, so only stop ends the loop.
        while (RunServicesLauncher.isRunning)
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
            }
        }
    }
    
    
    private String getJMXApplicationName()
    {
        return JMX_APPLICATION_ID;
    }
    
    
    private void initialiseJMXContext()
    {
        String jmxAppName = getJMXApplicationName();
        
        if (StringUtils.notEmpty(jmxAppName))
        {
            // Initialises the JMX context first, since the connector server is built from its
            // domain name and application id.
            JMXContext.initialiseContext(null, PropertyRegistry.getJMXApplicationId(jmxAppName));
            
            try
            {
                connectorServer = JMXConnectorServerFactory.getInstance().getJMXConnectorServer(
                                                                                                PropertyRegistry.getCoreConfigs().getJMXConnectorType("RMI"),
                                                                                                JMXContext.getInstance().getDomainName(), JMXContext.getInstance().getApplicationId());
                
                connectorServer.start();
            }
            catch (JMXException e)
            {
                // Log the failure and continue without JMX.
                logger.log(Logger.LOG_ERROR, "Failed to initialise the JMX Context.", e);
            }
        }
    }
    
    
    private void runServices()
    {
        // Passes a startup delay of zero, where the servlet listeners pass a configurable delay
        // defaulting to 30.
        ServicesLauncher launcher = new ServicesLauncher(contextName, deviceType, new ServicesLauncherListener(), null, 0);
        
        Thread thread = new Thread(launcher);
        // Start services in a daemon thread so that the VM can exit if the
        // launcher does not terminate.
        thread.setDaemon(true);
        thread.setName("Services Launcher");
        thread.start();
    }
    
    /**
     * Only reports the launcher's outcome on standard output; it does not affect isRunning, so the
     * process keeps waiting even after a failed launch.
     */
    private class ServicesLauncherListener implements IServicesLauncherListener
    {
        @Override
        public void lancherCompleted(boolean success)
        {
            if (success)
            {
                System.out.println("Services launcher completed.");
            }
            else
            {
                System.out.println("Services launcher failed.");
            }
        }
    }
}
