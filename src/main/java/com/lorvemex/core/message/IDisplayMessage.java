/*
 * Entity contract holding a string message id, the message text and a string message type.
 */
package com.lorvemex.core.message;

import com.lorvemex.core.entities.IEntity;

public interface IDisplayMessage extends IEntity {
	String getMessageId();

	void setMessageId(String messageId);

	String getMessage();

	void setMessage(String message);

	String getMessageType();

	void setMessageType(String messageType);
}
