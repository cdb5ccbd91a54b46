/*
 * Draft key, identifying a draft by the message ID from IEmailMessageKey.
 */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.entities.IEntityKey;

public interface IEmailDraftMessageKey
    extends IEntityKey,
            IEmailMessageKey
{
}
