/*
 * Server for process instances that is also purgeable. It adds a listing for administering user
 * privileges, driven by list criteria and returning keyed list elements.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IPurgeableServer;
import com.lorvemex.core.servers.IServer;

import java.util.List;

public interface IBPInstanceServer extends IServer<IBPInstanceKey, IBPInstance>, IPurgeableServer {

    List<IKeyedListElement> listForUserPrivilegesAdminister(IListCriteria listCriteria) throws DatabaseException;

}
