/*
 * A chain of handler configs that supports lookup by name, stepping to the next handler from a
 * config or from its name, and sort.
 */
package com.lorvemex.core.config;

import java.util.List;

public interface IHandlerChain<T extends IHandlerConfig> 
{
	public List<T> getDeploymentHandlers();	
	
	public T getHandlerConfig(String name);
	
	public T getNextHandler(T handler);
	
	public T getNextHandler(String handlerName);
	
	public void sort();
}
