package com.lorvemex.core.processConnections;

import com.lorvemex.core.editors.IUIEditorSettings;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * IQueueDef
 * 
 * <p>A queue has an id and can be fully specified or be a wild card. Wild card
 * queues are resolved by appending additional information.
 * 
 * e.g.
 *   WILD CARD QUEUE: MY_REGION.JMS_PROCESS_TRIGGER.*.DATA
 *   RESOLVED QUEUE : MY_REGION.JMS_PROCESS_TRIGGER.REGION1.DATA
 *   
 */
public interface IQueueDef extends IKeyedEntity<IQueueDefKey>
{
    /**
     * Property name constants for the queue id and queue name, for use wherever these properties
     * are referred to by name rather than through the accessors.
     */
    public static final String PROPERTY_QUEUE_ID = "queueId";
    /**
     * The queue name is optional, so code that uses this property must allow for a null value.
     */
    public static final String PROPERTY_QUEUE_NAME = "queueName";

    /**
     * Set the queueId for this key. It can be a fully qualified queue name or wild card.
     * 
     * @param queueId The queueId to set.
     * @throws PropertyValidationException Is thrown if there is a property validation error
     */
    public abstract void setQueueId(String queueId) throws PropertyValidationException;

    /**
     * Gets the queueId
     * 
     * @return Returns the queueId.
     */
    public abstract String getQueueId();

    /**
     * Set the queue description
     * 
     * @param queueDescription The queueDescription to set.
     * @throws PropertyValidationException Is thrown if there is a property validation error
     */
    public abstract void setQueueDescription(String queueDescription) throws PropertyValidationException;

    /**
     * Gets the queue description
     * 
     * @return Returns the queueDescription.
     */
    public abstract String getQueueDescription();

    /**
     * Set the queue name for this key. It is optional and used in the UI to get a more
     * meaningful english name for the queue.
     * 
     * @param queueName The queueName to set.
     * @throws PropertyValidationException Is thrown if there is a property validation error
     */
    public abstract void setQueueName(String queueName) throws PropertyValidationException;

    /**
     * Gets the optional queue name.
     * 
     * @return the queue name or null.
     */
    public abstract String getQueueName();

    /**
     * Checks whether a queue is fully qualified, i.e. its queue id does not
     * contain a wildcard.
     * 
     * @return {@code true} if the queue is a fully qualified queue
     */
    public abstract boolean isFullyQualified();
    
    /**
     * Provides the part of the queue name that can be resolved.
     * 
     * @return the part of the queue name that is resolvable.
     */
    public abstract String getWildCard();

    /**
     * Gets the UI Editor Settings.
     * 
     * @return The settings to be used by the UI to draw and maintain a process.
     */
    public abstract IUIEditorSettings getUISettings();

    /**
     * Sets the UI Editor Settings.
     * 
     * @param uiEditorSettings The settings to be used by the UI to draw and maintain a process.  
     * @throws PropertyValidationException Is thrown if there is a property validation error
     */
    public abstract void setUISettings(IUIEditorSettings uiEditorSettings) throws PropertyValidationException;
    /**
     * Gets the queue meta data.
     * 
     * @return the metaData
     */
    public abstract IQueueMetaData getMetaData();

    /**
     * Sets the queue meta data.
     * 
     * @param metaData the metaData to set
     * @throws PropertyValidationException 
     */
    public abstract void setMetaData(IQueueMetaData metaData) throws PropertyValidationException;
}
