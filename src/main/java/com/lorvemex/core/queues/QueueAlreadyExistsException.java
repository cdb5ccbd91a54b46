/*
 * Queue exception that always uses the QUEUE_ALREADY_EXISTS code. The four constructors differ
 * only in whether they wrap a cause and whether the queue name appears in the message.
 */
package com.lorvemex.core.queues;

/**
 * Exception is thrown if a queue is already in existence.
 */
public class QueueAlreadyExistsException extends QueueException 
{
	
	/**
	* ID for serializable.
	*/
	static final long serialVersionUID = -1L;

	public QueueAlreadyExistsException()
	{
		super(QUEUE_ALREADY_EXISTS, "Queue already exists.");
	}
	
	public QueueAlreadyExistsException(String queueName)
	{
		// A null queueName is joined into the message as the text "null".
		super(QUEUE_ALREADY_EXISTS, "Queue " + queueName + " already exists.");
	}
	
	public QueueAlreadyExistsException(Exception e) 
	{
		super(e, QUEUE_ALREADY_EXISTS, "Queue already exists.");
	}
	
	public QueueAlreadyExistsException(Exception e, String queueName) 
	{
		super(e, QUEUE_ALREADY_EXISTS, "Queue " + queueName + " already exists.");
	}

}
