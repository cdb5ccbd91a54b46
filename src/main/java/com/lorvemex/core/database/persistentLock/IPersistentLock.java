package com.lorvemex.core.database.persistentLock;

import com.lorvemex.core.entities.IKeyedEntity;

import java.util.Date;

import javax.xml.namespace.QName;

/**
 * The interface of persistent lock objects.
 * 
 */
public interface IPersistentLock extends IKeyedEntity<IPersistentLockKey> {

	/**
	 * These names match the field names of PersistentLock, and listAll in PersistentLockDBServer
	 * uses the same strings as its data columns, so a rename must change both places.
	 */
	public static final String ENTITY_TO_LOCK_QNAME_PROPERTY = "entityToLockQName";
	public static final String ENTITY_TO_LOCK_KEY_PROPERTY = "entityToLockKey";
	public static final String REQUEST_DATE_PROPERTY = "requestDate";
	/**
	 * The lock's identity is the entity QName plus the entity key; request date and user name
	 * describe who holds the lock and since when.
	 */
	public static final String USER_NAME_PROPERTY = "userName";
	
	/**
	 * Gets the QName of the entity to be locked
	 * 
	 * @return the entity QName
	 */
	public QName getEntityToLockQName();
	
	/**
	 * Sets the QName of the entity to be locked
	 * 
	 * @param entityQName the entity QName
	 */
	public void setEntityToLockQName(QName entityQName);
	
	/**
	 * Gets the key of the entity to lock.
	 * 
	 * @return the string key of the entityToLock 
	 */
	public String getEntityToLockKey();
	
	/**
	 * Sets the key of the entity to lock.
	 * 
	 * @param key the string key of the entityToLock
	 */
	public void setEntityToLockKey(String key);
	
	/**
	 * Gets the QName of the entity to be locked as a string, or its (SHA-1)
	 * digest if the string is too long.
	 *
	 * @return the entity qname or its (SHA-1) digest
	 */
	public String getEntityNameDigest();

	/**
	 * Gets the key of the entity to be locked, or its (SHA-1) digest if the
	 * key is too long.
	 *
	 * @return the entity key or its (SHA-1) digest
	 */
	public String getEntityKeyDigest();

	/**
	 * Gets the date to be used as the time at which the lock was requested
	 * 
	 * @return date of the request
	 */
	public Date getRequestDate();
	
	/**
	 * Sets the date to be used as the time at which the lock was requested
	 * 
	 * @param requestDate date to be used as the request time
	 */
	public void setRequestDate(Date requestDate);

	/**
	 * Gets the name of the user who is responsible for creating the lock
	 * 
	 * @return user name
	 */
	public String getUserName();
	
	/**
	 * Set the name of the user who is responsible for creating the lock
	 * 
	 * @param userName name of user
	 */
	public void setUserName(String userName);

}
