/*
 * Collects the dynamic entity definitions declared in each package's entities and entity-override
 * sections. Without DATA_FOLDER mode it only loads the existing definitions through the entity
 * definition server; with that mode it uploads them into the file store through the inherited
 * upload routine. Either way, the resulting definitions are put into the execution state under
 * UPLOADED_ENTITY_DEFINITIONS. populateUploads fills packageEntitiesDefCache, updateEntity reads
 * it to default the message base name and records each definition in uploadedEntities, and the
 * upload path reads that map back. The cache is cleared at the start and end of each run so
 * entries do not carry over between deployments.
 */
package com.lorvemex.core.deployment.common;

import com.lorvemex.core.deployment.IDeploymentExecutionState;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.deployment.artefact.IDeploymentArtefactAnalyser;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.dynamic.model.EntityDefinitionKey;
import com.lorvemex.core.entities.dynamic.model.EntityDefinitionKeyPathConstructor;
import com.lorvemex.core.entities.dynamic.model.EntityDefinitionServer;
import com.lorvemex.core.entities.dynamic.model.IEntityDefinition;
import com.lorvemex.core.entities.dynamic.model.IEntityDefinitionKey;
import com.lorvemex.core.entities.dynamic.model.IEntityDefinitionServer;
import com.lorvemex.core.packages.IPackage;
import com.lorvemex.core.packages.IPackageDynamicEntityDef;
import com.lorvemex.core.packages.IPackageEntitiesDef;
import com.lorvemex.core.packages.IPackageEntityOverridesDef;
import com.lorvemex.core.persistence.FileEntityPersister;
import com.lorvemex.core.persistence.IFilePathConstructor;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.xml.XMLNamespaces;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Upload any Dynamic Entity Definitions defined in the PackageEntitiesDef
 */
public class DynamicEntityDefinitionUploader extends ConfigEntityUploader
{
    /**
     * The state data key under which the list of uploaded entity definitions is stored.
     */
    public static final String UPLOADED_ENTITY_DEFINITIONS = "UploadedEntityDefinitions";

    private static Logger logger = Logger.getLogger(DynamicEntityDefinitionUploader.class);

    /**
     * Cache for getting at the entities definition of a package when updating the entity during upload as it is
     * not directly accessible.
     */
    private Map<IEntityDefinitionKey, IPackageEntitiesDef> packageEntitiesDefCache = new HashMap<>();

    /**
     * Cache for the entities uploaded by the deployment so can be retrieved later
     */
    private Map<QName, IEntityDefinition> uploadedEntities = new HashMap<>();

    @Override
    public void uploadConfigEntities(List<IPackage> packageList, IPackageDeploymentContext context,
                                     IDeploymentExecutionState state)
    {
        // DATA_FOLDER mode decides whether definitions are written to the file store; without it
        // they are only loaded from wherever the definition server keeps them.
        if (!context.getDeploymentHandlerModes().contains("DATA_FOLDER"))
        {
            registerOnly(packageList, context, state);
        }
        else
        {
            uploadAndRegisterEntities(packageList, context, state);
        }
    }

    /**
     * only register the definitions being uploaded with the pack but do not store definitions
     */
    private void registerOnly(List<IPackage> packageList, IPackageDeploymentContext context,
                              IDeploymentExecutionState state)
    {
        // Cleared before populateUploads refills it, so keys from an earlier run cannot be matched
        // by updateEntity.
        packageEntitiesDefCache.clear();

        List<DefToUpload> uploads = populateUploads(packageList);
        Collection<IEntityDefinition> uploadedDefinitions = new ArrayList<>();
        IEntityDefinitionServer server = EntityDefinitionServer.getServer();
        for (DefToUpload upload : uploads)
        {
            try
            {
                // Loaded with a read lock; a definition that fails to load is logged and left out,
                // so the stored collection can be shorter than the upload list.
                IEntityDefinition definition = server.load(upload.defKey, LockType.READ_LOCK);
                uploadedDefinitions.add(definition);
            }
            catch (Exception e)
            {
                logger.log(Logger.LOG_ERROR, "Unexpected error trying to read an existing entity " +
                                 "definition.", e);
            }
        }
        // Stored even when empty, so readers of UPLOADED_ENTITY_DEFINITIONS get a collection after
        // this method runs.
        state.setStateData(UPLOADED_ENTITY_DEFINITIONS, uploadedDefinitions);

        packageEntitiesDefCache.clear();
    }

