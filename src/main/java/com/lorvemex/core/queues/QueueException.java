package com.lorvemex.core.queues;

import com.lorvemex.core.utilities.XMLException;

/**
 * General queue related exception.
 */

public class QueueException extends XMLException 
{
	/**
	 * The code strings below are carried into XMLException together with the description. Callers
	 * and subclasses pick a code from this list, so the string values matter to any code that
	 * compares them.
	 */
	private static final long serialVersionUID = -1L;
	
	/**
	 * Error writing queue.
	 */
	public static final String QUEUE_WRITE_ERROR = "QueueWriteError";
	/**
	 * Unknown queue type exception.
	 */
	public static final String UNKNOWN_QUEUE_TYPE = "UnknownQueueType";
	/**
	 * Couldn't get queue factory.
	 */
	public static final String NO_QUEUE_FACTORY = "NoQueueFactory";
	/**
	 * Couldn't get a reference to the queue.
	 */
	public static final String NO_QUEUE = "NoQueue";
	/**
	 * Too many writers connected to the queue.
	 */
	public static final String TOO_MANY_WRITERS = "TooManyWriters";
	/**
	 * Too many readers connected to the queue.
	 */
	public static final String TOO_MANY_READERS = "TooManyReaders";
	/**
	 * Too many listeners connected to the queue.
	 */
	public static final String TOO_MANY_LISTENERS = "TooManyListeners";
	/**
	 * Couldn't find the named queue.
	 */
	public static final String QUEUE_NOT_FOUND = "QueueNotFound";
	/**
	 * Unable to retrieve queue writer.
	 */
	public static final String COULD_NOT_GET_WRITER = "CouldNotGetWriter";
	/**
	 * Unable to retrieve queue reader.
	 */
	public static final String COULD_NOT_GET_READER = "CouldNotGetReader";
	/**
	 * Error reading queue.
	 */
	public static final String QUEUE_READ_ERROR = "QueueReadError";
	/**
	 * Unable to clear queue.
	 */
	public static final String COULD_NOT_CLEAR_QUEUE = "CouldNotClearQueue";
	/**
	 * Unable to destroy queue.
	 */
	public static final String COULD_NOT_DESTROY_QUEUE = "CouldNotDestroyQueue";
	/**
	 * Unable to add listener to queue.
	 */
	public static final String COULD_NOT_ADD_LISTENER = "CouldNotAddListener";
	/**
	 * Unable to connect to queue service.
	 */
	public static final String COULD_NOT_CONNECT = "CouldNotConnect";
	/**
	 * Unable to retrieve queue manager.
	 */
	public static final String COULD_NOT_GET_MANAGER = "CouldNotGetManager";
	/**
	 * Unable to retrieve object from remote queue.
	 */
	public static final String REMOTE_EXCEPTION = "RemoteException";
	/**
	 * An invalid queue name has been specified.
	 */
	public static final String INVALID_QUEUE_NAME = "InvalidQueueName";
	/**
	 * An invalid queue type has been specified.
	 */
	public static final String INVALID_QUEUE_TYPE = "InvalidQueueType";
	/**
	 * Data written to the queue is of wrong type.
	 */
	public static final String INVALID_DATA_TYPE = "InvalidDataType";
	/**
	 * Queue already exists.
	 */
	public static final String QUEUE_ALREADY_EXISTS = "QueueAlreadyExists";
	/**
	 * Queue destroyed whilst writer or reader is trying to connect. 
	 */
	public static final String QUEUE_DESTROYED = "QueueDestroyed";
	
	/**
	 * QueueManager cannot connect to provider using a remote provider.
	 */
	public static final String FAILED_TO_CONNECT_TO_QUEUE_PROVIDER = "FailedToConnectToQueueProvider";
	
	/**
	 * QueueManager could not resolve the connection identified by a ConnectionId.
	 */
	public static final String FAILED_TO_RESOLVE_QUEUE_CONNECTION = "FailedToResolveQueueConnection";
	
	/**
	 * QueueManager could not resolve the queue name from a ConnectionId.
	 */
	public static final String FAILED_TO_RESOLVE_QUEUE_NAME = "FailedToResolveQueueName";
	
	/**
	 * The Connection Point Set does not contain the specified connection point.
	 */
	public static final String NO_SUCH_CONNECTION_POINT = "NoSuchConnectionPoint";
	
	/**
	 * The Connection Point Set has a valid, but unused connection point.
	 */
	public static final String CONNECTION_POINT_SET_UNUSED = "ConnectionPointSetUnused";
	
	/**
	 * The Connection Provider Set does not contain the specified connection point.
	 */
	public static final String NO_SUCH_CONNECTION_LINK = "NoSuchConnectionLink";
	
	/**
	 * The Queue Manager requested to create a queue on a busy resource, such as
	 * waiting for an external service.
	 */
	public static final String RESOURCE_BUSY = "ResourceBusy";
	
	/**
	 * The Queue Manager could not be retrieved from a remote connection.
	 */
	public static final String QUEUE_MANAGER_ERROR = "QueueManagerError";
	
	/**
	 * The request configs required to parse the message do not exist. 
	 */
	public static final String MISSING_CONFIGS = "MissingConfigs";

	/**
	 * Creates an empty queue exception
	 */
	public QueueException() 
	{
		// No code or description is set; callers get only what XMLException sets by default.
		super();
	}
	/**
	 * Create a new queue exception wrapping the passed in exception.
	 * @param e
	 */
	public QueueException(Exception e)
	{
		// Wraps the cause with no queue code, so code-based handling cannot classify this
		// exception.
		super(e);
	}
	
	/**
	 * Create a new queue exception with a reason and code.
	 * @param code
	 * @param description
	 */
	public QueueException(String code, String description)
	{
		// The code is expected to be one of the constants declared above.
		super(code, description);
	}
	
	/**
	 * Create a new queue exception wrapping the passed in exception.
	 * @param e
	 * @param code
	 * @param description
	 */
	public QueueException(Exception e, String code, String description) 
	{
		// Same as the two-argument form, with the underlying exception also kept as the cause.
		super(e, code, description);
	}

  /**
   * Create a new queue exception wrapping the passed in throwable.
   * @param t
   * @param code
   * @param description
   */
  public QueueException(Throwable t, String code, String description) {
    // Accepts any Throwable, including Errors, where the other constructors accept only an
    // Exception.
    super(t, code, description);
  }
}
