package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.servers.IServer;

/**
 * Server for business process history entities, keyed by IBusinessProcessHistoryKey; adds a purge
 * by process id on top of the standard server operations.
 */
public interface IBusinessProcessHistoryServer extends IServer<IBusinessProcessHistoryKey, IBusinessProcessHistory>
{
	/** Unconditionally remove a specified business process's history from persistence.
	 * @param processId The specific process whose history is to be removed.
	 * @throws DatabaseException if a database error occurs.
	 */
	public void purge(String processId)
	  throws DatabaseException;
}
