/*
 * Entity pairing one email message with a separate attachment list, which EmailMessageEnvelope
 * marshals to XML.
 */
package com.lorvemex.core.mail;

import com.lorvemex.core.entities.IEntity;

import java.util.List;

public interface IEmailMessageEnvelope extends IEntity
{
	IEmailMessage<?> getEmailMessage();

	void setEmailMessage(IEmailMessage<?> emailMessage);

	List<Object> getAttachments();

	void setAttachments(List<Object> attachments);
}
