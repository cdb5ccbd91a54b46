package com.lorvemex.core.utilities;

import com.lorvemex.core.config.DeploymentConfig;
import com.lorvemex.core.config.DeploymentHandlerConfig;
import com.lorvemex.core.config.IDeploymentConfig;
import com.lorvemex.core.config.IDeploymentHandlerConfig;
import com.lorvemex.core.deployment.CorePackageDeploymentContext;
import com.lorvemex.core.deployment.DeploymentExecutionState;
import com.lorvemex.core.deployment.IPackageDeployerResourceReader;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.deployment.PackageDeployer;
import com.lorvemex.core.deployment.common.DynamicEntityClassGenerator;
import com.lorvemex.core.deployment.common.DynamicEntityDefinitionUploader;
import com.lorvemex.core.deployment.common.FunctionMapperRegistrar;
import com.lorvemex.core.deployment.common.ServerDefinitionRegistrationHandler;
import com.lorvemex.core.logging.ConsoleLogger;
import com.lorvemex.core.packages.IPackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PackageDeployerUtil {

	private static Logger logger = Logger
			.getLogger(PackageDeployerUtil.class.getName());

	private PackageDeployerUtil() {

	}

	/**
	 * Deployment of the packages
	 * 
	 * 
	 */
	public static void registerPackages() {
		registerPackages(false, false, null, (IPackageDeploymentContext) null);
	}

	/**
	 * Deployment of the packages
	 * 
	 * @param loadConfigs
	 *            - load the package configurations if true
	 * @param writeToDatabase
	 *            - write the package details to the database
	 */
	public static void registerPackages(boolean loadConfigs,
			boolean writeToDatabase) {
		registerPackages(loadConfigs, writeToDatabase, null,
				(IPackageDeploymentContext) null);
	}

	/**
	 * Deployment of the packages
	 * 
	 * @param loadConfigs
	 *            - load the package configurations if true
	 * @param writeToDatabase
	 *            - write the package details to the database
	 * @param classloader
	 *            - classloader
	 */
	public static void registerPackages(boolean loadConfigs,
			boolean writeToDatabase, ClassLoader classloader) {

		registerPackages(loadConfigs, writeToDatabase, classloader,
				(IPackageDeploymentContext) null);
	}

	/**
	 * Deployment of the packages
	 * 
	 * @param loadConfigs
	 *            - load the package configurations if true
	 * @param writeToDatabase
	 *            - write the package details to the database
	 * @param classloader
	 *            - classloader
	 * @param deploymentContextName
	 *            - name of deployment context
	 */
	public static void registerPackages(boolean loadConfigs,
			boolean writeToDatabase, ClassLoader classloader,
			String deploymentContextName) {

		registerPackages(loadConfigs, writeToDatabase, classloader, null,
				deploymentContextName);
	}

	/**
	 * Deployment of the packages
	 * 
	 * @param loadConfigs
	 *            - load the package configurations if true
	 * @param writeToDatabase
	 *            - write the package details to the database
	 * @param classloader
	 *            - classloader
	 * @param deploymentContext
	 *            - deployment context
	 */
	public static void registerPackages(boolean loadConfigs,
			boolean writeToDatabase, ClassLoader classloader,
			IPackageDeploymentContext deploymentContext) {

		registerPackages(loadConfigs, writeToDatabase, false, classloader,
				deploymentContext);
	}

	/**
	 * Deployment of the packages
	 * 
	 * @param loadConfigs
	 *            - load the package configurations if true
	 * @param writeToDatabase
	 *            - write the package details to the database
	 * @param deployDynamicEntities
	 *            - upload the dynamic entity definitions and generate their
	 *            classes
	 * @param classloader
	 *            - classloader
	 * @param deploymentContext
	 *            - the deployment context
	 */
	public static void registerPackages(boolean loadConfigs,
			boolean writeToDatabase, boolean deployDynamicEntities,
			ClassLoader classloader, IPackageDeploymentContext deploymentContext) {

		// When no context is given, one is built from the classloader, falling back to this
		// class's own loader so a null loader never reaches the context.
		if (deploymentContext == null) {

			if (classloader == null) {
				classloader = PackageDeployerUtil.class.getClassLoader();
			}

			deploymentContext = new CorePackageDeploymentContext(classloader);
		}

		PackageDeployer deployer = new PackageDeployer(deploymentContext);

		try {

			List<IPackage> packageList = deployer.readPackages();

			// The context gets a fresh GLOBAL-scope config holding every package read, so later
			// handlers see the full list regardless of applicability.
			DeploymentConfig deploymentConfig = new DeploymentConfig();
			deploymentConfig.setScope(IDeploymentConfig.DeploymentScope.GLOBAL);
			deploymentContext.setDeploymentConfig(deploymentConfig);
			deploymentContext.getDeploymentConfig().getAllPackages()
					.addAll(packageList);

			// Factories are registered before any handler runs, because the handlers below may
			// need them to create objects.
			deployer.registerFactories(packageList);

			// One execution state is shared by every handler in this run, so the handler set here
			// is the one they all see.
			DeploymentExecutionState executionState = new DeploymentExecutionState(
					null);

			// Definitions are uploaded before class generation, so the generator works from the
			// uploaded definitions.
			if (deployDynamicEntities) {

				IDeploymentHandlerConfig handler = new DeploymentHandlerConfig();
				executionState.setCurrentHandler(handler);

				new DynamicEntityDefinitionUploader().execute(
						deploymentContext, executionState);

				new DynamicEntityClassGenerator().execute(deploymentContext,
						executionState);
			}

			new ServerDefinitionRegistrationHandler().execute(deploymentContext,
					executionState);

			FunctionMapperRegistrar.execute(deploymentContext, packageList);

			// Package details are written before service types, and configs are loaded last, once
			// everything else is registered.
			if (writeToDatabase) {
				deployer.writePackagesToDatabase(packageList);
			}

			if (writeToDatabase) {
				deployer.writeServiceTypesToDatabase(packageList);
			}

			if (loadConfigs) {
				deployer.loadConfigs(packageList);
			}

		} catch (Throwable t) {
			logger.log(Logger.LOG_ERROR, "Error processing packages: ", t);
		}
	}

	/**
	 * Deployment of the packages
	 * 
	 * @param deploymentContextName
	 *            - name of deployment context
	 * @param loadConfigs
	 *            - load the package configurations if true
	 * @param writeToDatabase
	 *            - write the package details to the database
	 * @param classloader
	 *            - classloader
	 * @param deploymentContext
	 *            - the deployment context
	 */
	public static void registerPackagesAndLinkDynamicEntities(
			String deploymentContextName, boolean loadConfigs,
			boolean writeToDatabase, ClassLoader classloader,
			IPackageDeploymentContext deploymentContext) {

		// Unlike registerPackages, the context built here carries the given name.
		if (deploymentContext == null) {

			if (classloader == null) {
				classloader = PackageDeployerUtil.class.getClassLoader();
			}

			deploymentContext = new CorePackageDeploymentContext(classloader,
					deploymentContextName);
		}

		PackageDeployer deployer = new PackageDeployer(deploymentContext);

		try {

			List<IPackage> packageList = deployer.readPackages();

			DeploymentConfig deploymentConfig = new DeploymentConfig();
			deploymentConfig.setScope(IDeploymentConfig.DeploymentScope.GLOBAL);
			deploymentContext.setDeploymentConfig(deploymentConfig);
			deploymentContext.getDeploymentConfig().getAllPackages()
					.addAll(packageList);

			deployer.registerFactories(packageList);

			// Only handlers in MANDATORY mode are set to run during the processPackages call that
			// follows.
			deploymentContext.setDeploymentHandlerModes(Collections
					.singleton("MANDATORY"));

			processPackages(deploymentContextName, deploymentContext);

			if (writeToDatabase) {
				deployer.writePackagesToDatabase(packageList);
			}

			if (writeToDatabase) {
				deployer.writeServiceTypesToDatabase(packageList);
			}

			if (loadConfigs) {
				deployer.loadConfigs(packageList);
			}

		} catch (Throwable t) {
			logger.log(Logger.LOG_ERROR, "Error processing packages: ", t);
		}
	}

	/**
	 * Deployment of the packages
	 * 
	 * @param loadConfigs
	 *            - load the package configurations if true
	 * @param writeToDatabase
	 *            - write the package details to the database
	 * @param classloader
	 *            - classloader
	 * @param deploymentContext
	 *            - the deployment context
	 */
	public static void registerPackagesAndLinkDynamicEntities(
			boolean loadConfigs, boolean writeToDatabase,
			ClassLoader classloader, IPackageDeploymentContext deploymentContext) {
		registerPackagesAndLinkDynamicEntities(
				"Default Deployment Context", loadConfigs, writeToDatabase,
                classloader, deploymentContext);
	}

	/**
	 * Packages are read from the context, and any extra packages are appended after them. With no
	 * extras, the list read is used unchanged.
	 */
	public static void processPackages(String contextName,
			IPackageDeploymentContext deploymentContext,
			IPackage... additionalPackages) throws Exception {

		PackageDeployer deployer = new PackageDeployer(deploymentContext);

		List<IPackage> packages = deployer.readPackages();

		// Append any additional packages supplied by the caller
		for (IPackage addPack : additionalPackages) {
			packages.add(addPack);
		}

		processPackages(contextName, deploymentContext,
				packages);
	}

	public static void processPackages(String contextName,
			IPackageDeploymentContext deploymentContext, boolean forceDeployment)
			throws Exception {

		processPackages(contextName, deploymentContext,
                forceDeployment, false);
	}

	public static void processPackages(String contextName,
			IPackageDeploymentContext deploymentContext, boolean forceDeployment, boolean noDatabase)
			throws Exception {

		PackageDeployer deployer = new PackageDeployer(deploymentContext);

		List<IPackage> packages = deployer.readPackages();

		processPackages(contextName, deploymentContext,
				packages, forceDeployment, noDatabase);
	}

	public static void processPackages(String contextName,
			IPackageDeploymentContext deploymentContext) throws Exception {
		processPackages(contextName, deploymentContext, false);
	}

	/**
	 * Deployment of the packages in the package list
	 * 
	 * @param contextName
	 *            - name of deployment context
	 * @param deploymentContext
	 *            - the deployment context
	 * @param packageList
	 *            - list of packages to be deployed
	 */
	public static void processPackages(String contextName,
			IPackageDeploymentContext deploymentContext, List<IPackage> packageList)
			throws Exception {
        processPackages(contextName, deploymentContext, packageList, false);
    }

	/**
	 * Deployment of the packages in the package list
	 * 
	 * @param contextName
	 *            - name of deployment context
	 * @param deploymentContext
	 *            - the deployment context
	 * @param packageList
	 *            - list of packages to be deployed
	 */
	public static void processPackages(String contextName,
			IPackageDeploymentContext deploymentContext, List<IPackage> packageList, boolean forceDeployment)
			throws Exception {
        processPackages(contextName, deploymentContext, packageList, forceDeployment, false);
    }

	/**
	 * Deployment of the packages in the package list
	 * 
	 * @param contextName
	 *            - name of deployment context
	 * @param deploymentContext
	 *            - the deployment context
	 * @param packageList
	 *            - list of packages to be deployed
	 */
	public static void processPackages(String contextName,
			IPackageDeploymentContext deploymentContext, List<IPackage> packageList, boolean forceDeployment, boolean noDatabase)
			throws Exception {

		// A null context falls back to this class's classloader together with the given context
		// name.
		if (deploymentContext == null) {
			deploymentContext = new CorePackageDeploymentContext(
					PackageDeployerUtil.class.getClassLoader(),
					contextName);
		}

		PackageDeployer deployer = new PackageDeployer(deploymentContext);

		try {

			ConsoleLogger.systemOut("DeploymentContextListener ("
					+ contextName + "): Reading Packages...");
			logger.log(Logger.LOG_INFORMATION, "(" + contextName
					+ "): Reading Packages...");

			// This map keeps the first package seen for each ID, and its keys become the
			// registered package ID list. Packages with a null ID, or not applicable to the
			// context, are listed but never counted.
			Map<String, IPackage> packageIds = new HashMap<String, IPackage>();

			for (IPackage packageItem : packageList) {

				ConsoleLogger.systemOut("DeploymentContextListener ("
						+ contextName + "):"
						+ packageItem.getPackageId()
						+ (deploymentContext.isPackageApplicableToContext(packageItem) ? ""
								: " (N/A)"));

				if (packageItem.getPackageId() != null
						&& deploymentContext
								.isPackageApplicableToContext(packageItem)) {

					IPackage existingPackageItem = packageIds.get(packageItem
							.getPackageId());

					// A later package with the same ID is never stored, so the first one read
					// always wins.
					if (existingPackageItem != null) {
						// ignore duplicate packages if both the unencrypted
						// and encrypted version are present
						int position = existingPackageItem.getResourceName()
								.indexOf(
										"-unencrypted.jar!/META-INF/Packages.xml");

						if (position != -1) {

							String txtPrecedingUnencrypted = existingPackageItem
									.getResourceName().substring(0, position);

							// An incoming resource name shorter than position simply does not
							// match, and is reported as a duplicate.
							if (packageItem.getResourceName()
									.startsWith(txtPrecedingUnencrypted)) {
								// duplicate package, but is the unencrypted and
								// encrypted version of the same package
							} else {
								System.out
										.println("*** WARNING *** Package ID '"
												+ packageItem.getPackageId()
												+ "' is found more than once in the classpath.");
								System.out
										.println("Existing package was loaded from: "
												+ existingPackageItem
														.getResourceName());
								System.out
										.println("Incoming package was loaded from: "
												+ packageItem.getResourceName());
							}

						} else {
							System.out
									.println("*** WARNING *** Package ID '"
											+ packageItem.getPackageId()
											+ "' is found more than once in the classpath.");
							System.out
									.println("Existing package was loaded from: "
											+ existingPackageItem
													.getResourceName());
							System.out
									.println("Incoming package was loaded from: "
											+ packageItem.getResourceName());
						}

					} else {
						packageIds.put(packageItem.getPackageId(), packageItem);
					}
				}
			}

			// All packages are passed, including duplicates and ones not applicable to the
			// context; filtering is left to processDeployments.
			deployer.processDeployments(packageList, deploymentContext, forceDeployment, noDatabase);

			PropertyRegistry.getCoreConfigs().setPackageListIds(
					new ArrayList<String>(packageIds.keySet()));

		} catch (Throwable t) {
			logger.log(Logger.LOG_ERROR, "Error processing packages: ", t);
			throw new Exception(t);
		}
	}

	/**
	 * @deprecated - Use the other registerPackages method which takes in an
	 *             instance of IPackageDeploymentContext as the last argument.
	 */
	@Deprecated
	public static void registerPackages(boolean loadConfigs,
			boolean writeToDatabase, ClassLoader classloader,
			IPackageDeployerResourceReader packageDeployerHelper,
			String deploymentContextName) {

		IPackageDeploymentContext deploymentContext = null;

		// A helper that is neither null nor a deployment context leaves the context null, and it
		// is passed to the deployer as null.
		if (packageDeployerHelper == null) {

			if (classloader == null) {
				classloader = PackageDeployerUtil.class.getClassLoader();
			}

			if (deploymentContextName != null) {
				deploymentContext = new CorePackageDeploymentContext(
						classloader, deploymentContextName);
			} else {
				deploymentContext = new CorePackageDeploymentContext(classloader);
			}

		} else if (packageDeployerHelper instanceof IPackageDeploymentContext) {
			deploymentContext = (IPackageDeploymentContext) packageDeployerHelper;
		}

		PackageDeployer deployer = new PackageDeployer(deploymentContext);

		try {

			List<IPackage> packageList = deployer.readPackages();

			deployer.registerFactories(packageList);

			new ServerDefinitionRegistrationHandler().execute(deploymentContext,
					new DeploymentExecutionState(null));

			FunctionMapperRegistrar.execute(deploymentContext, packageList);

			if (writeToDatabase) {
				deployer.writePackagesToDatabase(packageList);
			}

			if (writeToDatabase) {
				deployer.writeServiceTypesToDatabase(packageList);
			}

			if (loadConfigs) {
				deployer.loadConfigs(packageList);
			}

		} catch (Throwable t) {
			logger.log(Logger.LOG_ERROR, "Error processing packages: ", t);
		}
	}

	/**
	 * @deprecated - Use one of the other processPackages methods which take
	 *             an instance of IPackageDeploymentContext.
	 */
	@Deprecated
	public static void processPackages(String contextName,
			IPackageDeployerResourceReader packageDeployerHelper)
			throws Exception {

		IPackageDeploymentContext deploymentContext = null;

		// Any other helper, including null, is replaced by a context built from the thread's
		// context classloader rather than this class's loader.
		if (packageDeployerHelper instanceof IPackageDeploymentContext) {
			deploymentContext = (IPackageDeploymentContext) packageDeployerHelper;
		} else {
			deploymentContext = new CorePackageDeploymentContext(Thread
					.currentThread().getContextClassLoader(),
					contextName);
		}

		PackageDeployer deployer = new PackageDeployer(deploymentContext);

		try {

			System.out
					.println("DeploymentContextListener ("
							+ contextName
							+ "): Reading Packages...");
			logger.log(Logger.LOG_INFORMATION, "(" + contextName
					+ "): Reading Packages...");

			List<IPackage> packageList = deployer.readPackages();

			Set<String> packageIds = new HashSet<String>();

			for (IPackage packageItem : packageList) {

				System.out.println("DeploymentContextListener ("
						+ contextName + "):"
						+ packageItem.getPackageId()
						+ (deploymentContext.isPackageApplicableToContext(packageItem) ? ""
								: " (N/A)"));

				if (packageItem.getPackageId() != null
						&& deploymentContext
								.isPackageApplicableToContext(packageItem)) {

					// Duplicates warn without checking encrypted or unencrypted pairs, and the
					// first ID seen is kept.
					if (packageIds.contains(packageItem.getPackageId())) {
						System.out
								.println("*** WARNING *** Package ID '"
										+ packageItem.getPackageId()
										+ "' is found more than once in the classpath.");
					} else {
						packageIds.add(packageItem.getPackageId());
					}
				}
			}

			deployer.processDeployments(packageList, deploymentContext);

			PropertyRegistry.getCoreConfigs().setPackageListIds(
					new ArrayList<String>(packageIds));

		} catch (Throwable t) {
			logger.log(Logger.LOG_ERROR, "Error processing packages: ", t);
			throw new Exception(t);
		}
	}
}
