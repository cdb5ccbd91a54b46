/*
 * Database-backed server for application containers that adds a listAll query to the generic
 * BaseDBServer. listAll runs inside a transaction on the current data access session and returns
 * list elements holding the name, description and three properties of each container.
 */
package com.lorvemex.core.services.mgmt.container;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.List;

/**
 * ApplicationContainerServer
 */

public class ApplicationContainerDBServer<K extends IApplicationContainerKey, T extends IApplicationContainer<K>>
		extends BaseDBServer<K, T> implements
		IApplicationContainerServer<K, T> {

	/**
	 * Name of the list meta data
	 */
	public static final String LIST_ALL_METHOD = "listAll";
	
	@Override
	public List<IKeyedListElement> listAll(IListCriteria criteria)
			throws DatabaseException {
		IDataAccessSession session = DataAccessContext.getCurrentSession();
		// The commit sits in finally, so the transaction ends whether listing succeeds or throws;
		// the session comes from the current context and is not closed here.
		IDataAccessTransaction transaction = session.beginTransaction();
		try {
			IInMemoryPagedListDAO list = session.createListDAO();

			list.setListMetaData(getListMetaData(LIST_ALL_METHOD));
			list.setDataColumns(new String[] { 
					"containerName",
					"description",
					ApplicationContainer.PROPERTY_PROPERTY1,
					ApplicationContainer.PROPERTY_PROPERTY2,
					ApplicationContainer.PROPERTY_PROPERTY3
			});
			list.setEntityQName(ApplicationContainer.ENTITY_QNAME);
			return list.list(criteria);

		} finally {
			transaction.commit();
		}
	}
}
