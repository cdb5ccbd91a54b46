/*
 * Keeps the queue's items in an external store reached through IPersistentQueueServer, here a
 * PersistentQueueDBServer created for each instance. Getting a reader or a writer first checks the
 * store for a queue of this name and creates it if absent, so either may be requested first.
 * Writers wrap each object in a QueueDataElement tagged with the writer's ID and store it. Readers
 * pull elements back from the store and unwrap their data, sleeping pollDelay milliseconds after
 * each empty read while waiting. Clearing and destroying run the parent's step before the store's,
 * and store failures surface as QueueException.
 */
package com.lorvemex.core.queues;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.queues.persistence.IPersistentQueueServer;
import com.lorvemex.core.queues.persistence.PersistentQueueDBServer;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of a queue that is persisted to external storage.  The queue
 * is multi reader/write but only provides polling reader access to the queue.
 * <p>It is best to only write batches to this queue to reduce writes.  Reads are 
 * performed as a blocking poll on the queue.
 */
public class PersistentQueue<K> extends MultiReaderQueue<K> implements IQueue<K>
{
    /**
     * The store behind this queue: every write, read, size query, clear and delete goes through
     * it, keyed by the queue name.
     */
    IPersistentQueueServer<K> persistentQueueServer = null;
    private static Logger log = Logger.getLogger(PersistentQueue.class.getName());
    /**
     * Milliseconds slept after an empty read in both readWait methods; the constructor always
     * overwrites the 1000 default.
     */
    private long pollDelay = 1000L;
    /**
     * Creates a PersistentQueue
     * @param queueName The name of the queue
     * @param pollDelay The delay in milliseconds between polls of the queue
     */
    public PersistentQueue(String queueName, long pollDelay) {
        super(queueName);
        persistentQueueServer = new PersistentQueueDBServer<K>();
        this.pollDelay = pollDelay;
    }

	public String getQueueType() throws QueueException {
		return "PersistentLocal";
	}
    
