package com.lorvemex.core.queues;

import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.util.LinkedList;

/**
 * This queue provides multi-reader functionality using in-memory storage and reader listeners. Each reader has its own
 * in-memory queue and a daemon thread that passes the queued data on to the reader's listeners.
 * <p>
 * As data is passed by a reference this will remove the ability to guarantee that one reader (which will be in a
 * thread of its own) does not update data after it has been passed to one or more of the other readers. Classes using
 * a queue of this type should take care to ensure they guarantee a copy is made (to a new object or using a clone
 * method as applicable).
 * <p>
 * <b>NOTE: The thread created for a listening reader only terminates once the reader is cancelled (e.g. when it is
 * removed or destroyed) or its stop time delay has expired.</b>
 */

public class InMemoryMultiReaderQueue<K> extends MultiReaderQueue<K>
{
  /**
   * The time to wait for an item in the reader queue before checking if the closed out condition is true (and to exit)
   * 
   */
  public static int THREAD_WAIT_TIME = 3000;
  private static Logger logger = Logger.getLogger(InMemoryMultiReaderQueue.class.getName());

  public InMemoryMultiReaderQueue()
  {
    super();
  }

  public InMemoryMultiReaderQueue(String queueName)
  {
    super(queueName);
  }

  public String getQueueType()
  {
    return "InMemoryMultiReader";
  }

  @Override
  protected IQueueWriter<K> getQueueWriter() throws QueueException
  {
    return new InMemoryMultiReaderQueue.Writer();
  }

  @Override
  protected IQueueReader<K> getQueueReader() throws QueueException
  {
    InMemoryMultiReaderQueue<K>.Reader reader = new ListeningReader();
    addToReaders(reader);

    Thread thread = new Thread(reader);
    thread.setDaemon(true);

    // The brief name uses the last four characters of the queue ID, so an ID shorter than four
    // characters throws here.
    if ("true".equals(PropertyRegistry.getCoreConfigs().getProperty("debug.briefThreadNames")))
      thread.setName("IMMRQueueReader " + this.getQueueID().substring(this.getQueueID().length() - 4));
    else
      thread.setName("InMemoryMultiReaderQueue.Reader " + this.getQueueID());

    // The thread is started after the reader is registered, so no write can reach the reader
    // before it is in the readers map.
    thread.start();

    return reader;
  }

  @Override
  protected boolean removeQueueReader(String readerID) throws QueueException
  {
    IQueueReader<K> queueReader = this.getQueueReader(readerID);
    // Cancelling first lets the listener thread leave its wait loop before the reader is dropped
    // from the map.
    if (queueReader instanceof InMemoryMultiReaderQueue<?>.Reader)
      ((InMemoryMultiReaderQueue<?>.Reader) queueReader).cancel();

    return super.removeQueueReader(readerID);
  }

  /**
   * The writer reports the backlog of the slowest reader, not a total over all readers.
   */
  protected int getMaxNumberQueuedItems() throws QueueException
  {
    int maxQueued = 0;
    int numberQueuedInList = 0;
    MultiReaderQueue<K>.Reader[] theReaders = this.getReaders();

    for (int i = 0; i < theReaders.length; i++)
    {
      numberQueuedInList = theReaders[i].getNumberQueuedItems();
      if (numberQueuedInList > maxQueued)
        maxQueued = numberQueuedInList;
    }

    return maxQueued;
  }

  protected class ListeningReader extends Reader implements IListeningQueueReader<K>
  {
    protected ListeningReader()
    {
    }
  }

  protected class Writer extends MultiReaderQueue<K>.Writer
  {
    protected Writer()
    {
    }

    @Override
    protected void writeData(K objectData) throws QueueException
    {
      InMemoryMultiReaderQueue.this.sendToReaders(new QueueDataElement<K>(this.getQueueWriterID(), objectData));
    }

    @Override
    protected void writeData(K[] objectDataArray) throws QueueException
    {
      // The element array holds one wrapper per input item in the same order, all tagged with this
      // writer's ID.
      @SuppressWarnings("unchecked")
      QueueDataElement<K>[] dataArray = new QueueDataElement[objectDataArray.length];
      int count = 0;

      for (K object : objectDataArray)
      {
        dataArray[count] = new QueueDataElement<K>(this.getQueueWriterID(), object);
        count++;
      }

      InMemoryMultiReaderQueue.this.sendToReaders(dataArray);
    }

    @Override
    protected int getNumberQueuedDataItems() throws QueueException
    {
      return InMemoryMultiReaderQueue.this.getMaxNumberQueuedItems();
    }
  }

  protected abstract class Reader extends MultiReaderQueue<K>.Reader implements Runnable
  {
    // Used to notify when new data arrives
    private Object waitSync = new Object();
    // Stored data
    private LinkedList<QueueDataElement<K>> queue = new LinkedList<QueueDataElement<K>>();
    // True once the reader has been cancelled
    private boolean cancelled = false;
    // The time the stop time delay was set
    private long stopReferenceTime = 0;
    // A time to wait after stop reference time to stop
    private long stopTimeDelay = 0;

