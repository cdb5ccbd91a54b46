/*
 * Server for attachments, typed by attachment key and entity, adding nothing to IServer.
 */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.servers.IServer;

public interface IEmailAttachmentServer
extends IServer<IEmailAttachmentKey, IEmailAttachment>
{
}