    /* (non-Javadoc)
     * @see com.lorvemex.core.queues.Queue#getQueueReader()
     */
    protected IQueueReader<K> getQueueReader() throws QueueException
    {
        try {
            // Check-then-create makes sure the store queue exists before a reader is returned; a
            // DatabaseException from either call becomes a QueueException with code
            // CouldNotGetReader.
            if (!persistentQueueServer.checkQueue(getQueueName()))
                persistentQueueServer.createQueue(getQueueName());
        }
        catch (DatabaseException exception) {
            throw new QueueException(exception, "CouldNotGetReader", "Failed to create queue " + getQueueName());
        }
        
        // Each call returns a new Reader that reads from this queue's store under its name.
        PersistentQueue.Reader reader = new PersistentQueue.Reader();
        return reader;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.queues.Queue#getQueueWriter()
     */
    protected IQueueWriter<K> getQueueWriter() throws QueueException
    {
        try {
            // The same existence check as the reader path, so a writer works even if no reader has
            // been requested yet.
            if (!persistentQueueServer.checkQueue(getQueueName()))
                persistentQueueServer.createQueue(getQueueName());
        }
        catch (DatabaseException exception) {
            throw new QueueException(exception, "CouldNotGetWriter", "Failed to create queue " + getQueueName());
        }
        
        PersistentQueue.Writer writer = new PersistentQueue.Writer();
        return writer;
    }

    protected void destroyQueue() throws QueueException
    {
        // The parent is torn down before the store queue is deleted, so if the delete fails the
        // parent's step has already run when the QueueException is raised.
        super.destroyQueue();

        try {
            persistentQueueServer.deleteQueue(getQueueName());
        }
        catch (DatabaseException exception) {
            throw new QueueException(exception, "CouldNotDestroyQueue", "Failed to destroy queue " + getQueueName());
        }
    }

    protected void clearQueue() throws QueueException
    {
        // As with destroy, the parent clears first and a failing store clear is raised afterwards.
        super.clearQueue();

        try {
            persistentQueueServer.clearQueue(getQueueName());
        }
        catch (DatabaseException exception) {
            throw new QueueException(exception, "CouldNotClearQueue", "Failed to clear queue " + getQueueName());
        }
    }

    /**
     * <p>The writer class to allow writing to the queue.
     */
    protected class Writer extends MultiReaderQueue<K>.Writer
    {
        protected Writer()
        {
            super();
        }

        /**
         * Stores one object as a QueueDataElement carrying this writer's ID.
         */
        protected void writeData(K object) throws QueueException
        {
            try {
                // A failed store write is logged and raised to the caller.
                persistentQueueServer.write(getQueueName(), new QueueDataElement<K>(getQueueWriterID(), object));
            }
            catch (DatabaseException exception) {
                log.log(Logger.LOG_ERROR, "Failed to place object on queue.", exception);
                throw new QueueException(exception, "QueueWriteError",
                        "Failed to place object on queue " + getQueueName());
            }
        }

        protected void writeData(K[] objects) throws QueueException
        {
            try {
            	// Objects are written one at a time, so a failure part way through leaves the
            	// earlier objects stored and the rest unwritten, and the failure is raised.
            	for (K object : objects)
            		persistentQueueServer.write(getQueueName(), new QueueDataElement<K>(getQueueWriterID(), object));
            }
            catch (DatabaseException exception) {
                log.log(Logger.LOG_ERROR, "Failed to place object on queue.", exception);
                throw new QueueException(exception, "QueueWriteError",
                        "Failed to place batch on queue " + getQueueName());
            }
        }
        
        /**
         * Returns the store's count for the whole queue, not just the items written by this
         * writer.
         */
        public int getNumberQueuedDataItems() throws QueueException {
            
            try {
                return persistentQueueServer.getQueueSize(getQueueName());
            }
            catch (DatabaseException exception) {
                log.log(Logger.LOG_ERROR, "Failed to retrieve queue size.");
                throw new QueueException(exception, "QueueReadError",
                        "Failed to retrieve queue size.");
            }
        }
    }
    
    /**
     * <p>The reader class to allow reading from the queue.  This is where the local vm reading
     * instance is stored.
     */
    protected class Reader implements IPollingQueueReader<K>
    {
        /**
         * Fixed once per reader from StringUtils.getVMID() and returned by getQueueReaderID.
         */
        private String readerID = StringUtils.getVMID();

        protected Reader()
        {
        }
        
        /**
         * ID, name and status are taken from the enclosing queue, not from the store.
         */
        public final String getQueueID() throws QueueException
        {
            return PersistentQueue.this.getQueueID();
        }
        
        public final String getQueueReaderID()  throws QueueException
        {
            return readerID;
        }
        
        public final String getQueueName()  throws QueueException
        {
            return PersistentQueue.this.getQueueName();
        }

        public IQueue.Status getQueueStatus() throws QueueException
        {
            return PersistentQueue.this.getQueueStatus();
        }

        public int getNumberQueuedItems() throws QueueException
        {
            try {
                return persistentQueueServer.getQueueSize(getQueueName());
            }
            catch (DatabaseException exception) {
                log.log(Logger.LOG_ERROR, "Failed to retrieve queue size.");
                throw new QueueException(exception, "QueueReadError",
                        "Failed to retrieve queue size.");
            }
        }
        
        /**
         * This reader holds no resources of its own, so closing it changes nothing and later reads
         * still reach the store.
         */
        public final void close() throws QueueException
        {
        	// do nothing
        }
        
        /**
         * Loops until read returns data, sleeping pollDelay after each empty read, so it never
         * returns null and leaves only with data, a QueueException or an interruption. With
         * pollDelay 1000, an item stored 2.5 seconds after the call is found by the fourth read,
         * about 3 seconds in.
         */
        public K readWait() throws QueueException, InterruptedException {
            K data = null;
            
            while (data == null) {
                data = this.read();
                if (data == null)
                    Thread.sleep(pollDelay);
            }

        	return data;
        }

        /**
         * Polls like readWait but stops once DateUtils.testTimeout reports waitTimeMillis elapsed
         * since startTime, returning null if nothing arrived. The timeout is checked only before
         * each read, so the wait can overrun by up to one pollDelay plus a read.
         */
        public K readWait(int waitTimeMillis) throws QueueException, InterruptedException {
            long startTime = System.currentTimeMillis();
            K data = null;
            
            while (data == null && !DateUtils.testTimeout(startTime,
                    System.currentTimeMillis(), waitTimeMillis)) {
                data = this.read();
                if (data == null)
                    Thread.sleep(pollDelay);
            }

            return data;
        }

        /**
         * Asks the store for at most one element and returns its data, or null when nothing came
         * back.
         */
        public K read() throws QueueException {
            K data = null;
            
            try {
                List<QueueDataElement<K>> elements = persistentQueueServer.read(getQueueName(), 1);
                
                // A list with any size other than one, or a null element, is treated as no data.
                if (elements.size() == 1) {
                    QueueDataElement<K> element = elements.get(0);
                    if (element != null) {
                        data = element.data;
                    }
                }
            }
            catch (DatabaseException exception) {
                throw new QueueException(exception, "QueueReadError",
                        "Failed to read batch from queue " + getQueueName());
            }

            return data;
        }

        /**
         * Asks the store for up to batchSize elements and unwraps their data in the order the
         * store returns them.
         */
        public K[] readBatch(int batchSize) throws QueueException {
            List<QueueDataElement<K>> elements = null;
            List<K> data = null;
            K[] result = null;
            
            try {
                elements = persistentQueueServer.read(getQueueName(), batchSize);
                data = new ArrayList<K>(elements.size());
                
                for (QueueDataElement<K> elem : elements) {
                    data.add(elem.data);
                }
            }
            catch (DatabaseException exception) {
                throw new QueueException(exception, "QueueReadError",
                    "Failed to read batch from queue " + getQueueName());
            }

            return (K[]) data.toArray();
        }

        /**
         * This reader offers no notification, so callers must poll through read, readBatch or
         * readWait.
         */
        public void setNotifyObject(Object notify)
        {
            throw new UnsupportedOperationException();
        }
    }
}
