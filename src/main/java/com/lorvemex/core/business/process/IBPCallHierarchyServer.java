/*
 * Server for call hierarchy entries, whose purge takes a callee instance id as a plain string.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.servers.IServer;

public interface IBPCallHierarchyServer extends IServer<IBPCallHierarchyKey, IBPCallHierarchy> {
    void purge(String calleeBPInstance) throws DatabaseException;
}
