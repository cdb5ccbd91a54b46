/*
 * Key for a received message, identified by the message ID alone.
 */
package com.lorvemex.core.mail.store;

public interface IEmailInboundMessageKey
    extends IEmailMessageKey
{
}
