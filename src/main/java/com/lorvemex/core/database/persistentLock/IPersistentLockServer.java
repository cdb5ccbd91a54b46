package com.lorvemex.core.database.persistentLock;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.servers.IPurgeableServer;
import com.lorvemex.core.servers.IServer;

/**
 * A lock is a stored record keyed by the locked entity's QName and key, so at most one user holds
 * a given entity at a time.
 */
public interface IPersistentLockServer extends IServer<IPersistentLockKey, IPersistentLock>, IPurgeableServer {
	/**
	 * The filter to be used to filter by entity QName
	 */
	public static final String FILTER_ENTITY_QNAME = "EntityQName";

	/**
	 * The filter to be used to filter by entity key
	 */
	public static final String FILTER_ENTITY_KEY = "EntityKey";
	
	/**
	 * The filter to be used to filter by the date on which the lock was requested
	 */
	public static final String FILTER_REQUEST_DATE = "RequestDate";
	
	/**
	 * The filter to be used to filter by the name of the user who requested the lock
	 */
	public static final String FILTER_USER_NAME = "UserName";
	
    /**
     * Timeouts are in milliseconds: 10 * 60 * 1000 = 600000. An existing lock older than this,
     * measured against the new request's date, no longer blocks another user.
     */
    public static final int DEFAULT_LOCK_TIMEOUT = 10 * 60 * 1000;    //10 minutes
    /**
     * With zero, a lock held by another user never expires and blocks until it is removed with
     * unlock.
     */
    public static final int INFINITE_LOCK_TIMEOUT = 0;
    
    /**
     * Returns true if the lock represented by "lock" is held by another user that is not the owner of this lock.
     *
     * Internally uses isLocked(lock, DEFAULT_LOCK_TIMEOUT)
     *
     * @param lock Represents the lock
     * @return boolean representing the lock status
     * @throws DatabaseException if the lock check fails
     */
    public boolean isLocked(IPersistentLock lock) throws DatabaseException;

    /**
     * Returns true if the lock represented by "lock" is held by another user that is not the owner of this lock.
     *
     * @param lock Represents the lock
     * @param timeout integer to be used as the lock timeout, in milliseconds
     * @return boolean representing the lock status
     * @throws DatabaseException if the lock check fails
     */
    public boolean isLocked(IPersistentLock lock, int timeout) throws DatabaseException;

    /**
     * Attempts to take out a lock represented by "lock".
     *
     * Internally uses lock(lock, DEFAULT_LOCK_TIMEOUT)
     *
     * @param lock Datum representing the lock
     *
     * @return boolean indicating whether the lock has been obtained
     * @throws DatabaseException if an error occurs
     */
    public boolean lock(IPersistentLock lock) throws DatabaseException;

    /**
     * Attempts to take out a lock represented by "lock".
     *
     * @param lock Datum representing the lock
     * @param timeout integer to be used as the lock timeout, in milliseconds
     *
     * @return boolean indicating whether the lock has been obtained
     * @throws DatabaseException if an error occurs
     */
    public boolean lock(IPersistentLock lock, int timeout) throws DatabaseException;

    /**
     * Attempts to unlock the lock.
     *
     * @param key The key to the persistent lock
     * @throws DatabaseException if an error occurs
     */
    public void unlock(IPersistentLockKey key) throws DatabaseException;
}
