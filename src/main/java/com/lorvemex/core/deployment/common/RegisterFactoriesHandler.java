/*
 * Runs the deployment step that turns package definitions into registrations in process-wide
 * factories, registries and caches. execute picks packages by deployment scope and hands them to
 * registerFactories. That method walks each package: it instantiates old-style entity and
 * database-server factories, plus list-filter, XML serializer/deserializer and
 * field-format-validator factories, by class path straight away. Meanwhile it only collects
 * new-style entity, dynamic-entity, override, JAXB, JSON mix-in and server definitions into local
 * lists and per-ServerType maps. After the walk it merges and resolves entities, registers them,
 * applies server overrides and references, filters database servers through schema-deployment
 * overrides, registers servers, and finally rebuilds or marks dirty the JAXB context. All working
 * state lives in locals of one registerFactories call; the shared state is the static singletons
 * and managers it writes into.
 */
package com.lorvemex.core.deployment.common;

import com.lorvemex.core.ModuleContext;
import com.lorvemex.core.deployment.DeploymentInstruction;
import com.lorvemex.core.deployment.IDeployerResourceReader;
import com.lorvemex.core.deployment.IDeploymentExecutionState;
import com.lorvemex.core.deployment.IDeploymentInstruction;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.entities.EntityDetails;
import com.lorvemex.core.entities.IEntityDetails;
import com.lorvemex.core.entities.dynamic.model.EntityDefinitionKey;
import com.lorvemex.core.entities.dynamic.model.IEntityDefinitionKey;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;
import com.lorvemex.core.factories.DBServerFactory;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.FileServerFactory;
import com.lorvemex.core.factories.IEntityDetailsRegistrar;
import com.lorvemex.core.factories.IEntityFactory;
import com.lorvemex.core.factories.IEntityFactoryManager;
import com.lorvemex.core.factories.IFactoryRegistry;
import com.lorvemex.core.factories.IFieldFormatValidatorFactory;
import com.lorvemex.core.factories.IFieldFormatValidatorFactoryRegistry;
import com.lorvemex.core.factories.IListFilterDetailsRegistrar;
import com.lorvemex.core.factories.IListFilterFactory;
import com.lorvemex.core.factories.IServerDetailsRegistrar;
import com.lorvemex.core.factories.IServerFactory;
import com.lorvemex.core.factories.IServerFactoryManager;
import com.lorvemex.core.factories.IXMLDeserializerFactory;
import com.lorvemex.core.factories.IXMLSerializerFactory;
import com.lorvemex.core.factories.ListFilterFactory;
import com.lorvemex.core.factories.XMLDeserializerFactoryRegistry;
import com.lorvemex.core.factories.XMLSerializerFactoryRegistry;
import com.lorvemex.core.jaxb.JAXBClassCollection;
import com.lorvemex.core.json.JsonMixInProviderRegistry;
import com.lorvemex.core.logging.ConsoleLogger;
import com.lorvemex.core.packages.IEntityNameDef;
import com.lorvemex.core.packages.IFactoryPath;
import com.lorvemex.core.packages.IPackage;
import com.lorvemex.core.packages.IPackageDynamicEntityDef;
import com.lorvemex.core.packages.IPackageEntitiesDef;
import com.lorvemex.core.packages.IPackageEntityDef;
import com.lorvemex.core.packages.IPackageEntityOverridesDef;
import com.lorvemex.core.packages.IPackageJAXBClassDef;
import com.lorvemex.core.packages.IPackageJAXBClassesDef;
import com.lorvemex.core.packages.IPackageJsonMixInDef;
import com.lorvemex.core.packages.IPackageJsonMixInsDef;
import com.lorvemex.core.packages.IPackageServerDef;
import com.lorvemex.core.packages.IPackageServerEntitiesDef;
import com.lorvemex.core.packages.IPackageServerOverridesDef;
import com.lorvemex.core.packages.IPackageServerRef;
import com.lorvemex.core.packages.IPackageServersDef;
import com.lorvemex.core.packages.IPackageWorkingCopyDynamicEntityServerDef;
import com.lorvemex.core.packages.ISchemaDeploymentOverridesDef;
import com.lorvemex.core.servers.IServer.ServerType;
import com.lorvemex.core.servers.IServerDetails;
import com.lorvemex.core.servers.IWorkingCopyDynamicEntityServerDetails;
import com.lorvemex.core.servers.ServerDetails;
import com.lorvemex.core.servers.WorkingCopyDynamicEntityServerDetails;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.OverrideResolver;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.validators.FieldFormatValidatorFactory;
import com.lorvemex.core.xml.JAXBContextCache;
import com.lorvemex.core.xml.XMLNamespaces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;

/**
 * Deployment instruction whose work is done in execute; it holds no instance fields, so every run
 * starts from fresh local maps.
 */
