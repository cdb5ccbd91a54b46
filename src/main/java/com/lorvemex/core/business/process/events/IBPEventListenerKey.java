/*
 * Declares the key for event listener entities, a single listener id string that setListenerId may
 * reject with PropertyValidationException.
 */
package com.lorvemex.core.business.process.events;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * interface for the event listener keys
 *
 */
public interface IBPEventListenerKey extends IEntityKey {

    /**
     * Property name used for the listener id field of the key.
     */
    public final String PROPERTY_LISTENER_ID = "listenerId";

    public void setListenerId(final String aListenerId) throws PropertyValidationException;

    public String getListenerId();
}
