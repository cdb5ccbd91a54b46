/*
 * Marker type for health check requests; it adds nothing to IEntity.
 */
package com.lorvemex.core.webService.healthCheck;

import com.lorvemex.core.entities.IEntity;

public interface IHealthCheckRequest extends IEntity 
{

}
