package com.lorvemex.coreProcessing.broadcast.actions;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.coreProcessing.broadcast.BroadcastJobStatus;
import com.lorvemex.coreProcessing.broadcast.IBroadcast;
import com.lorvemex.coreProcessing.broadcast.IBroadcastKey;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * Loads the status of a broadcast, in the thread's data access session.
 */
public class LoadBroadcastStatusAction
{
	/**
	 * @return the status, or null when there is no such broadcast
	 * @throws UIProcessException when the broadcast cannot be loaded
	 */
	public BroadcastJobStatus getBroadcastStatus(IBroadcastKey key) throws UIProcessException
	{
		try
		{
			// The server is found by the QName of the entity the key belongs to, which is
			// IBroadcast.ENTITY_QNAME for a BroadcastKey.
			IServer<IBroadcastKey, IBroadcast> server = EntityServerProxy.getServer(key.getKeyedEntityQName());
			return server.load(key, LockType.READ_LOCK).getStatus();
		}
		catch (NoSuchRecordException e)
		{
			// A missing broadcast is not an error here; callers get null instead.
			return null;
		}
		catch (DatabaseException | UnknownServerException e)
		{
			// The cause is kept only as text in the message.
			throw new UIProcessException("CouldNotLoadBroadcast", "Unable to load broadcast " + key.getBroadcastId() + ": " + e);
		}
	}
}