    /**
     * Upload definitions and then  register the uploaded definitions with the pack
     */
    private void uploadAndRegisterEntities(List<IPackage> packageList, IPackageDeploymentContext context,
                                           IDeploymentExecutionState state)
    {
        packageEntitiesDefCache.clear();

        // A non-empty deployment.artefact property on the current handler overrides the inherited
        // deploymentArtefact flag; parseBoolean gives true only for "true" in any letter case, so
        // "yes" sets it to false, while a missing handler or empty value leaves the flag
        // unchanged.
        String depArtFlag = null;
        if (state.getCurrentHandler() != null)
        {
            depArtFlag = state.getCurrentHandler().getProperty("deployment.artefact");
        }
        if (StringUtils.notEmpty(depArtFlag))
        {
            deploymentArtefact = Boolean.parseBoolean(depArtFlag);
        }

        // One persister serves both the upload calls and the fallback reads below, so both use the
        // path layout from getEntityKeyPathConstructor.
        FileEntityPersister fileEntityPersister = new FileEntityPersister(getEntityKeyPathConstructor());
        IDeploymentArtefactAnalyser analyser = createDeploymentArtefactAnalyser(state);

        List<DefToUpload> uploads = populateUploads(packageList);
        Collection<IEntityDefinition> uploadedDefinitions = new ArrayList<>();
        for (DefToUpload upload : uploads)
        {
            // When the inherited upload reports true, the definition is looked up in
            // uploadedEntities by its defined entity QName, the map that updateEntity fills.
            boolean uploaded = uploadConfigEntity(upload.defKey, upload._package, context, state, fileEntityPersister,
                                                  analyser);
            if (uploaded)
            {
                IEntityDefinition uploadedDef = uploadedEntities.get(upload.defKey.getDefinedEntityQName());
                if (uploadedDef == null)
                {
                    logger.log(Logger.LOG_ERROR, "Unexpected error getting the definition for an " +
                                     "uploaded entity definition key " + upload.defKey);
                }
                else
                {
                    uploadedDefinitions.add(uploadedDef);
                }
            }
            else
            {
                // When nothing was uploaded, the definition already in the file store is read
                // instead so it is still registered; read failures are logged and skipped.
                try
                {
                    IEntityDefinition definition = (IEntityDefinition) fileEntityPersister.load(upload.defKey,
                                                                                                 LockType.READ_LOCK);
                    uploadedDefinitions.add(definition);
                }
                catch (Exception e)
                {
                    logger.log(Logger.LOG_ERROR, "Unexpected error trying to read an existing entity " +
                                     "definition.", e);
                }
            }
        }
        state.setStateData(UPLOADED_ENTITY_DEFINITIONS, uploadedDefinitions);

        packageEntitiesDefCache.clear();
    }

    /**
     * Builds one DefToUpload per non-null dynamic entity def, in package order, with entities
     * sections before override sections. The key is the QName of the def's namespace, or its
     * parent def's default namespace when empty, passed through getRemappedName; e.g. an empty
     * namespace and name Order give (defaultNamespace, Order) before remapping. A name repeated
     * across packages yields repeated entries, while the cache keeps the section put last for
     * equal keys.
     */
    private List<DefToUpload> populateUploads(List<IPackage> packageList)
    {
        List<DefToUpload> uploads = new ArrayList<>();
        for (IPackage _package : packageList)
        {
            // PackageEntitiesDef entries
            for (IPackageEntitiesDef entities : _package.getPackageEntitiesDef())
            {
                for (IPackageDynamicEntityDef dynEntityDef : entities.getPackageDynamicEntityDef())
                {
                    if (dynEntityDef != null)
                    {
                        String namespace = StringUtils.notEmpty(dynEntityDef.getNamespace())
                                           ? dynEntityDef.getNamespace()
                                           : dynEntityDef.getParentPackageEntityDef().getDefaultNamespace();
                        IEntityDefinitionKey defKey = new EntityDefinitionKey(XMLNamespaces.getRemappedName(
                                new QName(namespace, dynEntityDef.getName())));
                        uploads.add(new DefToUpload(_package, defKey));
                        // Remembers which section declared the key so updateEntity can read that
                        // section's default message base name.
                        packageEntitiesDefCache.put(defKey, entities);
                    }
                }
            }
            // PackageEntityOverridesDef entries
            for (IPackageEntityOverridesDef entities : _package.getPackageEntityOverridesDef())
            {
                for (IPackageDynamicEntityDef dynEntityDef : entities.getPackageDynamicEntityDef())
                {
                    if (dynEntityDef != null)
                    {
                        String namespace = StringUtils.notEmpty(dynEntityDef.getNamespace())
                                           ? dynEntityDef.getNamespace()
                                           : dynEntityDef.getParentPackageEntityDef().getDefaultNamespace();
                        IEntityDefinitionKey defKey = new EntityDefinitionKey(XMLNamespaces.getRemappedName(
                                new QName(namespace, dynEntityDef.getName())));
                        uploads.add(new DefToUpload(_package, defKey));
                        ((Map) packageEntitiesDefCache).put(defKey, entities);
                    }
                }
            }
        }
        return uploads;
    }

    @Override
    protected IFilePathConstructor<IEntityKey> getEntityKeyPathConstructor()
    {
        return new EntityDefinitionKeyPathConstructor();
    }

    /**
     * Fills a missing message base name from the declaring section's default, only when the
     * definition's own value is empty and that default is non-empty. It then records the
     * definition under its defined QName, replacing any earlier one with that name; other entity
     * types are ignored.
     */
    @Override
    protected void updateEntity(IKeyedEntity entity)
    {
        if (entity instanceof IEntityDefinition)
        {
            IEntityDefinition def = (IEntityDefinition) entity;
            if (StringUtils.isEmpty(def.getMessageBaseName()))
            {
                IPackageEntitiesDef entitiesDef = packageEntitiesDefCache.get(entity.getKey());
                if ((entitiesDef != null) && StringUtils.notEmpty(entitiesDef.getDefaultMessageBaseName()))
                {
                    def.setMessageBaseName(entitiesDef.getDefaultMessageBaseName());
                }
            }
            uploadedEntities.put(def.getKey().getDefinedEntityQName(), def);
        }
    }

    /**
     * Pairs a package with one definition key it declares; both are handed to uploadConfigEntity
     * together.
     */
    private class DefToUpload
    {
        IPackage _package;
        IEntityDefinitionKey defKey;

        private DefToUpload(IPackage _package, IEntityDefinitionKey defKey)
        {
            this._package = _package;
            this.defKey = defKey;
        }
    }

}
