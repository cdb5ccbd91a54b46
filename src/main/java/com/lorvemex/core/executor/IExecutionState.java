package com.lorvemex.core.executor;

/**
 * A marker interface that can be implemented to represent some state new {@link IInstruction} can gain
 * access to.
 *
 */
public interface IExecutionState {
}
