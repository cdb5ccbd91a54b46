/*
 * Lets a queue writer be given to a holder and read back from it.
 */
package com.lorvemex.core.queues;

public interface IQueueWriterWrapper<K> {
    public void setWriter(IQueueWriter<K> writer);
    public IQueueWriter<K> getQueueWriter();
}
