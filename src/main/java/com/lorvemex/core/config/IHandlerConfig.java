/*
 * Configures one handler: a name, a handler class name, a delay, a retry count and interval, an
 * execution order, an abort-on-failure flag and a set of deployment mode strings. It is Comparable
 * to other IHandlerConfig instances and is also a property map.
 */
package com.lorvemex.core.config;

import java.util.Set;

public interface IHandlerConfig extends IPropertyMap, Comparable<IHandlerConfig>
{
	public String getName();
	
	public void setName(String name);
	
	public String getHandlerClassName();
	
	public void setHandlerClassName(String handlerClassName);
	
	public long getDelay();
	
	public void setDelay(long delay);
	
	public int getRetryCount();
	
	public void setRetryCount(int retryCount);
	
	public long getRetryInterval();
	
	public void setRetryInterval(long retryInterval);
	
	public int getExecutionOrder();
	
	public void setExecutionOrder(int executionOrder);
	
	public boolean getAbortOnFailure();
	
	public void setAbortOnFailure(boolean abortOnFailure);
	
	public void setDeploymentModes(Set<String> deploymentModes);
	
	public Set<String> getDeploymentModes();
}
