/*
 * Session that hands out queue readers and writers straight from the process-wide QueueManager
 * instance fetched once at construction; manager failures reach callers as QueueException.
 */
package com.lorvemex.core.queues.connection;

import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.queues.managers.IQueueManager;
import com.lorvemex.core.queues.managers.QueueManager;

/**
 * A <code>ManagedQueueSession</code> defines a client 
 * session that obtains queue readers and writers
 * from the {@link QueueManager}.
 */
public class ManagedQueueSession implements IQueueSession {

	private IQueueManager queueManager = null;

	public ManagedQueueSession() {
		try {
			// If getInstance fails, the error is only printed and queueManager stays null, so the
			// failure shows up later as a QueueException from the reader and writer getters rather
			// than from the constructor.
			queueManager = QueueManager.getInstance();
		}
		catch (ManagerException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.queues.connection.IQueueSession#getQueueReader(java.lang.String)
	 */
	@Override
	public IQueueReader<?> getQueueReader(String queueId)
			throws QueueException {

		if(queueManager != null) {

			try {
				return queueManager.getQueueReader(queueId);
			}
			catch (ManagerException e) {
				// Wraps the ManagerException so callers of the session only deal with
				// QueueException.
				throw new QueueException(e);
			}
		}

		// Reached only when construction left queueManager null.
		throw new QueueException("", "Queue Manager not available.");
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.queues.connection.IQueueSession#getQueueWriter(java.lang.String)
	 */
	@Override
	public IQueueWriter<?> getQueueWriter(String queueId)
			throws QueueException {

		if(queueManager != null) {

			try {
				return queueManager.getQueueWriter(queueId);
			}
			catch (ManagerException e) {
				throw new QueueException(e);
			}
		}

		throw new QueueException("", "Queue Manager not available.");
	}
}