public class RegisterFactoriesHandler extends DeploymentInstruction implements
        IDeploymentInstruction {
    private static Logger logger = Logger.getLogger(RegisterFactoriesHandler.class.getName());

    @Override
    protected IExecutionResult execute(IPackageDeploymentContext context,
            IDeploymentExecutionState state) throws ExecutorRuntimeException {
        // Elapsed time covers the whole registration, including class instantiation and JAXB work,
        // and is printed to the console rather than to the logger.
        long startTime = System.currentTimeMillis();
        // GLOBAL registers every package of the deployment that the context accepts; LOCAL
        // registers only the defining package, and only if the context accepts it. Any other scope
        // value registers nothing, but the timing line and a success result are still produced.
        switch ( context.getDeploymentConfig().getScope() ) {
            case GLOBAL:
                registerFactories( context.getPackagesApplicableToContext( context
                        .getDeploymentConfig().getAllPackages() ), context );
                break;
            case LOCAL:
                if ( context.isPackageApplicableToContext( context.getDeploymentConfig()
                        .getDefiningPackage() ) ) {
                    // Wrapped as a one-element immutable list because registerFactories only reads
                    // the list it is given.
                    List<IPackage> wrapperList = Collections.singletonList( context
                            .getDeploymentConfig().getDefiningPackage() );
                    registerFactories( wrapperList, context );
                }
                break;
        }
        ConsoleLogger.systemOut( "Entity and Factory registration took "
                + ( System.currentTimeMillis() - startTime ) + " ms" );
        // Factories and definitions that fail are logged and skipped inside registerFactories, so
        // reaching this line yields success even when some of them were dropped.
        return successResult();
    }


    /**
     * Registers everything the given packages declare. Order matters: the first loop registers
     * per-package factories at once but only gathers new-style definitions, because duplicates and
     * overrides can be judged only after every package has been seen. The later phases then build
     * entities, servers and the JAXB context from the merged data. helper supplies the class
     * loader for every instantiation and the context name used in log messages.
     */
    public void registerFactories( List<IPackage> packageList, IDeployerResourceReader helper ) {
        // The fallback name is used only for this debug message; the rest of the method calls
        // helper directly, so callers pass a non-null reader.
        String contextName = helper != null ? helper.getDeploymentContextName() : "UNKNOWN_DEPLOYMENT_CONTEXT";
        if ( logger.isDebugEnabled() )
            logger.log( Logger.LOG_DEBUG, "(" + contextName + "): Registering Factories..." );

        // Both registries are process-wide singletons; each package's serializer and deserializer
        // factories are added to them in the per-package loop below.
        IXMLSerializerFactory xmlSerializerFactoryRegistry = XMLSerializerFactoryRegistry.getInstance();
        IXMLDeserializerFactory xmlDeserializerFactoryRegistry = XMLDeserializerFactoryRegistry
                .getInstance();
        List<IPackageEntityDef> packageEntities = new ArrayList<IPackageEntityDef>();
        // Holds regular, dynamic and key entity override definitions side by side, hence Object;
        // getOverriddenEntityQName and getPackageId tell them apart by type.
        List<Object> packageEntityOverrides = new ArrayList<Object>();
        List<IPackageJAXBClassDef> packageJAXBClasses = new ArrayList<IPackageJAXBClassDef>();
        List<IPackageJsonMixInDef> packageJsonMixIns = new ArrayList<IPackageJsonMixInDef>();
        List<IPackageDynamicEntityDef> packageDynamicEntities = new ArrayList<IPackageDynamicEntityDef>();
        // Per ServerType, base entity name to server details; a later definition with the same
        // base name replaces an earlier one.
        Map<ServerType, Map<QName, IServerDetails>> serverTypeToServerMap = new HashMap<ServerType, Map<QName, IServerDetails>>();
        Map<ServerType, Map<QName, IWorkingCopyDynamicEntityServerDetails>> serverTypeToWorkingCopyDynamicEntityServerMap = new HashMap<ServerType, Map<QName, IWorkingCopyDynamicEntityServerDetails>>();
        // Maps each ServerOverride to the base server name it targets; ServerOverride has no
        // equals or hashCode, so every override is a distinct key even when two target the same
        // server.
        Map<ServerType, Map<ServerOverride, QName>> packageServerOverrides = new HashMap<ServerType, Map<ServerOverride, QName>>();
        // Per ServerType, referring entity name to the name of the server it borrows; filled from
        // server refs on entity definitions and applied by processServerReferences.
        Map<ServerType, Map<QName, QName>> serverReferences = new HashMap<ServerType, Map<QName, QName>>();
        // Filled only with dynamic entities that survive override resolution, so
        // registerDynamicEntityServers builds its schema deploy set from winners alone.
        Set<IPackageDynamicEntityDef> allRegisteredDynamicEntities = new HashSet<IPackageDynamicEntityDef>();

        // Loop through all the ServerTypes, creating overall data structures for tracking them
        for ( ServerType serverType : ServerType.values() ) {
            // Create server map
            Map<QName, IServerDetails> packageServerMap = new HashMap<QName, IServerDetails>();
            serverTypeToServerMap.put( serverType, packageServerMap );

            Map<QName, IWorkingCopyDynamicEntityServerDetails> packageWorkingCopyDynamicEntityServerMap = new HashMap<QName, IWorkingCopyDynamicEntityServerDetails>();
            serverTypeToWorkingCopyDynamicEntityServerMap.put( serverType, packageWorkingCopyDynamicEntityServerMap );

            // Create server reference map
            Map<QName, QName> serverReferenceMap = new HashMap<QName, QName>();
            serverReferences.put( serverType, serverReferenceMap );

            // Each type also gets an empty override map, so populateServerOverrides can put
            // entries by type without creating maps.
            packageServerOverrides.put( serverType, new HashMap<ServerOverride, QName>() );
        }

        // Iterate through each package first to see what we need to have there.
        for ( IPackage pack : packageList ) {
            logger.log( Logger.LOG_INFORMATION, "Context:" + helper.getDeploymentContextName()
                    + " Registering Factories in Package: " + pack.getPackageId() );
            // Register old-style entity and server factories
            registerOldEntityFactories( pack, helper );
            registerOldDBServerFactories( pack, helper );

            // Now we populate the new-style entities and server definitions etc
            List<IPackageEntitiesDef> packageEntitiesDefs = pack.getPackageEntitiesDef();
            for ( IPackageEntitiesDef entityDefs : packageEntitiesDefs ) {
                // Key definitions join the ordinary entity list and are treated exactly like
                // regular entity definitions from here on.
                packageEntities.addAll( entityDefs.getPackageEntityDef() );
                packageEntities.addAll( entityDefs.getPackageEntityKeyDef() );
                packageDynamicEntities.addAll( entityDefs.getPackageDynamicEntityDef() );
            }

            for ( IPackageJAXBClassesDef jaxbClassesDef : pack.getPackageJAXBClassesDef() ) {
                for ( IPackageJAXBClassDef packageJAXBClassDef : jaxbClassesDef
                        .getPackageJAXBClassDef() ) {
                    // Fills a missing namespace in place from the enclosing group's default,
                    // before the class definitions reach JAXBClassCollection.
                    if ( packageJAXBClassDef.getNamespace() == null ) {
                        packageJAXBClassDef.setNamespace( jaxbClassesDef.getDefaultNamespace() );
                    }
                }
                packageJAXBClasses.addAll( jaxbClassesDef.getPackageJAXBClassDef() );
            }

            // Mix-in definitions are only collected here; they are registered after the entity and
            // server phases have run.
            for ( IPackageJsonMixInsDef jsonMixInsDef : pack.getPackageJsonMixInsDef() ) {
                packageJsonMixIns.addAll( jsonMixInsDef.getPackageJsonMixInDefs() );
            }

            List<IPackageEntityOverridesDef> packageEntityOverridesDefs = pack
                    .getPackageEntityOverridesDef();
            for ( IPackageEntityOverridesDef entityOverridesDef : packageEntityOverridesDefs ) {
                // All three override kinds go into one list; grouping by target entity name
                // happens only after every package has been read.
                packageEntityOverrides.addAll( entityOverridesDef.getPackageEntityDef() );
                packageEntityOverrides.addAll( entityOverridesDef.getPackageDynamicEntityDef() );
                packageEntityOverrides.addAll( entityOverridesDef.getPackageEntityKeyDef() );
            }

            // A package without a servers section yields null, which both populators accept and
            // skip.
            IPackageServersDef packageServersDef = pack.getPackageServersDef();
            // Both populators read the same servers section: one takes the plain server entries,
            // the other the working-copy dynamic-entity entries.
            populateServerDetailsFromServerDefs( pack, packageServersDef, serverTypeToServerMap,
                    helper );
            populateWorkingCopyDynamicEntityServerDetailsFromServerDefs( pack, packageServersDef,
                    serverTypeToWorkingCopyDynamicEntityServerMap, helper );

            // Overrides are only gathered here and applied to the server maps after all packages
            // are read, so an override can target a server declared by a later package.
            populateServerOverrides( pack, packageServerOverrides );

            // List filter factories
            Iterator<String> listFilterFactoryPathIter = pack.listListFilterFactoryPaths();
            while ( listFilterFactoryPathIter.hasNext() ) {
                String listFilterFactoryPath = listFilterFactoryPathIter.next();
                // Filter factory paths are trimmed; XML serializer and deserializer paths below
                // are used exactly as given.
                listFilterFactoryPath = listFilterFactoryPath.trim();
                if ( logger.isDebugEnabled() )
                    logger.log( Logger.LOG_DEBUG, "Creating and registering list filter factory: "
                            + listFilterFactoryPath + " Package:" + pack.getPackageId() );
                try {
                    // Each class is loaded through the deployment reader's class loader, the same
                    // loader used for every instantiation in this handler.
                    Object filterFactory = ClassFactory.createInstance( listFilterFactoryPath,
                            helper.getClassLoader() );
                    // A registrar is asked to add its filter details to the shared details
                    // factory; failing that, an object that is a ListFilterFactory is registered
                    // as a factory; any other object is created and then dropped.
                    if ( filterFactory instanceof IListFilterDetailsRegistrar ) {
                        // Add support for the details registrar concept
                        ( (IListFilterDetailsRegistrar) filterFactory )
                                .registerListFilterDetails( ListFilterFactory.getManager()
                                        .getDetailsFactory() );
                    } else if ( filterFactory instanceof ListFilterFactory ) {
                        ListFilterFactory.getManager().getRegistry()
                                .registerFactory( (IListFilterFactory) filterFactory );
                    }
                } catch (Exception e) {
                    // One bad class costs only its own entry: the exception is logged with the
                    // path and package, and the loop moves to the next path.
                    logger.log( Logger.LOG_ERROR, "Context:" + helper.getDeploymentContextName()
                            + " Failed to create or register List Filter factory class "
                            + listFilterFactoryPath + " Package:" + pack.getPackageId(), e );
                }
            }

            // XML Parsing/serialization factories
            Iterator<String> xmlSerializerFactoryPathIter = pack.listXMLSerializerFactoryPaths();
            while ( xmlSerializerFactoryPathIter.hasNext() ) {
                String xmlSerializerFactoryPath = xmlSerializerFactoryPathIter.next();
                if ( logger.isDebugEnabled() )
                    logger.log( Logger.LOG_DEBUG, "Creating and registering xmlSerializer factory: "
                            + xmlSerializerFactoryPath + " Package:" + pack.getPackageId() );
                try {
                    // An object that does not implement the serializer interface fails this cast
                    // with ClassCastException, which the catch below logs like any other failure.
                    IXMLSerializerFactory xmlSerializerFactory = (IXMLSerializerFactory) ClassFactory
                            .createInstance( xmlSerializerFactoryPath, helper.getClassLoader() );
                    ( (IFactoryRegistry) xmlSerializerFactoryRegistry )
                            .registerFactory( xmlSerializerFactory );
                } catch (Exception e) {
                    logger.log( Logger.LOG_ERROR, "Context:" + helper.getDeploymentContextName()
                            + " Failed to create or register xmlSerializer factory class "
                            + xmlSerializerFactoryPath + " Package:" + pack.getPackageId(), e );
                }
            }

            Iterator<String> xmlDeserializerFactoryPathIter = pack.listXMLDeserializerFactoryPaths();
            while ( xmlDeserializerFactoryPathIter.hasNext() ) {
                String xmlDeserializerFactoryPath = xmlDeserializerFactoryPathIter.next();
                if ( logger.isDebugEnabled() )
                    logger.log( Logger.LOG_DEBUG, "Creating and registering xmlDeserializer factory: "
                            + xmlDeserializerFactoryPath + " Package:" + pack.getPackageId() );
                try {
                    IXMLDeserializerFactory xmlDeserializerFactory = (IXMLDeserializerFactory) ClassFactory
                            .createInstance( xmlDeserializerFactoryPath, helper.getClassLoader() );
                    ( (IFactoryRegistry) xmlDeserializerFactoryRegistry )
                            .registerFactory( xmlDeserializerFactory );
                } catch (Exception e) {
                    logger.log( Logger.LOG_ERROR, "Context:" + helper.getDeploymentContextName()
                            + " Failed to create or register xmlDeserializer factory class "
                            + xmlDeserializerFactoryPath + " Package:" + pack.getPackageId(), e );
                }
            }

            // Field format validators
            IFieldFormatValidatorFactoryRegistry fieldFormatFactoryRegistry = FieldFormatValidatorFactory
                    .getManager().getRegistry();
            // Field format validator entries carry an optional priority alongside the class path.
            Iterator<IFactoryPath> fieldFormatValidatorFactoryPathIter = pack
                    .listFieldFormatValidatorFactoryPaths();
            while ( fieldFormatValidatorFactoryPathIter.hasNext() ) {
                IFactoryPath path = fieldFormatValidatorFactoryPathIter.next();
                if ( logger.isDebugEnabled() )
                    logger.log( Logger.LOG_DEBUG, "Creating and registering field format validator factory: "
                            + path + " Package:" + pack.getPackageId() );
                try {
                    IFieldFormatValidatorFactory formatValidatorFactory = (IFieldFormatValidatorFactory) ClassFactory
                            .createInstance( path.getPath(), helper.getClassLoader() );
                    // With a priority the factory is registered at that priority; without one the
                    // registry's plain registration is used.
                    if ( path.getPriority() != null ) {
                        fieldFormatFactoryRegistry.registerFactory( formatValidatorFactory, path
                                .getPriority() );
                    } else {
                        fieldFormatFactoryRegistry.registerFactory( formatValidatorFactory );
                    }
                } catch (Exception e) {
                    logger.log( Logger.LOG_ERROR, "Context:" + helper.getDeploymentContextName()
                            + " Failed to create or register field format validator factory class "
                            + path + " Package:" + pack.getPackageId(), e );
                }
            }
        }

        // Now we have a big list of potential overrides and requirements. Let's
        // merge them all into the right entities.

        // First, basic population of the entity map. If we get conflicts in entities
        // map, warn users and take the last one.
        Map<QName, Object> allEntityNameToEntityDefMap = new HashMap<QName, Object>();
        // Filled only in the override phase below; it is the sole source for entity registration.
        Map<QName, Object> resolvedEntityDefMap = new HashMap<QName, Object>();
        // Only named definitions that have a class name or are abstract take part; any other
        // definition is skipped silently here and never registered.
        for ( IPackageEntityDef entityDef : packageEntities ) {
            // If the entity has no name, or has no class name and is not abstract, ignore it
            if ( !StringUtils.isEmpty( entityDef.getName() )
                    && ( !StringUtils.isEmpty( entityDef.getClassName() ) || entityDef
                            .isAbstract() ) ) {
                QName entityName = getEntityName( entityDef );
                // A warning is logged only when the clashing definitions come from different
                // packages; a duplicate within one package replaces the earlier entry silently.
                // Either way the last one put wins, so package order decides. Because dynamic
                // entities are processed after regular ones, a dynamic definition replaces a
                // regular one with the same name.
                if ( allEntityNameToEntityDefMap.containsKey( entityName ) ) {
                    String pack1 = getPackageId( allEntityNameToEntityDefMap.get( entityName ) );
                    String pack2 = entityDef.getParentPackageEntityDef().getParentPackage()
                            .getPackageId();
                    if ( pack1 != null && !pack1.equals( pack2 ) )
                        logger.log( Logger.LOG_WARNING, "Context:" + helper.getDeploymentContextName()
                                + " The entity " + entityName + " is defined in package '"
                                + getPackageId( allEntityNameToEntityDefMap.get( entityName ) )
                                + "' and in '"
                                + entityDef.getParentPackageEntityDef().getParentPackage()
                                        .getPackageId()
                                + "'" );
                }
                allEntityNameToEntityDefMap.put( entityName, entityDef );
            }
        }

        // Dynamic entities need only a name; no class name or abstract flag is required.
        for ( IPackageDynamicEntityDef entityDef : packageDynamicEntities ) {
            // If the entity doesn't have a name, ignore it
            if ( !StringUtils.isEmpty( entityDef.getName() ) ) {
                QName entityName = getEntityName( entityDef );
                if ( allEntityNameToEntityDefMap.containsKey( entityName ) ) {
                    String pack1 = getPackageId( allEntityNameToEntityDefMap.get( entityName ) );
                    String pack2 = entityDef.getParentPackageEntityDef().getParentPackage()
                            .getPackageId();
                    if ( pack1 != null && !pack1.equals( pack2 ) )
                        logger.log( Logger.LOG_WARNING, "Context:" + helper.getDeploymentContextName()
                                + " The entity " + entityName + " is defined in package '"
                                + getPackageId( allEntityNameToEntityDefMap.get( entityName ) )
                                + "' and in '"
                                + entityDef.getParentPackageEntityDef().getParentPackage()
                                        .getPackageId()
                                + "'" );
                }
                allEntityNameToEntityDefMap.put( entityName, entityDef );
            }
        }

        // Next, go through each override, sort by entity, and use OverrideResolver
        // to figure out the real override mapping. Failing mappings get logged out.
        Map<QName, List<Object>> nameEntityOverrideDefMap = new HashMap<QName, List<Object>>();
        // Overrides that getOverriddenEntityQName cannot name are grouped under a null key, which
        // never matches a merged entity name, so they have no effect.
        for ( Object override : packageEntityOverrides ) {
            QName name = getOverriddenEntityQName( override );

            // Each target name gets a list of its overrides in the order the packages were read.
            if ( nameEntityOverrideDefMap.get( name ) == null ) {
                nameEntityOverrideDefMap.put( name, new ArrayList<Object>() );
            }
            nameEntityOverrideDefMap.get( name ).add( override );
        }

        // Only names that have a base definition are resolved; an override whose target entity is
        // defined in no package is never registered.
        for ( QName name : allEntityNameToEntityDefMap.keySet() ) {
            if ( nameEntityOverrideDefMap.containsKey( name ) ) {
                // TreeMap keeps package ids sorted, which fixes the fallback choice when
                // resolution yields more than one winner.
                Map<String, Object> packageIdDefMap = new TreeMap<String, Object>();
                OverrideResolver<String> resolver = new OverrideResolver<String>();
                String primaryPackageId = getPackageId( allEntityNameToEntityDefMap.get( name ) );
                // The base definition's package enters resolution with no overridden ids of its
                // own.
                resolver.addOverride( primaryPackageId, null );
                // The base definition is stored first under its package id; an override declared
                // in that same package replaces it in this map.
                packageIdDefMap.put( primaryPackageId, allEntityNameToEntityDefMap.get( name ) );
                for ( Object overrideDef : nameEntityOverrideDefMap.get( name ) ) {
                    String packageId = null;
                    String[] overrides = null;
                    // Entity override
                    if ( overrideDef instanceof IPackageEntityDef ) {
                        IPackageEntityDef packageEntityDef = (IPackageEntityDef) overrideDef;
                        packageId = getPackageId( packageEntityDef );
                        // The cast relies on override definitions coming only from the override
                        // sections collected above, whose parent is an IPackageEntityOverridesDef.
                        overrides = ( (IPackageEntityOverridesDef) packageEntityDef
                                .getParentPackageEntityDef() ).getOverridePackageId();
                    } else if ( overrideDef instanceof IPackageDynamicEntityDef ) {
                        IPackageDynamicEntityDef packageDynEntityDef = (IPackageDynamicEntityDef) overrideDef;
                        // Dynamic entity override
                        packageId = packageDynEntityDef.getParentPackageEntityDef()
                                .getParentPackage().getPackageId();
                        overrides = ( (IPackageEntityOverridesDef) packageDynEntityDef
                                .getParentPackageEntityDef() ).getOverridePackageId();
                    } else {
                        // Unknown type, skip it
                        continue;
                    }
                    // Keyed by package id, so a second override of the same entity from the same
                    // package replaces the first. An override without overridden package ids is
                    // still stored here although it never enters the resolver, so it can still be
                    // picked by the multiple-winner fallback.
                    packageIdDefMap.put( packageId, overrideDef );
                    if ( overrides != null )
                        resolver.addOverride( packageId, overrides );
                    else
                        logger.log( Logger.LOG_ERROR,
                                "Context:" + helper.getDeploymentContextName()
                                        + " There is an override for " + name + " in "
                                        + packageId
                                        + " but it doesn't have the overridden package Ids. This override will be skipped" );
                }
                // Example: the base entity is in package core, and overrides in pkgA and pkgZ each
                // name core. If both come back as winners, the TreeMap's first key is used, and
                // core's own definition is chosen because core sorts before pkgA and pkgZ.
                List<String> winners = resolver.getResult();
                Object winner = null;
                if ( winners.size() > 1 ) {
                    logger.log( Logger.LOG_ERROR, "Context:" + helper.getDeploymentContextName()
                            + " Overrides for entity " + name
                            + " resolved in more than one winner!!. The entry in package "
                            + packageIdDefMap.keySet().iterator().next() + " will be used" );
                    winner = packageIdDefMap.values().iterator().next();
                } else if ( winners.size() == 1 ) {
                    winner = packageIdDefMap.get( winners.get( 0 ) );
                }
                // If we don't have a winner, we'll just remove this override from the list
                nameEntityOverrideDefMap.get( name ).clear();
                nameEntityOverrideDefMap.get( name ).add( winner );

                // With no winner the list holds null and nothing is put into resolvedEntityDefMap,
                // so that entity is not registered at all in this run.
                if ( winner instanceof IPackageEntityDef
                        || winner instanceof IPackageDynamicEntityDef ) {
                    // Use the winning definition
                    resolvedEntityDefMap.put( name, winner );
                }
            } else {
                // Entities without overrides keep their merged base definition.
                resolvedEntityDefMap.put( name, allEntityNameToEntityDefMap.get( name ) );
            }

        }

        // Register all resolved entities
        IEntityFactoryManager manager = EntityFactory.getManager();

        // Registration reads the resolved map, so a winning override definition takes the place of
        // the base one here.
        for ( QName entityName : resolvedEntityDefMap.keySet() ) {
            Object entityDefObj = resolvedEntityDefMap.get( entityName );
            if ( entityDefObj instanceof IPackageEntityDef ) {
                IPackageEntityDef entityDef = (IPackageEntityDef) entityDefObj;
                // If the entity has no name, or has no class name and is not abstract, ignore it
                if ( !StringUtils.isEmpty( entityDef.getName() )
                        && ( !StringUtils.isEmpty( entityDef.getClassName() ) || entityDef
                                .isAbstract() ) ) {
                    // The definition's own message base name is used when present; otherwise the
                    // enclosing group's default applies.
                    String messageBaseName = StringUtils.notEmpty( entityDef.getMessageBaseName() ) ? entityDef
                            .getMessageBaseName() : entityDef.getParentPackageEntityDef()
                            .getDefaultMessageBaseName();
                    // Abstract definitions pass the filter so they can hold a name and receive
                    // overrides, but only concrete ones produce EntityDetails.
                    if ( !entityDef.isAbstract() ) {

                        QName baseEntityName = getBaseEntityName( entityName, entityDef );
                        QName entityTypeName = getEntityTypeName( entityName, entityDef );
                        IEntityDetails entityDetails = new EntityDetails( entityName,
                                entityTypeName, baseEntityName, entityDef.getClassName(),
                                messageBaseName, helper.getClassLoader() );
                        entityDetails.setKeyNamespace( entityDef.getKeyNamespace() );
                        // Registered into the entity-details factory of the shared entity manager,
                        // with the deployment's class loader recorded on the details.
                        manager.getEntityDetailsEntityFactory().registerEntity( entityDetails );

                    }
                }

            } else if ( entityDefObj instanceof IPackageDynamicEntityDef ) {
                // Dynamic entities are registered by name key only; their schema is handled later
                // through registerDynamicEntityServers.
                IEntityDefinitionKey defKey = new EntityDefinitionKey( entityName );
                manager.getDynamicEntityEntityFactory().register( defKey );

                // Keep track of registered dynamic entities to register their servers later
                allRegisteredDynamicEntities.add( (IPackageDynamicEntityDef) entityDefObj );
            }
        }

        // Register servers declared on entity definitions
        for ( QName entityName : allEntityNameToEntityDefMap.keySet() ) {
            Object entityDefObj = allEntityNameToEntityDefMap.get( entityName );
            if ( entityDefObj instanceof IPackageEntityDef ) {
                IPackageEntityDef entityDef = (IPackageEntityDef) entityDefObj;
                List<IPackageServerDef> packageServerList = entityDef.getPackageServerDef();
                if ( packageServerList != null ) {
                    for ( IPackageServerDef serverDef : packageServerList ) {
                        if ( serverDef.getType() == null ) {
                            logger.log( Logger.LOG_ERROR,
                                    "Context:" + helper.getDeploymentContextName()
                                            + " Ignoring packageServerDef with missing type for entity:"
                                            + entityDef.getName() + "("
                                            + entityDef.getClassName() + ")" );
                            continue;
                        }
                        Map<QName, IServerDetails> serverMapToUse = serverTypeToServerMap
                                .get( serverDef.getType() );
                        if ( serverMapToUse != null ) {
                            String className = serverDef.getClassName();
                            IServerDetails serverDetails = new ServerDetails( entityName,
                                    className, helper.getClassLoader() );
                            // Only purgeable, exportable and importable are copied for
                            // entity-declared servers; package-level servers also set list-only
                            // and export type.
                            serverDetails.setPurgeable( serverDef.getPurgeable() );
                            serverDetails.setExportable( serverDef.getExportable() );
                            serverDetails.setImportable( serverDef.getImportable() );
                            // The source package is the entity's own package, which the
                            // schema-deployment filtering later groups by.
                            serverDetails
                                    .setSourcePackageId( entityDef.getParentPackageEntityDef()
                                            .getParentPackage().getPackageId() );
                            // A server declared on an entity replaces any package-level server of
                            // the same type and base name, since this runs after the package-level
                            // maps were filled.
                            if ( serverMapToUse.containsKey( entityName ) ) {
                                logger.log( Logger.LOG_DEBUG, "More than one server definition found for "
                                        + entityName
                                        + ". Only the last entry will be effective!!" );
                            }
                            serverMapToUse.put( entityName, serverDetails );
                        } else {
                            logger.log( Logger.LOG_ERROR, "Context:"
                                    + helper.getDeploymentContextName()
                                    + " RegisterFactoriesHandler:No server map for server type:"
                                    + serverDef.getType() + " Unable to register entity"
                                    + entityDef.getName() + "(" + entityDef.getClassName()
                                    + ")" );
                        }
                    }
                }

                List<IPackageServerRef> serverRefList = entityDef.getPackageServerRef();
                // References missing a server type or server name are skipped silently.
                for ( IPackageServerRef serverRef : serverRefList ) {
                    if ( serverRef.getServerType() != null && serverRef.getServerName() != null ) {
                        // A map exists for every type because of the seeding loop, and a later
                        // reference from the same entity for the same type replaces the earlier
                        // one.
                        Map<QName, QName> mapToUse = serverReferences.get( serverRef
                                .getServerType() );
                        String serverNamespace = serverRef.getServerNamespace();
                        // Without an explicit namespace the server name is placed in the referring
                        // entity's namespace; for example, entity {urn:a}Invoice referring to
                        // server Ledger gives {urn:a}Ledger.
                        if ( serverNamespace == null )
                            serverNamespace = entityName.getNamespaceURI();
                        mapToUse.put( entityName, new QName( serverNamespace, serverRef
                                .getServerName() ) );
                    }
                }
            }
        }

        // Register all the JAXB class names in the global jaxb class cache.
        for ( IPackageJAXBClassDef classDef : packageJAXBClasses ) {
            // Runs after the package loop, so every JAXB class definition already has its
            // namespace filled in, and before the JAXB context is rebuilt or marked dirty at the
            // end.
            JAXBClassCollection.getInstance()
                    .registerJAXBClass( classDef, helper.getClassLoader() );
        }

        // Register JSON Mix-Ins
        for ( IPackageJsonMixInDef mixInDef : packageJsonMixIns ) {
            List<String> providers = mixInDef.getProviders();
            // An empty provider list registers the mix-in without a provider; otherwise one
            // registration is made for each named provider.
            if ( providers.size() == 0 ) {
                JsonMixInProviderRegistry.getInstance().registerMixIn( mixInDef.getClassName(),
                        mixInDef.getMixInClassName() );
            } else {
                Iterator<String> it = providers.iterator();
                while ( it.hasNext() ) {
                    String provider = it.next();
                    JsonMixInProviderRegistry.getInstance().registerMixInForProvider(
                            mixInDef.getClassName(), mixInDef.getMixInClassName(), provider );
                }
            }

        }

        // Now, register all the server overrides. All duplicates are ignored. If we get
        // more than one winner, send a warning to the logs.
        for ( ServerType type : ServerType.values() ) {
            // Both maps exist for every type because of the seeding loop at the start of the
            // method.
            Map<QName, IServerDetails> serverMap = serverTypeToServerMap.get( type );
            Map<ServerOverride, QName> overrides = packageServerOverrides.get( type );
            // Only servers that exist in the map can be overridden; an override whose base name
            // matches no declared server of that type is dropped without a message.
            for ( QName baseName : serverMap.keySet() ) {
                if ( overrides.containsValue( baseName ) ) {
                    OverrideResolver<String> resolver = new OverrideResolver<String>();
                    for ( ServerOverride override : overrides.keySet() ) {
                        // Only overrides aimed at this base name feed the resolver, each with its
                        // package and the packages it says it overrides. Unlike entity resolution,
                        // the base server's own package is not added as a candidate.
                        if ( overrides.get( override ).equals( baseName ) ) {
                            resolver.addOverride( override.packageId, override.overrideDef
                                    .getOverridePackageId() );
                        }
                    }
                    // Resolution runs separately for each base name, so overrides of different
                    // servers never compete with each other.
                    List<String> winners = resolver.getResult();
                    if ( winners.size() > 1 ) {
                        // Problem with overrides
                        logger.log( Logger.LOG_DEBUG, "Server overrides for "
                                + baseName
                                + " resulted in more than one winner. All will be ignored" );
                    } else if ( winners.size() == 0 ) {
                        // Problem with overrides
                        logger.log( Logger.LOG_DEBUG, "Server overrides for "
                                + baseName
                                + " resulted in no winner (probably due to cycles). All will be ignored" );
                    } else {
                        // Update detail's className
                        IServerDetails detail = serverMap.get( baseName );
                        // If one package supplies several overrides for the same base name, the
                        // one kept is the last in HashMap iteration order.
                        ServerOverride winner = null;
                        for ( ServerOverride override : overrides.keySet() ) {
                            if ( overrides.get( override ).equals( baseName )
                                    && override.packageId.equals( winners.get( 0 ) ) )
                                winner = override;
                        }
                        // Only the class name is replaced; the flags, served entities and source
                        // package of the base server stay as declared. A winner without a class
                        // name leaves the server unchanged.
                        if ( winner.serverDef.getClassName() != null )
                            detail.setClassName( winner.serverDef.getClassName() );
                    }
                }
            }
        }

        // Update serve mappings for servers not mapped to entities directly
        processServerReferences( serverTypeToServerMap, serverReferences );

        // Do server registrations
        registerEntityServers( serverTypeToServerMap, serverTypeToWorkingCopyDynamicEntityServerMap,
                packageList, allRegisteredDynamicEntities );

        // When the current module context carries an XML binding context, a new JAXB context is
        // built at once with the deployment's class loader, after the JAXB classes above were
        // registered. Otherwise the shared cache is only marked dirty.
        if ( ModuleContext.getModuleContext() != null
                && ModuleContext.getModuleContext().getXmlBindContext() != null ) {
            // Create a new jaxb context and replace the existing one.
            try {
                logger
                        .log(
                                Logger.LOG_DEBUG,
                                "Threadlocal XmlBindContext is being used. The JAXB context will be replaced" );
                JAXBContext context = JAXBContextCache.createContext( helper.getClassLoader() );
                ModuleContext.getModuleContext().getXmlBindContext().setJaxbContext( context );
            } catch (JAXBException e) {
                logger
                        .log(
                                Logger.LOG_ERROR,
                                "Context:"
                                        + helper.getDeploymentContextName()
                                        + " Threadlocal XmlBindContext is being used. Failed to replace JAXB context after factory registration",
                                e );
            }
        } else {
            // Mark the jaxb context as dirty
            JAXBContextCache.markDirty();
        }

    }

    /**
     * Builds the entity's type name: an explicit type name with its own namespace, else in the
     * entity's namespace, else the entity name itself; the result is then remapped. Example:
     * entity {urn:a}Order with typeName OrderType and no type namespace gives {urn:a}OrderType
     * before remapping.
     */
    private QName getEntityTypeName( QName entityName, IPackageEntityDef entityDef ) {
        QName entityTypeName = null;
        if ( StringUtils.notEmpty( entityDef.getTypeName() ) ) {
            if ( StringUtils.notEmpty( entityDef.getTypeNamespace() ) ) {
                entityTypeName = new QName( entityDef.getTypeNamespace(), entityDef.getTypeName() );
            } else {
                entityTypeName = new QName( entityName.getNamespaceURI(), entityDef.getTypeName() );
            }
        } else {
            entityTypeName = new QName( entityName.getNamespaceURI(), entityName.getLocalPart() );
        }
        return XMLNamespaces.getRemappedName( entityTypeName );
    }

    /**
     * Follows the same rule as getEntityTypeName for the base name, but with no base name given
     * the value stays null, and that null is handed to getRemappedName as is.
     */
    private QName getBaseEntityName( QName entityName, IPackageEntityDef entityDef ) {
        QName baseEntityName = null;
        if ( StringUtils.notEmpty( entityDef.getBaseName() ) ) {
            if ( StringUtils.notEmpty( entityDef.getBaseNamespace() ) ) {
                baseEntityName = new QName( entityDef.getBaseNamespace(), entityDef
                        .getBaseName() );
            } else {
                baseEntityName = new QName( entityName.getNamespaceURI(),
                        entityDef.getBaseName() );
            }
        }
        return XMLNamespaces.getRemappedName( baseEntityName );
    }

    /**
     * Gives the name of the entity an override targets. A regular override uses its own name and
     * the same validity rule as base definitions, so one with no class name that is not abstract
     * is dropped. A dynamic override targets its overriding entity name, not its own name.
     * Anything else yields null.
     */
    private QName getOverriddenEntityQName( Object override ) {
        if ( override instanceof IPackageEntityDef ) {
            IPackageEntityDef entityDef = (IPackageEntityDef) override;
            if ( StringUtils.isEmpty( entityDef.getName() ) )
                return null;
            if ( !StringUtils.isEmpty( entityDef.getClassName() ) || entityDef.isAbstract() ) {
                String entityNamespace = getEntityNamespace( entityDef );
                return new QName( entityNamespace, entityDef.getName() );
            } else {
                return null;
            }

        } else if ( override instanceof IPackageDynamicEntityDef ) {
            IPackageDynamicEntityDef dynamicDef = (IPackageDynamicEntityDef) override;
            if ( StringUtils.isEmpty( dynamicDef.getOverridingEntityName() ) )
                return null;
            String ns = getOverriddenEntityNamespace( dynamicDef );
            return new QName( ns, dynamicDef.getOverridingEntityName() );
        }
        return null;
    }

    /**
     * Namespace fallback runs from the overriding namespace to the definition's namespace to the
     * group default. The name takes part only because the remap works on the full QName, and only
     * the remapped namespace is returned.
     */
    private String getOverriddenEntityNamespace( IPackageDynamicEntityDef dynamicDef ) {
        String ns = dynamicDef.getOverridingEntityNamespace();
        String name = dynamicDef.getOverridingEntityName();
        if ( ns == null )
            ns = dynamicDef.getNamespace();
        if ( name == null )
            name = dynamicDef.getName();
        if ( ns == null )
            ns = dynamicDef.getParentPackageEntityDef().getDefaultNamespace();

        QName newName = XMLNamespaces.getRemappedName( new QName( ns, name ) );

        return newName.getNamespaceURI();
    }

    /**
     * An empty namespace falls back to the group default; remapping then uses the full name, and
     * with no name the unremapped namespace is returned.
     */
    private String getEntityNamespace( IPackageEntityDef entityDef ) {
        String entityNamespace = StringUtils.notEmpty( entityDef.getNamespace() ) ? entityDef
                .getNamespace() : entityDef.getParentPackageEntityDef().getDefaultNamespace();
        String name = entityDef.getName();
        if ( StringUtils.notEmpty( name ) ) {
            return XMLNamespaces.getRemappedName( new QName( entityNamespace, name ) )
                    .getNamespaceURI();
        }
        return entityNamespace;
    }

    /**
     * Collects a package's server overrides. The override section counts only if it lists at least
     * one overridden package id. Entries without a type are skipped silently, and entries whose
     * base name cannot be derived are logged and skipped.
     */
    private void populateServerOverrides( IPackage pack,
            Map<ServerType, Map<ServerOverride, QName>> packageServerOverrides ) {
        IPackageServerOverridesDef serverOverridesDef = pack.getPackageServerOverridesDef();
        if ( serverOverridesDef != null && serverOverridesDef.getOverridePackageId() != null
                && serverOverridesDef.getOverridePackageId().length != 0 ) {
            // Only process overrides if it points to at least one overriding package
            List<IPackageServerDef> packageServer = serverOverridesDef.getPackageServer();
            if ( packageServer != null ) {
                for ( IPackageServerDef def : packageServer ) {
                    if ( def.getType() == null )
                        continue;
                    // The base name comes from the entry's entities definition, exactly as for
                    // ordinary servers, which is how an override is matched to the server it
                    // replaces.
                    QName serverBaseName = getServerBaseName( def, null );
                    if ( serverBaseName == null ) {
                        logger.log( Logger.LOG_ERROR, "A server override for " + def.getClassName()
                                + " was ignored since the server base qname was not specified" );
                        continue;
                    }
                    // A fresh object per entry: it carries the package id for the resolver, the
                    // server entry for its class name, and the section for its overridden ids.
                    ServerOverride serverOverride = new ServerOverride();
                    serverOverride.overrideDef = serverOverridesDef;
                    serverOverride.packageId = pack.getPackageId();
                    serverOverride.serverDef = def;
                    // Stored under the entry's type, whose map was seeded at the start of
                    // registerFactories.
                    packageServerOverrides.get( def.getType() ).put( serverOverride,
                            serverBaseName );
                }
            }
        }
    }

    /**
     * Turns a package's plain server entries into ServerDetails in the per-type map, keyed by base
     * entity name. Example: namespace urn:x, no baseEntity and entities "A,B,A" give base name A
     * in the remap target of urn:x, and served entities A and B, each remapped, with the duplicate
     * dropped.
     */
    private void populateServerDetailsFromServerDefs( IPackage pack,
            IPackageServersDef packageServersDef,
            Map<ServerType, Map<QName, IServerDetails>> serverTypeToServerMap,
            IDeployerResourceReader helper ) {
        if ( packageServersDef != null ) {
            List<IPackageServerDef> packageServer = packageServersDef.getPackageServer();

            if ( packageServer != null ) {
                // Loop through each IPackageServerDef
                for ( IPackageServerDef packageServerDef : packageServer ) {
                    if ( packageServerDef.getType() == null ) {
                        logger
                                .log( Logger.LOG_ERROR, "Context:"
                                        + helper.getDeploymentContextName()
                                        + " Ignoring packageServerDef with missing type in Package:"
                                        + pack.getName() + "(" + pack.getPackageId() + ")" );
                        continue;
                    }

                    Map<QName, IServerDetails> serverMapToUse = serverTypeToServerMap
                            .get( packageServerDef.getType() );
                    String className = packageServerDef.getClassName();
                    // Now, we populate the server entities from package
                    IPackageServerEntitiesDef entityList = packageServerDef
                            .getPackageServerEntitiesDef();

                    QName baseEntityQName = getServerBaseName( packageServerDef, null );
                    // If getPackageServerEntitiesDef returns null, getServerBaseName returns null
                    // for it and the entry is skipped below.
                    String entitiesList = entityList != null ? entityList.getEntities() : null;
                    if ( baseEntityQName == null ) {
                        // Invalid server base name or entities list. Skip this entry
                        logger
                                .log( Logger.LOG_ERROR, "Context:"
                                        + helper.getDeploymentContextName()
                                        + " Ignoring packageServerDef with missing baseEntity and entities or namespace in Package:"
                                        + pack.getName() + "(" + pack.getPackageId() + ")" );
                        continue;
                    }
                    // An empty or missing entities list gives no served entities, while the base
                    // name can still come from baseEntity.
                    String[] entities = new String[0];
                    if ( StringUtils.notEmpty( entitiesList ) ) {
                        // The split happens on commas without trimming, so spaces around a name
                        // stay part of its local name.
                        entities = entitiesList.split( "," );
                    }
                    if ( serverMapToUse != null ) {
                        List<QName> entityQNames = new ArrayList<QName>();
                        for ( int i = 0; i < entities.length; i++ ) {
                            QName entity = new QName( entityList.getNamespace(), entities[i] );
                            // If there is a package-level namespace remap rule that
                            // applies to all elements, update accordingly.
                            entity = XMLNamespaces.getRemappedName( entity );
                            if ( !entityQNames.contains( entity ) )
                                entityQNames.add( entity );
                        }
                        // Base name and served entities are remapped differently: the base name
                        // only through getRemapTargetNamespace on its namespace, the served names
                        // through getRemappedName on the full QName.
                        IServerDetails serverDetails = new ServerDetails( baseEntityQName,
                                entityQNames, className, helper.getClassLoader() );
                        serverDetails.setPurgeable( packageServerDef.getPurgeable() );
                        serverDetails.setExportable( packageServerDef.getExportable() );
                        serverDetails.setImportable( packageServerDef.getImportable() );
                        // List-only flag and export type are set only for plain servers, not for
                        // working-copy servers.
                        serverDetails.setListOnlyServer( packageServerDef.getIsListOnlyServer() );
                        serverDetails.setSourcePackageId( pack.getPackageId() );
                        serverDetails.setExportType( packageServerDef.getExportType() );
                        // The later entry replaces the earlier one; the message is written only
                        // when debug is enabled, though at error level.
                        if ( serverMapToUse.containsKey( baseEntityQName ) ) {
                            if ( logger.isDebugEnabled() ) {
                                logger
                                        .log( Logger.LOG_ERROR, "Context:"
                                                + helper.getDeploymentContextName()
                                                + " More than one server definition found for "
                                                + baseEntityQName + " in Package:" + pack.getName()
                                                + "(" + pack.getPackageId()
                                                + "). Only the last entry will be effective!!" );
                            }

                        }
                        serverMapToUse.put( baseEntityQName, serverDetails );
                    }
                }
            }
        }
    }

    /**
     * Same flow as populateServerDetailsFromServerDefs, applied to working-copy dynamic-entity
     * servers, which also carry a source server name and an optional working-copy server name for
     * the base entity.
     */
    private void populateWorkingCopyDynamicEntityServerDetailsFromServerDefs( IPackage pack,
            IPackageServersDef packageServersDef,
            Map<ServerType, Map<QName, IWorkingCopyDynamicEntityServerDetails>> serverTypeToServerMap,
            IDeployerResourceReader helper ) {
        if ( packageServersDef != null ) {
            List<IPackageWorkingCopyDynamicEntityServerDef> packageServer = packageServersDef
                    .getPackageWorkingCopyDynamicEntityServer();

            if ( packageServer != null ) {
                // Loop through each IPackageServerDef
                for ( IPackageWorkingCopyDynamicEntityServerDef packageServerDef : packageServer ) {
                    if ( packageServerDef.getType() == null ) {
                        logger
                                .log( Logger.LOG_ERROR, "Context:"
                                        + helper.getDeploymentContextName()
                                        + " Ignoring packageServerDef with missing type in Package:"
                                        + pack.getName() + "(" + pack.getPackageId() + ")" );
                        continue;
                    }

                    Map<QName, IWorkingCopyDynamicEntityServerDetails> serverMapToUse = serverTypeToServerMap
                            .get( packageServerDef.getType() );
                    String className = packageServerDef.getClassName();
                    String sourceName = packageServerDef.getSourceServerName();
                    // The source namespace goes through the remap-target lookup before the source
                    // QName is built.
                    String sourceNamespace = XMLNamespaces.getRemapTargetNamespace( packageServerDef
                            .getSourceServerNamespace() );
                    QName sourceQName = new QName( sourceNamespace, sourceName );

                    // Let's be lenient and not flag an error if either of these does not exist. 
                    String baseEntityWorkingCopyServerName = packageServerDef
                            .getBaseEntityWorkingCopyServerName();
                    String baseEntityWorkingCopyServerNamespace = packageServerDef
                            .getBaseEntityWorkingCopyServerNamespace();
                    QName baseEntityWorkingCopyServerQName = null;
                    // Set only when both name and namespace are present; otherwise the details
                    // receive null.
                    if ( !StringUtils.isEmpty( baseEntityWorkingCopyServerName )
                            && !StringUtils.isEmpty( baseEntityWorkingCopyServerNamespace ) ) {
                        baseEntityWorkingCopyServerQName = new QName(
                                baseEntityWorkingCopyServerNamespace, baseEntityWorkingCopyServerName );
                    }

                    // Now, we populate the server entities from package
                    IPackageServerEntitiesDef entityList = packageServerDef
                            .getPackageServerEntitiesDef();

                    QName baseEntityQName = getServerBaseName( packageServerDef, null );
                    String entitiesList = entityList != null ? entityList.getEntities() : null;
                    if ( baseEntityQName == null ) {
                        // Invalid server base name or entities list. Skip this entry
                        logger
                                .log( Logger.LOG_ERROR, "Context:"
                                        + helper.getDeploymentContextName()
                                        + " Ignoring packageServerDef with missing baseEntity and entities or namespace in Package:"
                                        + pack.getName() + "(" + pack.getPackageId() + ")" );
                        continue;
                    }
                    String[] entities = new String[0];
                    if ( StringUtils.notEmpty( entitiesList ) ) {
                        entities = entitiesList.split( "," );
                    }
                    if ( serverMapToUse != null ) {
                        List<QName> entityQNames = new ArrayList<QName>();
                        for ( int i = 0; i < entities.length; i++ ) {
                            QName entity = new QName( entityList.getNamespace(), entities[i] );
                            // If there is a package-level namespace remap rule that
                            // applies to all elements, update accordingly.
                            entity = XMLNamespaces.getRemappedName( entity );
                            if ( !entityQNames.contains( entity ) )
                                entityQNames.add( entity );
                        }
                        IWorkingCopyDynamicEntityServerDetails serverDetails = new WorkingCopyDynamicEntityServerDetails(
                                baseEntityQName, entityQNames, className, helper.getClassLoader() );
                        serverDetails.setSourceQName( sourceQName );
                        serverDetails
                                .setBaseEntityWorkingCopyServerQName( baseEntityWorkingCopyServerQName );
                        serverDetails.setPurgeable( packageServerDef.getPurgeable() );
                        serverDetails.setExportable( packageServerDef.getExportable() );
                        serverDetails.setImportable( packageServerDef.getImportable() );
                        serverDetails.setSourcePackageId( pack.getPackageId() );

                        // As for plain servers, the last entry per base name and type wins.
                        if ( serverMapToUse.containsKey( baseEntityQName ) ) {
                            if ( logger.isDebugEnabled() ) {
                                logger
                                        .log( Logger.LOG_ERROR, "Context:"
                                                + helper.getDeploymentContextName()
                                                + " More than one server definition found for "
                                                + baseEntityQName + " in Package:" + pack.getName()
                                                + "(" + pack.getPackageId()
                                                + "). Only the last entry will be effective!!" );
                            }
                        }
                        serverMapToUse.put( baseEntityQName, serverDetails );
                    }
                }
            }
        }
    }

    /**
     * Registers entity factories from packages - old style of entity factories
     * First create the factory then ask it to register all entities, or register
     * just the factory
     */
    private void registerOldEntityFactories( IPackage pack, IDeployerResourceReader helper ) {
        // Paths are trimmed. An object that is both a registrar and a factory is used only as a
        // registrar, and an object that is neither is created and discarded.
        Iterator<String> entityFactoryPathIter = pack.listEntityFactoryPaths();

        while ( entityFactoryPathIter.hasNext() ) {
            String entityFactoryPath = entityFactoryPathIter.next();
            entityFactoryPath = entityFactoryPath.trim();
            if ( logger.isDebugEnabled() )
                logger.log( Logger.LOG_DEBUG, "Creating and registering entity factory: "
                        + entityFactoryPath );
            try {
                Object configuredObject = ClassFactory.createInstance( entityFactoryPath, helper
                        .getClassLoader() );
                if ( configuredObject instanceof IEntityDetailsRegistrar ) {
                    // Add support for the details registrar concept
                    ( (IEntityDetailsRegistrar) configuredObject )
                            .registerEntities( EntityFactory.getManager()
                                    .getEntityDetailsEntityFactory() );
                } else if ( configuredObject instanceof IEntityFactory ) {
                    EntityFactory.getManager().getRegistry().registerFactory(
                            (IEntityFactory) configuredObject );
                }
            } catch (Exception e) {
                // Any failure, including class loading or construction, is logged with the path,
                // and the next path is tried.
                logger.log( Logger.LOG_ERROR, "Context:" + helper.getDeploymentContextName()
                        + " Failed to create or register entity factory class "
                        + entityFactoryPath, e );
            }
        }

    }

    /**
     * Registers dbServer factories from packages - old style of dbServer factories
     * First create the factory then ask it to register all dbServers, or register
     * just the factory
     */
    private void registerOldDBServerFactories( IPackage pack, IDeployerResourceReader helper ) {
        Iterator<String> dbServerFactoryPathIter = pack.listDBServerFactoryPaths();

        while ( dbServerFactoryPathIter.hasNext() ) {
            String dbServerFactoryPath = dbServerFactoryPathIter.next();
            dbServerFactoryPath = dbServerFactoryPath.trim();
            if ( logger.isDebugEnabled() )
                logger.log( Logger.LOG_DEBUG, "Creating and registering dbServer factory: "
                        + dbServerFactoryPath );
            try {
                Object configuredObject = ClassFactory.createInstance( dbServerFactoryPath, helper
                        .getClassLoader() );
                // A registrar adds its servers to the database manager's server-details factory;
                // an IServerFactory is added to the registry; any other object is created and
                // dropped.
                if ( configuredObject instanceof IServerDetailsRegistrar ) {
                    // Add support for the details registrar concept
                    ( (IServerDetailsRegistrar) configuredObject )
                            .registerServers( DBServerFactory.getManager()
                                    .getServerDetailsServerFactory() );
                } else if ( configuredObject instanceof IServerFactory ) {
                    DBServerFactory.getManager().getRegistry().registerFactory(
                            (IServerFactory) configuredObject );
                }
            } catch (Exception e) {
                logger.log( Logger.LOG_ERROR, "Context:" + helper.getDeploymentContextName()
                        + " Failed to create or register dbServer factory class "
                        + dbServerFactoryPath, e );
            }
        }
    }

    /**
     * Adds each referring entity to the served-entity list of the server it names, editing the
     * list returned by getServedEntities in place. It runs after the server overrides and before
     * registerEntityServers, so the added entities are part of the registered details.
     */
    private void processServerReferences(
            Map<ServerType, Map<QName, IServerDetails>> serverTypeToServerMap,
            Map<ServerType, Map<QName, QName>> serverReferences ) {
        for ( ServerType type : ServerType.values() ) {
            Map<QName, IServerDetails> serverMap = serverTypeToServerMap.get( type );
            Map<QName, QName> serverReferenceMap = serverReferences.get( type );

            for ( QName referringEntity : serverReferenceMap.keySet() ) {
                IServerDetails referredServer = serverMap.get( serverReferenceMap
                        .get( referringEntity ) );
                // An unknown server name is logged and that reference is dropped; an entity
                // already listed as served is not added twice.
                if ( referredServer == null ) {
                    logger.log( Logger.LOG_ERROR, "The server referred by " + referringEntity
                            + " with name " + serverReferenceMap.get( referringEntity )
                            + " has not been registered!!" );
                } else {
                    if ( !referredServer.getServedEntities().contains( referringEntity ) )
                        referredServer.getServedEntities().add( referringEntity );
                }
            }
        }
    }

    /**
     * A base name needs a namespace and either a base entity or an entities list. baseEntity wins,
     * otherwise the first listed entity is used. Example: namespace urn:x, entities
     * "Customer,Address" and no baseEntity give local name Customer in the remap target of urn:x.
     */
    private QName getServerBaseName( IPackageServerDef serverDef, IPackageEntityDef entityDef ) {
        if ( entityDef != null )
            return getEntityName( entityDef );
        else if ( serverDef.getPackageServerEntitiesDef() != null ) {
            IPackageServerEntitiesDef def = serverDef.getPackageServerEntitiesDef();
            if ( def.getNamespace() == null
                    || ( StringUtils.isEmpty( def.getBaseEntity() ) && StringUtils
                            .isEmpty( def.getEntities() ) ) )
                return null;
            String baseEntity = def.getBaseEntity();
            if ( StringUtils.isEmpty( baseEntity ) ) {
                // Only the first comma-separated entity is used, and it is not trimmed.
                baseEntity = def.getEntities().split( "," )[0];
            }
            return new QName( XMLNamespaces.getRemapTargetNamespace( def.getNamespace() ),
                    baseEntity );
        } else {
            return null;
        }
    }

    /**
     * An empty namespace falls back to the group's default namespace, and the full name is then
     * remapped; an empty name gives null.
     */
    private QName getEntityName( IPackageEntityDef entityDef ) {
        if ( StringUtils.isEmpty( entityDef.getName() ) )
            return null;
        QName entityName = null;
        if ( StringUtils.isEmpty( entityDef.getNamespace() ) ) {
            entityName = new QName( entityDef.getParentPackageEntityDef()
                    .getDefaultNamespace(), entityDef.getName() );
        } else {
            entityName = new QName( entityDef.getNamespace(), entityDef.getName() );
        }
        return XMLNamespaces.getRemappedName( entityName );
    }

    /**
     * Same rule as the regular-entity overload, applied to dynamic entity definitions.
     */
    private QName getEntityName( IPackageDynamicEntityDef entityDef ) {
        if ( StringUtils.isEmpty( entityDef.getName() ) )
            return null;
        QName entityName = null;
        if ( StringUtils.isEmpty( entityDef.getNamespace() ) ) {
            entityName = new QName( entityDef.getParentPackageEntityDef()
                    .getDefaultNamespace(), entityDef.getName() );
        } else {
            entityName = new QName( entityDef.getNamespace(), entityDef.getName() );
        }
        return XMLNamespaces.getRemappedName( entityName );
    }

    /**
     * Registers database servers of Java entities first, then dynamic-entity schemas and
     * working-copy servers, then file servers.
     */
    private void registerEntityServers(
            Map<ServerType, Map<QName, IServerDetails>> serverTypeToServerMap,
            Map<ServerType, Map<QName, IWorkingCopyDynamicEntityServerDetails>> serverTypeToWorkingCopyDynamicEntityServerMap,
            List<IPackage> packageList,
            Set<IPackageDynamicEntityDef> allRegisteredDynamicEntities ) {

        registerJavaEntityServers( serverTypeToServerMap, packageList );

        registerDynamicEntityServers( serverTypeToWorkingCopyDynamicEntityServerMap, packageList,
                allRegisteredDynamicEntities );

        // File servers are all registered, without schema deployment rules
        Map<QName, IServerDetails> packageFileServerMap = serverTypeToServerMap
                .get( ServerType.FILE );
        // File servers skip schema-deployment filtering: every FILE entry is registered.
        if ( !packageFileServerMap.isEmpty() ) {
            IServerFactoryManager serverFactoryManager = FileServerFactory.getManager();
            for ( QName name : packageFileServerMap.keySet() ) {
                serverFactoryManager.getServerDetailsServerFactory().registerServer(
                        packageFileServerMap.get( name ) );
            }
        }
    }

    /**
     * Groups database servers by source package and lets resolveSchemaDeployment keep names of
     * packages targeted by schema-deployment overrides. It then adds every name of untargeted
     * packages and registers only servers whose base name is in that set. Example: P1 declares A
     * and B, P2 declares C, and P3 has an override for P1 including only A; the deploy set is {A,
     * C}, so B is not registered.
     */
    private void registerJavaEntityServers(
            Map<ServerType, Map<QName, IServerDetails>> serverTypeToServerMap,
            List<IPackage> packageList ) {
        // We first create a list of all entries, then prune by using exclude/include rules, and
        // finally register everything appropriately. 
        Map<QName, IServerDetails> packageDBServerMap = serverTypeToServerMap
                .get( ServerType.DATABASE );
        // The source package is the declaring package for package-level servers and the entity's
        // package for entity-declared servers.
        Map<String, Set<QName>> serverNameMap = new HashMap<String, Set<QName>>();
        for ( QName name : packageDBServerMap.keySet() ) {
            IServerDetails serverDetails = packageDBServerMap.get( name );
            Set<QName> serverNames = serverNameMap.get( serverDetails.getSourcePackageId() );
            if ( serverNames == null ) {
                serverNames = new HashSet<QName>();
                serverNameMap.put( serverDetails.getSourcePackageId(), serverNames );
            }
            serverNames.add( serverDetails.getQName() );
        }

        // Starts empty; resolveSchemaDeployment adds the filtered names of overridden packages
        // before the untargeted packages are added.
        Set<QName> deploySet = new HashSet<QName>();
        Set<String> packagesWithOverrides = new HashSet<String>();
        resolveSchemaDeployment( packageList, serverNameMap, deploySet, packagesWithOverrides );
        // A package named by any override is left entirely to resolveSchemaDeployment, even when
        // that override excluded everything.
        for ( String packageId : serverNameMap.keySet() ) {
            if ( !packagesWithOverrides.contains( packageId ) )
                deploySet.addAll( serverNameMap.get( packageId ) );
        }
        if ( !packageDBServerMap.isEmpty() ) {
            IServerFactoryManager serverFactoryManager = DBServerFactory.getManager();
            for ( QName name : packageDBServerMap.keySet() ) {
                if ( deploySet.contains( name ) )
                    serverFactoryManager.getServerDetailsServerFactory().registerServer(
                            packageDBServerMap.get( name ) );
            }
        }
    }

    /**
     * Builds one deploy set from two sources, each filtered through the schema-deployment
     * overrides: registered dynamic entity names grouped by their package, then DATABASE
     * working-copy servers grouped by source package. The set goes to the dynamic-entity server
     * factory as a whole, and only working-copy servers named in it are registered.
     */
    private void registerDynamicEntityServers(
            Map<ServerType, Map<QName, IWorkingCopyDynamicEntityServerDetails>> serverTypeToWorkingCopyDynamicEntityServerMap,
            List<IPackage> packageList,
            Set<IPackageDynamicEntityDef> allRegisteredDynamicEntities ) {
        // Register DE schemas - result of merging all the registered descriptors.
        Map<String, Set<QName>> dynamicNameMap = new HashMap<String, Set<QName>>();
        for ( IPackageDynamicEntityDef dynEntDef : allRegisteredDynamicEntities ) {
            Set<QName> serverNames = dynamicNameMap.get( dynEntDef.getParentPackageEntityDef()
                    .getParentPackage().getPackageId() );
            if ( serverNames == null ) {
                serverNames = new HashSet<QName>();
                dynamicNameMap.put( dynEntDef.getParentPackageEntityDef().getParentPackage()
                        .getPackageId(), serverNames );
            }
            // Names use the same defaulting and remapping as when the entity was merged, so they
            // match the keys used elsewhere.
            serverNames.add( getEntityName( dynEntDef ) );
        }
        Set<QName> dynEntDeploySet = new HashSet<QName>();
        Set<String> dynEntPackagesWithOverrides = new HashSet<String>();
        resolveSchemaDeployment( packageList, dynamicNameMap, dynEntDeploySet,
                dynEntPackagesWithOverrides );
        for ( String packageId : dynamicNameMap.keySet() ) {
            if ( !dynEntPackagesWithOverrides.contains( packageId ) )
                dynEntDeploySet.addAll( dynamicNameMap.get( packageId ) );
        }

        // Now merge in the declared servers that point to database tables
        Map<QName, IWorkingCopyDynamicEntityServerDetails> packageWorkingCopyDynamicEntityDBServerMap = serverTypeToWorkingCopyDynamicEntityServerMap
                .get( ServerType.DATABASE );
        Map<String, Set<QName>> workingCopyDynamicEntityDBServerNameMap = new HashMap<String, Set<QName>>();
        for ( QName name : packageWorkingCopyDynamicEntityDBServerMap.keySet() ) {
            IServerDetails serverDetails = packageWorkingCopyDynamicEntityDBServerMap
                    .get( name );
            Set<QName> serverNames = workingCopyDynamicEntityDBServerNameMap.get( serverDetails
                    .getSourcePackageId() );
            if ( serverNames == null ) {
                serverNames = new HashSet<QName>();
                workingCopyDynamicEntityDBServerNameMap.put( serverDetails.getSourcePackageId(),
                        serverNames );
            }
            serverNames.add( serverDetails.getQName() );
        }

        // The second pass shares the deploy set and the set of overridden packages, so the
        // overrides are applied again to the server names and their results join the same set.
        resolveSchemaDeployment( packageList, workingCopyDynamicEntityDBServerNameMap,
                dynEntDeploySet, dynEntPackagesWithOverrides );
        for ( String packageId : workingCopyDynamicEntityDBServerNameMap.keySet() ) {
            if ( !dynEntPackagesWithOverrides.contains( packageId ) )
                dynEntDeploySet.addAll( workingCopyDynamicEntityDBServerNameMap.get( packageId ) );
        }

        // Register the schema deploy set, then the working copy servers
        DBServerFactory.getManager().getDynamicEntityServerFactory().registerSchemaDeploySet(
                dynEntDeploySet );
        // The schema deploy set is registered first; a working-copy server whose base name was
        // filtered out is not registered.
        if ( !packageWorkingCopyDynamicEntityDBServerMap.isEmpty() ) {
            IServerFactoryManager serverFactoryManager = DBServerFactory.getManager();
            for ( QName name : packageWorkingCopyDynamicEntityDBServerMap.keySet() ) {
                if ( dynEntDeploySet.contains( name ) ) {
                    serverFactoryManager.getDynamicEntityServerFactory()
                            .registerWorkingCopyServer(
                                    packageWorkingCopyDynamicEntityDBServerMap.get( name ) );
                }
            }
        }
    }

    /**
     * For each schema-deployment override in any package, marks the target package as overridden
     * and adds its filtered names to deploySet. Precedence runs from excludeAll to a non-empty
     * include list to a non-empty exclude list; with none of these, all the target's names are
     * added. excludeAll clears the set inside serverNameMap itself, so a later override for the
     * same package sees no names, while include and exclude build new sets.
     */
    private void resolveSchemaDeployment( List<IPackage> packageList,
            Map<String, Set<QName>> serverNameMap, Set<QName> deploySet,
            Set<String> packagesWithOverrides ) {
        for ( IPackage pack : packageList ) {
            List<ISchemaDeploymentOverridesDef> schemaDepOverrides = pack
                    .getSchemaDeploymentOverrides();
            for ( ISchemaDeploymentOverridesDef overrideDef : schemaDepOverrides ) {
                // Marked even when the filter keeps everything, so the caller does not add that
                // package's names a second time.
                packagesWithOverrides.add( overrideDef.getOverridePackageId() );

                // An override for a package that contributed no names still marks it, with nothing
                // to add.
                Set<QName> serverNames = serverNameMap.get( overrideDef.getOverridePackageId() );
                if ( serverNames != null ) {
                    if ( overrideDef.getExcludeAll() ) {
                        // Nothing is deployed from that package.
                        serverNames.clear();
                    } else if ( !overrideDef.getIncludeList().isEmpty() ) {
                        serverNames = processEntityIncludes( serverNames, overrideDef
                                .getIncludeList() );
                    } else if ( !overrideDef.getExcludeList().isEmpty() ) {
                        serverNames = processEntityExcludes( serverNames, overrideDef
                                .getExcludeList() );
                    }
                    // Several overrides for one package add the union of their results.
                    deploySet.addAll( serverNames );
                }
            }
        }
    }

    /**
     * Keeps only the listed names found in current, trying each as written first and then
     * remapped. If remapping turns {urn:old}A into {urn:new}A and current holds {urn:new}A, that
     * name is kept; listed names absent from current are ignored.
     */
    private Set<QName> processEntityIncludes( Set<QName> current,
            List<IEntityNameDef> includeList ) {
        Set<QName> result = new HashSet<QName>();
        for ( IEntityNameDef entityDef : includeList ) {
            QName qName = new QName( entityDef.getNamespace(), entityDef.getName() );
            if ( current.contains( qName ) ) {
                result.add( qName );
            } else if ( current.contains( XMLNamespaces.getRemappedName( qName ) ) ) {
                result.add( XMLNamespaces.getRemappedName( qName ) );
            }
        }
        return result;
    }

    /**
     * Works on a copy of current and removes each listed name as written or, failing that, its
     * remapped form, so the caller's set is left untouched.
     */
    private Set<QName> processEntityExcludes( Set<QName> current,
            List<IEntityNameDef> excludeList ) {
        Set<QName> result = new HashSet<QName>();
        result.addAll( current );
        for ( IEntityNameDef entityDef : excludeList ) {
            QName qName = new QName( entityDef.getNamespace(), entityDef.getName() );
            if ( result.contains( qName ) ) {
                result.remove( qName );
            } else if ( result.contains( XMLNamespaces.getRemappedName( qName ) ) ) {
                result.remove( XMLNamespaces.getRemappedName( qName ) );
            }
        }
        return result;
    }

    /**
     * Returns the package id of the package holding a regular or dynamic definition. Any other
     * object gets an error log with a fresh NullPointerException for the stack trace and a null
     * result, which the duplicate-name check treats as nothing to report.
     */
    private String getPackageId( Object def ) {
        if ( def instanceof IPackageEntityDef ) {
            return ( (IPackageEntityDef) def ).getParentPackageEntityDef().getParentPackage()
                    .getPackageId();
        } else if ( def instanceof IPackageDynamicEntityDef ) {
            return ( (IPackageDynamicEntityDef) def ).getParentPackageEntityDef()
                    .getParentPackage().getPackageId();
        } else {
            logger.log( Logger.LOG_ERROR, "Invalid use of the method 'getPackageId'",
                    new NullPointerException( "Null package Id due to invalid user of getPackageId" ) );
            return null;
        }
    }

    /**
     * Record of one server override: the declaring package id, the server entry that supplies the
     * replacement class name, and the override section that lists the overridden package ids.
     * Without equals or hashCode, each instance is its own map key.
     */
    private class ServerOverride {
        String packageId;
        IPackageServerDef serverDef;
        IPackageServerOverridesDef overrideDef;
    }

}
