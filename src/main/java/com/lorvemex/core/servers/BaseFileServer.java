/*
 * Stores and fetches entities through file persistence. Each operation asks getEntityPersister for
 * a persister, which by default is a new FileEntityPersister for every call, and hands it the
 * entity or key. The server's qualified name either comes from setServerQName or is looked up by
 * class name in the file server factory, and purge passes that name to the persister.
 * Criteria-based deletes, truncate, listing, counting and list metadata throw
 * UnsupportedOperationException, while deleteAll only logs a warning. Subclasses can swap the
 * persister and read the classpath setting through useResourceReader.
 */
package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.FileServerFactory;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.persistence.FileEntityPersister;
import com.lorvemex.core.persistence.IEntityPersister;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.ServerConfigurationUtils;

import java.util.Date;
import java.util.List;

import javax.xml.namespace.QName;

public class BaseFileServer<K extends IEntityKey, T extends IKeyedEntity<K>> implements IServer<K, T> {

    private static final Logger logger = Logger.getLogger(BaseFileServer.class.getName());

    private QName serverName;

    @Override
    public QName getServerQName() throws DatabaseException {

        // An explicitly set name wins; otherwise the factory lookup below runs again on every
        // call, since its result is not stored.
        if (this.serverName != null) {
            return this.serverName;
        }

        try {
            List<QName> serverNames = FileServerFactory.getInstance().getServerQName(this.getClass().getName());
            // Exactly one configured name must map to this class; zero entries, or two or more,
            // both fail here.
            if (serverNames.size() != 1) {
                throw new DatabaseException("InvalidServerName", "Invalid server name.: found multiple entries for '" + this.getClass().getName() + "'");
            }
            return serverNames.get(0);
        } catch (UnknownServerException ex) {
            // Wraps the unknown-class case so callers only ever see DatabaseException.
            throw new DatabaseException("InvalidServerName", "Invalid server name.", ex);
        }
    }

    public void setServerQName(QName serverName) {

        this.serverName = serverName;
    }

    @Override
    public T load(K key, LockType lockType) throws DatabaseException, NoSuchRecordException {
        // Uses a fresh persister for each operation unless a subclass overrides
        // getEntityPersister.
        IEntityPersister fileReader = getEntityPersister();

        return (T) fileReader.load(key, lockType);
    }

    @Override
    public void save(T entity) throws DatabaseException {
        IEntityPersister fileWriter = getEntityPersister();
        fileWriter.save(entity);
    }

    @Override
    public boolean saveIfNewer(T entity) throws DatabaseException {
        // No version comparison happens here: the entity is always written and true is returned.
        IEntityPersister fileWriter = getEntityPersister();
        fileWriter.save(entity);
        return true;
    }

    @Override
    public void insert(T entity) throws DatabaseException {
        IEntityPersister fileWriter = getEntityPersister();
        fileWriter.insert(entity);
    }

    @Override
    public int update(T entity) throws DatabaseException {
        IEntityPersister fileWriter = getEntityPersister();
        return fileWriter.update(entity);
    }

    @Override
    public void delete(K key) throws DatabaseException, NoSuchRecordException {
        IEntityPersister fileWriter = getEntityPersister();
        fileWriter.delete(key);
    }

    @Override
    public void deleteAll() throws DatabaseException {
        // Only logged; nothing is deleted
        logger.log(Logger.LOG_WARNING, "deleteAll is invoked on " + getClass().getName());
    }

    @Override
    public void delete(IListCriteria criteria) throws DatabaseException {
        throw new UnsupportedOperationException("delete with list criteria is not supported on " + this.getClass().getName());

    }

    @Override
    public int delete(IListCriteria criteria, boolean usePageInfo) throws DatabaseException {
        throw new UnsupportedOperationException("delete with list criteria using pageInfo is not supported on " + this.getClass().getName());

    }

    @Override
    public void truncate() throws DatabaseException {
        throw new UnsupportedOperationException("deleteAll is not supported on " + this.getClass().getName());

    }

    public int purge(Date purgeDate) throws DatabaseException {
        IEntityPersister entityPersister = getEntityPersister();
        // Resolves this server's name before the persister is called, so a failed name lookup
        // surfaces as DatabaseException before anything is purged.
        return entityPersister.purge(getServerQName(), purgeDate);
    }

    @Override
    public boolean checkExists(K key) throws DatabaseException {
        IEntityPersister fileWriter = getEntityPersister();
        return fileWriter.checkExists(key);
    }

    public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException {
        throw new UnsupportedOperationException("listAll is not supported on " + this.getClass().getName());
    }

    public int countAll(String listname, IListCriteria criteria) throws DatabaseException {
        throw new UnsupportedOperationException("countAll is not supported on " + this.getClass().getName());
    }

    public IListMetaData getListMetaData(String listName) throws DatabaseException {
        throw new UnsupportedOperationException("getListMetaData is not supported on " + this.getClass().getName());
    }

    /**
     * Override point used by every persisting method; the default builds a new instance each time.
     */
    protected IEntityPersister getEntityPersister() {
        return new FileEntityPersister();
    }

    protected boolean useResourceReader(QName entityQName) {
        IServerConfiguration serverConfig = ServerConfigurationUtils.getServerConfiguration(entityQName);
        String useClasspathStr = null;
        // Missing configuration or a missing FileServer.UseClasspath property means false.
        // Otherwise Boolean.parseBoolean decides, so "TRUE" gives true while "yes" or "1" give
        // false.
        if (serverConfig == null || (useClasspathStr = serverConfig.getProperty("FileServer.UseClasspath")) == null) {
            return false;
        }
        return Boolean.parseBoolean(useClasspathStr);
    }
}
