/*
 * Server for in/out messages, adding a way to set the status of the message named by a key.
 */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.mail.EmailStatus;
import com.lorvemex.core.servers.IServer;

public interface IEmailInOutMessageServer<K extends IEmailMessageKey, T extends IBaseEmailInOutMessage<K>>
extends IServer<K, T>
{

    public void setEmailStatus(K emailMessageId, EmailStatus status)
    throws DatabaseException;

}
