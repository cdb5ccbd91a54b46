package com.lorvemex.core.queues;

/**
 * Exception is thrown if an queue is destroyed by another thread whilst trying to connect.
 */
public class QueueDestroyedException extends QueueException 
{
	
	/**
	* ID for serializable.
	*/
	static final long serialVersionUID = -1L;

	/**
	 * Every constructor uses the code QUEUE_DESTROYED, so callers can tell a destroyed queue apart
	 * from other failures by its code.
	 */
	public QueueDestroyedException()
	{
		super(QUEUE_DESTROYED, "Queue destroyed.");
	}
	
	/**
	 * The name is joined into the message as it is given, so a null name appears as "null".
	 */
	public QueueDestroyedException(String queueName)
	{
		super(QUEUE_DESTROYED, "Queue " + queueName + " is destroyed.");
	}
	
	/**
	 * The cause is wrapped and the message stays generic.
	 */
	public QueueDestroyedException(Exception e) 
	{
		super(e, QUEUE_DESTROYED, "Queue destroyed.");
	}
	
	public QueueDestroyedException(Exception e, String queueName) 
	{
		super(e, QUEUE_DESTROYED, "Queue " + queueName + " is destroyed.");
	}

}
