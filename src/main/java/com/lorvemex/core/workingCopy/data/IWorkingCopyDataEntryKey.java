package com.lorvemex.core.workingCopy.data;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.workingCopy.IWorkingCopySessionKey;

import java.util.Map;

/**
 * The key of a working copy entry: session id, working copy table name and a map of original keys
 * indexed by the local name of each key's keyed entity QName.
 */
public interface IWorkingCopyDataEntryKey extends IEntityKey, IWorkingCopySessionKey {

    /**
     * Property names used as labels in the key components, so renaming them changes the key's
     * string form.
     */
    public static final String PROPERTY_ORIGINAL_KEYS = "originalKeys";
    public static final String PROPERTY_SESSION_ID = "sessionId";
    public static final String PROPERTY_WORKING_COPY_TABLE_NAME = "workingCopyTableName";

    /**
     * Replaces the whole map, so keys not in the argument are dropped.
     */
    void setOriginalKeys(Map<String, IEntityKey> keys) throws PropertyValidationException;

    Map<String, IEntityKey> getOriginalKeys();

    /**
     * Set the session Id for the entry dealt with by this object
     * 
     * @param id
     * @throws PropertyValidationException
     */
    void setSessionId(String id) throws PropertyValidationException;

    /**
     * Get the working copy session id.
     * 
     * @return
     */
    String getSessionId();

    /**
     * Set the name of the working copy table for this session
     * 
     * @param name
     * @throws PropertyValidationException
     */
    void setWorkingCopyTableName(String name) throws PropertyValidationException;

    /**
     * Get the name of the working copy table.
     * 
     * @return name of the working copy table
     */
    public String getWorkingCopyTableName();

    /**
     * Adds an original key, stored under the local name of its keyed entity
     * QName
     * 
     * @param newKey
     */
    void addOriginalKey(IEntityKey newKey);

}
