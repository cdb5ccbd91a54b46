package com.lorvemex.core.events;

import com.lorvemex.core.entities.IEntityKey;

/**
 * If services are distributed then event timestamps may come in out of order - keys
 * must not be set by default, but are available for cases where order becomes critical
 */
public interface IEventKey extends IEntityKey {
    /**
     * Keys are optional and are only set where event ordering matters.
     */
    public static final String EVENT_ID_PROPERTY = "eventId";

    public void setEventId(String eventId);
    public String getEventId();
}
