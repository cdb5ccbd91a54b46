package com.lorvemex.core.queues.tcp;

import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.queues.connection.IQueueChannel;

/**
 * Interface implemented by clients using receiver to create session. Allocates a channel for the client.
 */
public interface ISocketQueueReceiverListener {
    /**
     * Allocates a queue channel for the given control channel.
     * @param controlChannel the socket channel.
     * @return queue channel to receive messages from. Optionally send messages on this channel.
     * @throws QueueException if no channel can be allocated.
     */
    IQueueChannel allocateChannel(IQueueChannel controlChannel) throws QueueException;
}
