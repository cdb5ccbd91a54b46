package com.lorvemex.core.mail.event;

import com.lorvemex.core.mail.store.IEmailMessageKey;

import java.util.List;

/**
 * The base interface for all e-mail message events.
 */
public interface IEmailMessageEvent<K extends IEmailMessageKey>
{
    /**
     * The key of the message for which the event was fired.
     *
     * @return the message key.
     */
    K getMessageKey();

    /**
     * An abstract of the subject of the e-mail message.
     *
     * @return the subject abstract of this message.
     */
    String getSubjectAbstract();

    /**
     * A plain text abstract of the e-mail message.
     *
     * @return the plainTextAbstract of this message.
     */
    String getPlainTextContentAbstract();

    /**
     * Whether this email has attachments.
     *
     * @return true if has attachments.
     */
    boolean getHasAttachments();

    /**
     * @return a list of target addresses.
     */
    List<String> getRecipientAddress();

    /**
     * @return the from address.
     */
    String getSenderAddress();
}
