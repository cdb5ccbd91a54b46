/*
 * Key for sent messages; EmailSentMessageKey implements it.
 */
package com.lorvemex.core.mail.store;

public interface IEmailSentMessageKey
    extends IEmailOutboundMessageKey
{
}
