/*
 * Declares a single message as a plain entity with a base, id, locale key, text and type. Its
 * setters declare no exception, unlike those of IMessageResource, which declare
 * PropertyValidationException.
 */
package com.lorvemex.core.localisation;

import com.lorvemex.core.entities.IEntity;

public interface IMessageResourceItem
extends IEntity {

	public String getMessageBase();
	public void setMessageBase(String messageBase);
	
	public String getMessageId();
	public void setMessageId(String messageId);
	
	public ILocaleKey getLocaleKey();
	public void setLocaleKey(ILocaleKey locale);
	
	public String getMessageText();
	public void setMessageText(String messageText);
	
	public String getMessageType();
	public void setMessageType(String messageType);
}
