/*
 * Writes the entity mapping of each database-backed entity known to the stored packages into the
 * database entity mapping server, skipping tables whose stored mapping version is at least as new.
 * execute checks that a database is in use and a data store is available, reuses the current data
 * access session or opens its own, and does all work in one transaction. It reads the stored
 * table-name-to-version map once, gathers candidate entity QNames from the database server factory
 * and every stored package, and calls uploadEntityMapping for each. The transaction is committed
 * unless a server lookup or database error reached execute, in which case it is rolled back.
 */
package com.lorvemex.core.deployment.common;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.deployment.DeploymentInstruction;
import com.lorvemex.core.deployment.IDeploymentExecutionState;
import com.lorvemex.core.deployment.IDeploymentInstruction;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;
import com.lorvemex.core.factories.DBServerFactory;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.packages.IPackage;
import com.lorvemex.core.packages.IPackageDynamicEntityDef;
import com.lorvemex.core.packages.IPackageEntitiesDef;
import com.lorvemex.core.packages.IPackageEntityDef;
import com.lorvemex.core.packages.IPackageKey;
import com.lorvemex.core.packages.IPackageServer;
import com.lorvemex.core.packages.IPackageServerDef;
import com.lorvemex.core.packages.IPackageServerEntitiesDef;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.EntityMapping;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IEntityMappingServer;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.DeploymentArtefactUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.xml.XMLNamespaces;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

public class EntityMappingUploadHandler extends DeploymentInstruction implements IDeploymentInstruction
{
    private static Logger logger = Logger.getLogger(EntityMappingUploadHandler.class.getName());

    /*
     * ***********************************************************************************
     * IDeploymentInstruction Interface
     * ***********************************************************************************
     */

    /**
     * Uploads the entity mappings of the database entities to the database.
     *
     * @param context the context processed.
     * @param state   the deployment execution state.
     * @return the execution result.
     */
    @Override
    protected IExecutionResult execute(IPackageDeploymentContext context, IDeploymentExecutionState state)
            throws ExecutorRuntimeException
    {
        // Both guards only log and fall through, so a deployment without a database still returns
        // a success result.
        if (!state.isNoDatabase())
        {
            if (DeploymentArtefactUtils.isDataStoreAvailable())
            {
                IDataAccessSession session = null;
                IDataAccessTransaction transaction = null;
                boolean newSession = false;
                boolean success = true;

                try
                {
                    // An already open session belongs to the caller, so only a session opened here
                    // is closed in the finally block; newSession records which case applied.
                    if (DataAccessContext.isSessionOpen())
                    {
                        session = DataAccessContext.getCurrentSession();
                    }
                    else
                    {
                        session = DataAccessContext.openSession();
                        newSession = true;
                    }
                    transaction = session.beginTransaction();

                    String contextName = (context != null) ? context.getDeploymentContextName() : "UNKNOWN_DEPLOYMENT_CONTEXT";
                    logger.log(Logger.LOG_INFORMATION, "(" + contextName + "): Uploading Entity Mapping...");

                    // Requested explicitly as the DATABASE server type for EntityMapping; both the
                    // version listing and every save go through this server.
                    IEntityMappingServer entityMappingServerDB = (IEntityMappingServer)
                            EntityServerProxy.getServer(EntityMapping.ENTITY_QNAME, IServer.ServerType.DATABASE);

                    // Stored versions are read once up front so each entity needs only a map
                    // lookup rather than its own query.
                    Map<String, IVersion> existingTableVersionMap = getExistingTableNameVersionMap(entityMappingServerDB);
                    Set<QName> entityQNamesSet = getPackageDatabaseEntityQNameSet();
                    for (QName entityQName : entityQNamesSet)
                    {
                        uploadEntityMapping(entityMappingServerDB, existingTableVersionMap, entityQName);
                    }
                    logger.log(Logger.LOG_INFORMATION, "Entity Mapping for this package uploaded successfully.");
                }
                catch (UnknownServerException | DatabaseException e)
                {
                    // Only these two exception types set success to false and cause a rollback;
                    // lookup and save errors inside uploadEntityMapping are handled there and
                    // never reach this block.
                    logger.log(Logger.LOG_ERROR, "Failed to upload entity mappings", e);
                    success = false;
                }
                finally
                {
                    if (success)
                    {
                        DatabaseUtils.safeCommit(transaction);
                    }
                    else
                    {
                        DatabaseUtils.safeRollback(transaction);
                    }

                    if (newSession)
                    {
                        DatabaseUtils.safeClose(session);
                    }
                }
            }
            else
            {
                logger.log(Logger.LOG_ERROR, "Cannot upload Entity Mapping without a working data store!!");
            }
        }
        else
        {
            logger.log(Logger.LOG_WARNING, "Not uploading Entity Mapping since database set to not in use.");
        }

        // Returned on every path that does not throw, so caught failures show only in the log and
        // do not stop the deployment.
        return successResult();
    }

