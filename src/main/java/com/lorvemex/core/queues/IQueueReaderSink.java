package com.lorvemex.core.queues;

/**
 * This class is a sink for data coming from a {@link IListeningQueueReader} and can deliver it to a {@link IPollingQueueReader}.
 * @param <K> Class of data being exchanged.
 */
public interface IQueueReaderSink<K> {
    /**
     * Allows a {@link IPollingQueueReader} to be exposed.
     * @param aReader Interface to be exposed.
     * @throws QueueException If reader already set or cast-exception.
     */
    public void addReader(IQueueReader<K> aReader) throws QueueException;
    /**
     * Removes the read link.
     * @param aReader Reader to remove.
     * @return Returns true if the reader was removed.
     * @throws QueueException
     */
    public boolean removeReader(IQueueReader<K> aReader) throws QueueException;
}
