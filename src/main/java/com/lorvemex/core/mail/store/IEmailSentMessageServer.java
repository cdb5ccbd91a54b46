/*
 * Adds cancelByDisabledUser, which EmailSentMessageDBServer runs as a single UPDATE statement.
 */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.database.DatabaseException;

public interface IEmailSentMessageServer
extends IEmailInOutMessageServer<IEmailSentMessageKey, IEmailSentMessage>
{

    public void cancelByDisabledUser() 
    throws DatabaseException;

}
