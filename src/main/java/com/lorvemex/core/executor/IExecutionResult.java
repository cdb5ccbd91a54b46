package com.lorvemex.core.executor;

/**
 * Represents the result of running an {@link IInstruction}.
 *
 */
public interface IExecutionResult {

    /**
     * Get the next instruction which should follow the one which generated this results.
     *
     * @return the next instruction.
     */
    public IInstruction getNextInstruction();

    /**
     * Set the next subsequent instruction which should be executed.
     * <p />
     * This should be set only when there is a definite arc between the previously executed
     * instruction and this instruction.
     *
     * @param instruction the next instruction to be executed.
     */
    public void setNextInstruction(IInstruction instruction);

    /**
     * Tells whether a next instruction has been set, so a null check is not needed.
     */
    public boolean hasNextInstruction();

    /**
     * Flag indicating if the execution of this instruction has been marked to be aborted
     * and any further execution.
     *
     * @return true if subsequent and later execution is to be stopped.
     */
    public boolean isExecutionAborted();

    /**
     * Flag indicating if the execution of this instruction has completed.
     *
     * @return true if the execution has completed.
     */
    public boolean isExecutionComplete();

    /**
     * Flag indicating if the execution of instruction has failed with either
     * exception (runtime or otherwise) or cancelled by the user.
     *
     * @return true if there is issue with the execution.
     */
    public boolean isExecutionFailed();

    /**
     * Flag indicating the success of the execution of the instruction run.
     *
     * @return true if an instruction run succeed without any exception.
     */
    public boolean isExecutionSuccess();

    /**
     * Setter method to mark if this result has been aborted by the user or for reasons that mean
     * further instructions should not be run.
     *
     * @param aborted true for abort.
     */
    public void setExecutionAborted(boolean aborted);

    /**
     * Setter method to mark if this result has been completed or in other words the responsibility
     * for further linear execution has been surrendered.
     *
     * @param complete true for completing.
     */
    public void setExecutionComplete(boolean complete);

    /**
     * Setter method to set if the instruction run failed or was cancelled by the user due to
     * exception or otherwise.
     *
     * @param failed true when the instructions runs is failed.
     */
    public void setExecutionFailed(boolean failed);

    /**
     * Setter method to set if the instruction run succeed without any fail or exception.
     *
     * @param success true when the instructions runs is completed successfully.
     */
    public void setExecutionSuccess(boolean success);

    /**
     * Set a status that can be interpreted by some meaning within the implementing solution (if needed).
     *
     * @param status the status to set.
     * @param set true to set, false to unset
     */
    public void setStatus(int status, boolean set);


}
