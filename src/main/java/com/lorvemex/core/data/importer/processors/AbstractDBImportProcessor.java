/*
 * Imports parsed entities and delete requests into the database through entity servers, either one
 * object at a time via importEntityToDB or as grouped batches via importEntityBatchToDB. Each
 * keyed entity first goes through listener pre-processing. It then passes key and privilege checks
 * and a per-type validity cache. Finally it is inserted, saved or overwritten according to the
 * initialLoad, forceOverwrite and ignoreLastUpdated flags. A delete request is applied unless both
 * timestamps exist and the request is not later than the entity's last update, and only if no
 * listener vetoes it. Counts, rejections and the success flag accumulate in the shared
 * ImportResult, and registered listeners are told about each step. The user or role key must be
 * set before initialize, which loads the privilege sets the checks rely on.
 */
package com.lorvemex.core.data.importer.processors;

import com.lorvemex.core.data.IEntityDeleteRequest;
import com.lorvemex.core.data.importer.DataImportException;
import com.lorvemex.core.data.importer.EntityRejectReason;
import com.lorvemex.core.data.importer.IImportProcessor;
import com.lorvemex.core.data.importer.ImportResult;
import com.lorvemex.core.data.importer.listeners.IImportProcessorListener;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.factories.DBServerFactory;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.listFilters.TextValueFilter;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IBatchServer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.signOn.ISignOnManager;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.core.signOn.SignOnManager;
import com.lorvemex.core.signOn.SignOnManagerException;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.processPrivilege.IProcessPrivilege;
import com.lorvemex.coreUI.processPrivilege.IProcessPrivilegeKey;
import com.lorvemex.coreUI.processPrivilege.IProcessPrivilegeServer;
import com.lorvemex.mfc.role.IPrivilege;
import com.lorvemex.mfc.role.IRole;
import com.lorvemex.mfc.role.IRoleKey;
import com.lorvemex.mfc.role.IRoleServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * All per-import state lives in unsynchronized instance fields; initialize replaces only the
 * result and the two privilege sets, while the QName caches and the server map carry over between
 * runs.
 */
public abstract class AbstractDBImportProcessor implements IImportProcessor {
    private static final Logger logger = Logger.getLogger(AbstractDBImportProcessor.class.getName());
    /**
     * Prefix of every data-import privilege; a per-type privilege appends "." and the entity local
     * part, so type Product needs "lorvemex.dataImport.Product".
     */
    private static final String DATA_IMPORT_ENTITY_PRIVILEGE_PHRASE = "lorvemex.dataImport";
    /**
     * Holding this privilege lifts every per-type restriction at once.
     */
    private static final String DATA_IMPORT_ENTITY_PRIVILEGE_ALL = "lorvemex.dataImport.AllEntities";

    /**
     * Cache of servers by entity QName, filled by getServer, so each type's server is looked up
     * once per processor instance.
     */
    private Map<QName, IServer<?, ?>> serverMap = new HashMap<QName, IServer<?, ?>>();
    /**
     * When set, every keyed entity is written through this one server instead of the server for
     * its key's QName; delete requests never use it.
     */
    private QName serverQName;
    protected int batchSize;
    /**
     * When true, entities are inserted first and saved only if the insert reports an existing
     * record; this mode takes precedence over forceOverwrite.
     */
    private boolean initialLoad;
    private ISignedOnUser user;
    private IRoleKey roleKey;
    /**
     * Data-import privilege ids held by the role or user; built in initialize or lazily by
     * checkRestrictedImports.
     */
    private Set<String> privileges;
    /**
     * Names of defined process privileges; a type whose privilege name appears here needs that
     * privilege or the all-entities privilege to be imported.
     */
    private Set<String> restrictedImportEntities;
    /**
     * Base QNames the server factory reports as importable; the fallback validity test for a type
     * seen for the first time.
     */
    private Set<QName> validBaseEntityQNames = new HashSet<QName>();
    /**
     * Types already written at least once; later entities of these types skip the base-name test.
     */
    private Set<QName> validEntityQNames = new HashSet<QName>();
    /**
     * Types found not importable; checked before the base-name test, and used so that the refusal
     * is logged once per type.
     */
    private Set<QName> invalidEntityQNames = new HashSet<QName>();
    /**
     * Base names whose startEntity has already fired, so each base name is started only once.
     */
    protected Set<QName> listenerBaseEntityQNames = new HashSet<>();

    /**
     * Counts and the success flag; this class only ever sets success to false, never back to true.
     */
    protected ImportResult result = new ImportResult();
    protected List<IImportProcessorListener> listeners = new ArrayList<IImportProcessorListener>();

    /**
     * Must run after setUser or setRoleKey, because both privilege sets are built from those
     * values and listeners are initialised with them. Restricted names load before held
     * privileges, and listeners hear initialise before the importable base names are gathered.
     */
    protected void initialize() {
        result = new ImportResult();
        restrictedImportEntities = getRestrictedPrivileges();
        privileges = getAvailablePrivileges();
        fireInitialise();

        // Adds to the existing set without clearing it, so names from an earlier initialize stay.
        Iterator<QName> iter = DBServerFactory.getInstance().getImportableServerQNames();
        while (iter.hasNext()) {
            validBaseEntityQNames.add(iter.next());
        }
    }

    /**
     * Entry point for one parsed object: delete requests and keyed entities take their own paths,
     * and anything else is logged and skipped without failing the result. Returns the chosen
     * path's processed flag, which for a forced overwrite is true even when a save was skipped as
     * not newer; database and server-lookup exceptions propagate.
     */
    @SuppressWarnings("rawtypes")
    protected boolean importEntityToDB(Object o, String sourceName, boolean ignoreRestrictions, boolean forceOverwrite,
            boolean ignoreLastUpdated) throws DataImportException, UnknownServerException, DatabaseException {
        boolean processed = false;
        if (o instanceof IEntityDeleteRequest) {
            processed = processEntityDeleteRequest((IEntityDeleteRequest) o);
        } else if (o instanceof IKeyedEntity) {
            processed = processKeyedEntity((IKeyedEntity) o, sourceName, ignoreRestrictions, forceOverwrite,
                    ignoreLastUpdated);
        } else {
            logger.log(
                    Logger.LOG_WARNING,
                    "Processing source: '" + sourceName + "'. Found an unkeyed entity '" + o
                            + "' in the import, this entry will be ignored");
        }
        return processed;
    }

