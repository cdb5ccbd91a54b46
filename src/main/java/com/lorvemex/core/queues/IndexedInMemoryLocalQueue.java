/*
 * Extends the in-memory multi-reader queue so that each queued element carries a key, and each
 * reader keeps a map from key to element beside its list. Keyed writes are sent to every reader.
 * Each reader appends the element to its list and records it in the map, and reading an element
 * drops its map entry. A writer can ask whether a key is queued, which is true only when every
 * registered reader is indexed and still holds that key.
 */
package com.lorvemex.core.queues;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * An in-memory multi reader queue that also allows the data to be accessed via the key which can be used to test
 * whether data is queued.
 * @param <K>
 * Class of the data being passed from this queue.
 */
public class IndexedInMemoryLocalQueue<K> extends InMemoryMultiReaderQueue<K> {
    public IndexedInMemoryLocalQueue() {
        super();
    }

    public IndexedInMemoryLocalQueue(String queueName) {
        super(queueName);
    }

    @Override
    public String getQueueType() {
        return "IndexedInMemoryMultiReader";
    }

    protected IQueueWriter<K> getQueueWriter() throws QueueException {
        return new Writer();
    }

    /**
     * Registers the reader and then starts a dedicated thread that runs it, so each requested
     * reader gets its own thread.
     */
    protected IQueueReader<K> getQueueReader() throws QueueException {
        Reader reader = new Reader();
        addToReaders(reader);
        Thread t = new Thread(reader);
        t.start();
        return reader;
    }

    /**
     * With no readers the result is false, and any reader that is not indexed or lacks the key
     * also gives false. For example, with two readers where only the first holds key k, the result
     * is false.
     */
    protected boolean testReadQueues(Object messageKey) throws QueueException {
        boolean itemFound = false;
        MultiReaderQueue.Reader[] readers = getReaders();
        if (readers.length > 0) {
            itemFound = true;
            for (int i = 0; i < readers.length; i++) {
                if (!(readers[i] instanceof IIndexedQueueReader)) {
                    itemFound = false;
                    break;
                }
                else
                if (((IIndexedQueueReader) readers[i]).getQueuedItem(messageKey) == null) {
                    itemFound = false;
                    break;
                }
            }
        }
        return(itemFound);
    }

    /**
     * Simple writer class that implements {@link IQueueWriter} and {@link IIndexedQueueWriter}
     */
    protected class Writer extends InMemoryMultiReaderQueue<K>.Writer implements IIndexedQueueWriter<K> {
        protected Writer() {
            super();
        }

        @Override
        public void write(Object messageKey, K data) throws QueueException {
            // The writer's ID, the data and the key travel together in one element so each reader
            // can index it.
            IndexedInMemoryLocalQueue.this.sendToReaders(new QueueDataElement<K>(getQueueWriterID(), data, messageKey));
        }

        @Override
        public boolean testQueued(Object messageKey) throws QueueException {
            return (IndexedInMemoryLocalQueue.this.testReadQueues(messageKey));
        }
    }

    protected class Reader extends InMemoryMultiReaderQueue<K>.Reader implements IIndexedQueueReader<K>,IListeningQueueReader<K>,Runnable {
        /**
         * This map has its own lock. A later element written under the same key replaces the
         * earlier one in the map, while both stay in the list.
         */
        private HashMap<Object,QueueDataElement<K>> index = new HashMap<Object,QueueDataElement<K>>();

        protected Reader() {
            super();
        }

        @Override
        public K getQueuedItem(Object messageKey) throws QueueException {
            K data = null;
            QueueDataElement<K> dataElement = null;
            synchronized(index) {
                dataElement = index.get(messageKey);
            }
            if (dataElement != null) {
                data = dataElement.data;
            }
            return(data);
        }

        protected QueueDataElement<K> readData() throws QueueException {
            QueueDataElement<K> data = null;
            LinkedList<QueueDataElement<K>> queue = getQueue();
            synchronized(queue) {
                if (!queue.isEmpty()) {
                    data = queue.removeFirst();
                }
            }
            if (data != null) {
                synchronized(index) {
                    // This is an identity check. If a newer element with the same key arrived
                    // after this one, the map points to the newer element and must keep it.
                    if (index.get(data.key) == data) {
                        index.remove(data.key);
                    }
                }
            }
            return(data);
        }

        protected void dataAvailable(QueueDataElement<K> dataElement) throws QueueException {
            LinkedList<QueueDataElement<K>> queue = getQueue();
            synchronized(queue) {
                // The lock order here is list then map. readData takes the two locks one after the
                // other and never nests them, so the pair cannot deadlock.
                queue.addLast(dataElement);
                synchronized(index) {
                    index.put(dataElement.key, dataElement);
                }
            }
        }

        @Override
        protected void destroyReader() {
            super.destroyReader();
            synchronized(index) {
                // Clearing the map along with the base reader's data stops lookups from returning
                // elements that are no longer queued.
                index.clear();
            }
        }

        @Override
        protected void clearReaderData() {
            super.clearReaderData();
            synchronized(index) {
                index.clear();
            }
        }
    }
}
