package com.lorvemex.core.executor;

import com.lorvemex.core.executor.context.IRuntimeContext;

/**
 * Executor which provides a scheduled thread pool for running the instructions.
 *
 */
public interface IScheduledExecutor extends IExecutor {

    /**
     * Schedule a new scheduled instruction to the executor which implements a timed delay before execution.
     *
     * - The executor will manage the execution of the instruction graph linearly, following the relevant
     *   arcs of instruction for multiple successor.
     * - There might be multiple successor instruction based on the decision made by the instruction. However,
     * all those instruction needs to be executed linear and all results needs to be updated in runtime context.
     *
     * Note: The executor should maintain the knowledge of instruction being executed and forbid concurrent
     * execution of the instruction.
     *
     * @param instruction the instruction to execute
     * @param runtimeContext the runtime context for the execution
     * @param state the state for need for the execution.
     */
    public void schedule(final IScheduledStatefulInstruction instruction, final IRuntimeContext runtimeContext,
            final IExecutionState state);

    /**
     * Cancel a previously scheduled instruction.
     *
     * @param instruction the scheduled instruction to cancel
     * @param runtimeContext the runtime context for the execution
     * @param state the state for the execution.
     */
    public void cancel(final IScheduledStatefulInstruction instruction, final IRuntimeContext runtimeContext,
            final IExecutionState state);

}
