/*
 * Keeps a queue's readers in a synchronized map keyed by reader ID and fans written data out to
 * them. Writer subclasses call sendToReaders, which copies the map's values to an array and passes
 * each element or batch to every reader's dataAvailable. Each Reader keeps its own listeners keyed
 * by generated IDs, and sendToListeners hands one element to each of them. Destroying the queue
 * runs the superclass teardown first and then empties the reader map.
 */
package com.lorvemex.core.queues;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;

/**
 * This provides a queue that can have multiple readers and provides default methods for adding and removing readers and
 * writing to readers. Additionally a reader is provided that stores its listeners and sends queued data to them.
 * 
 */
public abstract class MultiReaderQueue<K> extends Queue<K>
{
  // Readers keyed by reader ID
  private Map<String, Reader> readers = Collections.synchronizedMap(new HashMap<String, MultiReaderQueue<K>.Reader>());
  private static Logger logger = Logger.getLogger(MultiReaderQueue.class.getName());

  protected MultiReaderQueue()
  {
    super();
  }

  protected MultiReaderQueue(String queueName)
  {
    super(queueName);
  }

  public int getNumberOfReaders()
  {
    return readers.size();
  }

  protected void addToReaders(MultiReaderQueue<K>.Reader reader) throws QueueException
  {
    // A reader whose ID is already present is not replaced, so the first reader registered under
    // an ID stays.
    if (readers.containsKey(reader.getQueueReaderID()) == false)
      readers.put(reader.getQueueReaderID(), reader);
  }

  @Override
  protected boolean removeQueueReader(String readerID) throws QueueException
  {
    // The superclass removal always runs, but the result reports only whether this map held the
    // ID.
    super.removeQueueReader(readerID);

    MultiReaderQueue<K>.Reader reader = readers.remove(readerID);

    return reader != null;
  }

  @Override
  protected IQueueReader<K> getQueueReader(String readerID) throws QueueException
  {
    return readers.get(readerID);
  }

  protected void sendToReaders(QueueDataElement<K> queueDataElement) throws QueueException
  {
    // The array is a snapshot taken before delivery, so a reader added during the loop does not
    // get this element.
    MultiReaderQueue<K>.Reader[] readerArray = readers.values().toArray(new MultiReaderQueue.Reader[readers.size()]);

    for (int i = 0; i < readerArray.length; i++)
    {
      try
      {
        readerArray[i].dataAvailable(queueDataElement);
      }
      catch (QueueException ex)
      {
        // A failure in one reader is logged and skipped, so the remaining readers still receive
        // the element and the caller sees no exception.
        logger.log(Logger.LOG_ERROR, "Error sending data to readers.", ex);
      }
    }
  }

  protected void sendToReaders(QueueDataElement<K>[] queueDataBatch) throws QueueException
  {
    MultiReaderQueue<K>.Reader[] readerArray = readers.values().toArray(new MultiReaderQueue.Reader[readers.size()]);

    for (int i = 0; i < readerArray.length; i++)
    {
      try
      {
        // Every reader receives the same batch array instance.
        readerArray[i].dataAvailable(queueDataBatch);
      }
      catch (QueueException ex)
      {
        logger.log(Logger.LOG_ERROR, "Error sending data to readers.", ex);
      }
    }
  }

  @Override
  protected void destroyQueue() throws QueueException
  {
    super.destroyQueue();
    // Cleared after the superclass teardown, so getReaders returns an empty array from then on.
    readers.clear();
  }

  @Override
  @SuppressWarnings("unchecked")
  protected MultiReaderQueue<K>.Reader[] getReaders()
  {
    return readers.values().toArray(new MultiReaderQueue.Reader[readers.size()]);
  }

  protected abstract class Writer extends Queue<K>.Writer<K>
  {
    protected Writer()
    {
      super();
    }
  }

  protected abstract class Reader extends Queue<K>.Reader implements IQueueReader<K>
  {
    // Listeners to send data to
    private HashMap<String, IQueueReaderListener<K>> readerListeners = new HashMap<String, IQueueReaderListener<K>>();

    protected Reader()
    {
      super();
    }

    public final String addListener(IQueueReaderListener<K> readerListener) throws QueueException
    {
      // Listener changes are refused once the reader is destroyed, with the error code
      // "QueueDestroyed".
      if (this.getDestroyed() == true)
        throw new QueueException("QueueDestroyed", "The queue has been destroyed");

      return addReaderListener(readerListener);
    }

    public final boolean removeListener(String readerListenerID) throws QueueException
    {
      if (this.getDestroyed() == true)
        throw new QueueException("QueueDestroyed", "The queue has been destroyed");

      return removeReaderListener(readerListenerID);
    }

    public final void removeAllListeners() throws QueueException
    {
      if (this.getDestroyed() == true)
        throw new QueueException("QueueDestroyed", "The queue has been destroyed");

      clearReaderListeners();
    }

    public final int getNumberListeners() throws QueueException
    {
      return readerListeners.size();
    }

    @Override
    protected String addReaderListener(IQueueReaderListener<K> readerListener) throws QueueException
    {
      // The returned ID is the only handle a caller has for removing this listener later.
      String readerListenerID = StringUtils.getVMID();
      synchronized (readerListeners)
      {
        readerListeners.put(readerListenerID, readerListener);
      }

      return readerListenerID;
    }

    @Override
    protected boolean removeReaderListener(String readerListenerID) throws QueueException
    {
      IQueueReaderListener<K> readerListener;
      synchronized (readerListeners)
      {
        // An unknown ID leaves the map unchanged and makes this return false.
        readerListener = readerListeners.remove(readerListenerID);
      }

      return readerListener != null;
    }

    @Override
    protected void clearReaderListeners()
    {
      synchronized (readerListeners)
      {
        readerListeners.clear();
      }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected IQueueReaderListener<K>[] getReaderListeners()
    {
      synchronized (readerListeners)
      {
        // Copying under the lock lets sendToListeners call listeners without holding the lock, so
        // a listener may add or remove listeners while it runs.
        return readerListeners.values().toArray(new IQueueReaderListener[readerListeners.size()]);
      }
    }

    // Passes one data element on to every listener of this reader
    protected void sendToListeners(QueueDataElement<K> queueDataElement) throws QueueException
    {
      try
      {
        IQueueReaderListener<K> readerListener;
        for (IQueueReaderListener<K> element : this.getReaderListeners())
        {
          readerListener = element;

          // Null entries are skipped; each listener gets the payload together with the writer ID
          // of the element.
          if (readerListener != null)
            readerListener.queueData(queueDataElement.data, queueDataElement.writerID);
        }
      }
      catch (ConcurrentModificationException ex)
      {
        // A ConcurrentModificationException is rethrown as a QueueException with the code
        // "QueueWriteError", which the reader's caller must handle.
        throw new QueueException(ex, "QueueWriteError", ex.toString());
      }
    }
  }
}
