/*
 * Server contract for drafts, typed by draft key and draft message.
 */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.servers.IServer;

public interface IEmailDraftMessageServer
extends IServer<IEmailDraftMessageKey, IEmailDraftMessage>
{
}