    protected Reader()
    {
      super();
    }

    /**
     * Reads data via readData() and sends it to the listeners.
     * If a stopTimeDelay is set (via setStopTimeDelay) and the time is reached while waiting then wait is
     * stopped and run method exits.
     */
    @Override
    public void run()
    {
      // Holds data (if any) found
      QueueDataElement<K> data = null;

      // Loops until cancelled or the stop delay passes; a failing listener is logged and does not
      // end the thread.
      while (true)
      {
        try
        {
          data = readData();
          if (data != null)
          {
            // Send to listeners
            sendToListeners(data);
          }
        }
        catch (Throwable ex)
        {
          logger.log(Logger.LOG_WARNING, "Error sending to queue listeners", ex);
        }

        if (cancelled == true || timedOut() == true)
          break;

        // After a successful read the thread reads again without waiting, draining the queue
        // before sleeping.
        if (data != null)
          // Read real data - do again to attempt to get another reading
          continue;

        long timeOut = THREAD_WAIT_TIME;

        try
        {
          // Wait for at most THREAD_WAIT_TIME period or until the stop time is reached

          if (stopTimeDelay > 0
              && DateUtils.testTimeout(stopReferenceTime, System.currentTimeMillis() + timeOut, stopTimeDelay) == true)
            timeOut = stopReferenceTime + stopTimeDelay - System.currentTimeMillis();

          // The stop time has already passed, so the thread exits instead of calling wait with
          // zero, which would block forever.
          if (timeOut <= 0)
          {
            // closing reader
            break;
          }

          synchronized (waitSync)
          {
            // Notifications sent while this thread was not waiting are lost, so the timeout bounds
            // how long queued data can sit unseen.
            waitSync.wait(timeOut);
          }
        }
        catch (InterruptedException ex)
        {
          // ignore
        }

        if (cancelled == true || timedOut() == true)
          break;
      }
    }

    @Override
    public int getNumberQueuedItems() throws QueueException
    {
      // The queue list is always locked on itself; every access must do the same since LinkedList
      // is not thread safe.
      synchronized (queue)
      {
        return queue.size();
      }
    }

    /**
     * Used with {@link #setStopTimeDelay(long)}. Tests whether the reader is to expire
     * 
     * @return true if reader is to timeout now, false otherwise
     */
    protected boolean timedOut()
    {
      if (stopTimeDelay > 0 && DateUtils.testTimeout(stopReferenceTime, System.currentTimeMillis(), stopTimeDelay) == true)
        return true;

      return false;
    }

    @Override
    protected void dataAvailable(QueueDataElement<K> objectData) throws QueueException
    {
      synchronized (queue)
      {
        queue.addLast(objectData);
      }

      synchronized (waitSync)
      {
        // Notify thread in run method
        waitSync.notify();
      }
    }

    @Override
    protected void dataAvailable(QueueDataElement<K>[] objectBatchData) throws QueueException
    {
      synchronized (queue)
      {
        for (QueueDataElement<K> element : objectBatchData)
          queue.addLast(element);
      }

      synchronized (waitSync)
      {
        // Notify thread in run method
        waitSync.notify();
      }
    }

    protected boolean haveReadData()
    {
      synchronized (queue)
      {
        return !queue.isEmpty();
      }
    }

    protected QueueDataElement<K> readData() throws QueueException
    {
      // Cancelled readers throw rather than returning null, so callers can tell a closed reader
      // from an empty one.
      if (this.getCancelled() == true)
        throw new QueueException("QueueDestroyed", "Queue has been destroyed");

      QueueDataElement<K> objectData = null;

      synchronized (queue)
      {
        if (!queue.isEmpty())
          objectData = queue.removeFirst();
      }

      // null if there is no data
      return objectData;
    }

    protected void cancel()
    {
      // Flag set before the notify so a woken run loop sees it and exits.
      cancelled = true;

      synchronized (waitSync)
      {
        // Notify thread in run method
        waitSync.notify();
      }
    }

    protected boolean getCancelled()
    {
      return cancelled;
    }

    protected Object getWaitSync()
    {
      return waitSync;
    }

    protected LinkedList<QueueDataElement<K>> getQueue()
    {
      return queue;
    }

    /**
     * Sets the delay, counted from now, after which the reader stops running.
     * 
     * @param stopTimeDelay may be 0 (never stop) or some positive time in milliseconds
     */
    protected void setStopTimeDelay(long stopTimeDelay)
    {
      this.stopTimeDelay = stopTimeDelay;

      // A zero or negative delay clears the reference time, so timedOut is always false.
      if (stopTimeDelay > 0)
        stopReferenceTime = System.currentTimeMillis();
      else
        stopReferenceTime = 0;
    }

    @Override
    protected void destroyReader()
    {
      // Data is cleared before cancel, so the listener thread finds nothing more to send when it
      // wakes.
      super.destroyReader();

      synchronized (queue)
      {
        queue.clear();
      }

      cancel();
    }

    @Override
    protected void clearReaderData()
    {
      synchronized (queue)
      {
        queue.clear();
      }
    }
  }
}
