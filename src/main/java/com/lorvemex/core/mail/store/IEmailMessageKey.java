/*
 * Base key for email messages: a single message ID, named by PROPERTY_MESSAGE_ID.
 */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.entities.IEntityKey;

public interface IEmailMessageKey extends IEntityKey
{
    public static final String PROPERTY_MESSAGE_ID = "messageId";

    
    public String getMessageId();
    
    public void setMessageId(String messageId);
    
}