    /**
     * Saves one entity's mapping when the database holds no version for its table or an older one.
     * The QName is remapped first because the collected names are raw package names. A missing
     * mapping, or a lookup failing with NoDatabaseServer or NoEntityMapping, is logged at debug
     * level and skipped, and other lookup errors are logged at error level; nothing is rethrown,
     * so one bad entity does not stop the rest.
     */
    private void uploadEntityMapping(IEntityMappingServer entityMappingServer,
                                     Map<String, IVersion> existingTableVersionMap, QName entityQName)
    {
        IEntityMapping entityMapping;
        try
        {
            entityQName = XMLNamespaces.getRemappedName(entityQName);
            entityMapping = MappingManager.getInstance().getMappingSuppressErrorLog(entityQName);
        }
        catch (NoSuchRecordException e)
        {
            logger.log(Logger.LOG_DEBUG, "uploadEntityMapping - Entity Mapping not found for " + entityQName);
            return;
        }
        catch (DatabaseException e)
        {
            if ("NoDatabaseServer".equals(e.getErrorCode()))
            {
                logger.log(Logger.LOG_DEBUG, "uploadEntityMapping - no database server for " + entityQName, e);
            }
            else if ("NoEntityMapping".equals(e.getErrorCode()))
            {
                logger.log(Logger.LOG_DEBUG, "uploadEntityMapping - no entity mapping for " + entityQName, e);
            }
            else
            {
                logger.log(Logger.LOG_ERROR, "uploadEntityMapping - failed to look up mapping for " + entityQName, e);
            }
            return;
        }

        // Versions are matched by table name, not entity QName, so entities sharing a table share
        // one stored version. With stored version 3, mapping version 3 skips the save, while
        // mapping version 4 is saved and logged as an update from 3 to 4; no stored version means
        // an insert.
        IVersion version = existingTableVersionMap.get(entityMapping.getTableName());
        if (version != null)
        {
            if (version.compareTo(entityMapping.getVersion()) >= 0)
            {
                // nothing to do
                return;
            }
        }

        try
        {
            entityMappingServer.save(entityMapping);
            if (version == null)
            {
                logger.log(Logger.LOG_INFORMATION, "Inserted EntityMapping " + entityMapping.getEntityQName() +
                                " with version " + entityMapping.getVersion());
            }
            else
            {
                logger.log(Logger.LOG_INFORMATION, "Updated EntityMapping " + entityMapping.getEntityQName() +
                                " from version " + version + " to version "
                                + entityMapping.getVersion());
            }
        }
        catch (DatabaseException e)
        {
            // Save failures are only logged, so the surrounding transaction still commits the
            // other mappings.
            logger.log(Logger.LOG_ERROR, "Failed to upload Entity Mapping for " + entityQName, e);
        }
    }

    /**
     * Maps table name to version from every stored mapping row, read from the tableName and
     * version data columns. Rows missing either value are warned about and skipped, so their
     * tables count as having no stored version; when two rows share a table name, the row listed
     * later wins.
     */
    private Map<String, IVersion> getExistingTableNameVersionMap(IEntityMappingServer entityMappingServerDB)
            throws DatabaseException
    {
        Map<String, IVersion> existingTableVersionMap = new HashMap<>();

        List<IKeyedListElement> list = entityMappingServerDB.listAll(new ListCriteria());
        for (IKeyedListElement elem : list)
        {
            String tableName = (String) elem.getData().get("tableName");
            IVersion version = (IVersion) elem.getData().get("version");

            if (StringUtils.isEmpty(tableName))
            {
                logger.log(Logger.LOG_WARNING, "getExistingTableVersionMap - Data error tableName column empty "
                                + elem.getKey());
                continue;
            }

            if (version == null)
            {
                logger.log(Logger.LOG_WARNING, "getExistingTableVersionMap - Data error version column empty "
                                + elem.getKey());
                continue;
            }

            existingTableVersionMap.put(tableName, version);
        }
        return existingTableVersionMap;

    }

