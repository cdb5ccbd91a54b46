/*
 * Lets the shared database server base list offline transactions, identifying itself by the
 * OfflineTransaction entity QName.
 */
package com.lorvemex.core.offline;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

/**
 *  Database-backed OfflineTransactionServer.
 */
public class OfflineTransactionDBServer extends BaseDBServer<IOfflineTransactionKey, IOfflineTransaction> implements IOfflineTransactionServer {
	public static final String LIST_ALL_METHOD = "listAll";

	@Override
	public QName getServerQName() throws DatabaseException {
		return OfflineTransaction.ENTITY_QNAME;
	}

	/**
	 * Same six names, in the same order, as the XML propOrder of OfflineTransaction; the id field
	 * is not among them.
	 */
	private static final List<String> ALL_COLUMNS = Arrays.asList("lastUpdated", "transactionId", "scheduledAt", "lastFailedReason", "lastAttemptedDate", "retryCount");

	public List<IKeyedListElement> listAll(final IListCriteria criteria) throws DatabaseException {
		// Passes LIST_ALL_METHOD as the method name together with the full column list.
		return list(LIST_ALL_METHOD, criteria, ALL_COLUMNS);
	}
}
