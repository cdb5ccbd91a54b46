package com.lorvemex.core.queues.control;

import com.lorvemex.core.queues.QueueException;

import java.io.Serializable;

/**
 * Message used to send destroy request to a queue
 */
public class DestroyQueueMessage implements IQueueControlMessage, Serializable {
	 
    /** for serializability **/
    private static final long serialVersionUID = 1L;
	public DestroyQueueMessage() {}
	/**
	 * Always reports DESTROY, so receivers can dispatch on the type without checking the concrete
	 * class.
	 */
	public Type getType() throws QueueException {return Type.DESTROY;}
}
