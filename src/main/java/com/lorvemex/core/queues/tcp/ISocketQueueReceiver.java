/*
 * Contract for a receiver that holds a set of queue channels and tells registered listeners about
 * them. A channel can be built from a writer and reader pair, with a flag for anonymous access, or
 * passed in ready-made; removal reports its outcome as a boolean.
 */
package com.lorvemex.core.queues.tcp;

import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.connection.IQueueChannel;

/**
 * Receives socket connections and connects them to queue channels.
 */
public interface ISocketQueueReceiver {
    IQueueChannel addChannel(IQueueWriter<?> writer, IQueueReader<?> reader, boolean allowAnonymous);
    IQueueChannel makeChannel(IQueueWriter<?> writer, IQueueReader<?> reader, boolean allowAnonymous);
    void addChannel(IQueueChannel channel);
    boolean removeChannel(IQueueChannel channel);
    
    void addListener(ISocketQueueReceiverListener listener);
    void removeListener(ISocketQueueReceiverListener listener);
}