    /**
     * Resolves the base entity QName and makes sure listeners have seen startEntity for it. On a
     * failed lookup the error is logged with the QName put into errorString, and startEntity still
     * fires with the unresolved QName as its own base. Null is then returned, so callers can treat
     * the type as unknown.
     */
    private QName startBaseEntity(QName entityQName, String errorString) throws DataImportException {
        QName baseEntityQName = entityQName;
        boolean lookUpFailed = false;
        try {
            baseEntityQName = EntityFactory.getInstance().getBaseEntityName(entityQName);
        } catch (UnknownEntityException e) {
            logger.log(Logger.LOG_ERROR, String.format(errorString, entityQName), e);
            lookUpFailed = true;
        }

        // Set membership makes startEntity fire once per base name; two subtypes sharing a base
        // share one start.
        if (!listenerBaseEntityQNames.contains(baseEntityQName)) {
            fireEntityStart(baseEntityQName);
            listenerBaseEntityQNames.add(baseEntityQName);
        }

        if (lookUpFailed) {
            return null;
        }
        return baseEntityQName;
    }

    /**
     * Single-object delete path. The target is loaded under a read lock, so a missing record
     * raises NoSuchRecordException; that exception is caught below, where it fails the result and
     * notifies listeners with a null entity instead of propagating.
     */
    private boolean processEntityDeleteRequest(IEntityDeleteRequest deleteRequest)
            throws DataImportException, UnknownServerException, DatabaseException {
        IEntityKey entityKey = deleteRequest.getEntityKey();
        if (entityKey == null) {
            logger.log(Logger.LOG_ERROR, "entityKey provided in Entity Delete Request is not defined");
            return false;
        }
        // The base name comes from the key's QName; an unknown type stops here with false, after
        // startEntity has still fired.
        QName baseEntityQName = startBaseEntity(entityKey.getKeyedEntityQName(),
                "unknown entity '%s' provided in Entity Delete Request ");
        if (baseEntityQName == null) {
            return false;
        }

        boolean processed = false;
        try {
            IServer server = getServer(entityKey.getKeyedEntityQName());
            IKeyedEntity entity = server.load(entityKey, LockType.READ_LOCK);
            boolean delete = false;

            // The timestamp test applies only when the entity is timestamped and both times are
            // present; otherwise deletion is allowed. Example: a request at 10:05 against an
            // entity last updated at 10:00 compares positive and deletes, while a request older
            // than the update keeps the entity.
            if ((entity instanceof ITimestampedEntity) && (((ITimestampedEntity) entity).getLastUpdated() != null)
                    && (deleteRequest.getTimeOfDelete() != null)) {
                delete = DateUtils.compareDateTimes(deleteRequest.getTimeOfDelete(),
                        ((ITimestampedEntity) entity).getLastUpdated()) > 0; // If time of delete is
                                                                             // later, i.e.
                                                                             // greater than last
                                                                             // updated then we can
                                                                             // delete it
            } else {
                delete = true;
            }

            String localPart = entityKey.getKeyedEntityQName().getLocalPart();

            // Listeners can still veto through canDelete when the timestamps allow the delete. A
            // delete adds one to the affected count and one to the deleted count for the type's
            // local part.
            if (delete && canDelete(entity)) {
                server.delete(deleteRequest.getEntityKey());

                result.setAffectedCount(result.getAffectedCount() + 1);
                result.incrementDeletedEntityCount(localPart);

                fireSuccessfulDelete(deleteRequest, entity);

                processed = true;
            } else {
                // Only timestamped entities get a rejection record and a warning; a vetoed
                // non-timestamped entity just fails the result and notifies listeners.
                if (entity instanceof ITimestampedEntity) {
                    result.incrementRejectedEntityCount(localPart,
                            new EntityRejectReason(localPart, entity.getKey(),
                                    EntityRejectionReasons.REJECT_REASONS_UNAUTHORIZED_OR_ENTITY_DOES_NOT_EXITS
                                            .getCode(),
                                    EntityRejectionReasons.REJECT_REASONS_UNAUTHORIZED_OR_ENTITY_DOES_NOT_EXITS
                                            .getDescription()));
                    logger.log(Logger.LOG_WARNING, "Ignored delete entity request for entity type: "
                            + entityKey.getKeyedEntityQName() + "; Entity id: " + entity.getId()
                            + "; Entity last updated: " + ((ITimestampedEntity) entity).getLastUpdated()
                            + "; Time of delete: " + deleteRequest.getTimeOfDelete());
                }
                // Any refused delete makes the whole result unsuccessful.
                result.setSuccess(false);
                fireFailedDelete(deleteRequest, entity);
            }
        } catch (NoSuchRecordException e) {
            result.setSuccess(false);
            fireFailedDelete(deleteRequest, null);
        }

        return processed;
    }

    /**
     * The same timestamp rule the single-object path applies inline: delete unless both times
     * exist and the request is not strictly later than the last update.
     */
    private boolean isDeleteValid(IEntityDeleteRequest deleteRequest, IKeyedEntity entity) {
        boolean delete = false;

        if (entity instanceof ITimestampedEntity) {
            if (((ITimestampedEntity) entity).getLastUpdated() != null && deleteRequest.getTimeOfDelete() != null) {
                delete = DateUtils.compareDateTimes(deleteRequest.getTimeOfDelete(),
                        ((ITimestampedEntity) entity).getLastUpdated()) > 0;
            } else { // no last updated in either deleteRequest or entity, fall back to just
                     // deleting
                delete = true;
            }
        } else { // not timestamped - just delete
            delete = true;
        }
        return delete;
    }

