package com.lorvemex.core.events;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * IEvents are the mechanism provided in the Lorvemex Core for communicating
 * event / stimuli throughout the system. IEvents are simple value beans, they
 * support size restricted values for eventName, eventType and eventSource.
 * 
 * IEvents are required to exist on a single server, thus if service distribution
 * is implemented the events must be dispatched locally.
 * 
 * A single event may be dispatched to subscribing IEventSubscribers, under no
 * circumstances should it be assumed that they are dispatched in the order received
 * for invocation.
 * 
 * A timestamp must be maintained for the events, however the timestamp must only be
 * used for reference, specifically priority or specific ordering of event processing
 * MUST NOT be enforced
 *
 */
public interface IEvent extends IEntity {
    /**
     * These constants are property names used for validation, not values of the event.
     */
    public static final String EVENT_NAME_PROPERTY = "name";
    public static final String EVENT_TYPE_PROPERTY = "type";
    /**
     * Event names starting with this prefix are marked as remote.
     */
    public static final String REMOTE_EVENT_PREFIX = "@";

    public String getEventName();
    /**
     * Setters may reject values over the size limit with PropertyValidationException.
     */
    public void setEventName(String eventName) throws PropertyValidationException;

    public String getEventType();
    public void setEventType(String eventType) throws PropertyValidationException;

    public String getEventSource();
    public void setEventSource(String eventSource) throws PropertyValidationException;

}
