/*
 * Server for received messages that is also purgeable through IPurgeableServer.
 */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.servers.IPurgeableServer;
import com.lorvemex.core.servers.IServer;

public interface IEmailInboundMessageServer
extends IServer<IEmailInboundMessageKey, IEmailInboundMessage>,
        IPurgeableServer
{
}
