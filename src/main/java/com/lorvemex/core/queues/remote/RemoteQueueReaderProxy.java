package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.QueueException;

/**
 * Client-side IQueueReader over an IRemoteQueueReader. RMI failures are turned into QueueException
 * with the RemoteException as the cause.
 */
public class RemoteQueueReaderProxy implements IQueueReader
{
  static final long serialVersionUID = -1;

  // The reference to the remote queue reader
  private IRemoteQueueReader remoteReader = null;

  /**
   * Obtain a proxy class that wraps a reference to the remote
   * queue reader and uses remote queue reader methods to replicate the 
   * behaviour of the actual local queue reader.
   * 
   * @return A proxy queue reader of this local queue reader.
   * @param remoteQueueReader
   *          The remote queue reader to wrap in a proxy class.
   */
  public static IQueueReader getQueueReaderProxy(IRemoteQueueReader remoteQueueReader)        
  {
    // The checks go from most to least specific. If one remote reader implements several subtype
    // interfaces, the request/response proxy is chosen first.
    if (remoteQueueReader instanceof IRemoteRequestResponseQueueReader)
    {
      return new RemoteRequestResponseQueueReaderProxy(remoteQueueReader);
    }
    else if (remoteQueueReader instanceof IRemoteListeningQueueReader)
    {
      return new RemoteListeningQueueReaderProxy(remoteQueueReader);
    }
    else if (remoteQueueReader instanceof IRemotePollingQueueReader)
    {
      return new RemotePollingQueueReaderProxy(remoteQueueReader);
    }
    else
    {
      // Remote readers of no known subtype get only the basic reader operations.
      return new RemoteQueueReaderProxy(remoteQueueReader);
    }
  }

  /**
   * Mandatory constructor.
   */
  protected RemoteQueueReaderProxy()        
  {  
  }

  /**
   * Constructor that sets up the remote queue reader reference.
   * 
   * @param remoteReader
   *          The remote queue reader to proxy.
   */
  protected RemoteQueueReaderProxy(IRemoteQueueReader remoteReader)        
  {
    // The reference is not checked here; a null value is reported on each later call instead.
    this.remoteReader = remoteReader;    
  }

  /**
   * Get the current status of a queue.
   * 
   * @return The current queue status.
   * @throws QueueException
   *           A queue specific runtime error occurred.
   */
  public IQueue.Status getQueueStatus() throws QueueException
  {
    if (remoteReader == null)
    {
      throw new QueueException("RemoteException",
          "Remote reader is null");
    }
    try
    {
      return remoteReader.getQueueStatus();
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }  
  }

  /**
   * Get the unique queue identifier for this reader.
   * 
   * @return The unique queue identifier of this reader's queue.
   * @throws QueueException
   *           A queue specific runtime error occurred.
   */
  public String getQueueID() throws QueueException
  {
    if (remoteReader == null)
    {
      throw new QueueException("RemoteException",
          "Remote reader is null");
    }
    try
    {
      return remoteReader.getQueueID();
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }  
  }

  /**
   * Get the unique identifier for this reader.
   * 
   * @return The unique queue reader identifier.
   * @throws QueueException
   *           A queue specific runtime error occurred.
   */
  public String getQueueReaderID() throws QueueException
  {
    if (remoteReader == null)
    {
      throw new QueueException("RemoteException",
          "Remote reader is null");
    }
    try
    {
      return remoteReader.getQueueReaderID();
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }  
  }

  /**
   * Get the current name of the queue for this reader.
   * 
   * @return The queue name.
   * @throws QueueException
   *           A queue specific runtime error occurred.
   */
  public String getQueueName() throws QueueException
  {
    if (remoteReader == null)
    {
      throw new QueueException("RemoteException",
          "Remote reader is null");
    }
    try
    {
      return remoteReader.getQueueName();
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }  
  }

  /**
   * Get the number of items that are currently queued.
   * 
   * @return The number of currently queued items.
   * @throws QueueException
   *           A queue specific runtime error occurred.
   */
  public int getNumberQueuedItems() throws QueueException
  {
    if (remoteReader == null)
    {
      throw new QueueException("RemoteException",
          "Remote reader is null");
    }
    try
    {
      return remoteReader.getNumberQueuedItems();
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }  
  }

  /**
   * Closes a queue reader and frees up any resources it may be using.
   * 
   * @throws QueueException
   *           A queue specific runtime error occurred.
   */
  public void close() throws QueueException
  {
    // A failed remote close leaves the remote reader's state unknown. The QueueException only
    // reports that the call did not complete.
    if (remoteReader == null)
    {
      throw new QueueException("RemoteException",
          "Remote reader is null");
    }
    try
    {
      remoteReader.close();
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }  
  }
  
  /**
   * Retrieves a reference to the remote reader.
   * 
   * @return A remote reader.
   */
  public IRemoteQueueReader getRemoteReader()
  {
    // This is public, unlike the protected accessors on the other wrappers, so any caller can
    // bypass the exception wrapping and call the remote reader directly.
    return remoteReader;
  }
}
