/*
 * A received message records when it was sent, received, opened and deleted, on top of the in/out
 * base. It also records where it sits on the mail server: its folder, the server's receive time,
 * and its IMAP UID together with the folder's UID validity.
 */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.mail.EmailStatus;

import java.util.Date;

/**
 * A received email message.
 */
public interface IEmailInboundMessage 
extends IBaseEmailInOutMessage<IEmailInboundMessageKey>, IKeyedEntity<IEmailInboundMessageKey>
{
    /**
     * Repeats the base interface's status constant with the same value.
     */
    public static final String PROPERTY_STATUS= "status";
    
    public static final String PROPERTY_DATE_TIME_SENT = "dateTimeSent";
    public static final String PROPERTY_DATE_TIME_RECEIVED = "dateTimeReceived";
    public static final String PROPERTY_DATE_TIME_OPENED = "dateTimeOpened";
    public static final String PROPERTY_DATE_TIME_DELETED = "dateTimeDeleted";

    /**
     * Redeclared from the base interface with an unchanged signature.
     */
    @Override
    public void setStatus(EmailStatus status);
    @Override
    public EmailStatus getStatus();

    public void setDateTimeSent(Date dateTimeSent);
    public Date getDateTimeSent();
    
    public void setDateTimeReceived(Date dateTimeReceived);
    public Date getDateTimeReceived();
    
    public void setDateTimeOpened(Date dateTimeOpened);
    public Date getDateTimeOpened();
    
    public void setDateTimeDeleted(Date dateTimeDeleted);
    public Date getDateTimeDeleted();

    public String getServerMailFolder();
    public void setServerMailFolder(String serverMailFolder);
    
    /**
     * Kept separate from dateTimeReceived, with its own getter and setter.
     */
    public Date getServerDateTimeReceived();
    public void setServerDateTimeReceived(Date serverDateTimeReceived);
    
    /**
     * IMAP unique identifier of the message within its folder.
     */
    public long getImapUID();
    /**
     * Read together with getImapUIDValidity: a stored UID identifies the same message only while
     * the folder's validity value stays the same.
     */
    public void setImapUID(long imapUID);

    /**
     * IMAP per folder value that identifies the validity of the UID
     * property; if the validity changes all UIDs change.
     */
    public long getImapUIDValidity();
    public void setImapUIDValidity(long imapUIDValidity);
    
}
