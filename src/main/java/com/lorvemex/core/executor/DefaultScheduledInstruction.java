package com.lorvemex.core.executor;

/**
 * Default implementation of IScheduledStatefulInstruction: a stateful instruction
 * that carries the delay (in milliseconds) before it is executed.
 *
 */
public abstract class DefaultScheduledInstruction extends DefaultStatefulInstruction implements IScheduledStatefulInstruction
{
	/**
	 * Delay in milliseconds. It is stored as given, with no check for negative values.
	 */
	private long delay;

	@Override
	public void setDelay(long delay)
	{
		this.delay = delay;
	}

	@Override
	public long getDelay()
	{
		return delay;
	}

}
