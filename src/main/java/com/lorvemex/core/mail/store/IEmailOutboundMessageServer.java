/*
 * Server for outgoing messages, typed by the base outbound key, that is also purgeable and adds
 * deleteByDisabledUser.
 */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.servers.IPurgeableServer;

public interface IEmailOutboundMessageServer
extends IEmailInOutMessageServer<IEmailOutboundMessageKey, IEmailOutboundMessage<IEmailOutboundMessageKey>>,
        IPurgeableServer
{

    public void deleteByDisabledUser()
    throws DatabaseException;

}
