/*
 * Wraps a base IQueue and forwards identity, status, clearing and queue-listener calls to it. It
 * also tracks the readers and writers it hands out in two synchronized maps keyed by their base
 * IDs. A writer from getWriter can be given a response writer, and readers look it up by that
 * writer's ID through getResponseWriter, so replies can go back to the sender. Closing a reader or
 * writer calls back into removeReader/removeWriter, which closes the base objects and drops the
 * map entry before the base queue removes its own record. Creating readers, writers or
 * response-writer lookups throws QueueDestroyedException once the base queue reports DESTROYED.
 */
package com.lorvemex.core.queues;

import com.lorvemex.core.utilities.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A request/response queue. Uses a delegate queue to act as the carrier of the basic data for the queue.
 *
 *
 */
public class RequestResponseQueue<K> implements IRequestResponseQueue<K>  {
    private static Logger logger = Logger.getLogger(RequestResponseQueue.class);
    
    /**
     * Every status check reads this base queue's status, so the wrapper keeps no destroyed flag of
     * its own.
     */
    private IQueue<K> requestQueue;

    /**
     * Holds the writers handed out by getWriter, keyed by the base writer's ID, and is what
     * getResponseWriter searches. The synchronized wrapper makes single get/put/remove calls
     * thread-safe, but not iteration.
     */
    private Map<String,RequestWriter<K>> requestWriters = Collections.synchronizedMap(new HashMap<String,RequestWriter<K>>());
    /**
     * Holds the readers keyed by the base reader's ID; its size is what each RequestWriter reports
     * as getNumberReaders.
     */
    private Map<String,RequestReader> requestReaders = Collections.synchronizedMap(new HashMap<String,RequestReader>());

    public RequestResponseQueue(IQueue<K> baseQueue) {
        requestQueue = baseQueue;
    }

    @Override
    public String getQueueID() throws QueueException {
        return requestQueue.getQueueID();
    }

    @Override
    public String getQueueName() throws QueueException {
        return requestQueue.getQueueName();
    }

    @Override
    public void setQueueName(String queueName) throws QueueException {
        requestQueue.setQueueName(queueName);
    }

    @Override
    public String getQueueType() throws QueueException {
        return requestQueue.getQueueType();
    }

    @Override
    public Status getQueueStatus() throws QueueException {
        return requestQueue.getQueueStatus();
    }

    @Override
    public IQueueReader<K> getReader() throws QueueException {
        testDestroyed();
        IQueueReader<K> baseReader = getBaseReader();
        // Only a listening base reader is accepted, because RequestReader passes listener
        // registration straight to it. Any other type fails with CouldNotGetReader, and so does
        // null, since instanceof is false for null.
        if ( baseReader instanceof IListeningQueueReader) {
            RequestResponseQueue<K>.RequestReader reader = new RequestReader((IListeningQueueReader<K>)baseReader);
            // Registered under the base reader's ID, the same ID that RequestReader.close later
            // passes to removeReader.
            addReader(reader.getQueueReaderID(),reader) ;
            return reader;
        } else {
            throw new QueueException("CouldNotGetReader","Base reader needs to be of type IListeningQueueReader, found:" + baseReader);
        }
    }

    @Override
    public IQueueWriter<K> getWriter() throws QueueException {
        testDestroyed();
        RequestWriter requestWriter = new RequestWriter<K>(getBaseWriter());
        // Without this registration getResponseWriter could not find the writer by its ID and
        // would throw.
        addWriter(requestWriter.getQueueWriterID(),requestWriter);
        logger.log(Logger.LOG_DEBUG,"Added writer for :'" + requestWriter.getQueueWriterID() + "' ..." + getQueueName() + "' : " + getQueueID());
        return requestWriter;
    }

    @Override
    public boolean removeReader(String readerID) throws QueueException {
        testDestroyed();
        // A reader handed out here is closed and dropped before the base queue removes it. For an
        // unknown ID only the base removal runs, and its boolean is what the caller gets back.
        RequestReader reader = getRequestReader(readerID);
        if ( reader != null) {
            reader.destroyReader();
            requestReaders.remove(readerID);
        }
        return requestQueue.removeReader(readerID);
    }

