package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.IRequestResponseQueueWriter;
import com.lorvemex.core.queues.QueueException;

import java.rmi.server.UnicastRemoteObject;

/**
 * Server-side wrapper that exports a local IQueueWriter over RMI. The objects passed to write must
 * be serializable to reach this adaptor from a remote caller.
 */
public class RemoteQueueWriterAdaptor extends UnicastRemoteObject implements
    IRemoteQueueWriter
{

  static final long serialVersionUID = -1;

  // The reference to the local queueWriter
  private IQueueWriter localWriter = null;

  /**
   * Gets an instance of this RemoteQueueWriterAdapter, or of the subclass
   * matching the type of the local writer.
   * 
   * @return An adaptor queue implementing IRemoteQueueWriter.
   * @param localQueueWriter
   *          A local queue writer.
   * @exception java.rmi.RemoteException
   *              Thrown if there is an RMI communication error.
   */
  public static IRemoteQueueWriter getQueueWriterAdaptor(
      IQueueWriter localQueueWriter) throws java.rmi.RemoteException
  {
    // Only the request/response writer subtype gets a specialised adaptor; every other writer is
    // exposed with the basic operations only.
    if (localQueueWriter instanceof IRequestResponseQueueWriter)
    {
      return new RemoteRequestResponseQueueWriterAdaptor(localQueueWriter);
    }
    else
    {
      return new RemoteQueueWriterAdaptor(localQueueWriter);
    }
  }

  /**
   * Mandatory default constructor.
   * 
   * @throws java.rmi.RemoteException
   *           Thrown if there is an RMI communication error.
   */
  protected RemoteQueueWriterAdaptor() throws java.rmi.RemoteException
  {
  }

  /**
   * Constructor that sets the writer.
   * 
   * @param localWriter
   *          The queue writer to expose remotely.
   * @throws java.rmi.RemoteException
   *           Thrown if there is an RMI communication error.
   */
  protected RemoteQueueWriterAdaptor(IQueueWriter localWriter)
      throws java.rmi.RemoteException
  {
    this.localWriter = localWriter;
  }

  // Inherit method description from class IQueueWriter.
  public IQueue.Status getQueueStatus() throws QueueException,
      java.rmi.RemoteException
  {
    if (localWriter == null)
    {
      throw new QueueException("RemoteException",
          "Local writer is null");
    }

    return localWriter.getQueueStatus();
  }

  // Inherit method description from class IQueueWriter.
  public String getQueueID() throws QueueException, java.rmi.RemoteException
  {
    if (localWriter == null)
    {
      throw new QueueException("RemoteException",
          "Local writer is null");
    }

    return localWriter.getQueueID();
  }

  // Inherit method description from class IQueueWriter.
  public String getQueueWriterID() throws QueueException,
      java.rmi.RemoteException
  {
    if (localWriter == null)
    {
      throw new QueueException("RemoteException",
          "Local writer is null");
    }

    return localWriter.getQueueWriterID();
  }

  // Inherit method description from class IQueueWriter.
  public String getQueueName() throws QueueException, java.rmi.RemoteException
  {
    if (localWriter == null)
    {
      throw new QueueException("RemoteException",
          "Local writer is null");
    }

    return localWriter.getQueueName();
  }

  // Inherit method description from class IQueueWriter.
  public void write(Object object) throws QueueException, java.rmi.RemoteException
  {
    if (localWriter == null)
    {
      throw new QueueException("RemoteException",
          "Local writer is null");
    }

    // Whatever the local writer throws is passed back unchanged to the remote caller.
    localWriter.write(object);
  }

  // Inherit method description from class IQueueWriter.
  public void write(Object[] objects) throws QueueException,
      java.rmi.RemoteException
  {
    if (localWriter == null)
    {
      throw new QueueException("RemoteException",
          "Local writer is null");
    }

    // The array is passed to the local writer whole, so any checks for empty or null arrays are
    // left to that writer.
    localWriter.write(objects);
  }

  // Inherit method description from class IQueueWriter.
  public int getNumberQueuedItems() throws QueueException,
      java.rmi.RemoteException
  {
    if (localWriter == null)
    {
      throw new QueueException("RemoteException",
          "Local writer is null");
    }

    return localWriter.getNumberQueuedItems();
  }

  // Inherit method description from class IQueueWriter.
  public void close() throws QueueException, java.rmi.RemoteException
  {
    if (localWriter == null)
    {
      throw new QueueException("RemoteException",
          "Local writer is null");
    }

    localWriter.close();
  }

  /**
   * Get the reference of the actual local queue writer.
   * 
   * @return The local queue writer.
   */
  protected IQueueWriter getLocalWriter()
  {
    return localWriter;
  }
}
