package com.lorvemex.core.workingCopy;

/**
 * This interface is used to identify a working copy session.
 * A working copy session is the method in which changes made to entities should be collected into a working copy table.
 */
public interface IWorkingCopySessionKey {

    /**
     * This method will return an id that identifies the session using a working copy table.
     * This would typically be the users session id
     * @return Id of session using working copy
     */
    String getSessionId();

    /**
     * This method returns the working copy table name that identifies which working copy grouping of entries is used by the session
     * @return Working copy session table name
     */
    String getWorkingCopyTableName();
}
