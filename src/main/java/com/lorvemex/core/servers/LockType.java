package com.lorvemex.core.servers;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Used to indicate the type of lock to be used on an entity either when it is
 * loaded or when it is updated.
 */
@XmlType( name = "LockType", namespace = "http://www.lorvemex.com/core" )
@XmlRootElement( name = "lockType", namespace = "http://www.lorvemex.com/core" )
@XmlEnum
public enum LockType
{
    /**
     * NO_LOCK loads or updates without a lock; READ_LOCK_NO_CACHE reads under a read lock, and its
     * name says without the cache.
     */
    READ_LOCK, UPDATE_LOCK, EXCLUSIVE_LOCK, READ_LOCK_NO_CACHE, NO_LOCK;
}
