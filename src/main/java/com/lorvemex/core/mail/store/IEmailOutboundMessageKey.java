/*
 * Key shared by outgoing message types such as sent messages.
 */
package com.lorvemex.core.mail.store;

public interface IEmailOutboundMessageKey
    extends IEmailMessageKey
{
}
