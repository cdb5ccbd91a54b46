/*
 * Reads and sets a runtime's state, one of four values, and offers suspend, resume, kill by id and
 * termination.
 */
package com.lorvemex.core.executor.context;

public interface IRuntimeLifecycleSupport {
	
	public enum RuntimeState{
		EXECUTING,
		SUSPENDED,
		TERMINATING,
		TERMINATED
	}
	
	public RuntimeState getRuntimeState();
	
	public void setRuntimeState(RuntimeState state);
	
	public void suspend();
	
	public void resume();
	
	public void kill(long id);
	
	public boolean doTermination();
	
}
