package com.lorvemex.core.executor;

import com.lorvemex.core.executor.context.IRuntimeContext;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;

/**
 * Instruction represents a typical task which might be performed as part of any high level
 * transaction. Execution of instructions may produce post execution instructions.
 */

public interface IInstruction {

    /**
     * Execute the task as represented by the implementation of the interface.
     *
     * @param runtimeContext the context in which the instruction is being executed.
     * @param state the execution state.
     * @return the result of running the instruction.
     */
    public IExecutionResult execute(IRuntimeContext runtimeContext, IExecutionState state)
            throws ExecutorRuntimeException;

}
