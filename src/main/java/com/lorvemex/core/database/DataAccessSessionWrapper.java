/*
 * Wraps a data access session so callers can close it without closing a thread session they did
 * not open. The no-argument constructor reuses the thread's open session from DataAccessContext,
 * or opens one and records that it owns it. The datasource constructor builds a session from a
 * named datasource factory, registers it with CrossTxDataAccessContext, and always owns it. Every
 * IDataAccessSession method forwards to the wrapped session, and close() affects only owned
 * sessions.
 */
package com.lorvemex.core.database;

import com.lorvemex.core.database.list.ICursorListDAO;
import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.query.IQuery;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;

import java.io.Serializable;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Objects;

import javax.naming.NamingException;
import javax.xml.namespace.QName;

class DataAccessSessionWrapper implements IDataAccessSession {
    
    /**
     * The delegate for every forwarded call; set to null once an owned session has been closed.
     */
    protected IDataAccessSession session;
    /**
     * True only when this wrapper created the session, so only the creator ends it.
     */
    private boolean openedSession;

    DataAccessSessionWrapper() throws DatabaseException {
        // The check comes first because openSession() throws SessionAlreadyOpen when a live
        // session exists, and getCurrentSession() throws NoCurrentSession when there is none or it
        // is closed.
        if(DataAccessContext.isSessionOpen()) {
            session = DataAccessContext.getCurrentSession();
        } else {
            // openSession() also stores the new session in the thread-local slot, so wrappers
            // created later on this thread reuse it instead of opening their own.
            session = DataAccessContext.openSession();
            openedSession = true;
        }
    }

    DataAccessSessionWrapper(String datasourceName) throws DatabaseException {
        try {
            // Naming failures while building the factory or getting its session are rethrown below
            // as DatabaseException.
            DatasourceDataAccessSessionFactory factory = new DatasourceDataAccessSessionFactory(datasourceName);
            session = factory.getDataAccessSession();
            // The session is registered with CrossTxDataAccessContext rather than the
            // DataAccessContext thread slot, so isSessionOpen() does not see it.
            CrossTxDataAccessContext.setCurrentSession(session);
            openedSession = true;
        }
        catch (NamingException e) {
            throw new DatabaseException(e);
        }
    }

    @Override
    public void close() throws DatabaseException {
        // A borrowed session is left open for the code that opened it. Clearing the field makes a
        // second close() a no-op, and isClosed() then reports true.
        if(session != null && openedSession) {
            session.close();
            session = null;
        }
    }

    @Override
    public IQueryTranslator getQueryTranslator() throws DatabaseException {
        return session.getQueryTranslator();
    }

    public Statement createStatement() throws DatabaseException {
        // Needs the session's connection to be a WrappedDBConnection; any other IConnection type
        // fails the cast.
        WrappedDBConnection c = (WrappedDBConnection)session.getConnection();
        return c.createStatement();
    }

    /**
     * Logs the error and then always throws. If the session has a query translator, it throws the
     * translator's exception built from the message and the query's SQL. Otherwise it throws a
     * DatabaseException coded FailedToDelete that wraps the SQLException.
     */
    public void handleException(Logger log,SQLException exception, String message, IQuery query) throws DatabaseException {
        log.log(Logger.LOG_ERROR, message, exception);
        IQueryTranslator translator = getQueryTranslator();
        if (translator != null) {
            throw translator.translateException( exception, message, query.getSQL());
        }
        throw new DatabaseException("FailedToDelete", message, exception);
    }

    /********************************************************
     * IDataAccessSession methods.
     *******************************************************/
    @Override
    public boolean checkExists(IEntityKey entityKey) throws DatabaseException {
        return session.checkExists(entityKey);
    }
    @Override
    public String getDataSourceName()
    {
        return session.getDataSourceName();
    }
    
    @Override
    public boolean getInTransaction() {
        return session.getInTransaction();
    }

    @Override
    public IDataAccessTransaction beginTransaction() throws DatabaseException {
        return session.beginTransaction();
    }

    @Override
    public IConnection getConnection() throws DatabaseException {
        return session.getConnection();
    }

    @Override
    public IInMemoryPagedListDAO createListDAO() throws DatabaseException {
        return session.createListDAO();
    }

    @Override
    public ICursorListDAO createCursorListDAO() throws DatabaseException {
        return session.createCursorListDAO();
    }

    @Override
    public void save(IKeyedEntity entity) throws DatabaseException {
        session.save(entity);
    }

    @Override
    public boolean save(IKeyedEntity entity, boolean checkLastUpdated) throws DatabaseException {
        return session.save(entity,checkLastUpdated);
    }

    @Override
    public void save(IKeyedEntity entity, IEntityMapping mapping) throws DatabaseException {
        session.save(entity, mapping);
    }

    @Override
    public boolean save(IKeyedEntity entity, IEntityMapping mapping, boolean checkLastUpdated) throws DatabaseException {
        return session.save(entity, mapping, checkLastUpdated);
    }

    @Override
    public void insert(IKeyedEntity entity) throws DatabaseException {
        session.insert(entity);
    }

    @Override
    public void insert(IKeyedEntity entity, IEntityMapping mapping) throws DatabaseException {
        session.insert(entity, mapping);
    }

    @Override
    public int update(IKeyedEntity entity) throws DatabaseException {
        return session.update(entity);
    }

    @Override
    public int update(IKeyedEntity entity, IEntityMapping mapping) throws DatabaseException {
        return session.update(entity, mapping);
    }

    @Override
    public Object load(IEntityKey key, LockType lockType) throws DatabaseException, NoSuchRecordException {
        return session.load(key, lockType);
    }

    @Override
    public Object load(IEntityKey key, LockType lockType, IEntityMapping mapping) throws DatabaseException, NoSuchRecordException {
        return session.load(key, lockType, mapping);
    }

    @Override
    public Object load(QName entityQName, Serializable id, LockType lockType) throws DatabaseException, NoSuchRecordException {
        return session.load(entityQName, id, lockType);
    }

    @Override
    public Object load(QName entityQName, Serializable id, LockType lockType, IEntityMapping mapping) throws DatabaseException, NoSuchRecordException {
        return session.load(entityQName, id, lockType, mapping);
    }

    @Override
    public void delete(IEntityKey key) throws DatabaseException {
        session.delete(key);
    }

    @Override
    public void delete(IEntityKey key, IEntityMapping entityMapping) throws DatabaseException {
        session.delete(key, entityMapping);
    }

    @Override
    public void delete(QName entityQName, Serializable id) throws DatabaseException {
        session.delete(entityQName, id);
    }

    @Override
    public void delete(QName entityQName, Serializable id, IEntityMapping mapping) throws DatabaseException {
        session.delete(entityQName, id, mapping);
    }

    @Override
    public boolean checkExists(IEntityKey key, IEntityMapping mapping) throws DatabaseException {
        return session.checkExists(key, mapping);
    }

    @Override
    public boolean isStoreAvailable(QName entityQName) throws DatabaseException {
        return session.isStoreAvailable(entityQName);
    }

    @Override
    public boolean isClosed() {
        // A null session here means this wrapper closed its own session.
        return session == null || session.isClosed();
    }

    @Override
    public String getEntityCacheId() {
        return session.getEntityCacheId();
    }

    @Override
    public String getListCacheId() {
        return session.getListCacheId();
    }

    @Override
    public String getMissingEntityCacheId() {
        return session.getMissingEntityCacheId();
    }

    @Override
    public String toString() {
        // Shows the delegate's own description, or "Wrapped:nothing" after an owned close.
        return "Wrapped:"+Objects.toString(session, "nothing");
    }
}
