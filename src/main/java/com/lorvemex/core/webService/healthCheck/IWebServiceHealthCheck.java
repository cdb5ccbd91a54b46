/*
 * Single operation that takes a health check request and returns its status response.
 */
package com.lorvemex.core.webService.healthCheck;

public interface IWebServiceHealthCheck 
{
	public IHealthCheckResponse healthCheck(IHealthCheckRequest request);
}
