package com.lorvemex.core.executor;

/**
 * Scheduled instruction represents a typical task which might be performed as part of any
 * pre-determined high level transaction, which can be executed after a pre-defined delay time.
 * <p />
 * Note: Use case for this instruction is when instructions are created from a pre-determined load information
 *       in an engine or model that doesn't contain state or transaction awareness.
 *
 */

public interface IScheduledStatefulInstruction extends IInstruction {

    /**
     * Set the delay before the instruction is executed.
     *
     * @param delay the delay time in milliseconds
     */
    public void setDelay(long delay);

    /**
     * Get the delay before the instruction is executed.
     *
     * @return the delay time in milliseconds
     */
    public long getDelay();

}
