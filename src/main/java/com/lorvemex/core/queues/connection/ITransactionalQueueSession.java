/*
 * Extends the queue session contract with commit and rollback calls that callers invoke
 * explicitly.
 */
package com.lorvemex.core.queues.connection;

import com.lorvemex.core.queues.QueueException;

public interface ITransactionalQueueSession extends IQueueSession {

	public void commit() throws QueueException;
	public void rollback() throws QueueException;
}