    /**
     * Batch counterpart of the single-object delete, run once per request with its group's server.
     * NoSuchRecordException from the load is left to the caller, which records the failure and
     * moves on.
     */
    private boolean processEntityDelete(IServer server, IEntityDeleteRequest deleteRequest) throws DatabaseException {
        IEntityKey entityKey = deleteRequest.getEntityKey();
        IKeyedEntity entity = server.load(entityKey, LockType.READ_LOCK);

        String localPart = entityKey.getKeyedEntityQName().getLocalPart();

        // Validity is decided before the listener veto, and the && short-circuits, so canDelete is
        // not asked when the timestamps already refuse.
        boolean delete = isDeleteValid(deleteRequest, entity);
        if (delete && canDelete(entity)) {
            server.delete(deleteRequest.getEntityKey());

            result.setAffectedCount(result.getAffectedCount() + 1);
            result.incrementDeletedEntityCount(localPart);

            fireSuccessfulDelete(deleteRequest, entity);
            return true;
        } else {
            // As in the single path, only timestamped entities get a rejection record, but every
            // refusal fails the result.
            if (entity instanceof ITimestampedEntity) {
                result.incrementRejectedEntityCount(localPart,
                        new EntityRejectReason(localPart, entity.getKey(),
                                EntityRejectionReasons.REJECT_REASONS_UNAUTHORIZED_OR_ENTITY_DOES_NOT_EXITS.getCode(),
                                EntityRejectionReasons.REJECT_REASONS_UNAUTHORIZED_OR_ENTITY_DOES_NOT_EXITS
                                        .getDescription()));
                logger.log(Logger.LOG_WARNING,
                        "Ignored delete entity request for entity type: " + entityKey.getKeyedEntityQName()
                                + "; Entity id: " + entity.getId() + "; Entity last updated: "
                                + ((ITimestampedEntity) entity).getLastUpdated() + "; Time of delete: "
                                + deleteRequest.getTimeOfDelete());
            }

            result.setSuccess(false);
            fireFailedDelete(deleteRequest, entity);
            return false;
        }
    }

    /**
     * Single-object keyed path. preProcessImport fires for every entity, including ones rejected
     * afterwards, while startEntity fires only once the importability checks pass.
     */
    private boolean processKeyedEntity(IKeyedEntity<?> entity, String sourceName, boolean ignoreRestrictions,
            boolean forceOverwrite, boolean ignoreLastUpdated)
            throws DataImportException, UnknownServerException, DatabaseException {
        boolean processed = false;
        firePreProcessImport(entity);
        QName entityQName = entity.getEntityQName();
        if (isEntityImportable(entity, sourceName)) {
            QName baseEntityQName = startBaseEntity(entityQName, "unknown entity '%s'");

            boolean isValid = false;
            // Validity order: ignoreRestrictions or a type already written wins, a type already
            // refused loses, and otherwise the base name must be in the importable set. An unknown
            // base name (null) always fails the last test.
            if (ignoreRestrictions || (validEntityQNames.contains(entityQName))) {
                isValid = true;
            } else if (invalidEntityQNames.contains(entityQName)) {
                // Got invalid entity
                isValid = false;
            } else {
                isValid = ((baseEntityQName != null) && (validBaseEntityQNames.contains(baseEntityQName)));
            }

            if (isValid) {
                processed = importKeyedEntity(entity, forceOverwrite, ignoreLastUpdated);
            } else if (!invalidEntityQNames.contains(entityQName)) {
                logger.log(Logger.LOG_INFORMATION, entityQName + " entities cannot be imported");
                invalidEntityQNames.add(entityQName);
            }
        }
        return processed;

    }

    /**
     * Perform some checking on the supplied entity before any processing.
     * 
     * @return true if it's ok to save or insert supplied entity, false otherwise.
     */
    private boolean isEntityImportable(IKeyedEntity<?> entity, String sourceName) {
        // Three checks run in order, and the first failure decides: a blank key, then a listener
        // canImport veto, then the privilege restriction. Only the blank key fires importFailed
        // and fails the result; the other two add just a rejection record. Example: for type
        // Product the privilege name is lorvemex.dataImport.Product, and a Product is refused when
        // that name is restricted and the user holds neither it nor the all-entities privilege.
        QName entityQName = entity.getEntityQName();
        String entityLocalPart = entityQName.getLocalPart();
        String privilegeName = DATA_IMPORT_ENTITY_PRIVILEGE_PHRASE + "." + entityLocalPart;

        if (entity.getKey().isEmpty()) {
            // Keyed entity with no key!!!
            String msg = String.format("Processing source: '%s' - a '%s'entity has a blank key", sourceName,
                    entityLocalPart);
            logger.log(Logger.LOG_ERROR, msg);
            fireImportFailed(entity, new DataImportException("InvalidData", msg));
            result.setSuccess(false); // Won't be imported so operation hasn't been successful.
            result.incrementRejectedEntityCount(entityLocalPart,
                    new EntityRejectReason(entityLocalPart, entity.getKey(),
                            EntityRejectionReasons.REJECT_REASONS_NO_KEY.getCode(),
                            EntityRejectionReasons.REJECT_REASONS_NO_KEY.getDescription()));
        } else if (!canImport(entity)) {
            result.incrementRejectedEntityCount(entityLocalPart,
                    new EntityRejectReason(entityLocalPart, entity.getKey(),
                            EntityRejectionReasons.REJECT_REASONS_NO_AUTH_LEVEL.getCode(),
                            EntityRejectionReasons.REJECT_REASONS_NO_AUTH_LEVEL.getDescription()));
        } else if (restrictedImportEntities.contains(privilegeName)
                && !privileges.contains(DATA_IMPORT_ENTITY_PRIVILEGE_ALL)
                && !privileges.contains(privilegeName)) {
            //no access, return
            logger.log(Logger.LOG_WARNING,
                    "Entities of type " + entityLocalPart + " have been skipped as no privilege to import");
            // Marking the type invalid makes the validity tests refuse it later. Each later entity
            // of the type still reaches this branch first and gets its own rejection record.
            invalidEntityQNames.add(entityQName);
            result.incrementRejectedEntityCount(entityLocalPart,
                    new EntityRejectReason(entityLocalPart, entity.getKey(),
                            EntityRejectionReasons.REJECT_REASONS_NO_PRIVILEGE.getCode(),
                            EntityRejectionReasons.REJECT_REASONS_NO_PRIVILEGE.getDescription()));
        } else {
            return true;
        }
        return false;

    }

