package com.lorvemex.core.queues.http;

import com.lorvemex.core.queues.IQueueWriter;

/**
 * Interface for a queue writer that works with http
 */
public interface IHTTPQueueWriter<K> extends IQueueWriter<K> {
    /** An error serializing the object to write **/
    public static final String SERIALIZATION_ERROR = "SERIALIZATION_ERROR";
    /** An error writing to the queue **/
    public static final String REQUEST_RESPONSE_ERROR = "REQUEST_RESPONSE_ERROR";
    /** Timed out getting a response **/
    public static final String REQUEST_RESPONSE_TIMEOUT_ERROR = "REQUEST_RESPONSE_TIMEOUT_ERROR";
    /** Could not open connection to host **/
    public static final String HTTP_CONNECT_ERROR = "HTTP_CONNECT_ERROR";
}
