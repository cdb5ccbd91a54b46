/*
 * Declares a server that stores event listeners under listener keys and also supports purging.
 */
package com.lorvemex.core.business.process.events;

import com.lorvemex.core.servers.IPurgeableServer;
import com.lorvemex.core.servers.IServer;

public interface IBPEventListenerServer extends IServer<IBPEventListenerKey, IBPEventListener>, IPurgeableServer {

}