    /**
     * Batch-path form of the validity rule that processKeyedEntity applies inline. With
     * ignoreRestrictions false, a first Product whose base name is importable passes here; the
     * type joins validEntityQNames only when a write method runs.
     */
    private boolean isEntityValid(boolean ignoreRestrictions, QName entityQName, QName baseEntityQName) {
        boolean isValid = false;
        if (ignoreRestrictions || (validEntityQNames.contains(entityQName))) {
            isValid = true;
        } else if (invalidEntityQNames.contains(entityQName)) {
            // Got invalid entity
            isValid = false;
        } else {
            isValid = ((baseEntityQName != null) && (validBaseEntityQNames.contains(baseEntityQName)));
        }
        return isValid;
    }

    /**
     * Writes one entity through serverQName's server if set, else through the server for its key's
     * QName. Mode precedence is initialLoad, then forceOverwrite, then the default of saving only
     * records that do not exist yet.
     */
    private boolean importKeyedEntity(IKeyedEntity<?> entity, boolean forceOverwrite, boolean ignoreLastUpdated)
            throws DatabaseException, UnknownServerException, DataImportException {
        boolean entitySaved = false;
        boolean processed = false;

        // Get hold of server and save entity
        IServer server = null;
        if (serverQName != null) {
            server = getServer(serverQName);
        } else {
            server = getServer(entity.getKey().getKeyedEntityQName());
        }

        // The insert is tried first; an "AlreadyExists" error code turns it into a save, and any
        // other database error propagates with the counts untouched.
        if (initialLoad) {
            try {
                server.insert(entity);
                entitySaved = true;
            } catch (DatabaseException de) {
                if (de.getErrorCode().equals("AlreadyExists")) {
                    server.save(entity);
                    entitySaved = true;
                } else {
                    throw de;
                }
            }
            result.setAffectedCount(result.getAffectedCount() + 1);
            processed = true;
        } else if (forceOverwrite) {
            if (ignoreLastUpdated) {
                server.save(entity);
                entitySaved = true;
                result.setAffectedCount(result.getAffectedCount() + 1);
            } else { // Only overwrite if the new record is more up to date than the existing one
                entitySaved = server.saveIfNewer(entity);
                if (entitySaved) {
                    result.setAffectedCount(result.getAffectedCount() + 1);
                }
            }
            processed = true;
        } else { // Default case
            if (!server.checkExists(entity.getKey())) {
                server.save(entity);
                entitySaved = true;
                result.setAffectedCount(result.getAffectedCount() + 1);
                processed = true;
            }
        }

        // The type joins the valid cache after any write attempt that did not throw, even when the
        // default mode skipped an existing record.
        QName entityQName = entity.getEntityQName();
        if (!validEntityQNames.contains(entityQName)) {
            validEntityQNames.add(entityQName);
        }

        if (processed) {
            result.incrementAcceptedEntityCount(entityQName.getLocalPart());
            fireImportSuccessful(entity, entitySaved);
        }

        return processed;
    }

    /**
     * The same mode logic as importKeyedEntity, but with the server fixed by the batch group and
     * split into the three helpers below. Used for groups whose server is not a batch server or
     * whose overwrite must check timestamps.
     */
    private boolean importIndividualKeyedEntity(IServer server, IKeyedEntity<?> entity, boolean forceOverwrite,
            boolean ignoreLastUpdated) throws DatabaseException, DataImportException {
        boolean processed = false;
        boolean entitySaved;
        if (initialLoad) {
            entitySaved = processEntityInsert(server, entity);
            processed = true;
        } else if (forceOverwrite) {
            entitySaved = processEntityUpdate(server, entity, ignoreLastUpdated);
            processed = true;
        } else {
            entitySaved = processEntitySave(server, entity);
            if (entitySaved) {
                processed = true;
            }
        }

        QName entityQName = entity.getEntityQName();
        // Store in valid entity set
        if (!validEntityQNames.contains(entityQName)) {
            validEntityQNames.add(entityQName);
        }
        if (processed) {
            result.incrementAcceptedEntityCount(entityQName.getLocalPart());
            fireImportSuccessful(entity, entitySaved);
        }
        return processed;
    }

    /**
     * Returns true or throws, so callers can take a return as a write. Each write, whether the
     * insert or the fallback save, adds one to the affected count.
     */
    private boolean processEntityInsert(IServer server, IKeyedEntity<?> entity) throws DatabaseException {
        boolean processed;
        try {
            server.insert(entity);
            result.setAffectedCount(result.getAffectedCount() + 1);
            processed = true;
        } catch (DatabaseException de) {
            if (de.getErrorCode().equals("AlreadyExists")) {
                server.save(entity);
                result.setAffectedCount(result.getAffectedCount() + 1);
                processed = true;
            } else {
                throw de;
            }
        }
        return processed;
    }

    /**
     * Returns whether a row was written; with ignoreLastUpdated false it is false when saveIfNewer
     * refuses, and the affected count rises only on a write.
     */
    private boolean processEntityUpdate(IServer server, IKeyedEntity<?> entity, boolean ignoreLastUpdated)
            throws DatabaseException {
        boolean processed = false;
        if (ignoreLastUpdated) {
            server.save(entity);
            processed = true;
            result.setAffectedCount(result.getAffectedCount() + 1);
        } else { // Only overwrite if the new record is more up to date than the existing one
            if (server.saveIfNewer(entity)) {
                processed = true;
                result.setAffectedCount(result.getAffectedCount() + 1);
            }
        }
        return processed;
    }

