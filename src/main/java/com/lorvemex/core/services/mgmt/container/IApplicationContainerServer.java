/*
 * Server contract for application container entities and their keys, adding nothing to IServer.
 */
package com.lorvemex.core.services.mgmt.container;

import com.lorvemex.core.servers.IServer;

public interface IApplicationContainerServer<K extends IApplicationContainerKey, T extends IApplicationContainer<K>> extends IServer<K, T> {

}
