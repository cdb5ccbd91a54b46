/*
 * Key for a history event, made of one event id string; its property name matches the one on
 * IBusinessProcessHistory.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IBusinessProcessHistoryKey extends IEntityKey {

    static final String PROPERTY_EVENT_ID = "eventId";

    void setEventId(String eventId) throws PropertyValidationException;

    String getEventId();
}
