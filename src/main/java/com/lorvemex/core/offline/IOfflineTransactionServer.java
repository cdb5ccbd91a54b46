package com.lorvemex.core.offline;

import com.lorvemex.core.servers.IServer;

/**
 * Server responsible for handling an OfflineTransaction entity
 *
 */
public interface IOfflineTransactionServer extends IServer<IOfflineTransactionKey, IOfflineTransaction> {

}
