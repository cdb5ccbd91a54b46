/*
 * Contract for outgoing messages, adding sent and written times to the in/out base.
 * EmailSentMessage implements it through IEmailSentMessage and binds both times to XML under these
 * property names.
 */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.entities.IKeyedEntity;

import java.util.Date;

public interface IEmailOutboundMessage<K extends IEmailOutboundMessageKey>
extends IBaseEmailInOutMessage<K>,
        IKeyedEntity<K>
{

    public static final String PROPERTY_DATETIME_SENT= "dateTimeSent";
    public static final String PROPERTY_DATETIME_WRITTEN= "dateTimeWritten";

    public void setDateTimeSent(Date dateTimeSent);

    public Date getDateTimeSent();

    public void setDateTimeWritten(Date dateTimeWritten);

    public Date getDateTimeWritten();

}
