package com.lorvemex.core.mail.event;

import com.lorvemex.core.mail.store.IEmailInboundMessageKey;

import java.util.Date;

/**
 * The email received event that is fired when e-mail is received.
 */
public interface IEmailReceivedEvent extends IEmailMessageEvent<IEmailInboundMessageKey>
{
    /**
     * The date time the message was received on this server.
     *
     * @return the date time the message was received on this server.
     */
    Date getDateTimeReceived();
}
