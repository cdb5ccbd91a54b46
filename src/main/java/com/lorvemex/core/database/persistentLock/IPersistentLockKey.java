package com.lorvemex.core.database.persistentLock;

import com.lorvemex.core.entities.IEntityKey;

import javax.xml.namespace.QName;

/**
 * The primary key of a persistent lock
 * 
 */
public interface IPersistentLockKey extends IEntityKey {

	/**
	 * Get the key of the entity to lock.
	 * 
	 * @return the string key of the entityToLock 
	 */
	public String getEntityToLockKey();
	
	/**
	 * Set the key of the entity to lock.
	 * 
	 * @param key the string key of the entityToLock
	 */
	public void setEntityToLockKey(String key);
	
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
}
