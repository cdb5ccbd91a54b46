package com.lorvemex.core.queues.http;

import com.lorvemex.core.queues.IListeningQueueReader;

/**
 * Interface for a queue reader that works with http
 * K is the class of the thing that comes off the queue
 */
public interface IHTTPQueueReader<K> extends IListeningQueueReader<K> {
    /**
     * Error codes attached to failures when a request cannot be parsed or handed to a listener.
     */
    public static final String XML_DESERIALIZATION_ERROR = "XML_DESERIALIZATION_ERROR";
    public static final String LISTENER_ERROR = "LISTENER_ERROR";

}
