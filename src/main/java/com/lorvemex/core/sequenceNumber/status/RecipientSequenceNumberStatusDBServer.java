/*
 * Lists recipient sequence-number status entities for the list-all query. Inside a transaction on
 * the current data-access session, it creates an in-memory paged list DAO and sets its list
 * metadata, data columns and entity QName. It then returns the rows that match the caller's
 * criteria.
 */
package com.lorvemex.core.sequenceNumber.status;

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
 * Sequence Number Status Server
 * 
 * 
 */
public class RecipientSequenceNumberStatusDBServer extends
	BaseDBServer<IRecipientSequenceNumberStatusKey, IRecipientSequenceNumberStatus> implements
	IRecipientSequenceNumberStatusServer {

	/**
	 * listAll
	 */
	public static final String LIST_ALL_METHOD = "listAll";

	/**
	 * Default
	 */
	public RecipientSequenceNumberStatusDBServer() {
		// Default constructor required
	}

	/**
	 * @see com.lorvemex.core.servers.BaseDBServer#listAll(com.lorvemex.core.servers.IListCriteria)
	 */
	@Override
	public List<IKeyedListElement> listAll(
			IListCriteria criteria) throws DatabaseException {

		IDataAccessSession session = DataAccessContext.getCurrentSession();
		IDataAccessTransaction transaction = session.beginTransaction();
		try {
			IInMemoryPagedListDAO list = session.createListDAO();

			// The metadata is looked up under the "listAll" method name.
			list.setListMetaData(getListMetaData(LIST_ALL_METHOD));
			// These are the entity's property names in display order. firstReceived is not among
			// them, so it does not appear in the listed rows.
			list
					.setDataColumns(new String[] {
							"lastUpdated",
							IRecipientSequenceNumberStatusKey.PROPERTY_RECIPIENT,
							IRecipientSequenceNumberStatus.PROPERTY_SOURCE,
							IRecipientSequenceNumberStatus.PROPERTY_SOURCE_APPLICATION,
							IRecipientSequenceNumberStatus.PROPERTY_TOPIC,
							"latestReceived",
							"missings",
							"lastCommunication"});

			list.setEntityQName(RecipientSequenceNumberStatus.ENTITY_QNAME);

			return list.list(criteria);
		} finally {
			// Runs in finally, so the transaction is committed whether list returns normally or
			// throws.
			transaction.commit();
		}
	}
}
