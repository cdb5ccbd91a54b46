/*
 * Common contract for inbound and outbound stored messages. It adds delivery status, transport
 * type, a reply-expected flag and a mail-server message ID to the generic email message keyed by
 * K.
 */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.mail.EmailStatus;
import com.lorvemex.core.mail.IEmailMessage;

public interface IBaseEmailInOutMessage<K extends IEmailMessageKey> extends IEmailMessage<K>
{
    public static final String PROPERTY_STATUS = "status";
    public static final String PROPERTY_TRANSPORT_TYPE = "transportType";
    public static final String PROPERTY_IS_REPLY_EXPECTED = "replyExpected";
    
    static public enum TransportType {
        
        EMAIL, LOCAL, UNKNOWN;
        
    };
    
    /**
     * Status values come from EmailStatus; CANCELLED is the value
     * EmailSentMessageDBServer.cancelByDisabledUser writes in bulk.
     */
    public void setStatus(EmailStatus status);

    public EmailStatus getStatus();

    // CHECKSTYLE:OFF
    public void setReplyExpected(boolean replyExpected)
    throws PropertyValidationException;
    // CHECKSTYLE:ON
    
    public boolean getReplyExpected();
    
    // CHECKSTYLE:OFF
    public void setTransportType(TransportType transportType)
    throws PropertyValidationException;
    // CHECKSTYLE:ON
    
    public TransportType getTransportType();
    
    /**
     * Message ID as used on the mail server, kept apart from the message ID
     * given by the client.
     */
    public String getServerMessageId();
    public void setServerMessageId(String messageId);
}
