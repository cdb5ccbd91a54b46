package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.IListeningQueueReader;
import com.lorvemex.core.queues.IPollingQueueReader;
import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IRequestResponseQueueReader;
import com.lorvemex.core.queues.QueueException;

import java.rmi.server.UnicastRemoteObject;

/**
 * Server-side wrapper that exports a local IQueueReader as an RMI remote object. No
 * RemoteException arises locally; the declared one only covers transport errors seen by the remote
 * caller.
 */
public class RemoteQueueReaderAdaptor extends UnicastRemoteObject
    implements IRemoteQueueReader
{
  static final long serialVersionUID = -1;

  // The reference to the local queueReader.
  private IQueueReader localReader = null;

  /**
   * Gets an instance of this RemoteQueueReaderAdapter, or of the subclass
   * matching the type of the local reader.
   * 
   * @return An adaptor queue implementing IRemoteQueueReader.
   * @param localQueueReader
   *          A local queue reader.
   * @exception java.rmi.RemoteException
   *              Thrown if there is an RMI communication error.
   */
  public static IRemoteQueueReader getQueueReaderAdaptor(
      IQueueReader localQueueReader) throws java.rmi.RemoteException
  {
    // The order matters if a reader implements more than one interface. Request/response takes
    // precedence over listening, and listening over polling, so the most specific adaptor wins.
    if (localQueueReader instanceof IRequestResponseQueueReader)
    {
      return new RemoteRequestResponseQueueReaderAdaptor(localQueueReader);
    }
    else if (localQueueReader instanceof IListeningQueueReader)
    {
      return new RemoteListeningQueueReaderAdaptor(
          localQueueReader);
    }
    else if (localQueueReader instanceof IPollingQueueReader)
    {
      return new RemotePollingQueueReaderAdaptor(
          localQueueReader);
    }
    else
    {
      // Readers of no recognised subtype get only the basic read-only operations.
      return new RemoteQueueReaderAdaptor(localQueueReader);
    }
  }

  /**
   * Mandatory default constructor.
   * 
   * @throws java.rmi.RemoteException
   *           Thrown if there is an RMI communication error.
   */
  protected RemoteQueueReaderAdaptor() throws java.rmi.RemoteException
  {    
  }

  /**
   * Constructor that sets the reader.
   * 
   * @param localReader
   *          The queue reader to expose remotely.
   * @throws java.rmi.RemoteException
   *           Thrown if there is an RMI communication error.
   */
  protected RemoteQueueReaderAdaptor(IQueueReader localReader)
      throws java.rmi.RemoteException
  {
    this.localReader = localReader;      
  }

  // Inherit method description from class IQueueReader.
  public IQueue.Status getQueueStatus() throws QueueException,
      java.rmi.RemoteException
  {
    // The null local reader is reported as a QueueException, which travels back to the remote
    // caller as an application error rather than a communications error.
    if (localReader == null)
    {
      throw new QueueException("RemoteException",
          "Local reader is null");
    }

    return localReader.getQueueStatus();
  }

  // Inherit method description from class IQueueReader.
  public String getQueueID() throws QueueException,
      java.rmi.RemoteException
  {
    if (localReader == null)
    {
      throw new QueueException("RemoteException",
          "Local reader is null");
    }

    return localReader.getQueueID();
  }

  // Inherit method description from class IQueueReader.
  public String getQueueReaderID() throws QueueException,
      java.rmi.RemoteException
  {
    if (localReader == null)
    {
      throw new QueueException("RemoteException",
          "Local reader is null");
    }

    return localReader.getQueueReaderID();
  }

  // Inherit method description from class IQueueReader.
  public String getQueueName() throws QueueException,
      java.rmi.RemoteException
  {
    if (localReader == null)
    {
      throw new QueueException("RemoteException",
          "Local reader is null");
    }

    return localReader.getQueueName();
  }

  // Inherit method description from class IQueueReader.
  public int getNumberQueuedItems() throws QueueException,
      java.rmi.RemoteException
  {
    if (localReader == null)
    {
      throw new QueueException("RemoteException",
          "Local reader is null");
    }

    return localReader.getNumberQueuedItems();
  }

  // Inherit method description from class IQueueReader.
  public void close() throws QueueException, java.rmi.RemoteException
  {
    if (localReader == null)
    {
      throw new QueueException("RemoteException",
          "Local reader is null");
    }

    localReader.close();
  }
  
  /**
   * Get the reference of the actual local queue reader.
   * 
   * @return The local queue reader.
   */
  protected IQueueReader getLocalReader()
  {
    return localReader;
  }
}
