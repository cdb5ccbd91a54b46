package com.lorvemex.core.queues;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * This class is a sink for data coming from a {@link IListeningQueueReader} and can deliver it to a {@link IPollingQueueReader}.
 * @param <K> Class of data being exchanged.
 */
public class ListeningToPollingQueueReaderAdaptor<K> implements IPollingQueueReader<K>, IPeekingQueueReader<K>,IQueueReaderSink<K> {
    /**
     * Optional object that is woken on each arrival; set by the caller through setNotifyObject.
     */
    private Object notify;
    private Deque<K> queue = new ArrayDeque<K>();
    private Object waitSync = new Object();
    private IQueueReader<K> reader = null;
    private IQueueReaderListener<K> listener = null;
    private String listenerID = null;

    @Override
    public int getNumberQueuedItems() throws QueueException {
        // Read without locking the queue, so the count is only a snapshot.
        return(queue.size());
    }

    @Override
    public String getQueueID() throws QueueException {
        // These delegate to the attached reader and throw NullPointerException if none has been
        // added.
        return(reader.getQueueID());
    }

    @Override
    public String getQueueName() throws QueueException {
        return(reader.getQueueName());
    }

    @Override
    public String getQueueReaderID() throws QueueException {
        return(reader.getQueueReaderID());
    }

    @Override
    public IQueue.Status getQueueStatus() throws QueueException {
        return(reader.getQueueStatus());
    }

    @Override
    public void close() throws QueueException {
        // The reader is closed first, then any items already buffered are dropped.
        reader.close();
        synchronized(queue) {
            queue.clear();
        }
    }

    @Override
    public void setNotifyObject(Object anObject) {
        notify = anObject;
    }

    @Override
    public Object[] readBatch(int lowLevelBatch) throws QueueException {
        // The batch size is ignored; everything buffered at the moment is drained.
        List<K> aBatch = new ArrayList<K>();
        K anObject = null;
        while ((anObject = readFromOutput(false)) != null) {
            aBatch.add(anObject);
        }
        return(aBatch.toArray());
    }

    @Override
    public K read() throws QueueException {
        return(readFromOutput(false));
    }

    @Override
    public K readWait() throws QueueException, InterruptedException {
        return(readFromOutput(false, 0));
    }

    @Override
    public K readWait(int waitTimeMillis) throws QueueException, InterruptedException {
        return(readFromOutput(false, waitTimeMillis));
    }

    public K peek() throws QueueException {
        return(readFromOutput(true));
    }

    public K peekWait() throws QueueException, InterruptedException {
        return(readFromOutput(true, 0));
    }

    public K peekWait(int waitTimeMillis) throws QueueException, InterruptedException {
        return(readFromOutput(true, waitTimeMillis));
    }

    @Override
    public void addReader(IQueueReader<K> aReader) throws QueueException {
        // Only one reader per sink; a second add is rejected even if it is the same reader.
        if (reader != null)
            throw new QueueException(QueueException.TOO_MANY_READERS,"Only one reader can be set on the sink.");

        reader = aReader;

        if (aReader instanceof IListeningQueueReader) {
            listener = new Listener();
            try {
                // On failure the fields are reset, so the sink can take another reader.
                listenerID = ((IListeningQueueReader) aReader).addListener(listener);
            }
            catch(QueueException e) {
                // Reset so a failed registration leaves no half-attached reader.
                reader = null;
                listener = null;
                throw e;
            }
        }
    }

    @Override
    public boolean removeReader(IQueueReader<K> aReader) throws QueueException {
        // Only the reader that was attached is removed; identity, not equals, is compared.
        if (aReader == null || reader == null || aReader != reader)
            return(false);

        // A non-listening reader stays attached here even though true is returned.
        if (aReader instanceof IListeningQueueReader) {
            try {
                ((IListeningQueueReader) aReader).removeListener(listenerID);
            }
            finally {
                // Cleared even if removeListener throws, so the sink is detached either way.
                reader = null;
                listener = null;
            }
        }

        return(true);
    }

    /**
     * Reads any data availble on the output queue and returns it if not empty.
     * @param peek If true, then only a peek is done - the queue is looked at but the data stays on the queue.
     * @return Returns the oldest data on the queue.
     * @throws QueueException
     */
    protected K readFromOutput(boolean peek) throws QueueException {
        K object = null;
        synchronized(queue) {
            if (!queue.isEmpty()) {
                if (peek) {
                    object = queue.getFirst();
                }
                else {
                    object = queue.removeFirst();
                }
            }
        }
        return(object);
    }

    /**
     * Waits for the next data on the output queue and returns it to the caller. Blocks until data is available,
     * or until the maximum wait time has passed.
     * @param peek If true, then only a peek is done - the queue is looked at but the data stays on the queue.
     * @param maxWaitTime Maximum time to wait for in milli-seconds; 0 waits indefinitely.
     * @return The oldest data on the queue, or null if none arrived in time.
     * @throws QueueException
     */
    protected K readFromOutput(boolean peek, int maxWaitTime) throws QueueException, InterruptedException {
        K data = null;

        while(true) {
            if ((data = readFromOutput(peek)) != null)
                break;

            synchronized(waitSync) {
                // Waits at most one second per pass, so a lost notify delays a reader by a second
                // at most.
                waitSync.wait(1000);
            }

            // A zero wait means wait forever; the time is never counted down.
            if (maxWaitTime == 0)
                continue;

            // Time is counted in whole seconds: a 2500 ms wait gives up after three waits, near
            // 3000 ms, and a 500 ms wait after one full second.
            maxWaitTime -= 1000;
            if (maxWaitTime <= 0)
                break;
        }
        return(data);
    }

    /**
     * Can be overridden to capture stream data events.
     */
    protected void queueDataAvailable() {

    }

    /**
     * This internal listener gets called when the reader receives data. It puts the data on the output queue and
     * wakes up any waiting readers.
     */
    protected class Listener implements IQueueReaderListener<K> {
        @Override
        public void queueData(K data, String writerClientID) throws QueueException {
            synchronized(queue) {
                // The data is queued before the waiters are woken, so a woken reader finds it.
                queue.addLast(data);
            }

            synchronized(waitSync) {
                // Wakes only one waiting reader; other waiters find data on their next one-second
                // pass.
                waitSync.notify();
            }

            queueDataAvailable();

            // Errors from the notify object are swallowed so they do not affect queueing of the
            // data.
            if (notify != null)
                try {
                    synchronized(notify) {
                        notify.notify();
                    }
                }
            catch (Throwable t) {
            }
        }

        @Override
        public void queueStatus(IQueue.Status status) throws QueueException {
        }

    }
}
