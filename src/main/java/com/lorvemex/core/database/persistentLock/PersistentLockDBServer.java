/*
 * Stores and checks persistent locks. Each call opens its own cross-transaction session and
 * transaction, commits on success and rolls back on a database error. lock and the public isLocked
 * share one private check: it loads any stored lock with the same key, then decides from that
 * lock's owner and request date whether another user still holds it. lock saves the caller's lock
 * only when that check finds it free, and it reports contention (a database lock exception or an
 * "AlreadyExists" error) as false instead of throwing. unlock deletes by key and ignores a missing
 * record.
 */
package com.lorvemex.core.database.persistentLock;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseLockException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;

import java.util.List;

public class PersistentLockDBServer extends BaseDBServer<IPersistentLockKey, IPersistentLock> implements
		IPersistentLockServer {

	public static final String LIST_ALL_METHOD = "listAll";
	private static final Logger logger = Logger.getLogger(PersistentLockDBServer.class);

	@Override
	public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException {
		IDataAccessTransaction transaction = null;
		try (IDataAccessSession session = DataAccessContext.getCrossTxSession()) {
			transaction = session.beginTransaction();
			IInMemoryPagedListDAO list = session.createListDAO();
			// Caching is turned off, so listings are not served from a cache.
			list.setCacheable(false);
			// These column names match the property names declared in IPersistentLock.
			String[] columns = { "entityToLockQName", "entityToLockKey", "userName", "requestDate" };
			list.setDataColumns(columns);
			list.setEntityQName(PersistentLock.ENTITY_QNAME);
			list.setListMetaData(getListMetaData(LIST_ALL_METHOD));

			List<IKeyedListElement> returnList = list.list(criteria);
			DatabaseUtils.safeCommit(transaction);
			return returnList;

		} catch (DatabaseException ex) {
			DatabaseUtils.safeRollback(transaction);
			throw ex;
		}
	}

	@Override
	public boolean isLocked(IPersistentLock lock) throws DatabaseException {
		return isLocked(lock, DEFAULT_LOCK_TIMEOUT);
	}

	@Override
	public boolean isLocked(IPersistentLock lock, int timeout) throws DatabaseException {
		IDataAccessTransaction transaction = null;

		try (IDataAccessSession session = DataAccessContext.getCrossTxSession()) {

			transaction = session.beginTransaction();

			boolean isLocked = isLocked(lock, timeout, session);
			DatabaseUtils.safeCommit(transaction);
			return isLocked;

		} catch (DatabaseException ex) {
			DatabaseUtils.safeRollback(transaction);
			throw ex;
		}
	}

	@Override
	public boolean lock(IPersistentLock lock) throws DatabaseException {
		return lock(lock, DEFAULT_LOCK_TIMEOUT);
	}

	@Override
	public boolean lock(IPersistentLock lock, int timeout) throws DatabaseException {
		IDataAccessTransaction transaction = null;
		boolean lockObtained = false;
		try (IDataAccessSession session = DataAccessContext.getCrossTxSession()) {

			transaction = session.beginTransaction();

			// The check and the save run in the same transaction, so a failed save is rolled back
			// together with the read.
			if (!isLocked(lock, timeout, session)) {
				session.save(lock);
				lockObtained = true;
			}
			DatabaseUtils.safeCommit(transaction);

        } catch (DatabaseLockException ex) {
			DatabaseUtils.safeRollback(transaction);
			logger.log(Logger.LOG_DEBUG, "Database deadlock detected. Lock " + lock + " cannot be obtained", ex);
			
		} catch (DatabaseException de) {
			DatabaseUtils.safeRollback(transaction);
			String code = de.getErrorCode();
			// An "AlreadyExists" error code is swallowed and also yields false; any other database
			// error is rethrown after the rollback.
			if (!"AlreadyExists".equals(code)) {
				throw de;
			}
		}
		return lockObtained;
	}

	@Override
	public void unlock(IPersistentLockKey lockKey) throws DatabaseException {
		IDataAccessTransaction transaction = null;

		try (IDataAccessSession session = DataAccessContext.getCrossTxSession()) {
			transaction = session.beginTransaction();
			session.delete(lockKey);
			DatabaseUtils.safeCommit(transaction);
		} catch (NoSuchRecordException nsre) {
			DatabaseUtils.safeRollback(transaction);
		}
	}

	/**
	 * Checks whether the lock is held
	 * 
	 * @param lock the lock to be checked
	 * @param timeout the timeout to be used in checking the lock
	 * @param session the data access session in which to perform the operation
	 * @return true if another user has the lock, false otherwise
	 * @throws DatabaseException if the existing lock cannot be loaded
	 */
	private boolean isLocked(IPersistentLock lock, int timeout, IDataAccessSession session) throws DatabaseException {
		IPersistentLock existingLock = load(lock.getKey(), session);

		if (existingLock == null) {
			return false;
		}

		// A lock held by the same user counts as unlocked, so that user can check or request their
		// own lock again.
		if (existingLock.getUserName().equals(lock.getUserName())) {
			return false;
		}

		// A timeout of zero (INFINITE_LOCK_TIMEOUT) means another user's lock never expires.
		if (timeout == INFINITE_LOCK_TIMEOUT) {
			return true;
		}

		// The existing lock has expired when its request date plus the timeout is strictly before
		// the new lock's request date. For example, a lock requested at 1,000,000 ms with the
		// 600,000 ms default has expired for a request at 1,600,001 but still holds for a request
		// at 1,600,000.
		if ((existingLock.getRequestDate().getTime() + timeout) < lock.getRequestDate().getTime()) {
			return false;
		} else {
			return true;
		}
	}

	private IPersistentLock load(IPersistentLockKey key, IDataAccessSession session) throws DatabaseException {
		IPersistentLock existingLock = null;
		try {
			// Reads with READ_LOCK_NO_CACHE. A missing record is logged at debug level and turned
			// into null, which isLocked treats as free.
			existingLock = (IPersistentLock) session.load(key, LockType.READ_LOCK_NO_CACHE);
		} catch (NoSuchRecordException e) {
			logger.log(Logger.LOG_DEBUG, "Cannot find lock with key " + key);
		}

		return existingLock;
	}

}