    @Override
    public boolean removeWriter(String writerID) throws QueueException {
        testDestroyed();
        logger.log(Logger.LOG_DEBUG,"Removing writer for :'" + writerID + "' ..." + getQueueName() + "' : " + getQueueID());
        // Closing the request writer also closes its response writer if one was set, through
        // destroyWriter.
        RequestWriter requestWriter = getRequestWriter(writerID);
        if ( requestWriter != null) {
            requestWriter.destroyWriter();
            requestWriters.remove(writerID);
        }
        return requestQueue.removeWriter(writerID);
    }

    @Override
    public void destroy() throws QueueException {
        // A second call finds the base already DESTROYED and does nothing.
        if ( requestQueue.getQueueStatus() != Status.DESTROYED) {
            // Just destroy output queue
            requestQueue.destroy();
            logger.log(Logger.LOG_DEBUG,"Destroying queue ..." + getQueueName() + "' : " + getQueueID());
            // The values are copied into an array first, so the loop does not walk the live view
            // of the synchronized map.
            Collection<RequestWriter<K>> writersCollection= requestWriters.values();
            RequestWriter[] writers = writersCollection.toArray(new RequestWriter[writersCollection.size()]);
            for (RequestWriter writer : writers) {
                writer.destroyWriter();
            }
        }
    }

    @Override
    public void clear() throws QueueException {
        // When the base is already destroyed, clearing is skipped without an exception.
        if ( requestQueue.getQueueStatus() != Status.DESTROYED) {
            // Just clear output queue
            requestQueue.clear();
        }
    }

    @Override
    public String addListener(IQueueListener listener) throws QueueException {
        return requestQueue.addListener(listener);
    }

    @Override
    public boolean removeListener(String listenerID) throws QueueException {
        return requestQueue.removeListener(listenerID);
    }

    @Override
    public void removeAllListeners() throws QueueException {
        requestQueue.removeAllListeners();
    }

    /**
     * A new object is built on each call, but it reads through to this queue, so it reports the
     * current ID, name and status.
     */
    public IQueueInformation getQueueInformation() throws QueueException {
        return new QueueInformation();
    }

    @Override
    public IQueueWriter<K> getResponseWriter(String requestWriterID) throws QueueException {
        testDestroyed();
        logger.log(Logger.LOG_DEBUG,"Getting response writer for :'" + requestWriterID + "' ..." + getQueueName() + "' : " + getQueueID());
        // The same CouldNotGetWriter error covers both an unknown ID and a known writer with no
        // response writer set. For example, a writer "w1" taken from getWriter without calling
        // setResponseWriter fails here.
        RequestWriter<K> requestWriter = requestWriters.get(requestWriterID);
        if ( requestWriter == null) {
            throw new QueueException("CouldNotGetWriter","Could not get the response writer for:" + requestWriterID);
        } else {
            IQueueWriter<K> responseWriter = requestWriter.getResponseWriter();
            if ( responseWriter == null) {
                throw new QueueException("CouldNotGetWriter","Could not get the response writer for:" + requestWriterID);
            }
            return responseWriter;
        }
    }

    /**
     * Hands back the base queue's reader without registering it, so subclasses can wrap it in
     * their own reader type.
     */
    protected IQueueReader<K> getBaseReader() throws QueueException {
        return requestQueue.getReader();
    }

    protected IQueueWriter<K> getBaseWriter() throws QueueException {
        return requestQueue.getWriter();
    }


    protected RequestResponseQueue<K>.RequestReader getRequestReader(String queueReaderID) {
        return requestReaders.get(queueReaderID);
    }
    
    protected RequestResponseQueue<K>.RequestWriter<K> getRequestWriter(String queueWriterID) {
        return requestWriters.get(queueWriterID);
    }
    
    protected void addReader(String readerID, RequestResponseQueue<K>.RequestReader reader) {
        requestReaders.put(readerID,reader);
    }
    
    protected void addWriter(String writerID,RequestResponseQueue<K>.RequestWriter<K> writer) {
        requestWriters.put(writerID,writer);
    }
    
    protected void testDestroyed() throws QueueException {
        if ( requestQueue.getQueueStatus() == Status.DESTROYED) {
            throw new QueueDestroyedException();
        }
    }

    /**
     * Pairs the base writer that carries requests with an optional response writer. Status comes
     * from the outer queue and the reader count from the outer reader map.
     */
    protected class RequestWriter<T> implements IRequestResponseQueueWriter<T> {
        private IQueueWriter<T> requestWriter;
        private IQueueWriter<T> responseWriter = null;

        protected RequestWriter(IQueueWriter<T> writer) {
            requestWriter = writer;
        }

