/*
 * Holds a queue's ID and name together as a serialisable pair of public fields.
 */
package com.lorvemex.core.queues;

import java.io.Serializable;

public class QueueName implements Serializable
{
    private static final long	serialVersionUID	= -1L;
    public String	name;
    public String	id;

    public QueueName(String id, String name)
    {
        this.name = name;
        this.id = id;
    }
}
