package com.lorvemex.core.processConnections;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * IQueueDefKey
 */
public interface IQueueDefKey extends IEntityKey
{
    /**
     * Property name for the key's queue id. It has the same value as IQueueDef.PROPERTY_QUEUE_ID,
     * so the entity and its key both refer to the queue id by one name.
     */
    public static final String PROPERTY_QUEUE_ID = "queueId";

    /**
     * Sets the queueId
     * 
     * @param queueId The queueId to set
     * eg MY_TRIGGER_QUEUE
     * @throws PropertyValidationException Is thrown if there is a property validation error
     */
    public abstract void setQueueId(String queueId) throws PropertyValidationException;

    /**
     * Gets the queueId
     * 
     * @return Returns the queueId
     * eg MY_TRIGGER_QUEUE
     */
    public abstract String getQueueId();
}
