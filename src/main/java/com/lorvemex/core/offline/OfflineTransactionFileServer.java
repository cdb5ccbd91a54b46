/*
 * Plugs a file-backed persister into the shared file server base for offline transactions.
 */
package com.lorvemex.core.offline;

import com.lorvemex.core.persistence.FileEntityPersister;
import com.lorvemex.core.persistence.IEntityPersister;
import com.lorvemex.core.servers.BaseFileServer;
import com.lorvemex.core.utilities.PropertyRegistry;

/**
 * File-based OfflineTransactionServer.
 */
public class OfflineTransactionFileServer extends BaseFileServer<IOfflineTransactionKey, IOfflineTransaction> implements IOfflineTransactionServer {

	@Override
	public IEntityPersister getEntityPersister() {
		// OfflineTransactions are stored as files under the application data home.
		final String fileStoreRoot = PropertyRegistry.getApplicationDataHome() + "/Exports/OfflineTransactions";
		// The data home is read and a new persister created on each call rather than held in a
		// field.
		return new FileEntityPersister(fileStoreRoot);
	}
}
