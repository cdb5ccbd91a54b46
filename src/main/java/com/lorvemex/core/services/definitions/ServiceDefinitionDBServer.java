package com.lorvemex.core.services.definitions;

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
 * A data-base implementation of a service definition server.
 *
 */
public class ServiceDefinitionDBServer 
		extends BaseDBServer<IServiceDefinitionKey, IServiceDefinition>
		implements IServiceDefinitionServer {

	/**
	 * The name of the method used to list all service definitions.
	 */
	public static final String LIST_ALL_METHOD  = "listAll";

	/**
	 * Gets a list of all IKeyedListElements for service definitions. 
	 * 
	 * @param listCriteria The IListCriteria denoting the list operation.
	 * @return A paged list of the definitions meeting with the IListCriteria.
	 */
	@Override
	public List<IKeyedListElement> listAll (
			IListCriteria listCriteria) throws DatabaseException {
		// Uses the session bound to the current thread's context rather than opening a new one.
		IDataAccessSession session = DataAccessContext.getCurrentSession();
		// The transaction is only read through, so it is committed in finally whether the list
		// succeeds or throws; it is never rolled back.
		IDataAccessTransaction transaction = session.beginTransaction();
		try {
			IInMemoryPagedListDAO list = session.createListDAO();
			list.setListMetaData(getListMetaData(LIST_ALL_METHOD));
			// Column paths are resolved against ServiceDefinition; renaming a property there
			// breaks this list. The three groupKey parts together make the group key.
			list.setDataColumns(new String[] {
					"serviceTypeKey.serviceTypeId",
					"deviceType", "clusterNode", "name",
					"groupKey.groupId", "groupKey.groupTypeId", "groupKey.groupHierarchyId"
				});
			// The base ServiceDefinition QName is set so that every subtype is listed, not just
			// one definition class.
			list.setEntityQName(ServiceDefinition.ENTITY_QNAME);
			return list.list(listCriteria);
		} finally {
			// A failing commit here replaces any exception thrown by list().
			transaction.commit();
		}
	}	
	
}