    /**
     * Writes only when checkExists finds no record for the key, so in this mode a repeated import
     * of the same key leaves the stored row alone.
     */
    private boolean processEntitySave(IServer server, IKeyedEntity<?> entity) throws DatabaseException {
        boolean processed = false;
        if (!server.checkExists(entity.getKey())) {
            server.save(entity);
            processed = true;
            result.setAffectedCount(result.getAffectedCount() + 1);
        }
        return processed;
    }

    /**
     * Splits the batch into delete groups and save groups keyed by base entity QName, then runs
     * every delete before any save, whatever the order of the input list. Groups are visited in
     * HashMap order, so the order across types is not the input order; within a group the input
     * order is kept. Returns the number of objects processed.
     */
    protected int importEntityBatchToDB(List<?> entityBatch, String sourceName, boolean ignoreRestrictions,
            boolean forceOverwrite, boolean ignoreLastUpdated)
            throws DataImportException, UnknownServerException, DatabaseException {

        Map<QName, EntityDeleteBatch> deleteMap = new HashMap<QName, EntityDeleteBatch>();
        Map<QName, EntityUpdateBatch> updateMap = new HashMap<QName, EntityUpdateBatch>();

        mapBatchEntitiesToServers(entityBatch, deleteMap, updateMap, sourceName, ignoreRestrictions);
        int processedCount = processBatchEntityDeleteRequests(deleteMap);
        processedCount += processBatchKeyedEntities(updateMap, forceOverwrite, ignoreLastUpdated);
        return processedCount;
    }

    /**
     * Iterates through the import entities and maps them to their various servers - either for a
     * delete or an insert/update/save.
     */
    @SuppressWarnings("rawtypes")
    private void mapBatchEntitiesToServers(List<?> entityBatch, Map<QName, EntityDeleteBatch> deleteMap,
            Map<QName, EntityUpdateBatch> updateMap, String sourceName, boolean ignoreRestrictions)
            throws DataImportException, UnknownServerException {
        // Objects that are neither delete requests nor keyed entities are dropped here without a
        // log entry, unlike in the single-object path.
        for (Object o : entityBatch) {
            if (o instanceof IEntityDeleteRequest) {
                mapBatchEntityDeleteRequestToServer(deleteMap, (IEntityDeleteRequest) o);
            } else if (o instanceof IKeyedEntity) {
                mapBatchKeyedEntityToServer(updateMap, sourceName, ignoreRestrictions, (IKeyedEntity) o);
            }
        }
    }

    private void mapBatchEntityDeleteRequestToServer(Map<QName, EntityDeleteBatch> deleteMap,
            IEntityDeleteRequest deleteRequest) throws DataImportException, UnknownServerException {
        IEntityKey entityKey = deleteRequest.getEntityKey();
        if (entityKey == null) {
            logger.log(Logger.LOG_ERROR, "entityKey provided in Entity Delete Request is not defined");
            return;
        }
        // The batch path takes the QName from the request, not from its key. A null base name
        // from a failed lookup groups such requests under a null map key.
        QName baseEntityQName = startBaseEntity(deleteRequest.getEntityQName(),
                "unknown entity '%s' provided in Entity Delete Request ");
        // The first request for a base name picks the group's server from that request's key;
        // later requests with the same base reuse it.
        EntityDeleteBatch entityDeleteBatch = deleteMap.get(baseEntityQName);
        if (entityDeleteBatch == null) {
            entityDeleteBatch = new EntityDeleteBatch();
            IServer server = getServer(entityKey.getKeyedEntityQName());
            entityDeleteBatch.setServer(server);
            deleteMap.put(baseEntityQName, entityDeleteBatch);
        }

        entityDeleteBatch.addEntityDelete(deleteRequest);
    }

    private void mapBatchKeyedEntityToServer(Map<QName, EntityUpdateBatch> updateMap, String sourceName,
            boolean ignoreRestrictions, IKeyedEntity<?> entity) throws DataImportException, UnknownServerException {
        // Listener pre-processing and startEntity happen during mapping, before any database work
        // for the batch.
        firePreProcessImport(entity);
        IEntityKey entityKey = entity.getKey();
        QName entityQName = entity.getEntityQName();
        QName baseEntityQName = startBaseEntity(entityQName, "unknown entity '%s'");
        // The group and its server are created before the importability checks, so a group can end
        // up with no entities. The first entity of a base name fixes the server for the whole
        // group.
        EntityUpdateBatch entityUpdateBatch = updateMap.get(baseEntityQName);
        if (entityUpdateBatch == null) {
            entityUpdateBatch = new EntityUpdateBatch();
            IServer server;
            if (serverQName != null) {
                server = getServer(serverQName);
            } else {
                server = getServer(entityKey.getKeyedEntityQName());
            }
            entityUpdateBatch.setServer(server);
            updateMap.put(baseEntityQName, entityUpdateBatch);
        }

        // Entities that fail the checks are left out of the group; their rejections are recorded
        // now, not when the group is written.
        if (isEntityImportable(entity, sourceName)) {
            if (isEntityValid(ignoreRestrictions, entityQName, baseEntityQName)) {
                entityUpdateBatch.addEntity(entity);
            } else if (!invalidEntityQNames.contains(entityQName)) {
                logger.log(Logger.LOG_INFORMATION, entityQName + " entities cannot be imported");
                invalidEntityQNames.add(entityQName);
            }
        }
    }

