/*
 * Declares the server contract for process connections types, keyed by IProcessConnectionsTypeKey,
 * plus filter names for querying them.
 */
package com.lorvemex.core.processConnections.type;

import com.lorvemex.core.servers.IServer;

/**
 * Server for {@link IProcessConnectionsType}.
 */
public interface IProcessConnectionsTypeServer extends IServer<IProcessConnectionsTypeKey, IProcessConnectionsType>
{
	/**
	 * Filter names start with a capital, unlike the entity's matching property names.
	 */
	public static final String FILTER_PROCESS_CONNECTIONS_DEF_ID = "ProcessConnectionsDefId";
	public static final String FILTER_NAME = "Name";
	public static final String FILTER_DESCRIPTION = "Description";
}
