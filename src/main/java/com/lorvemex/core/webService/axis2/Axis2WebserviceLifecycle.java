/*
 * Runs one-time startup when Axis2 starts a service. It sets the application data home property,
 * adds the dynamic entity class folder to the application class loader, deploys packages and sets
 * up JMX for the service group. A static flag limits this work to the first service startup that
 * completes it, and the thread's context class loader is switched during the work and restored
 * afterwards. Subclasses can override deployPackages and postDeploymentStartup.
 */
package com.lorvemex.core.webService.axis2;

import com.lorvemex.core.classloader.ApplicationClassLoader;
import com.lorvemex.core.deployment.CorePackageDeploymentContext;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.entities.dynamic.factories.DynamicEntityClassFactory;
import com.lorvemex.core.jmx.JMXContext;
import com.lorvemex.core.jmx.JMXDomain;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PackageDeployerUtil;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.description.AxisServiceGroup;
import org.apache.axis2.engine.ServiceLifeCycle;

public class Axis2WebserviceLifecycle implements ServiceLifeCycle {

	private static final Logger LOGGER	= Logger.getLogger(Axis2WebserviceLifecycle.class);
	/**
	 * Cleared only after setup finishes; if setup throws, it stays true and the next service
	 * startup runs the setup again.
	 */
	private static Boolean runOnce = true;

	@Override
	public void shutDown(ConfigurationContext configCtx, AxisService axisService) {}

	/**
	 * Service startup functionality that will run once.
	 */
	@Override
	public void startUp(ConfigurationContext configCtx, AxisService axisService) {
		synchronized(runOnce){
			if(runOnce){
				ClassLoader currentCL = null;
				try{
					currentCL = Thread.currentThread().getContextClassLoader();
					
					// Makes the service's class loader current before the deployment context is
					// built from it.
					Thread.currentThread().setContextClassLoader(axisService.getClassLoader());
					IPackageDeploymentContext context = new CorePackageDeploymentContext(axisService.getClassLoader(), ((AxisServiceGroup)axisService.getParent()).getServiceGroupName());

					// set the Application Data Home here, before the packages are deployed
					String appDataHome = null;

					// For example, a parameter value "Shop" gives
					// "${Common.ApplicationHome}/Data/Shop" with a "/" separator; without the
					// parameter, the deployment context's name is used instead.
					if (axisService.getParameter("Service.ApplicationDataHome") != null) {
						appDataHome = (String)axisService.getParameter("Service.ApplicationDataHome").getValue();
					} else {
						appDataHome = context.getDeploymentContextName();
					}

					// The ${Common.ApplicationHome} placeholder is stored as literal text, and it
					// is set before deployPackages runs.
					PropertyRegistry.getCoreConfigs().setProperty("Common.ApplicationDataHome", "${Common.ApplicationHome}" + File.separator + "Data" + File.separator + appDataHome);

					// Add the Dynamic Entities Folder for this web service to the Current Thread ClassLoader
					ApplicationClassLoader acl = ApplicationClassLoader.getDefaultInstance();
					File folder = new File(DynamicEntityClassFactory.getDefaultOutputFolder(true));
					try {
						URL url = folder.toURI().toURL();
						acl.addURL(url);
					} catch (MalformedURLException e) {
						// The failure is only logged, and startup continues without the folder on
						// the class path.
						LOGGER.log(Logger.LOG_ERROR, "Failed to add dynamic classes folder");
					}
					// Deployment then runs with the application class loader, which now includes
					// the dynamic classes folder.
					Thread.currentThread().setContextClassLoader(acl);

					// Here deploy the packages
					deployPackages(configCtx, axisService, context);

					// Do some other start up
					postDeploymentStartup(configCtx, axisService);
				}finally{
					// Restores the caller's class loader even when setup throws.
					ApplicationClassLoader.resetContextClassLoader(currentCL);
				}
				runOnce = false;
			}
		}
	
	}

	/*
	 * Method to do any package deployment. Custom ServiceLifeCycle listeners can override this method to control
	 * package deployment
	 */
	protected void deployPackages(ConfigurationContext configCtx, AxisService axisService, IPackageDeploymentContext context) {

		PackageDeployerUtil.registerPackagesAndLinkDynamicEntities(context.getDeploymentContextName(), false, false, null, context);
	
	}

	/*
	 * Method to do any other processing
	 */
	protected void postDeploymentStartup(ConfigurationContext configCtx, AxisService axisService) {
		// JMX setup is skipped when the service's parent is not a service group; otherwise both
		// the domain and the context are named after the group.
		if (axisService.getParent() instanceof AxisServiceGroup) {
			JMXContext.initialiseContext(new JMXDomain(((AxisServiceGroup)axisService.getParent()).getServiceGroupName()), ((AxisServiceGroup)axisService.getParent()).getServiceGroupName());			
		}
	}
}
