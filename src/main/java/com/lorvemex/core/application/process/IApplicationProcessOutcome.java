package com.lorvemex.core.application.process;

import com.lorvemex.core.entities.IEntity;

/**
 * Application process outcomes describe the outcome of a process.
 */
public interface IApplicationProcessOutcome extends IEntity
{
	/**
	 * Access the name of the outcome, providing a mechanism to interpret
	 * the outcome of a process or step.
	 * @return  outcome name
	 */
	String getName();
}