    /**
     * Determine all entities used by database applications to be deployed.
     * @return the set of entity QNames from the database servers and the package configuration
     * @throws DatabaseException if the package server cannot be obtained or read
     */
    private Set<QName> getPackageDatabaseEntityQNameSet() throws DatabaseException
    {
        Set<QName> entityQNames = new HashSet<>();

        // database servers registered with the server factory
        Iterator<QName> iter = DBServerFactory.getInstance().getServerQNames();
        while (iter.hasNext())
        {
            QName serverQName = iter.next();
            entityQNames.add(serverQName);
        }

        // Every package listed by the package server is loaded with a read lock, so entities of
        // all stored packages are collected, not only those of the current deployment.
        IPackageServer server;
        try
        {
            server = (IPackageServer) EntityServerProxy.getServer(com.lorvemex.core.packages.Package.ENTITY_QNAME);
        }
        catch (UnknownServerException e)
        {
            // Wrapped so the caller handles a single exception type; execute rolls the transaction
            // back on it.
            throw new DatabaseException(e);
        }

        List<IKeyedListElement> list = server.listAll(new ListCriteria());
        for (IKeyedListElement elem : list)
        {
            IPackage pack = server.load((IPackageKey) elem.getKey(), LockType.READ_LOCK);
            if (pack.getPackageEntitiesDef() != null)
            {
                for (IPackageEntitiesDef entitiesDef : pack.getPackageEntitiesDef())
                {
                    for (IPackageEntityDef entityDef : entitiesDef.getPackageEntityDef())
                    {
                        // Only entity defs with a server def count. A non-empty base name replaces
                        // both the name and the namespace with the base ones, and an empty
                        // resulting namespace falls back to the section default; e.g. base name
                        // Party with an empty base namespace gives (defaultNamespace, Party).
                        if (entityDef.getPackageServerDef() != null)
                        {
                            String entityName = StringUtils.notEmpty(entityDef.getBaseName()) ?
                                                entityDef.getBaseName() : entityDef.getName();

                            String nameSpace = StringUtils.notEmpty(entityDef.getBaseName()) ?
                                               entityDef.getBaseNamespace() : entityDef.getNamespace();

                            nameSpace = StringUtils.notEmpty(nameSpace) ?
                                        nameSpace : entitiesDef.getDefaultNamespace();

                            entityQNames.add(new QName(nameSpace, entityName));
                        }
                    }

                    // Dynamic entity defs are added with no server-def check, using their own
                    // namespace or the section default.
                    for (IPackageDynamicEntityDef dynEntityDef : entitiesDef.getPackageDynamicEntityDef())
                    {
                        String nameSpace = StringUtils.notEmpty(dynEntityDef.getNamespace()) ?
                                           dynEntityDef.getNamespace() : entitiesDef.getDefaultNamespace();
                        entityQNames.add(new QName(nameSpace, dynEntityDef.getName()));
                    }
                }
            }

            if ((pack.getPackageServersDef() != null) && (pack.getPackageServersDef().getPackageServer() != null))
            {
                for (IPackageServerDef serverDef : pack.getPackageServersDef().getPackageServer())
                {
                    // Servers are chosen by a class name ending in DBServer. A non-empty base
                    // entity wins; otherwise only the first trimmed name of the comma-separated
                    // entities list is taken, so "Order, OrderLine" adds only Order.
                    if (serverDef.getClassName().endsWith("DBServer") && (serverDef.getPackageServerEntitiesDef() != null))
                    {
                        IPackageServerEntitiesDef serverEntitiesDef = serverDef.getPackageServerEntitiesDef();
                        if (StringUtils.notEmpty(serverEntitiesDef.getBaseEntity()))
                        {
                            entityQNames.add(new QName(serverEntitiesDef.getNamespace(),
                                                       serverEntitiesDef.getBaseEntity()));
                        }
                        else if (serverEntitiesDef.getEntities() != null)
                        {
                            String[] entities = StringUtils.splitString(serverEntitiesDef.getEntities(), ",");
                            if ((entities != null) && (entities.length > 0))
                            {
                                entityQNames.add(new QName(serverEntitiesDef.getNamespace(), entities[0].trim()));
                            }
                        }
                    }
                }
            }
        }
        // The set drops duplicates across the sources, so each distinct QName is passed to
        // uploadEntityMapping once per run.
        return entityQNames;
    }
}
