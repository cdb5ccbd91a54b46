package com.lorvemex.core.queues.control;

import com.lorvemex.core.queues.QueueException;

/**
 * Control messages are broadcast on a channel to notify
 * session managers of a change to infrastructure.
 */
public interface IQueueControlMessage {
    /**
     * The types of control message
     */
    public enum Type {
        /**
         * Notifies subscribers the queue is closing.
         */
        DESTROY,
    }
    
    /**
     * Determine the message type.
     * @return the type
     * @throws QueueException if the type cannot be determined
     */
    public Type getType() throws QueueException;

}
