package com.lorvemex.core.workingCopy.data;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Map;

/**
 * A keyed working copy entry, keyed by session, working copy table and original keys. Constituents
 * and original keys are both keyed by the local part of a keyed entity QName, so two entities
 * sharing a local name in different namespaces collide.
 */
public interface IWorkingCopyDataEntry extends IKeyedEntity<IWorkingCopyDataEntryKey> {

    public static final String PROPERTY_SESSION_ID = "sessionId";
    public static final String PROPERTY_WORKING_COPY_TABLE_NAME = "workingCopyTableName";
    /**
     * Property name for the status, which, unlike session and table name, is not part of the key.
     */
    public static final String PROPERTY_STATUS = "status";

    /** the various statuses a wc entry can be set to */
    public enum Status {
	/**
	 * Order matters if any code relies on ordinal values or sorts by status; append new values
	 * rather than reordering.
	 */
	DELETED,
	MODIFIED,
	NEW,
	EMPTY,
	INVALID,
	UNMODIFIED
    }

    /**
     * Returns a map of the entity's constituents.
     * 
     * The key is the simple local name of the constituent's key.
     * 
     * If the entity does not have any constituents an empty map should be
     * returned.
     * 
     * @return A map of string => {@link IKeyedEntity} pairs
     */
    Map<String, IKeyedEntity<? extends IEntityKey>> getConstituents();

    /**
     * Returns a map of virtual constituents owned by this entry.
     * 
     * @return The map of virtual constituents.
     */
    Map<String, Object> getVirtualConstituents();

    /**
     * Returns the original keys for the session
     * 
     * The key of the map is the simple local name of the entity's key for which
     * the original key represents.
     * 
     * @return The map of original keys.
     */
    Map<String, IEntityKey> getOriginalKeys();

    /**
     * get the working copy session id.
     * 
     * @return working copy session id
     */
    String getSessionId();

    /**
     * set the working copy session id.
     * 
     * @param id
     */
    void setSessionId(String id);

    /**
     * get the name of the working copy table storing the modified entities in
     * this staging area
     * 
     * @return name of the working copy table
     */
    String getWorkingCopyTableName();

    /**
     * set the name of the working copy table storing the modified entities in
     * this staging area
     * 
     * @param name
     */
    void setWorkingCopyTableName(String name);

    /**
     * set the staging area status
     * 
     * @param status
     * @throws PropertyValidationException
     */
    void setStatus(Status status) throws PropertyValidationException;

    /**
     * get the staging area status
     * 
     * @return status of the entry
     */
    Status getStatus();

    /**
     * Calculate the entity hash of this entry
     * 
     * @return Returns hash of entity
     */
    long calculateEntityHash();

    /**
     * Get the hash of this entity
     */
    long getEntityHash();

}
