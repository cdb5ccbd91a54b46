package com.lorvemex.core.executor;

/**
 * Default implementation of IExecutionState
 *
 */
public class DefaultExecutionState implements IExecutionState {
	
}
