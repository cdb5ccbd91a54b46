package com.lorvemex.core.queues;

/**
 * A request/response queue. Uses a delegate queue to act as the carrier of the basic data for the queue.
 * Like {@link RequestResponseQueue} but passes run() onto the delegate queue if that queue also implements IQueueReaderThread. Also needs to have a delegate queue that is a IListeningQueueReader.
 *
 *
 */
public class RequestResponseThreadQueue<K> extends RequestResponseQueue<K> {
    public RequestResponseThreadQueue(IQueue<K> baseQueue) {
        super(baseQueue);
    }

    /**
     * Unlike the parent, this override does not check whether the queue is destroyed before
     * fetching a base reader.
     */
    public IQueueReader<K> getReader() throws QueueException {
        IQueueReader<K> baseReader = getBaseReader();
        // Both interfaces are required because the wrapper must forward listener calls and the run
        // calls to the same delegate reader.
        if ( (baseReader instanceof IListeningQueueReader) && (baseReader instanceof IQueueReaderThread)) {
            // Builds this class's RequestReader, which adds run support, not the parent's.
            RequestResponseThreadQueue<K>.RequestReader reader = new RequestReader((IListeningQueueReader<K>)baseReader);
            addReader(reader.getQueueReaderID(),reader) ;
            return reader;
        } else {
            throw new QueueException("CouldNotGetReader","Base reader needs to be of type IListeningQueueReader and IQueueReaderThread, found:" + baseReader);
        }
    }

    /**
     * Adds only run forwarding; registration, removal and listener handling stay with the parent
     * reader.
     */
    protected class RequestReader extends RequestResponseQueue<K>.RequestReader implements IQueueReaderThread {
        protected RequestReader(IListeningQueueReader<K> reader ) {
            super(reader);
        }

        /**
         * The cast holds because getReader only wraps delegates that implement IQueueReaderThread.
         */
        @Override
        public void run() throws QueueException {
            ((IQueueReaderThread)getQueueReader()).run();
        }

        @Override
        public void run(long timeout) throws QueueException {
            ((IQueueReaderThread)getQueueReader()).run(timeout);
        }
    }
}
