/*
 * Declares the executor configuration, which is both a property config and an entity. It names its
 * configuration keys as constants, offers a getter and setter for the working directory, and maps
 * a runtime context class to an IExecutionResultHandler. A mapping is added as two class-name
 * strings and looked up by Class object.
 */
package com.lorvemex.core.executor.config;

import com.lorvemex.core.config.IPropertyConfigs;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.executor.context.IExecutionResultHandler;

public interface IExecutorConfiguration extends IPropertyConfigs,IEntity{
	
	public final static String CONFIG_ID = "ExecutorConfig";
	
	public static final String WORKING_DIRECTORY_PROPERTY = "workingDirectory";
	
	// Runtime Context Mapper configurables
	public final static String EXECUTION_CONTEXT_HANDLERS = "executionContextHandlers";
	public final static String EXECUTION_CONTEXT_HANDLER = "executionContextHandler";
	public final static String EXECUTION_CONTEXT_HANDLER_CONTEXT_CLASS = "contextClass";
	public final static String EXECUTION_CONTEXT_HANDLER_HANDLER_CLASS = "handlerClass";
	
	
	public IExecutionResultHandler getRuntimeContextHandler(Class<?> contextClass);
	
	public void addContextHandlerMapping(String contextClass, String handlerClass);
	
	public String getWorkingDirectory();
	
	public void setWorkingDirectory(String path);
}
