/*
 * Server for activity instances, whose purge takes a string named as a process instance key.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.servers.IServer;

public interface IBPActivityInstanceServer extends IServer<IBPActivityInstanceKey, IBPActivityInstance> {

    void purge(String bpInstanceKey) throws DatabaseException;
}
