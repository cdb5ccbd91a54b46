/*
 * A multi-reader in-memory queue whose readers run on the caller's own thread through the
 * IQueueReaderThread run methods; the queue starts no thread of its own for them.
 */
package com.lorvemex.core.queues;

public class InMemoryMultiReaderThreadQueue<K> extends InMemoryMultiReaderQueue<K> {

    public InMemoryMultiReaderThreadQueue() {
        super();
    }

    public InMemoryMultiReaderThreadQueue(String queueName) {
        super(queueName);
    }

    @Override
    public String getQueueType() {
        return "InMemoryMultiReaderThread";
    }

    /**
     * Each call creates a new reader and registers it with the queue before returning it.
     */
    protected IQueueReader<K> getQueueReader() throws QueueException {
        Reader aReader = new Reader();
        addToReaders(aReader);
        return aReader;
    }

    protected class Reader extends InMemoryMultiReaderQueue<K>.Reader implements IQueueReaderThread,IListeningQueueReader<K> {
        protected Reader() {
            super();
        }

        @Override
        public void run() {
            // The untimed run passes a stop delay of zero, while the timed run passes its period
            // instead.
            setStopTimeDelay(0);
            super.run();
        }

        @Override
        public void run(long maxProcessingPeriod) throws QueueException {
            setStopTimeDelay(maxProcessingPeriod);
            super.run();
        }
    }
}
