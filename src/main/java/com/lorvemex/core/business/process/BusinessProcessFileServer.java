/*
 * Serves business process entities through the file-based base server, keyed by
 * IBusinessProcessKey, and refuses the two user-scoped list queries.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.BaseFileServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.List;

/**
 * 
 * BusinessProcessFileServer
 * <p>
 * Main server class for business process data handling.
 * </p>
 *
 */
public class BusinessProcessFileServer extends
		BaseFileServer<IBusinessProcessKey, IBusinessProcess> implements
		IBusinessProcessServer
{

	@Override
	public List<IKeyedListElement> listForUser(IListCriteria criteria)
			throws DatabaseException
	{
		// Fails at once instead of returning an empty list, so callers cannot mistake an
		// unsupported query for no results; getClass names the runtime class, including any
		// subclass.
		throw new UnsupportedOperationException("listForUser is not supported on "
				+ this.getClass().getName());
	}

	@Override
	public List<IKeyedListElement> listForUserAndUIContext(IListCriteria criteria)
			throws DatabaseException
	{
		throw new UnsupportedOperationException("listForUserAndUIContext is not supported on "
				+ this.getClass().getName());
	}

}
