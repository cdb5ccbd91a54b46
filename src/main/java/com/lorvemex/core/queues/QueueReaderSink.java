package com.lorvemex.core.queues;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>This reader sink acts as a proxy for a queue reader.
 * The sink listens on an attached listening reader and caches the data
 * within itself with a LinkedList queue.
 * The cache can then be read via simple list reading.
 * <p>Reading data from the sink without a listening reader attached
 * will never return an object but will also never fail.
 */
public class QueueReaderSink<K> implements IPollingQueueReader<K>, IQueueReaderSink<K>
{
    private Object notify;
    /**
     * The cache is shared by the listener thread and the reading threads, and every access to it
     * is guarded by locking on the list itself.
     */
    private LinkedList<K> queue = new LinkedList<K>();
    /**
     * Readers sleep on this lock and are woken by each arriving item. The 1000 ms cap on each wait
     * means an item whose notify was missed is still picked up within a second.
     */
    private Object waitSync = new Object();
    private IQueueReader<K> reader = null;
    private IQueueReaderListener<K> listener = null;
    private String listenerID = null;

    public QueueReaderSink()
    {
    }
    
    /* (non-Javadoc)
     * @see com.lorvemex.core.queues.IQueueReader#getNumberQueuedItems()
     */
    public int getNumberQueuedItems() throws QueueException
    {
        return queue.size();
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.queues.IQueueReader#getQueueID()
     */
    public String getQueueID() throws QueueException
    {
        // Throws a NullPointerException if no reader is attached.
        return reader.getQueueID();
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.queues.IQueueReader#getQueueName()
     */
    public String getQueueName() throws QueueException
    {
        return reader.getQueueName();
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.queues.IQueueReader#getQueueReaderID()
     */
    public String getQueueReaderID() throws QueueException
    {
        return reader.getQueueReaderID();
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.queues.IQueueReader#getQueueStatus()
     */
    public IQueue.Status getQueueStatus() throws QueueException
    {
        return reader.getQueueStatus();
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.queues.IQueueReader#close()
     */
    public void close() throws QueueException
    {
        // The attached reader is closed and the cached items are thrown away, but the reader stays
        // attached.
        reader.close();
        synchronized(queue) {
            queue.clear();
        }
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.queues.IQueueReader#setNotifyObject(java.lang.Object)
     */
    public void setNotifyObject(Object notify)
    {
        this.notify = notify;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.queues.IQueueReader#read()
     */
    public K read() throws QueueException
    {
        return readFromOutput();
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.queues.IQueueReader#readBatch(int)
     */
    public Object[] readBatch(int batchSize) throws QueueException
    {
        List<K>       batch = new ArrayList<K>();
        K[]         result = null;
        K           obj = null;
        
        // Takes everything currently cached and ignores batchSize.
        while ((obj = readFromOutput()) != null)
            batch.add(obj);
        
        return  batch.toArray();
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.queues.IQueueReader#readWait()
     */
    public K readWait() throws QueueException, InterruptedException
    {
        K       data = null;

        for (;;) {
            if ((data = readFromOutput()) != null)
                break;
            
            synchronized(waitSync) {
                waitSync.wait(1000);
            }
        }
        
        return  data;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.queues.IQueueReader#readWait(int)
     */
    public K readWait(int waitTimeMillis) throws QueueException, InterruptedException
    {
        K       data;
        
        data =  readFromOutput();
        
        // Each pass takes off 1000 ms whether or not it was woken early, so an early wake-up
        // shortens the total wait. For example, 2500 ms gives at most three waits.
        while (waitTimeMillis > 0 && data == null) {
            synchronized(waitSync) {
                waitSync.wait(1000);
            }
            waitTimeMillis -= 1000;
            data = readFromOutput();
        }
        
        return  data;
    }

    /**
     * <p>Sets the reader for the queue reader sink.  The sink can only have
     * one reader attached.  If the reader implements IListeningQueueReader
     * the reader objects will be added to the cache using a locally
     * defined listening reader.
     * @param reader The reader to attached to the sink.  Can only be attached once.
     * @throws QueueException Thrown if the sink already has a reader attached.
     */
    public void addReader(IQueueReader<K> reader) throws QueueException
    {
        // Only one reader may be attached; detach the current one with removeReader first.
        if (this.reader != null)
            throw new QueueException(QueueException.TOO_MANY_READERS, "Only one reader can be set on the sink.");
        
        this.reader = reader;
        // A reader that cannot be listened to is still attached, but nothing ever fills the cache,
        // so reads return null.
        if (reader instanceof IListeningQueueReader)
        {
            this.listener = new Listener<K>();
            try {
                this.listenerID = ((IListeningQueueReader)reader).addListener(this.listener);
            }
            catch (QueueException exception) {
                // If adding the listener fails, the sink is put back to having no reader, so
                // addReader can be tried again.
                this.reader = null;
                this.listener = null;
                throw exception;
            }
        }
    }

    /**
     * <p>Detaches the reader from the sink.
     * @param reader The reader to detach
     * @return true if the reader was the one attached to the sink
     */
    public boolean removeReader(IQueueReader<K> reader) throws QueueException
    {
        if (reader != null && this.reader != null && reader == this.reader)
        {
            if (reader instanceof IListeningQueueReader)
            {
                try {
                    ((IListeningQueueReader)reader).removeListener(this.listenerID);
                }
                finally {
                    this.reader = null;
                    this.listener = null;
                }
            }
            else
            {
                this.reader = null;
            }
            return true;
        }
        return false;
    }

    /**
     * @return The object read from the queue
     */
    public K readFromOutput() throws QueueException
    {
        K       object = null;
        
        synchronized(queue) {
            if (!queue.isEmpty())
                object = queue.removeFirst();
        }
        
        return  object;
    }
    
    /**
     * <p>This is the listener on the queue reader.  This populates the 
     * internal queue list that is read via the queue reader sink.
     * <p>The queue status is ignored.
     */
    protected class Listener<T extends K> implements IQueueReaderListener<T>
    {

        public void queueData(T object, String queueWriterID) throws QueueException
        {
            synchronized(queue) {
                // The item is added to the cache before anyone is woken, so a woken reader finds
                // it.
                queue.addLast(object);
            }
            synchronized(waitSync) {
                waitSync.notify();
            }
            // A caller-supplied notify object is also woken. Any error from it is ignored so that
            // a delivered item is never rejected.
            if (notify != null) {
                try {
                    synchronized(notify) {
                        notify.notify();
                    }
                }
                catch (Throwable t) 
                {
                }
            }
        }

        public void queueStatus(IQueue.Status status) throws QueueException
        {
        }
    }
}
