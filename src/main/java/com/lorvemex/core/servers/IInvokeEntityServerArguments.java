package com.lorvemex.core.servers;

import com.lorvemex.core.entities.IEntity;

import java.util.List;

/**
 * Provides API to manage the arguments for dynamic EntityServerService
 * invocation.
 * 
 */
public interface IInvokeEntityServerArguments extends IEntity {

	/**
	 * Argument order must match the parameter order of the invoked method.
	 */
	abstract void setArguments(List<Object> arguments);

	/**
	 * Returned in the order the target method expects.
	 */
	abstract List<Object> getArguments();

}
