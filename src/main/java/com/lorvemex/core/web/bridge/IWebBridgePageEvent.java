/*
 * Defines a page event entity as a name, a type and a value, each with a getter and a setter, plus
 * process data that has only a getter.
 */
package com.lorvemex.core.web.bridge;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.entities.IEntity;

public interface IWebBridgePageEvent extends IEntity
{
	public String getEventName();
	public void setEventName(String eventName);
	
	public String getEventType();
	public void setEventType(String eventType);
	
	public String getEventValue();
	public void setEventValue(String eventValue);
	
	public IApplicationProcessData getEventData();
}
