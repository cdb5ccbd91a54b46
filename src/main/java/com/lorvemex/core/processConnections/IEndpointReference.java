package com.lorvemex.core.processConnections;

import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.entities.IEntity;

/**
 * Defines an interface for an reference to an end point.
 */
public interface IEndpointReference extends IEntity
{
	/**
	 * Set to indicate an end point reference should be resolved dynamically.
	 * @param isDynamic True or false
	 */
	public void setIsDynamicEndpoint(boolean isDynamic);
	
	/**
	 * Indicates if the monitored service end point has been set to dynamically resolvable
	 * @return TRUE if dynamic
	 */
	public boolean getIsDynamicEndpoint();
	
	/**
	 * Sets a tag string to be used in process monitoring to identify the location.
	 * @param monitoringTag A monitoring tag
	 */
	public void setMonitoringTag(String monitoringTag);
	
	/**
	 * Get the monitoring tag
	 * @return the monitoring tag
	 */
	public String getMonitoringTag();
	
	
	/**
	 * Gets a the concrete version of an IEndpointReference using an IApplicationProcessELEvaluator.
	 * @param evaluator Evaluator used to resolve the concrete version.
	 * @return Resolved end point.
	 */
	public IEndpointReference resolve(IApplicationProcessELEvaluator evaluator);
}