    /**
     * NoSuchRecordException is caught per request, so the rest of the group continues; any other
     * database error stops the remaining deletes and propagates.
     */
    private int processBatchEntityDeleteRequests(Map<QName, EntityDeleteBatch> deleteMap) throws DatabaseException {
        boolean processed;
        int processedCount = 0;
        for (Map.Entry<QName, EntityDeleteBatch> batchEntry : deleteMap.entrySet()) {
            EntityDeleteBatch deleteBatch = batchEntry.getValue();
            IServer server = deleteBatch.getServer();
            for (IEntityDeleteRequest deleteRequest : deleteBatch.getEntityDeletes()) {
                try {
                    processed = processEntityDelete(server, deleteRequest);
                    if (processed) {
                        processedCount++;
                    }
                } catch (NoSuchRecordException e) {
                    result.setSuccess(false);
                    fireFailedDelete(deleteRequest, null);
                }
            }
        }
        return processedCount;
    }

    /**
     * Returns the total processed count across all save groups.
     */
    private int processBatchKeyedEntities(Map<QName, EntityUpdateBatch> updateMap, boolean forceOverwrite,
            boolean ignoreLastUpdated) throws DatabaseException, DataImportException {
        boolean processed;
        int processedCount = 0;
        for (Map.Entry<QName, EntityUpdateBatch> batchEntry : updateMap.entrySet()) {
            EntityUpdateBatch updateBatch = batchEntry.getValue();
            IServer server = updateBatch.getServer();
            List<IKeyedEntity<?>> entityUpdates = updateBatch.getEntityUpdates();
            // A batch server handles a group only when no per-entity timestamp check is needed: a
            // plain save group, or a forced overwrite with ignoreLastUpdated. Example:
            // forceOverwrite true and ignoreLastUpdated false give false || false, so the loop
            // below runs and saveIfNewer can check each entity.
            if ((server instanceof IBatchServer) && (!forceOverwrite || ignoreLastUpdated)) {
                // ignoreLastUpdated is not passed on. The forceOverwrite batch path is used only
                // when timestamps are ignored, and calls saveBatch without checking them.
                processedCount += importBatchKeyedEntities((IBatchServer) server, entityUpdates, forceOverwrite);
            } else { // If the primitive servers are not derived from IBatchServer then use the
                     // importIndividualKeyedEntity method to process instead
                for (IKeyedEntity<?> entity : entityUpdates) {
                    processed = importIndividualKeyedEntity(server, entity, forceOverwrite, ignoreLastUpdated);
                    if (processed) {
                        processedCount++;
                    }
                }
            }
        }
        return processedCount;
    }

    /**
     * Picks the batch helper by mode, with the same precedence as the single path: initialLoad
     * first, then forceOverwrite, then save-if-absent.
     */
    private int importBatchKeyedEntities(IBatchServer batchServer, List<IKeyedEntity<?>> entityUpdates,
            boolean forceOverwrite) throws DatabaseException, DataImportException {
        int processedCount;
        if (initialLoad) {
            processedCount = processBatchEntityInsert(batchServer, entityUpdates);
        } else if (forceOverwrite) {
            processedCount = processBatchEntityUpdate(batchServer, entityUpdates);
        } else {
            processedCount = processBatchEntitySave(batchServer, entityUpdates);
        }
        return processedCount;
    }

    /**
     * processBatchEntityInsert - Inserts each entity individually in case of an exception.
     */
    private int processBatchEntityInsert(IBatchServer batchServer, List<IKeyedEntity<?>> entityUpdates)
            throws DatabaseException, DataImportException {
        // Even with a batch server, each entity goes through processEntityInsert on its own, so an
        // AlreadyExists on one entity falls back to a save for that entity only. That helper
        // returns true or throws, so every entity in the list is counted and accepted.
        int processedCount = 0;
        for (IKeyedEntity<?> entity : entityUpdates) {
            boolean entitySaved = false;
            QName entityQName = entity.getEntityQName();
            entitySaved = processEntityInsert((IServer) batchServer, entity);
            validEntityQNames.add(entityQName);
            processedCount++;
            result.incrementAcceptedEntityCount(entityQName.getLocalPart());
            fireImportSuccessful(entity, entitySaved);
        }
        return processedCount;
    }

    private int processBatchEntityUpdate(IBatchServer batchServer, List<IKeyedEntity<?>> entityUpdates)
            throws DatabaseException, DataImportException {
        int processedCount = 0;
        // One saveBatch call writes the whole group; if it throws, no counts or listener calls
        // happen for any entity in it. After success every entity counts as affected and accepted:
        // a group of 3 adds 3 to the affected count and fires importSucceeded 3 times with
        // entitySaved true.
        batchServer.saveBatch(entityUpdates);
        int handled = entityUpdates.size();
        result.setAffectedCount(result.getAffectedCount() + handled);
        processedCount += handled;
        for (IKeyedEntity<?> entity : entityUpdates) {
            QName entityQName = entity.getEntityQName();
            validEntityQNames.add(entityQName);
            result.incrementAcceptedEntityCount(entityQName.getLocalPart());
            fireImportSuccessful(entity, true);
        }
        return processedCount;
    }

    private int processBatchEntitySave(IBatchServer batchServer, List<IKeyedEntity<?>> entityUpdates)
            throws DatabaseException, DataImportException {
        int processedCount = 0;
        // Checks and saves one entity at a time; entities whose key already exists are not
        // counted, but their type still joins the valid cache.
        for (IKeyedEntity<?> entity : entityUpdates) {
            QName entityQName = entity.getEntityQName();
            boolean entitySaved = processEntitySave((IServer) batchServer, entity);
            validEntityQNames.add(entityQName);
            if (entitySaved) {
                processedCount++;
                result.incrementAcceptedEntityCount(entityQName.getLocalPart());
                fireImportSuccessful(entity, entitySaved);
            }
        }
        return processedCount;
    }

    /**
     * EntityUpdateBatch is a helper class for use with batch import processing. It groups and holds
     * entity updates together by associated server.
     */
    private static class EntityUpdateBatch {

        /**
         * Server for every entity in the group, set once when the group is created.
         */
        private IServer<?, ?> server;
        /**
         * Entities in mapping order; getEntityUpdates hands out this list itself, not a copy.
         */
        private List<IKeyedEntity<?>> entityUpdates = new ArrayList<IKeyedEntity<?>>();

        public EntityUpdateBatch() {
        }

