/*
 * Holds, with no setters, a session ID paired with a working-copy table name, and is serializable
 * so it can be passed as an application-process data item.
 */
package com.lorvemex.core.workingCopy;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import java.io.Serializable;

public class WorkingCopySessionKey implements IWorkingCopySessionKey, Serializable
{
    private static final long serialVersionUID = 1L;
    
    public static final String                    ENTITY_DATA_TYPE_NAME = "lorvemex.core.WorkingCopySessionKey";
    /**
     * The data type is registered under the interface's class name, not this class's name, so it
     * applies to any IWorkingCopySessionKey.
     */
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE      = new ApplicationProcessDataType (ENTITY_DATA_TYPE_NAME, IWorkingCopySessionKey.class.getName());
    
    private String sessionID;
    private String workingCopyTableName;
    
    public WorkingCopySessionKey(String sessionID, String workingCopyTableName)
    {
        super();
        
        this.sessionID = sessionID;
        this.workingCopyTableName = workingCopyTableName;
    }

    @Override
    public String getSessionId()
    {
        return sessionID;
    }

    @Override
    public String getWorkingCopyTableName()
    {
        return workingCopyTableName;
    }

    @Override
    public String toString()
    {
        // Used for readability only, since no equals or hashCode is defined here.
        return "WorkingCopySessionKey [sessionID=" + sessionID + ", workingCopyTableName=" + workingCopyTableName + "]";
    }
    
    
}
