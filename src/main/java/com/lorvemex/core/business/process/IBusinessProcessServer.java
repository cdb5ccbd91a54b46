package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;

import java.util.List;

/**
 * Server for business process entities, adding user-scoped list queries to the standard server
 * operations.
 */
public interface IBusinessProcessServer extends IServer<IBusinessProcessKey, IBusinessProcess>
{
	/**
	 * Lists the business processes for a user.
	 * @param criteria A bound or unbound list criteria.
	 * @return A list of keyed list elements.
	 * @throws DatabaseException if an error occurs whilst accessing the
	 * persistence mechanism.
	 */
	public List<IKeyedListElement> listForUser(IListCriteria criteria)
		throws DatabaseException;

	/**
	 * Lists business processes for a user and UI context.
	 * @param criteria The list criteria.
	 * @return A list of keyed list elements.
	 * @throws DatabaseException if an error occurs whilst accessing the
	 * persistence mechanism.
	 */
	public List<IKeyedListElement> listForUserAndUIContext(IListCriteria criteria)
		throws DatabaseException;
}
