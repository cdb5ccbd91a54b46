/*
 * Combines the keyed server for statistics records with purge support, and adds nothing further.
 */
package com.lorvemex.core.stats;

import com.lorvemex.core.servers.IPurgeableServer;
import com.lorvemex.core.servers.IServer;

public interface IStatsServer extends IServer<IStatsKey, IStats>, IPurgeableServer
{

}
