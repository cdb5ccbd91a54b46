package com.lorvemex.core.queues;

import java.io.Serializable;

/**
 * A helper class to encapsulate an object being put onto a queue. It holds the data and information about the queue
 * writer as well as optional user data.
 */
public class QueueDataElement<T> implements Serializable
{
    /**
     * A fixed serial version keeps serialized elements readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID=-1L;

    /**
     * Constructor for the object.
     * @param writerID - The id of the writer.
     * @param data - The data to put on the queue.
     */
    public QueueDataElement(String writerID, T data)
    {
        this.writerID = writerID;
        this.data = data;
    }

    /**
     * Constructor for the object.
     * @param writerID - The id of the writer.
     * @param data - The data to put on the queue.
     * @param key - An optional user object that can be used to find this object later.
     */
    public QueueDataElement(String writerID, T data, Object key)
    {
        this.writerID = writerID;
        this.data = data;
        this.key = key;
    }

    /**
     * The ID of the writer that created this object.
     */
    public String writerID;

    /**
     * The object being stored on the queue.
     */
    public T data;

    /**
     * Optional arbitory object. Can be used to lookup this object on the queue.
     */
    public Object key = null;

}
