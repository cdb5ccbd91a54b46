package com.lorvemex.core.business.process.events;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Allow callers to receive events.
 * 
 */

public interface IBPEventListener extends IKeyedEntity<IBPEventListenerKey>
                                          , ITimestampedEntity
{	
	/**
	 * This property name is used as the key component name for listener keys and must match the
	 * listenerId field.
	 */
	public static final String PROPERTY_LISTENER_ID = "listenerId";

	/**
     * Holds a filter value representing the event name.
     */
    public final static String FILTER_EVENT_NAME = "EventName";

    /**
     * Holds a filter value representing the business process instance ID.
     */
    public final static String FILTER_BUSINESS_PROCESS_INSTANCE_ID = "BusinessProcessInstanceId";

    /**
     * Holds a filter value representing the activity instance ID.
     */
    public final static String FILTER_ACTIVITY_INSTANCE_ID = "ActivityInstanceId";

    /**
     * Holds a filter value representing the status.
     */
    public final static String FILTER_STATUS = "Status";

	/**
     * Holds a filter value representing the event context
     */
    public final static String FILTER_CONTEXT_NAME = "ContextName";
	
    /**
     * Indicates the listener is active (i.e. waiting for a process event).
     */
    public final static String STATUS_ACTIVE = "ACTIVE";

    /**
     * Indicates the listener is no longer active.
     */
    public final static String STATUS_INACTIVE = "INACTIVE";

    /**
	 * Sets the Listener ID
	 * @param listenerId the ID
	 */
	public void setListenerId(String listenerId) throws PropertyValidationException;
	/**
	 * The entity returns "" when unset, while its key keeps null.
	 */
	public String getListenerId();
    
    /**
     * Gets and sets the event name.
     * 
     * @param eventName The event name.
     * @throws PropertyValidationException
     */
    public void setEventName(String eventName) throws PropertyValidationException;
	public String getEventName();
	
	/**
	 * Gets and sets the event context.
	 * @param contextName the event context.
	 */
	public void setContextName(String contextName) throws PropertyValidationException;
	public String getContextName();
	
	/**
     * Gets and sets the business process instance ID for the event.
     * 
     * @param businessProcessInstanceId The business process instance ID.
     * @throws PropertyValidationException
     */
    public void setBusinessProcessInstanceId(String businessProcessInstanceId) throws PropertyValidationException;
    public String getBusinessProcessInstanceId();
    
    /**
     * Gets and sets the activity instance ID for the event.
     * 
     * @param activityInstanceId The activity instance ID.
     * @throws PropertyValidationException
     */
    public void setActivityInstanceId(String activityInstanceId) throws PropertyValidationException;
    public String getActivityInstanceId();
	
	/**
	 * Gets and sets the event status for the listener
	 * @param status event
	 */
	public void setStatus(String status) throws PropertyValidationException;
	/**
	 * Expected to hold STATUS_ACTIVE or STATUS_INACTIVE, and reads back as "" when unset.
	 */
	public String getStatus();
    
    /**
     * Gets and sets the event application data.
     * 
     * @param eventData The event data.
     * @throws PropertyValidationException
     */
    public void setEventData(IApplicationProcessData eventData) throws PropertyValidationException;
	/**
	 * Implementations here never return null, because null input is replaced by an empty
	 * container.
	 */
	public IApplicationProcessData getEventData();
}
