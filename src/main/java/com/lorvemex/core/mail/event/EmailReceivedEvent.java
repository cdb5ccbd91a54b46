/*
 * Represents an inbound e-mail as an event that JAXB binds to XML through its fields. The message
 * constructor lets the superclass build the subject and content abstracts and copy the addresses,
 * then records the received time and the message key. The no-argument constructor and the setters
 * serve XML binding and callers that fill the event field by field.
 */
package com.lorvemex.core.mail.event;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.mail.store.EmailInboundMessageKey;
import com.lorvemex.core.mail.store.IEmailInboundMessage;
import com.lorvemex.core.mail.store.IEmailInboundMessageKey;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The email received event that is fired when e-mail is received.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "EmailReceivedEvent", namespace = "http://www.lorvemex.com/core" )
@XmlRootElement( name = EmailReceivedEvent.ENTITY_NAME, namespace = "http://www.lorvemex.com/core" )
public class EmailReceivedEvent extends EmailMessageEvent<IEmailInboundMessageKey>
    implements IEmailReceivedEvent, IEntity
{
    public static final String ENTITY_NAME = "emailReceivedEvent";

    /**
     * Uses the same namespace and "core" prefix that package-info declares for this package;
     * getEntityQName returns it to identify the entity.
     */
    public static final QName ENTITY_QNAME =
        new QName( "http://www.lorvemex.com/core", ENTITY_NAME, "core" );

    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.mail.event.EmailReceivedEvent";

    public final static ApplicationProcessDataType ENTITY_DATA_TYPE =
        new ApplicationProcessDataType( ENTITY_DATA_TYPE_NAME, IEmailReceivedEvent.class.getName() );

    /**
     * <p>
     * Serialization version uid: {@value}.
     * </p>
     */
    private static final long serialVersionUID = 1L;
    /**
     * Stays null after the no-argument constructor until setDateTimeReceived is called.
     */
    private Date dateTimeReceived;

    /** The message key */
    @XmlAnyElement(lax = true)
    private IEmailInboundMessageKey messageKey = new EmailInboundMessageKey();

    public EmailReceivedEvent(IEmailInboundMessage inboundMessage)
    {
        // Builds the trimmed subject and content abstracts and copies the recipients and sender
        // from the same inbound message before the inbound-specific fields are set.
        super(inboundMessage);

        this.dateTimeReceived = inboundMessage.getDateTimeReceived();
        // Replaces the default empty EmailInboundMessageKey with the message's own key; an event
        // built with the no-argument constructor keeps that empty default.
        this.messageKey = inboundMessage.getKey();
    }

    public EmailReceivedEvent()
    {
    }

    /** {@inheritDoc} */
    @Override
    public IEmailInboundMessageKey getMessageKey()
    {
        return messageKey;
    }

    public void setMessageKey( IEmailInboundMessageKey messageKey )
    {
        this.messageKey = messageKey;
    }

    /** {@inheritDoc} */
    @Override
    public Date getDateTimeReceived()
    {
        return dateTimeReceived;
    }

    public void setDateTimeReceived( Date dateTimeReceived )
    {
        this.dateTimeReceived = dateTimeReceived;
    }

    /** {@inheritDoc} */
    @Override
    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }
}
