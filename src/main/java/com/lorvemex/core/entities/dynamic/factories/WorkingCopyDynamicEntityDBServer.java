/*
 * Gives a dynamic entity server the working copy operations: create, commit, discard, save,
 * listChangedEntities and getSourceServerQName. Each of these is handed to an inner
 * BaseWorkingCopyDBServer. That inner server reads the outer object's serverQName and
 * sourceEntityDefinition on every call, so setter changes reach it at once. Mapping and list
 * metadata lookups try this server's own QName first. For an extension definition with a base
 * working copy server QName set, they then try that base QName. After the no-argument constructor,
 * serverQName and sourceEntityDefinition stay null until their setters run, and the lookups and
 * inner server depend on them.
 */
package com.lorvemex.core.entities.dynamic.factories;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.dynamic.model.IEntityDefinition;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.servers.BaseWorkingCopyDBServer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.servers.IWorkingCopyServer;
import com.lorvemex.core.servers.ServerDefinitionRegister;
import com.lorvemex.core.utilities.Logger;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Dynamic entity server that provides working copy support for a dynamic entity.
 * <p>
 * Working copy operations are delegated to an inner working copy server.
 */
public class WorkingCopyDynamicEntityDBServer<K extends IEntityKey, E extends IKeyedEntity<K>> extends DynamicEntityDBServer<K, E>
        implements IWorkingCopyServer<K, E>, IWorkingCopyDynamicEntityServer<K, E> {
    /**
     * A non-static inner class, so it shares this object's fields instead of holding its own
     * copies of the QName and definition.
     */
    private IWorkingCopyServer<K, E> innerWorkingCopyServer = new InnerWorkingCopyServer();
    private QName serverQName = null;
    private QName baseEntityWorkingCopyServerQName = null;
    private IEntityDefinition sourceEntityDefinition = null;
    private static Logger logger = Logger.getLogger(WorkingCopyDynamicEntityDBServer.class);

    /** Creates an unconfigured server. */
    public WorkingCopyDynamicEntityDBServer() {}

    public WorkingCopyDynamicEntityDBServer(QName workingCopyServerQName, IEntityDefinition sourceEntityDefinition,
            QName baseEntityWorkingCopyServerQName) {
        this.serverQName = workingCopyServerQName;
        this.sourceEntityDefinition = sourceEntityDefinition;
        this.baseEntityWorkingCopyServerQName = baseEntityWorkingCopyServerQName;
        // The same definition is also handed to the parent dynamic entity server through the
        // inherited setDefinition.
        setDefinition(sourceEntityDefinition);
    }

    /** {@inheritDoc} */
    @Override
    public void setServerQName(QName serverName) {
        this.serverQName = serverName;
    }

    /** {@inheritDoc} */
    @Override
    public QName getServerQName() throws DatabaseException {
        return serverQName;
    }

    /** {@inheritDoc} */
    @Override
    public void setBaseEntityWorkingCopyServerQName(QName baseEntityWorkingCopyServerQName) {
        this.baseEntityWorkingCopyServerQName = baseEntityWorkingCopyServerQName;

    }

    /** {@inheritDoc} */
    @Override
    public IEntityMapping getEntityMapping() {
        try {
            // A mapping registered under this server's own QName wins; the base server's mapping
            // is used only when none is found here. Callers get null, never an exception, when no
            // mapping can be resolved.
            IEntityMapping mapping = MappingManager.getInstance().getMapping(serverQName);
            if (mapping != null) {
                return mapping;
            } else if (sourceEntityDefinition.isExtension() && baseEntityWorkingCopyServerQName != null) {
                // This fallback result may itself be null, and it is returned without the error
                // being logged.
                return MappingManager.getInstance().getMapping(baseEntityWorkingCopyServerQName);
            } else {
                logger.log(Logger.LOG_ERROR, "Failed to resolve a valid entity mapping for the working copy server '"
                        + serverQName + "' for dynamic entity '" + sourceEntityDefinition.getDefinedEntityQName() + "'");
                return null;
            }
        } catch (Exception ex) {
            logger.log(Logger.LOG_ERROR,
                    "Exception retrieving extended mapping for entity: " + sourceEntityDefinition.getDefinedBaseEntityQName(), ex);
            return null;
        }
    }

    /**
     * Gets the list meta data which describes the specific list method for this server.
     */
    @Override
    public IListMetaData getListMetaData(String listName) throws DatabaseException {
        // Three sources are tried in order: the register under this server's QName, then the
        // register under the base working copy server QName, then the source definition's own list
        // metadata map.
        IListMetaData lmd = ServerDefinitionRegister.getInstance().getListMetaData(serverQName, listName);
        if (lmd != null) {
            return lmd;
        } else if (sourceEntityDefinition.isExtension() && baseEntityWorkingCopyServerQName != null) {
            lmd = ServerDefinitionRegister.getInstance().getListMetaData(baseEntityWorkingCopyServerQName, listName);
            if (lmd != null) {
                return lmd;
            } else {
                // For an extension with a base QName set, a miss on both registered servers ends
                // here, and the source definition's own map is never consulted.
                throw new DatabaseException("UnknownListMethod", "The specified list method is unknown.");
            }
        }

        // Reached only when the register has nothing under serverQName and the definition is
        // either not an extension or has no base working copy server QName.
        IListMetaData listMetaData = sourceEntityDefinition.getListMetaData().get(listName);
        if (listMetaData == null) {
            // Unlike the earlier throw, this one also passes the list name.
            throw new DatabaseException("UnknownListMethod", "The specified list method is unknown.", listName);
        } else {
            return listMetaData;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setSourceEntityDefinition(IEntityDefinition definition) {
        this.sourceEntityDefinition = definition;
    }

    /** {@inheritDoc} */
    @Override
    public void commitWorkingCopy(K key) throws DatabaseException, NoSuchRecordException, UnknownServerException {
        // Each working copy operation from here on is passed unchanged to the inner server, which
        // works with this object's serverQName.
        innerWorkingCopyServer.commitWorkingCopy(key);
    }

    /** {@inheritDoc} */
    @Override
    public void commitWorkingCopy(IListCriteria listCriteria, String listName, boolean isPartialCopy)
            throws DatabaseException, NoSuchRecordException, UnknownServerException {
        innerWorkingCopyServer.commitWorkingCopy(listCriteria, listName, isPartialCopy);
    }

    /** {@inheritDoc} */
    @Override
    public E createWorkingCopy(K key) throws DatabaseException, NoSuchRecordException, UnknownServerException {
        return innerWorkingCopyServer.createWorkingCopy(key);
    }

    /** {@inheritDoc} */
    @Override
    public void createWorkingCopy(IListCriteria listCriteria, String listName) throws DatabaseException, NoSuchRecordException,
            UnknownServerException {
        innerWorkingCopyServer.createWorkingCopy(listCriteria, listName);
    }

    /** {@inheritDoc} */
    @Override
    public void discardWorkingCopy(K key) throws DatabaseException, UnknownServerException {
        innerWorkingCopyServer.discardWorkingCopy(key);
    }

    /** {@inheritDoc} */
    @Override
    public void discardWorkingCopy(IListCriteria listCriteria, String listName) throws DatabaseException, UnknownServerException {
        innerWorkingCopyServer.discardWorkingCopy(listCriteria, listName);
    }

    /** {@inheritDoc} */
    @Override
    public List<K> save(List<E> entityList) throws DatabaseException, UnknownServerException {
        return innerWorkingCopyServer.save(entityList);
    }

    /** {@inheritDoc} */
    @Override
    public QName getSourceServerQName() {
        return innerWorkingCopyServer.getSourceServerQName();
    }

    /**
     * The defined entity QName is the working copy server's own QName. getSourceServerQName, by
     * contrast, gives the source definition's entity QName.
     */
    @Override
    protected QName getDefinedEntityQName() throws DatabaseException {
        return getServerQName();
    }

    @Override
    public List<IKeyedListElement<K>> listChangedEntities(IListCriteria criteria, String listName, boolean isPartialCopy)
            throws DatabaseException {
        return innerWorkingCopyServer.listChangedEntities(criteria, listName, isPartialCopy);
    }

    /**
     * Supplies the two QNames the base working copy logic needs, taking both from the enclosing
     * server's current fields.
     */
    private class InnerWorkingCopyServer extends BaseWorkingCopyDBServer<K, E> {

        @Override
        public QName getServerQName() throws DatabaseException {
            return WorkingCopyDynamicEntityDBServer.this.serverQName;
        }

        /** {@inheritDoc} */
        @Override
        public QName getSourceServerQName() {
            // Throws NullPointerException if no source entity definition has been set yet.
            return WorkingCopyDynamicEntityDBServer.this.sourceEntityDefinition.getDefinedEntityQName();
        }

        /** {@inheritDoc} */
        @Override
        public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException {
            // Listing all entities is not supported through the working copy server, so every call
            // throws.
            throw new UnsupportedOperationException();
        }
    }
}
