/*
 * Specializes the generic server contract to process connections keys and definitions.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.servers.IServer;

public interface IProcessConnectionsDefServer
    extends IServer<IProcessConnectionsDefKey, IProcessConnectionsDef>
{
}
