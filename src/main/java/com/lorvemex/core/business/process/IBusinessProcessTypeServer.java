package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;

import java.util.List;

/**
 * Server for business process type entities, adding a list by context.
 */
public interface IBusinessProcessTypeServer extends IServer<IBusinessProcessTypeKey, IBusinessProcessType>
{
	/**
	 * Lists business process types by context.
	 * @param criteria a criteria obtained from the <code>IServer::createListCriteria</code> method.
	 * @return A list of keyed list elements.
	 * @throws DatabaseException if an error occurs whilst accessing the
	 * persistence mechanism.
	 */
	public List<IKeyedListElement> listAllByContext(IListCriteria criteria)
	  throws DatabaseException;
}