        @Override
        public String getQueueID() throws QueueException {
            return requestWriter.getQueueID();
        }

        @Override
        public String getQueueName() throws QueueException {
            return requestWriter.getQueueName();
        }

        @Override
        public String getQueueWriterID() throws QueueException {
            return requestWriter.getQueueWriterID();
        }

        @Override
        public void write(T object) throws QueueException {
            requestWriter.write(object);
        }

        @Override
        public void write(T[] array) throws QueueException {
            requestWriter.write(array);
        }

        @Override
        public void setResponseWriter(IQueueWriter<T> responseWriter) throws QueueException {
            // Replaces any earlier response writer without closing it.
            this.responseWriter = responseWriter;
        }

        public IQueueWriter<T> getResponseWriter() throws QueueException {
            return responseWriter;
        }

        @Override
        public int getNumberQueuedItems() throws QueueException {
            return requestWriter.getNumberQueuedItems();
        }

        @Override
        public Status getQueueStatus() throws QueueException {
            return RequestResponseQueue.this.getQueueStatus();
        }

        @Override
        public void close() throws QueueException {
            // Routing through the outer removeWriter drops the map entry and closes both writers.
            // It throws QueueDestroyedException once the queue is destroyed, because removeWriter
            // checks that first.
            RequestResponseQueue.this.removeWriter(getQueueWriterID());
        }

        @Override
        public int getNumberReaders() throws QueueException {
            return requestReaders.size();
        }

        /**
         * Only closes the base objects; the map entry is removed by the caller, removeWriter.
         */
        protected void destroyWriter() throws QueueException {
            requestWriter.close();
            if ( responseWriter != null) {
                responseWriter.close();
            }
        }

    }

    /**
     * Wraps a listening base reader, and can hand out the response writer registered for any
     * request writer on the outer queue.
     */
    protected class RequestReader implements IRequestResponseQueueReader<K> {
        private IListeningQueueReader<K> reader;

        protected RequestReader(IListeningQueueReader<K> reader ) {
            this.reader = reader;
        }

        @Override
        public String addListener(IQueueReaderListener<K> listener) throws QueueException {
            return reader.addListener(listener);
        }

        @Override
        public String getQueueID() throws QueueException {
            return reader.getQueueID();
        }

        @Override
        public String getQueueName() throws QueueException {
            return reader.getQueueName();
        }

        @Override
        public String getQueueReaderID() throws QueueException {
            return reader.getQueueReaderID();
        }

        public void removeAllListeners() throws QueueException {
            reader.removeAllListeners();
        }

        public boolean removeListener(String listenerID) throws QueueException {
            return reader.removeListener(listenerID);
        }

        @Override
        public IQueueWriter<K> getResponseWriter(String requestWriterID) throws QueueException {
            // Resolves against the outer queue's writer map, so it fails whenever that writer is
            // not registered there.
            return RequestResponseQueue.this.getResponseWriter(requestWriterID);
        }


        @Override
        public int getNumberQueuedItems() throws QueueException {
            return reader.getNumberQueuedItems();
        }

        @Override
        public Status getQueueStatus() throws QueueException {
            return RequestResponseQueue.this.getQueueStatus();
        }

        @Override
        public void close() throws QueueException {
            // Same path as the writer's close: the outer removeReader closes the base reader and
            // drops the map entry.
            RequestResponseQueue.this.removeReader(getQueueReaderID());
        }

        protected void destroyReader() throws QueueException {
            reader.close();
        }

        public int getNumberListeners() throws QueueException {
            return reader.getNumberListeners();
        }

        @Override
        public int getNumberWriters() {
            // Counts the request writers registered on the outer queue, not writers of the base
            // reader.
            return requestWriters.size();
        }

        /**
         * Gives subclasses the base reader, for example to call methods it has beyond
         * IListeningQueueReader.
         */
        protected IQueueReader<K> getQueueReader() {
            return reader;
        }
    }

    /**
     * A read-through view that reports the outer queue's ID, name and status.
     */
    public class QueueInformation implements IQueueInformation {
        public String getQueueID() throws QueueException {
            return RequestResponseQueue.this.getQueueID();
        }

        public String getQueueName() throws QueueException {
            return RequestResponseQueue.this.getQueueName();
        }

        public Status getQueueStatus() throws QueueException {
            return RequestResponseQueue.this.getQueueStatus();
        }
    }
}