        public IServer<?, ?> getServer() {
            return server;
        }

        public void setServer(IServer<?, ?> server) {
            this.server = server;
        }

        public List<IKeyedEntity<?>> getEntityUpdates() {
            return entityUpdates;
        }

        public void addEntity(IKeyedEntity<?> entity) {
            this.entityUpdates.add(entity);
        }
    }

    /**
     * EntityDeleteBatch is a helper class for use with batch import processing. It groups and holds
     * EntityDeleteRequests together by associated server.
     */
    private static class EntityDeleteBatch {

        /**
         * Server for every delete in the group, taken from the first request's key.
         */
        private IServer<?, ?> server;
        /**
         * Delete requests in mapping order; the getter returns this list directly.
         */
        private List<IEntityDeleteRequest> entityDeletes = new ArrayList<IEntityDeleteRequest>();

        public EntityDeleteBatch() {
        }

        public IServer<?, ?> getServer() {
            return server;
        }

        public void setServer(IServer<?, ?> server) {
            this.server = server;
        }

        public List<IEntityDeleteRequest> getEntityDeletes() {
            return entityDeletes;
        }

        public void addEntityDelete(IEntityDeleteRequest entityDeleteRequest) {
            this.entityDeletes.add(entityDeleteRequest);
        }
    }

    /**
     * Listeners are called in registration order; a DataImportException from one skips the rest
     * and propagates to the importing caller.
     */
    private void fireEntityStart(QName baseEntityQName) throws DataImportException {
        for (IImportProcessorListener listener : getListeners()) {
            listener.startEntity(baseEntityQName);
        }
    }

    /**
     * Declares no checked exception, so a delete outcome cannot abort the import through a
     * declared listener error.
     */
    private void fireSuccessfulDelete(IEntityDeleteRequest deleteRequest, IKeyedEntity<?> entity) {
        for (IImportProcessorListener listener : getListeners()) {
            listener.deleteSucceeded(deleteRequest, entity);
        }
    }

    private void fireFailedDelete(IEntityDeleteRequest deleteRequest, IKeyedEntity<?> entity) {
        for (IImportProcessorListener listener : getListeners()) {
            listener.deleteFailed(deleteRequest, entity);
        }
    }

    /**
     * Protected so subclasses can close a base entity; this class never calls it, so callers
     * decide when each base name ends.
     */
    protected void fireEntityEnd(QName entityQName) throws DataImportException {
        for (IImportProcessorListener listener : getListeners()) {
            listener.endEntity(entityQName);
        }
    }

    /**
     * entitySaved tells listeners whether a row was actually written, for example false when
     * saveIfNewer refused.
     */
    private void fireImportSuccessful(IKeyedEntity<?> entity, boolean entitySaved) throws DataImportException {
        for (IImportProcessorListener listener : getListeners()) {
            listener.importSucceeded(entity, entitySaved);
        }
    }

    private void fireImportFailed(IKeyedEntity<?> entity, Exception exception) {
        for (IImportProcessorListener listener : getListeners()) {
            listener.importFailed(entity, exception);
        }
    }

    /**
     * Returns the same entity it received; nothing a listener returns replaces it.
     */
    private IKeyedEntity firePreProcessImport(IKeyedEntity entity) throws DataImportException {
        for (IImportProcessorListener listener : getListeners()) {
            listener.preProcessImport(entity);
        }
        return entity;
    }

    /**
     * Passes the current user and role key, so both must be set before initialize.
     */
    private void fireInitialise() {
        for (IImportProcessorListener listener : getListeners()) {
            listener.initialise(user, roleKey);
        }
    }

