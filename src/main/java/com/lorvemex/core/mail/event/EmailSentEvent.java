/*
 * Represents an outgoing e-mail as an event that JAXB binds to XML through its fields.
 * Construction from an IEmailSentMessage first has the superclass derive the abstracts and
 * addresses, then stores the send time and the message key. The no-argument constructor and the
 * setters let XML binding or callers fill it instead.
 */
package com.lorvemex.core.mail.event;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.mail.store.EmailSentMessageKey;
import com.lorvemex.core.mail.store.IEmailSentMessage;
import com.lorvemex.core.mail.store.IEmailSentMessageKey;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The email sent event that is fired when e-mail is sent.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "EmailSentEvent", namespace = "http://www.lorvemex.com/core" )
@XmlRootElement( name = EmailSentEvent.ENTITY_NAME, namespace = "http://www.lorvemex.com/core" )
public class EmailSentEvent extends EmailMessageEvent<IEmailSentMessageKey>
    implements IEmailSentEvent, IEntity
{
    public static final String ENTITY_NAME = "emailSentEvent";

    /**
     * Shares the namespace and "core" prefix with package-info and is the value getEntityQName
     * returns.
     */
    public static final QName ENTITY_QNAME =
        new QName( "http://www.lorvemex.com/core", ENTITY_NAME, "core" );

    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.mail.event.EmailSentEvent";

    public final static ApplicationProcessDataType ENTITY_DATA_TYPE =
        new ApplicationProcessDataType( ENTITY_DATA_TYPE_NAME, IEmailSentEvent.class.getName() );

    /**
     * <p>
     * Serialization version uid: {@value}.
     * </p>
     */
    private static final long serialVersionUID = 1L;
    /**
     * Null after the no-argument constructor until setDateTimeSent assigns it.
     */
    private Date dateTimeSent;

    /** The message key */
    @XmlAnyElement(lax = true)
    private IEmailSentMessageKey messageKey = new EmailSentMessageKey();

    public EmailSentEvent( IEmailSentMessage message )
    {
        // Produces the subject and content abstracts and copies the sender and recipients from the
        // sent message.
        super( message );

        this.dateTimeSent = message.getDateTimeSent();
        // The message's own key overrides the empty EmailSentMessageKey default, which remains
        // only on events built without a message.
        this.messageKey = message.getKey();
    }

    public EmailSentEvent()
    {
    }

    /** {@inheritDoc} */
    @Override
    public IEmailSentMessageKey getMessageKey()
    {
        return messageKey;
    }

    public void setMessageKey( IEmailSentMessageKey messageKey )
    {
        this.messageKey = messageKey;
    }

    /** {@inheritDoc} */
    @Override
    public Date getDateTimeSent()
    {
        return dateTimeSent;
    }

    public void setDateTimeSent( Date dateTimeSent )
    {
        this.dateTimeSent = dateTimeSent;
    }

    /** {@inheritDoc} */
    @Override
    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }
}
