package com.lorvemex.coreProcessing.broadcast.actions;

/**
 * Raised when a job has been retried as often as it may be.
 */
public class RetryLimitException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * It is checked, so every caller of nextRetryTime must handle reaching the limit.
	 */
	public RetryLimitException(String message)
	{
		super(message);
	}
}
