package com.lorvemex.core.business.process.events;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * A business process event, carrying its name, context, the business process and
 * activity instances it relates to, and its application data.
 */
public interface IBPEvent extends IEntity
{	
	/**
	 * Event Name
	 * 
	 * @param eventName
	 * @throws PropertyValidationException
	 */
	public void setEventName(String eventName) throws PropertyValidationException;
	/**
	 * Implementations here return "" rather than null when unset.
	 */
	public String getEventName();
	
	/**
	 * Event Context
	 * @param contextName
	 */
	public void setContextName(String contextName) throws PropertyValidationException;
	public String getContextName();
	
	/**
	 * Business Process Instance ID
	 * 
	 * @param businessProcessInstanceId
	 * @throws PropertyValidationException
	 */
    public void setBusinessProcessInstanceId(String businessProcessInstanceId) throws PropertyValidationException;
    public String getBusinessProcessInstanceId();
    
    /**
     * Activity Instance ID
     *  
     * @param activityInstanceId
     * @throws PropertyValidationException
     */
    public void setActivityInstanceId(String activityInstanceId) throws PropertyValidationException;
    public String getActivityInstanceId();
	
    /**
     * Gets and sets the event application data.
     * 
     * @param eventData The event data.
     * @throws PropertyValidationException
     */
    public void setEventData(IApplicationProcessData eventData) throws PropertyValidationException;
	/**
	 * Implementations here never return null, but they may return the same object the caller
	 * passed in.
	 */
	public IApplicationProcessData getEventData();
}
