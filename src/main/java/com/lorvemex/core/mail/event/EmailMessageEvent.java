/*
 * Holds a shortened summary of an e-mail message for event listeners: the subject, a plain-text
 * abstract of the body, the recipient list and the sender. The message constructor derives these
 * from an IBaseEmailInOutMessage. The no-argument constructor and the setters let subclasses and
 * binding code fill the fields one at a time. Subclasses add a message key and a timestamp, and
 * pass their message to this constructor first.
 */
package com.lorvemex.core.mail.event;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.mail.store.IBaseEmailInOutMessage;
import com.lorvemex.core.mail.store.IEmailMessageKey;
import com.lorvemex.core.utilities.StringUtils;

import java.util.List;

/**
 * Base event class for e-mail messages.
 *
 * @param <K> the type of message key for the derived event.
 */
public abstract class EmailMessageEvent<K extends IEmailMessageKey>  implements IEmailMessageEvent<K>
{
    /**
     * Name under which this event type is registered as application process data; ENTITY_DATA_TYPE
     * pairs it with the IEmailMessageEvent interface name.
     */
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.mail.event.EmailMessageEvent";

    public static final ApplicationProcessDataType ENTITY_DATA_TYPE =
        new ApplicationProcessDataType( ENTITY_DATA_TYPE_NAME, IEmailMessageEvent.class.getName() );

    private String plainTextContentAbstract;
    private String subjectAbstract;
    private List<String> recipientAddress;
    private String senderAddress;
    /**
     * Starts false, and the message constructor leaves it that way; only setHasAttachments changes
     * it.
     */
    private boolean hasAttachments = false;

    public EmailMessageEvent()
    {
        // Basic constructor
    }

    /**
     * Initializes the instance from the given email message.
     *
     * @param message the email message to copy most fields from.
     */
    public EmailMessageEvent( IBaseEmailInOutMessage<K> message )
    {
        String content = message.getContent();
        // Content is treated as HTML only when its first character opens a tag. The two passes run
        // in this order so that paragraph and break tags become newlines before every remaining
        // tag becomes a space; for example "<p>Hi <b>Bob</b>" becomes "\nHi  Bob ".
        if ( StringUtils.notEmpty( content ) && content.startsWith( "<" ) )
        {
            // Very simple html to text conversion
            content = content.replaceAll( "(\\<p\\>)|(\\</br\\>)", "\n" );
            content = content.replaceAll( "\\<.+?\\>", " " );
        }
        // The cap applies after the HTML pass, so it counts converted text; a 2500-character body
        // keeps characters 0 to 1999.
        if ( StringUtils.notEmpty( content ) && content.length() > 2000 )
        {
            // Keep just the first 2000 characters of the content
            content = content.substring( 0, 2000 );
        }
        String subject = message.getSubject();
        // Subjects longer than 200 characters are cut to their first 200; shorter ones pass
        // through unchanged.
        if ( StringUtils.notEmpty( subject ) && subject.length() > 200 )
        {
            // Keep just the first 200 characters of the subject
            subject = subject.substring( 0, 200 );
        }

        this.subjectAbstract = subject;
        this.plainTextContentAbstract = content;
        // Stores the list reference returned by getRecipient; this constructor makes no copy of
        // it.
        this.recipientAddress = message.getRecipient();
        this.senderAddress = message.getSender();
    }

    /** {@inheritDoc} */
    @Override
    public String getPlainTextContentAbstract()
    {
        return plainTextContentAbstract;
    }

    public void setPlainTextContentAbstract( String plainTextContentAbstract )
    {
        this.plainTextContentAbstract = plainTextContentAbstract;
    }

    /** {@inheritDoc} */
    @Override
    public String getSubjectAbstract()
    {
        return subjectAbstract;
    }

    public void setSubjectAbstract( String subjectAbstract )
    {
        this.subjectAbstract = subjectAbstract;
    }

    /** {@inheritDoc} */
    @Override
    public List<String> getRecipientAddress()
    {
        return recipientAddress;
    }

    public void setRecipientAddress( List<String> recipientAddress )
    {
        this.recipientAddress = recipientAddress;
    }

    /** {@inheritDoc} */
    @Override
    public String getSenderAddress()
    {
        return senderAddress;
    }

    public void setSenderAddress( String senderAddress )
    {
        this.senderAddress = senderAddress;
    }

    /** {@inheritDoc} */
    @Override
    public boolean getHasAttachments()
    {
        return hasAttachments;
    }

    public void setHasAttachments( boolean hasAttachment )
    {
        this.hasAttachments = hasAttachment;
    }
}
