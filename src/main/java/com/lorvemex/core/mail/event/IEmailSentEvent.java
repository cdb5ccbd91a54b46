package com.lorvemex.core.mail.event;

import com.lorvemex.core.mail.store.IEmailSentMessageKey;

import java.util.Date;

/**
 * The email sent event that is fired when e-mail is sent.
 */
public interface IEmailSentEvent extends IEmailMessageEvent<IEmailSentMessageKey>
{
    /**
     * The date time the message was sent.
     *
     * @return the date time the message was sent.
     */
    Date getDateTimeSent();
}
