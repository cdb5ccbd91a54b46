/*
 * Adds the recipients string to the outbound contract; EmailSentMessage declares a 255-character
 * limit for it.
 */
package com.lorvemex.core.mail.store;

/**
 * A sent email message.
 */
public interface IEmailSentMessage 
extends IEmailOutboundMessage<IEmailSentMessageKey>
{
    public static final String PROPERTY_RECIPIENTS_STRING= "recipientsString";

    public String getRecipientsString();
    public void setRecipientsString(String recipientsString);

}
