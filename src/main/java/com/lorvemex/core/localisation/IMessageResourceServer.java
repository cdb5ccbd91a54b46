/*
 * Combines the generic IServer, typed for message-resource keys and entities, with the locale
 * listing from ILocalisedServer.
 */
package com.lorvemex.core.localisation;

import com.lorvemex.core.servers.IServer;

public interface IMessageResourceServer extends
IServer<IMessageResourceKey, IMessageResource>,
ILocalisedServer {

}
