/*
 * Server contract for process privileges keyed by IProcessPrivilegeKey, adding a per-process purge
 * that may throw DatabaseException.
 */
package com.lorvemex.coreUI.processPrivilege;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.servers.IServer;

public interface IProcessPrivilegeServer extends IServer<IProcessPrivilegeKey, IProcessPrivilege> {
	public void purgePrivilegesForProcess(String entityId) throws DatabaseException;
}