    /**
     * The first listener returning false vetoes; with no listeners every delete is allowed.
     */
    private boolean canDelete(IKeyedEntity<?> entity) {
        for (IImportProcessorListener listener : getListeners()) {
            if (!(listener.canDelete(entity))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The same veto rule for imports; with no listeners every entity may be imported.
     */
    private boolean canImport(IKeyedEntity<?> entity) {
        for (IImportProcessorListener listener : getListeners()) {
            if (!(listener.canImport(entity))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tries the DATABASE-typed server for the QName first, then the default server for that type,
     * and caches the result by QName.
     */
    private IServer<?, ?> getServer(QName entityQName) throws UnknownServerException {
        IServer<?, ?> server = null;
        server = serverMap.get(entityQName);
        if (server == null) {
            server = EntityServerProxy.getServer(entityQName, IServer.ServerType.DATABASE);
            if (server == null) {
                server = EntityServerProxy.getServer(entityQName);
            }
            serverMap.put(entityQName, server);
        }
        return server;
    }

    /**
     * Lets subclasses test a whole type before loading its entities, building both privilege sets
     * lazily if initialize has not run. Returns false and logs when the type's privilege is
     * restricted and neither it nor the all-entities privilege is held.
     */
    protected boolean checkRestrictedImports(QName entityQName) {
        if (privileges == null) {
            privileges = getAvailablePrivileges();
        }

        if (restrictedImportEntities == null) {
            restrictedImportEntities = getRestrictedPrivileges();
        }

        String privilegeName = DATA_IMPORT_ENTITY_PRIVILEGE_PHRASE + "." + entityQName.getLocalPart();
        //check if it is restricted
        if (restrictedImportEntities.contains(privilegeName) && !privileges.contains(DATA_IMPORT_ENTITY_PRIVILEGE_ALL)
                && !privileges.contains(privilegeName)) {
            logger.log(Logger.LOG_WARNING,
                    "Entities of type " + entityQName.getLocalPart() + " have been skipped as no privilege to import");
            return false;
        }
        return true;
    }

    /**
     * A role key takes precedence over the user: when it is set, only the role's privileges count.
     * Only ids containing the data-import phrase are kept. With neither source used the set is
     * empty.
     */
    private Set<String> getAvailablePrivileges() {
        Set<String> privilegeSet = new HashSet<String>();

        //gets the role privileges
        if (roleKey != null) {
            for (IPrivilege privilege : getRolePrivileges(roleKey)) {
                if (privilege.getPrivilegeId().contains(DATA_IMPORT_ENTITY_PRIVILEGE_PHRASE)) {
                    privilegeSet.add(privilege.getPrivilegeId());
                }
            }
        } else if (!StringUtils.isEmpty(user)) {
            //checks the users privileges
            privilegeSet = getUserPrivileges();
        }
        return privilegeSet;
    }

    /**
     * Runs the role load inside a session that try-with-resources closes on exit. A failed lookup
     * or load is logged and yields an empty set, so restricted types stay refused.
     */
    private static Set<IPrivilege> getRolePrivileges(IRoleKey roleKey) {

        try (IDataAccessSession session = DataAccessContext.getSession()) {
            IRoleServer roleServer = (IRoleServer) EntityServerProxy.getServer(IRole.ENTITY_QNAME);
            IRole role = roleServer.load(roleKey, LockType.READ_LOCK);
            return role.getPrivileges();

        } catch (UnknownServerException | DatabaseException e) {
            logger.log(Logger.LOG_ERROR, "Error getting role privileges", e);
            return Collections.emptySet();
        }
    }

    /**
     * A sign-on failure is logged and an empty set is returned, since the failing calls come
     * before any key is added.
     */
    private Set<String> getUserPrivileges() {
        Set<String> privilegeSet = new HashSet<>();
        try {
            // check the privileges
            ISignOnManager signOnManager = SignOnManager.createSignOnManager();
            for (String key : signOnManager.getUserPrivileges(user).keySet()) {
                if (key.contains(DATA_IMPORT_ENTITY_PRIVILEGE_PHRASE)) {
                    privilegeSet.add(key);
                }
            }
        } catch (SignOnManagerException e) {
            logger.log(Logger.LOG_ERROR, "Error getting privileges", e);
        }
        return privilegeSet;
    }

    /**
     * With no user and no role key nothing counts as restricted, so every type passes the
     * privilege check. Otherwise every process privilege whose name contains the phrase is
     * collected.
     */
    private Set<String> getRestrictedPrivileges() {
        Set<String> restrictedPrivileges = new HashSet<>();

        // Don't check for restricted privileges if the user/role is null
        if (!isEnableEntityImport()) {
            return restrictedPrivileges;
        }

        boolean newSession = false;
        IDataAccessSession session = null;
        try {
            // Reuses an open session and closes only one it opened itself, so an outer caller's
            // session stays usable.
            if (DataAccessContext.isSessionOpen()) {
                session = DataAccessContext.getCurrentSession();
            } else {
                session = DataAccessContext.openSession();
                newSession = true;
            }

            IProcessPrivilegeServer privilegeServer =
                    (IProcessPrivilegeServer) EntityServerProxy.getServer(IProcessPrivilege.ENTITY_QNAME);

            IListCriteria criteria = new ListCriteria();

            // This matches every process privilege whose name contains the data import phrase, so
            // the restricted set holds names such as "lorvemex.dataImport.Product". A type is
            // restricted only if its own privilege exists in that set.
            TextValueFilter textValueFilter = new TextValueFilter("Privilege", DATA_IMPORT_ENTITY_PRIVILEGE_PHRASE);
            textValueFilter.setComparisonOperator(ComparisonOperators.CONTAINS);

            criteria.getFilters().add(textValueFilter);

            List<IKeyedListElement> list = privilegeServer.listAll(criteria);

            for (IKeyedListElement ele : list) {
                IProcessPrivilegeKey privilegeKey = (IProcessPrivilegeKey) ele.getKey();
                restrictedPrivileges.add(privilegeKey.getPrivilege());
            }
        } catch (UnknownServerException | DatabaseException e) {
            logger.log(Logger.LOG_ERROR, "Error getting process privileges", e);
        } finally {
            if (newSession) {
                DatabaseUtils.safeClose(session);
            }
        }

        return restrictedPrivileges;
    }

    @Override
    public boolean getInitialLoad() {
        return initialLoad;
    }

    /**
     * Read on every write, so changing it between imports switches the write mode.
     */
    @Override
    public void setInitialLoad(boolean initialLoad) {
        this.initialLoad = initialLoad;
    }

    @Override
    public QName getServerQName() {
        return serverQName;
    }

    /**
     * Read when each entity is written, and when a batch save group is first created.
     */
    @Override
    public void setServerQName(QName serverQName) {
        this.serverQName = serverQName;
    }

    /**
     * Returns the live list; addListener and removeListener edit it directly, so notification
     * order is registration order.
     */
    @Override
    public List<IImportProcessorListener> getListeners() {
        return listeners;
    }

    @Override
    public void addListener(IImportProcessorListener listener) {
        getListeners().add(listener);
    }

    @Override
    public void removeListener(IImportProcessorListener listener) {
        getListeners().remove(listener);
    }

    /**
     * Checks whether there is an associated user or role to use when checking data import
     * privileges.
     */
    private boolean isEnableEntityImport() {
        // Restricted privileges are loaded only when one of these is set.
        return user != null || roleKey != null;
    }

    /**
     * Backed by the protected batchSize field through the final accessors, so subclasses reading
     * the field and callers using the interface see the same value.
     */
    @Override
    public int getBatchSize() {
        return getTransactionBatchSize();
    }

    @Override
    public void setBatchSize(int batchSize) {
        setTransactionBatchSize(batchSize);
    }

    protected final int getTransactionBatchSize() {
        return batchSize;
    }

    protected final void setTransactionBatchSize(int transactionBatchSize) {
        this.batchSize = transactionBatchSize;
    }

    /**
     * Must be set before initialize; used for privileges only when no role key is set.
     */
    @Override
    public void setUser(ISignedOnUser user) {
        this.user = user;
    }

    /**
     * Takes precedence over the user when privileges are gathered, and must also be set before
     * initialize.
     */
    @Override
    public void setRoleKey(IRoleKey roleKey) {
        this.roleKey = roleKey;
    }
}
