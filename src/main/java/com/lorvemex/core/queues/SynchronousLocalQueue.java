/*
 * Delivers each written item straight to every registered reader during the writer's call, with no
 * buffering. Writer wraps items in QueueDataElement tagged with its writer ID and passes them to
 * sendToReaders, and each Reader forwards what it receives to its listeners, so queued counts stay
 * zero.
 */
package com.lorvemex.core.queues;

/**
 * A local queue that synchronously passes data from a writer to all readers via a particular queueID.
 * The queue allows data to be sent to listeners. Built on top of the {@link MultiReaderQueue} queue.
 *
 *
 */
public class SynchronousLocalQueue<K> extends MultiReaderQueue<K> {


    @Override
    public String getQueueType() {
        return "Synchronous";
    }

    protected IQueueWriter<K> getQueueWriter() throws QueueException {
        return new Writer() ;
    }
    
    protected IQueueReader<K> getQueueReader() throws QueueException {
        Reader reader = new Reader();
        // Only readers added here receive data from sendToReaders; writers are not tracked by this
        // class.
        addToReaders(reader);
        return reader;
    }


    //**************************
    //***** INNER CLASSES ******
    //**************************

    protected class Writer extends MultiReaderQueue<K>.Writer {
        protected  Writer()  {
            super();
        }

        protected void writeData(K object) throws QueueException {
            SynchronousLocalQueue.this.sendToReaders(new QueueDataElement<K>(getQueueWriterID(), object));
        }

        protected void writeData(K[] array) throws QueueException {
            // The batch keeps the array's order. For an array of three items, three elements
            // tagged with the same writer ID go out in one sendToReaders call; an empty array
            // sends an empty batch.
            QueueDataElement<K>[] queueDataBatch = new QueueDataElement[array.length];
            int index = 0;
            for (K object : array) {
                queueDataBatch[index] = new QueueDataElement(getQueueWriterID(), object);
                index++;
            }
            SynchronousLocalQueue.this.sendToReaders(queueDataBatch);
        }

        protected int getNumberQueuedDataItems() {
            return 0;
        }
    }

    protected class Reader extends MultiReaderQueue<K>.Reader implements IListeningQueueReader<K> {
        protected Reader()  {
            super();
        }

        protected void dataAvailable(QueueDataElement<K> queueDataElement) throws QueueException {
            sendToListeners(queueDataElement);
        }

        protected void dataAvailable(QueueDataElement<K>[] queueDataBatch) throws QueueException {
            // Listeners get the batch's elements one by one, in order.
            for (QueueDataElement<K>queueDataElement : queueDataBatch) {
                sendToListeners(queueDataElement);
            }
        }

        public int getNumberQueuedItems() {
            return 0;
        }

        /**
         * Nothing is buffered, so there is nothing to clear.
         */
        protected void clearReaderData() {}
    }
}
