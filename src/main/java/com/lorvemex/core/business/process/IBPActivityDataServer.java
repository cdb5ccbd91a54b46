/*
 * Server for activity data records, whose purge takes an activity instance key as a plain string.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.servers.IServer;

public interface IBPActivityDataServer extends IServer<IBPActivityDataKey, IBPActivityData> {

    void purge(String bpActivityInstanceKey) throws DatabaseException;
}
