package com.lorvemex.core.queues;

import com.lorvemex.core.utilities.DateUtils;

import java.util.ArrayList;

/**
 * Identical to {@link InMemoryMultiReaderQueue} except that instead of the readers being asynchronously notified of
 * data available (using the listener/listening reader mechanism) this queue supports polling readers (via the
 * {@link InMemoryMultiReaderPollingQueue.Reader#read()} and
 * {@link InMemoryMultiReaderPollingQueue.Reader#readWait(int)} methods). This type of queue reader also
 * supports a notification object being notified when data is available (see {@link IPollingQueueReader} for more
 * information) and this can be used as part of a polling mechanism. However, this queue reader does not run a
 * listener thread.
 * <p>
 * <b>NOTE:</b> The notification object is notified on the writing thread, so a reader that holds the monitor of its
 * notification object for a long time will block the writer.
 */
public class InMemoryMultiReaderPollingQueue<K> extends InMemoryMultiReaderQueue<K>
{
  public InMemoryMultiReaderPollingQueue()
  {
    super();
  }

  public InMemoryMultiReaderPollingQueue(String queueName)
  {
    super(queueName);
  }

  @Override
  public String getQueueType()
  {
    // This type string differs from the parent's, so callers keying on the type can tell the two
    // apart.
    return "InMemoryMultiReaderThread";
  }

  @Override
  protected IQueueReader<K> getQueueReader() throws QueueException
  {
    // No listener thread is started, unlike the parent; data waits in the reader's list until read
    // is called.
    InMemoryMultiReaderPollingQueue<K>.Reader reader = new Reader();
    addToReaders(reader);

    return reader;
  }

  protected class Reader extends InMemoryMultiReaderQueue<K>.Reader implements IPollingQueueReader<K>, IExpiringQueueReader
  {
    // Time that reader is to timeout in if not read
    private long inactivityTimeout = 0;
    // The current time out time (or 0 is no timeout)
    private long currentReaderTimeout = 0;
    // The notify object (specified by the reader)
    private Object notify;

    protected Reader()
    {
    }

    public void setInactivityTimeout(long timeout)
    {
      inactivityTimeout = timeout;
    }

    @Override
    public void setNotifyObject(Object objectToNotify)
    {
      notify = objectToNotify;
    }

    /**
     * Closes the reader if the inactivity timeout was set and has expired, otherwise queues the data.
     */
    @Override
    // IE we have to check for timeout ourselves
    protected void dataAvailable(QueueDataElement<K> objectData) throws QueueException
    {
      // Expiry needs a non-zero timeout and at least one earlier delivery, since
      // currentReaderTimeout stays 0 until then; a reader that never received data never expires
      // here.
      if (inactivityTimeout != 0 && currentReaderTimeout != 0 && currentReaderTimeout <= System.currentTimeMillis())
      {
        closeReader();
      }
      else
      {
        super.dataAvailable(objectData);
        // Each delivery pushes the deadline forward, e.g. a timeout of 5000 at time 1000 gives
        // 6000.
        currentReaderTimeout = System.currentTimeMillis() + inactivityTimeout;
      }

      // The notify object is notified even after the reader has just been closed, so a poller
      // wakes and sees the closed state.
      if (notify != null)
      {
        try
        {
          synchronized (notify)
          {
            // Only one waiter on the notify object is woken per delivery.
            notify.notify();
          }
        }
        catch (Throwable ex)
        {
          // ignore
        }
      }
    }

    /**
     * Closes the reader if the inactivity timeout was set and has expired, otherwise queues the data. A single
     * notification is sent for the whole batch.
     */
    @Override
    // IE we have to check for timeout ourselves
    protected void dataAvailable(QueueDataElement<K>[] objectBatchData) throws QueueException
    {
      if (inactivityTimeout != 0 && currentReaderTimeout != 0 && currentReaderTimeout <= System.currentTimeMillis())
      {
        closeReader();
      }
      else
      {
        super.dataAvailable(objectBatchData);
        currentReaderTimeout = System.currentTimeMillis() + inactivityTimeout;
      }

      if (notify != null)
      {
        try
        {
          synchronized (notify)
          {
            notify.notify();
          }
        }
        catch (Throwable ex)
        {
          // ignore
        }
      }
    }

    @Override
    public K read() throws QueueException
    {
      QueueDataElement<K> queueObjectData = this.readData();

      if (queueObjectData != null)
        return queueObjectData.data;

      return null;
    }

    public K[] readBatch(int maxRetrieveSize) throws QueueException
    {
      ArrayList<K> list = new ArrayList<K>();
      // An empty array lets toArray allocate a result sized to the list.
      @SuppressWarnings("unchecked")
      K[] emptyArray = (K[]) new Object[0];
      QueueDataElement<K> queueObjectData;

      while (true)
      {
        queueObjectData = this.readData();
        if (queueObjectData == null)
          break;

        list.add(queueObjectData.data);
        // Stops at maxRetrieveSize items; a value of 0 or below never matches, so the list is
        // drained.
        if (list.size() == maxRetrieveSize)
          break;
      }

      return list.toArray(emptyArray);
    }

    public K readWait() throws QueueException, InterruptedException
    {
      QueueDataElement<K> queueObjectData;

      while (true)
      {
        queueObjectData = this.readData();
        if (queueObjectData != null)
          return queueObjectData.data;

        try
        {
          synchronized (this.getWaitSync())
          {
            // No timeout; woken by dataAvailable or cancel. After cancel the next readData throws
            // QueueException.
            this.getWaitSync().wait();
          }
        }
        catch (InterruptedException ex)
        {
          throw ex;
        }
      }
    }

    @Override
    public K readWait(int maxWaitTimeMillis) throws QueueException, InterruptedException
    {
      long startTime = System.currentTimeMillis();
      QueueDataElement<K> queueObjectData;

      while (true)
      {
        queueObjectData = this.readData();
        if (queueObjectData != null)
          return queueObjectData.data;

        try
        {
          long currentTime = System.currentTimeMillis();

          // Checked before each wait so a spurious or data-less wakeup cannot extend the total
          // wait beyond maxWaitTimeMillis.
          if (DateUtils.testTimeout(startTime, currentTime, maxWaitTimeMillis) == true)
            return null;

          synchronized (this.getWaitSync())
          {
            // Remaining time, e.g. start 1000, limit 500, now 1300 gives 200 ms.
            long waitTime = (startTime + maxWaitTimeMillis) - currentTime;
            if (waitTime > 0)
              this.getWaitSync().wait(waitTime);
          }
        }
        catch (InterruptedException ex)
        {
          throw ex;
        }
      }
    }
  }
}
