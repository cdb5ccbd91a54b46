/*
 * A single-writer, single-reader synchronous queue that also serves as its own request/response
 * queue, writer and reader. One response-writer field serves every request, the reader and writer
 * counts are fixed at one, and destroying the queue also closes that response writer.
 */
package com.lorvemex.core.queues;

/**
 * A queue that synchronously passes data from a writer to a reader via a particular queueID. Only one writer and one reader can access the queue.
 *
 *
 */
public class SingleIOSynchronousRequestResponseQueue<K> extends SingleIOSynchronousLocalQueue<K> implements IRequestResponseQueue<K>, 
                                                                                                                IRequestResponseQueueWriter<K>, 
                                                                                                                IRequestResponseQueueReader<K> {

    private IQueueWriter<K> responseWriter = null;

    @Override
    public String getQueueType() {
        return "SingleIOSynchronousRequestResponse";
    }

    @Override
    public void setResponseWriter(IQueueWriter<K> responseWriter) throws QueueException {
        this.responseWriter = responseWriter;
    }

    @Override
    public int getNumberReaders() throws QueueException {
        return 1;
    }

    @Override
    public IQueueWriter<K> getResponseWriter(String requestWriterID) throws QueueException {
        // The writer ID is ignored; this returns whatever was last set, which may be null rather
        // than an exception.
        return responseWriter;
    }

    @Override
    public int getNumberWriters() throws QueueException {
        return 1;
    }

    /**
     * The base teardown runs first. The field is then nulled, so a repeated destroy does not close
     * the response writer twice.
     */
    protected void destroyQueue() throws QueueException {
        super.destroyQueue();
        if ( responseWriter != null) {
            responseWriter.close();
            responseWriter = null;
        }
    }

}
