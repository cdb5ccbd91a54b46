package com.lorvemex.core.executor;

import com.lorvemex.core.executor.context.IRuntimeContext;

/**
 * Instruction interpreter which allows to run instruction graph, which are identified by root
 * instruction. The engine performs the linear execution of the graph, following the relevant
 * arcs of instruction represented by <code>next</code> instruction.
 *
 */
public interface IExecutor extends ILifecycleSupport {

    /**
     * Submit a new instruction to the executor. The executor will manage the execution
     * of the instruction graph linearly, following the relevant arcs of instruction for
     * multiple successor.
     * There might be multiple successor instruction based on the decision made by the instruction.
     * However, all those instruction needs to be executed linear and all results needs to be updated
     * in runtime context.
     *
     * Note: The executor should maintain the knowledge of instruction being executed and forbid concurrent
     * execution of the instruction.
     *
     * @param instruction the instruction to execute
     * @param runtimeContext the runtime context for the execution
     * @param state the state for need for the execution.
     */
    public void submit(final IInstruction instruction, final IRuntimeContext runtimeContext,
            final IExecutionState state);

}
