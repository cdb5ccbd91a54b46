/*
 * Database server for broadcasts. Its listAll asks the base server's list for the broadcastId and
 * status columns under the method name listAll.
 */
package com.lorvemex.coreProcessing.broadcast;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.Arrays;
import java.util.List;

/**
 * Database server for broadcasts.
 */
public class BroadcastDBServer extends BaseDBServer<IBroadcastKey, IBroadcast>
{
	public static final String LIST_ALL_METHOD = "listAll";

	/** The properties of Broadcast, in its propOrder. */
	private static final List<String> ALL_COLUMNS = Arrays.asList("broadcastId", "status");

	@Override
	public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException
	{
		// Every call passes the same fixed list, broadcastId then status, which is the order
		// Broadcast declares for its XML.
		return list(LIST_ALL_METHOD, criteria, ALL_COLUMNS);
	}
}
