package com.lorvemex.core.queues.http;

import com.lorvemex.core.queues.IRequestResponseQueue;

/**
 * To have an interface to use when we send a result back over http
 * K is the class of the thing that comes off the queue
 */
public interface IHTTPRequestResponseQueue<K> extends IRequestResponseQueue<K>{

}
