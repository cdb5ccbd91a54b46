/*
 * Declares a business process event listener definition entity: the event name it listens for, a
 * context name, and a list of event data definitions. Any setter may reject its value by throwing
 * PropertyValidationException.
 */
package com.lorvemex.core.business.process.events;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.List;

/**
 * interface for the event listener definitions
 *
 */
public interface IBPEventListenerDefinition extends IEntity {

    public void setEventName(String aText) throws PropertyValidationException;

    public String getEventName();

    public void setContextName(String aText) throws PropertyValidationException;

    public String getContextName();

    public void setEventData(List<IBPEventDataDef> anEventDataDefs) throws PropertyValidationException;

    public List<IBPEventDataDef> getEventData();
}
