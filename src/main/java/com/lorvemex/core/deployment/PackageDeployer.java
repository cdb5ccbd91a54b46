/*
 * Reads package descriptors from every Packages.xml the deployment context exposes, then applies
 * them through separate steps: loading property configs, registering factories, writing packages
 * and service types to the database, uploading config entities and updating the schema, each
 * handed to a handler together with the shared context. processDeployments first keeps only the
 * deployments that survive override resolution, keyed by "packageId::deploymentName". It merges
 * every surviving GLOBAL deployment into one collated config and submits that config first. It
 * then submits each remaining per-package deployment. Before each submission the context's current
 * deployment config is replaced, so the instruction receives the config it belongs to.
 */
package com.lorvemex.core.deployment;

import com.lorvemex.core.config.DeploymentConfig;
import com.lorvemex.core.config.IDeploymentConfig;
import com.lorvemex.core.config.IDeploymentHandlerConfig;
import com.lorvemex.core.config.IPropertyConfigMapping;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.deployment.common.ConfigEntityUploader;
import com.lorvemex.core.deployment.common.PackageUpdateHandler;
import com.lorvemex.core.deployment.common.RegisterFactoriesHandler;
import com.lorvemex.core.deployment.common.SchemaUpdateHandler;
import com.lorvemex.core.deployment.common.ServiceTypeUpdateHandler;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.packages.IPackage;
import com.lorvemex.core.packages.IPackages;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.OverrideResolver;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.ScheduleExecutor;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PackageDeployer
{
    /**
     * Every resource with this name found by the deployment context is parsed, so each package can
     * ship its own descriptor.
     */
    public static final String XML_FILENAME = "Packages.xml";

    /**
     * Core config key read by isForceDeploymentFlagSet when the caller does not request a forced
     * deployment.
     */
    private static final String FORCE_DEPLOYMENT = "Common.ForceDeployment".intern();

    private static Logger logger = Logger.getLogger(PackageDeployer.class.getName());

    /**
     * Supplied at construction. When null, readPackages returns an empty list, and the other steps
     * pass it to their handlers as it is.
     */
    private IPackageDeploymentContext deploymentContext;

    public PackageDeployer(IPackageDeploymentContext helper)
    {
        this.deploymentContext = helper;
    }

    /**
     * Gathers the packages from all descriptor streams into one list, keeping stream order and
     * each file's package order. A bad file is reported and skipped, so the result can be partial
     * or empty.
     */
    public List<IPackage> readPackages()
    {
        List<IPackage> packageList = new ArrayList<IPackage>();
        if (this.deploymentContext != null)
        {
            Iterator<InputStream> streamIterator = this.deploymentContext.getFileInputStreamIterator(XML_FILENAME);
            while (streamIterator.hasNext())
            {
                InputStream stream = streamIterator.next();
                // Stays empty unless the iterator is the DelayedStreamIterator, which can report
                // the URL of its current resource. Other iterators give packages and error
                // messages an empty resource name.
                String resourceName = "";
                if (streamIterator instanceof CorePackageDeploymentContext.DelayedStreamIterator)
                {
                    resourceName = ((CorePackageDeploymentContext.DelayedStreamIterator)streamIterator).getCurrentResource().resourceUrl.toString();
                }
                try
                {
                    // Only a root object that is an IPackages contributes packages; any other
                    // parsed root falls to the error branch below.
                    IXMLSerializable serializable = (IXMLSerializable) XMLDeserializerUtil.getInstance().createFromXML(stream);
                    if (serializable instanceof IPackages)
                    {
                        IPackages packages = (IPackages)serializable;
                        Iterator<String> ids = packages.listPackageIds();
                        while (ids.hasNext())
                        {
                            String id = ids.next();
                            IPackage packageItem = packages.getPackage(id);
                            if (logger.isDebugEnabled())
                            {
                                logger.log(Logger.LOG_DEBUG, "Adding package to packages list, id: " + id);
                            }
                            // Records the descriptor each package came from, so later steps and
                            // messages can trace it back to its file.
                            packageItem.setResourceName(resourceName);
                            packageList.add(packageItem);
                        }
                    }
                    else
                    {
                        // An unexpected root type goes to both the console and the log, and
                        // reading continues with the next stream.
                        System.out.println("*******************************************************************************");
                        System.out.println("Package Deployer error. Invalid " + XML_FILENAME + ":" + resourceName);
                        System.out.println("*******************************************************************************");
                        logger.log(Logger.LOG_ERROR, "Invalid " + XML_FILENAME + ": " + resourceName);
                    }
                }
                catch (XMLParseException e)
                {
                    // A parse failure drops only this stream; packages already collected from
                    // earlier files are kept.
                    System.out.println("*******************************************************************************");
                    System.out.println("Package Deployer error. Invalid " + XML_FILENAME + ":" + resourceName);
                    System.out.println("*******************************************************************************");
                    logger.log(Logger.LOG_ERROR, "Invalid " + XML_FILENAME + ": " + resourceName, e);
                }
            }
        }
        return packageList;
    }
    
    /**
     * Loads every property config mapping of every package into PropertyRegistry, in package order
     * and then in mapping order within each package.
     */
    public void loadConfigs(List<IPackage> packageList)
    {
        for (IPackage pack : packageList)
        {
            Iterator<IPropertyConfigMapping> configIter = pack.listPropertyConfigMappings();
            while (configIter.hasNext())
            {
                IPropertyConfigMapping config = configIter.next();
                logger.log(Logger.LOG_DEBUG, "About to read config for mapping, class: " + config.getClassName() + ", url: " + config.getSourceUrl());
                PropertyRegistry.loadPropertyConfig(config);
            }
        }
    }    
    
    /**
     * This method and the next four add no logic of their own; each builds a new handler and
     * passes it the package list and this deployer's context.
     */
    public void registerFactories(List<IPackage> packageList)
    {
        new RegisterFactoriesHandler().registerFactories(packageList, this.deploymentContext);
    }
    
    public void writePackagesToDatabase(List<IPackage> packageList)
    {
        new PackageUpdateHandler().writePackagesToDatabase(packageList, this.deploymentContext);
    }
    
    public void writeServiceTypesToDatabase(List<IPackage> packageList)
    {
        new ServiceTypeUpdateHandler().writeServiceTypesToDatabase(packageList, this.deploymentContext);
    }

    public void addEntitiesToHome(List<IPackage> packageList)
    {
        // No handler is running at this point, so the execution state is built with a null handler
        // config.
        new ConfigEntityUploader().uploadConfigEntities(packageList, this.deploymentContext, new DeploymentExecutionState((IDeploymentHandlerConfig)null));
    }
    
    public void updateSchema() throws DatabaseException
    {
        new SchemaUpdateHandler().updateSchema(this.deploymentContext);
    }
    
    /**
     * Defaults to no forced deployment and to an available database.
     */
    public void processDeployments(List<IPackage> packageList, IPackageDeploymentContext context)
    {
        processDeployments(packageList, context, false);
    }
    
    public void processDeployments(List<IPackage> packageList, IPackageDeploymentContext context, boolean forceDeployment)
    {
        processDeployments(packageList, context, forceDeployment, false);
    }
            
            
    /**
     * Control runs in two phases: the collated GLOBAL handlers are submitted first, then each
     * package's non-global deployments in package and config order. Only the first handler of each
     * config is instantiated here.
     */
    public void processDeployments(List<IPackage> packageList, IPackageDeploymentContext context, boolean forceDeployment, boolean noDatabase)
    {
        // An empty mode set in the context means that no handler is filtered out by mode.
        logger.log(Logger.LOG_DEBUG, "Starting Package Deployment with following Enabled Deployment modes: " +
                    (context.getDeploymentHandlerModes().isEmpty() ? "ALL" : StringUtils.joinWithSeparator(context.getDeploymentHandlerModes(), ", ")));

        List<String> effectiveDeployments = listEffectiveDeployments(packageList);
        
        boolean noDatabaseFlag = isNoDatabaseFlagSet(packageList, effectiveDeployments);
        // The database counts as unavailable when either the caller or an effective deployment's
        // noDatabase property says so; the log line shows which source set it.
        boolean noDatabaseSet = noDatabase || noDatabaseFlag;
        if (noDatabaseSet)
        {
            logger.log(Logger.LOG_VITAL_INFORMATION, "No Database: " + noDatabaseSet + " (Packages.xml: " + noDatabaseFlag + ", DataAccessContext: " + noDatabase + ")");
        }
        // A true argument always wins. A false argument does not block forcing, because the core
        // config property can still turn it on.
        boolean forceDeploymentFlag = forceDeployment ? forceDeployment : isForceDeploymentFlagSet();
        IDeploymentConfig collatedGlobalHandlers = getCollatedGlobalDeployments(context, packageList, effectiveDeployments);
        // The collated config is submitted only when at least one handler passed mode filtering
        // and duplicate checks.
        if (collatedGlobalHandlers.getDeploymentHandlers().size() > 0)
        {
            context.setDeploymentConfig(collatedGlobalHandlers);
            String handlerClassName = null;
            try
            {
                IDeploymentHandlerConfig firstHandler = collatedGlobalHandlers.getDeploymentHandlers().get(0);
                if (firstHandler != null)
                {
                    handlerClassName = firstHandler.getHandlerClassName();
                }
                if (handlerClassName != null)
                {
                    handlerClassName = handlerClassName.trim();
                }
                // The class name is trimmed because it comes from XML text. Any failure to load,
                // instantiate or submit is caught below, and the per-package phase still runs.
                Object firstHandlerInstruction = context.getClassLoader().loadClass(handlerClassName).newInstance();
                if (firstHandlerInstruction instanceof IDeploymentInstruction)
                {
                    new DeploymentExecutor().submit((IDeploymentInstruction)firstHandlerInstruction, context,
                                new DeploymentExecutionState(firstHandler, noDatabaseSet, forceDeploymentFlag));
                }
                else
                {
                    logger.log(Logger.LOG_ERROR, "All deployment handler classes should be IDeploymentInstructions. Offending class :" + handlerClassName);
                }
            }
            catch (Exception e)
            {
                logger.log(Logger.LOG_ERROR, "Failed to create the first Deployment instructions for global deployments. " +
                        "Offending class :" + handlerClassName + " :" + e.getMessage(), e);
            }
        }
        for (IPackage packageItem : packageList)
        {
            List<IDeploymentConfig> deploymentConfigs = packageItem.getDeploymentConfig();
            for (IDeploymentConfig config : deploymentConfigs)
            {
                // Deployments that override resolution has removed are skipped here, just as they
                // are in the GLOBAL collation.
                if (!effectiveDeployments.contains(getDeploymentSignature(packageItem, config)))
                {
                    continue;
                }
                if (config.getScope() == IDeploymentConfig.DeploymentScope.GLOBAL)
                {
                    // Global deployments have already been dealt with
                    continue;
                }

                // The filter removes handlers from the config's own list, so the package's config
                // stays trimmed after this call. Example with context modes {A}: a handler with no
                // modes is removed unless "UNSPECIFIED" is also enabled, a handler with modes [B,
                // C] is removed, and one with [A, B] is kept.
                if (context.getDeploymentHandlerModes().size() > 0)
                {
                    Iterator<IDeploymentHandlerConfig> iter = config.getDeploymentHandlers().iterator();
                    while (iter.hasNext())
                    {
                        IDeploymentHandlerConfig handlerConfig = iter.next();
                        if (handlerConfig.getDeploymentModes().isEmpty())
                        {
                            if (!context.getDeploymentHandlerModes().contains("UNSPECIFIED"))
                            {
                                iter.remove();
                            }
                            continue;
                        }
                        if (Collections.disjoint(context.getDeploymentHandlerModes(), handlerConfig.getDeploymentModes()))
                        {
                            iter.remove();
                        }
                    }
                }
                // Gives the config its owning package together with the full package list; the
                // collated GLOBAL config gets a null owner instead.
                config.setPackages(packageItem, packageList);
                context.setDeploymentConfig(config);

                String handlerClassName = null;
                try
                {
                    // A config whose handlers were all filtered out submits nothing.
                    if (context.getDeploymentConfig().getDeploymentHandlers().size() > 0) 
                    {
                        IDeploymentHandlerConfig firstHandler = context.getDeploymentConfig().getDeploymentHandlers().get(0);
                        if (firstHandler != null)
                        {
                            handlerClassName = firstHandler.getHandlerClassName();
                        }
                        if (handlerClassName != null)
                        {
                            handlerClassName = handlerClassName.trim();
                        }
                        Object firstHandlerInstruction = context.getClassLoader().loadClass(handlerClassName).newInstance();
                        IDeploymentInstruction instruction = null;
                        if (firstHandlerInstruction instanceof IDeploymentInstruction)
                        {
                            instruction = (IDeploymentInstruction) firstHandlerInstruction;
                            // Clears any delay on the new instruction before it is submitted.
                            instruction.setDelay(0);
                            // useLoadThread picks DeploymentExecutor, as used for the GLOBAL
                            // config, and otherwise picks ScheduleExecutor.
                            if (config.isUseLoadThread())
                            {
                                new DeploymentExecutor().submit(instruction, context, 
                                            new DeploymentExecutionState(firstHandler, noDatabaseSet, forceDeploymentFlag));
                            }
                            else
                            {
                                ScheduleExecutor.getInstance().submit(instruction, context, 
                                        new DeploymentExecutionState(firstHandler, noDatabaseSet, forceDeploymentFlag));
                            }

                        }
                    }
                }
                catch (Exception e)
                {
                    // A failure here is logged with the config's name, and the loop moves on to
                    // the next deployment config.
                    logger.log(Logger.LOG_ERROR, "Failed to create the first Deployment instructions for " + config.getName() + 
                            ". Offending class :" + handlerClassName + " :" + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Registers each deployment under its signature together with the signatures it overrides;
     * OverrideResolver then returns the signatures that remain in effect. The three callers below
     * test membership in this list.
     */
    private List<String> listEffectiveDeployments(List<IPackage> packageList)
    {
        OverrideResolver<String> resolver = new OverrideResolver<String>();
        for (IPackage packageItem : packageList)
        {
            for (IDeploymentConfig deployment : packageItem.getDeploymentConfig())
            {
                String sig = getDeploymentSignature(packageItem, deployment);
                resolver.addOverride(sig, deployment.getDeploymentOverrides().toArray(new String[0]));
            }
        }
        return resolver.getResult();
    }

    /**
     * Example: package "core" with a deployment named "init" gives "core::init", which matches the
     * form the override lists are compared against.
     */
    private String getDeploymentSignature(IPackage packageItem, IDeploymentConfig deployment)
    {
        return packageItem.getPackageId() + "::" + deployment.getName();
    }

    /**
     * Builds one GLOBAL config owned by no single package and flagged to use the load thread, so
     * processDeployments submits it through DeploymentExecutor. It merges in the handlers of every
     * effective GLOBAL deployment and calls sort() once all of them are added.
     */
    private IDeploymentConfig getCollatedGlobalDeployments(IPackageDeploymentContext context, List<IPackage> packageList, List<String> effectiveDeployments)
    {
        IDeploymentConfig deploymentConfig = new DeploymentConfig();
        deploymentConfig.setScope(IDeploymentConfig.DeploymentScope.GLOBAL);
        deploymentConfig.setUseLoadThread(true);
        deploymentConfig.setDescription("Collated global start-up deployment");
        deploymentConfig.setPackages(null, packageList);
        for (IPackage packageItem : packageList)
        {
            for (IDeploymentConfig deploymentConfigItem : packageItem.getDeploymentConfig())
            {
                if (!effectiveDeployments.contains(getDeploymentSignature(packageItem, deploymentConfigItem)))
                {
                    continue;
                }
                if (deploymentConfigItem.getScope() != IDeploymentConfig.DeploymentScope.GLOBAL)
                {
                    continue;
                }
                update(context, deploymentConfig, deploymentConfigItem);
            }
        }
        deploymentConfig.sort();
        return deploymentConfig;
    }

    /**
     * Applies the same mode rules as processDeployments, but skips handlers instead of removing
     * them, so the contributing config's own handler list is left unchanged.
     */
    private void update(IPackageDeploymentContext context, IDeploymentConfig collatedDeploymentConfig, IDeploymentConfig contributingDeploymentConfig) {

        for (IDeploymentHandlerConfig handlerConfig : contributingDeploymentConfig.getDeploymentHandlers())
        {
            if (context.getDeploymentHandlerModes().size() > 0)
            {
                // True means the handler is excluded: it has no modes and "UNSPECIFIED" is not
                // enabled, or it has modes and shares none with the context.
                if ((handlerConfig.getDeploymentModes().isEmpty() ?
                        !context.getDeploymentHandlerModes().contains("UNSPECIFIED") :
                            Collections.disjoint(context.getDeploymentHandlerModes(), handlerConfig.getDeploymentModes())))
                {
                    continue;
                }
            }

            // Duplicates are detected with contains and indexOf, that is, by the handler configs'
            // equals.
            if (collatedDeploymentConfig.getDeploymentHandlers().contains(handlerConfig))
            {
                IDeploymentHandlerConfig collatedHandler = collatedDeploymentConfig.getDeploymentHandlers()
                        .get(collatedDeploymentConfig.getDeploymentHandlers().indexOf(handlerConfig));
                // An equal handler that matches in execution order, retry count, retry interval
                // and abort flag is kept only once.
                if (collatedHandler.getExecutionOrder() == handlerConfig.getExecutionOrder()
                        && collatedHandler.getRetryCount() == handlerConfig.getRetryCount()
                        && collatedHandler.getRetryInterval() == handlerConfig.getRetryInterval()
                        && collatedHandler.getAbortOnFailure() == handlerConfig.getAbortOnFailure())
                {
                    continue;
                }
                // When these settings differ, the error is logged and the handler added first
                // stays in the collated list, while the later contribution is dropped.
                logger.log(Logger.LOG_ERROR, "Multiple incompatible global deployment handler configs found. " +
                        "Collated config='" + collatedDeploymentConfig.getDescription() + "' " +
                        "Contributing config='" + contributingDeploymentConfig.getName() + "' " +
                        "Handler name='" + handlerConfig.getName() + "'");
                continue;
            }
            
            collatedDeploymentConfig.getDeploymentHandlers().add(handlerConfig);
        }
    }

    /**
     * Returns true at the first effective deployment whose "noDatabase" property parses as true;
     * Boolean.parseBoolean accepts "true" in any letter case and treats every other value as
     * false.
     */
    private boolean isNoDatabaseFlagSet(List<IPackage> packages, List<String> effectiveDeployments)
    {
        for (IPackage packageItem : packages)
        {
            List<IDeploymentConfig> deploymentConfigs = packageItem.getDeploymentConfig();
            for (IDeploymentConfig deploymentConfig : deploymentConfigs)
            {
                if (!effectiveDeployments.contains(getDeploymentSignature(packageItem, deploymentConfig)))
                {
                    continue;
                }
                if (deploymentConfig.getProperty("noDatabase") != null)
                {
                    if (Boolean.parseBoolean(deploymentConfig.getProperty("noDatabase")))
                    {
                        // The log level depends on whether DataAccessContext currently reports the
                        // database as available.
                        logger.log(DataAccessContext.getDatabaseAvailable().booleanValue() ? 800 : 300,
                                "The 'no database' flag 'noDatabase' is set in Package '" + packageItem.getName() + "' - the database will be marked as unavailable");
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * A missing or empty property gives false; otherwise Boolean.valueOf returns true only for
     * "true" in any letter case.
     */
    private boolean isForceDeploymentFlagSet()
    {
        String forceDeploymentFlag = PropertyRegistry.getCoreConfigs().getProperty(FORCE_DEPLOYMENT);
        if (StringUtils.notEmpty(forceDeploymentFlag))
        {
            return Boolean.valueOf(forceDeploymentFlag);
        }
        return false;
    }

}
