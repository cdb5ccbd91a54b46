/*
 * Presents an RMI remote queue through the local IQueue interface. A static factory chooses
 * RemoteRequestResponseQueueProxy when the remote queue also implements
 * IRemoteRequestResponseQueue, and this class otherwise. Each operation checks the stored
 * reference, forwards the call, and converts RemoteException into QueueException. Readers and
 * writers returned by the remote queue are wrapped in local proxies. Listeners travel the other
 * way: each local listener is exported as a ListenerProxy remote object so the remote queue can
 * call back into this JVM. Subclasses reach the wrapped stub through getRemoteQueue.
 */
package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueInformation;
import com.lorvemex.core.queues.IQueueListener;
import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.QueueException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class RemoteQueueProxy implements IQueue
{
  private static final long serialVersionUID = -1;

  // The reference to the remote queue
  private IRemoteQueue remoteQueue = null;

  /**
   * Obtain a proxy class that wraps a reference to the remote
   * queue and uses remote queue methods to replicate the behaviour of
   * the actual local queue.
   * 
   * @return A proxy queue of this local queue.
   * @param remoteQueue
   *          The remote queue to wrap in a proxy class.
   * @throws RemoteException
   *           Thrown if there is an RMI communication error.
   */
  public static IQueue getQueueProxy(IRemoteQueue remoteQueue)
      throws java.rmi.RemoteException
  {
    // The more specific interface must be tested here, since a request-response queue is also an
    // IRemoteQueue. A null argument fails the instanceof test and yields a plain proxy whose every
    // forwarding call throws QueueException.
    if (remoteQueue instanceof IRemoteRequestResponseQueue)
    {
      return new RemoteRequestResponseQueueProxy(remoteQueue);
    }
    else
    {
      return new RemoteQueueProxy(remoteQueue);
    }
  }

  /**
   * Mandatory constructor.
   * 
   * @throws RemoteException
   */
  protected RemoteQueueProxy() throws java.rmi.RemoteException
  {  
  }

  /**
   * Constructor that sets up the remote queue reference.
   * 
   * @param remoteQueue
   *          The remote queue to proxy.
   * @throws RemoteException
   *           Thrown if there is an RMI communication error.
   */
  protected RemoteQueueProxy(IRemoteQueue remoteQueue)
      throws java.rmi.RemoteException
  {
    this.remoteQueue = remoteQueue;    
  }

  public IQueueWriter getWriter() throws
  QueueException
  {
    if (remoteQueue == null)
    {
      throw new QueueException("RemoteException",
          "Remote queue is null");
    }
    try
    {
      // A null remote writer is passed back as null rather than raised as an error, matching the
      // manager proxy.
      IRemoteQueueWriter remoteQueueWriter = remoteQueue.getWriter();
      if(remoteQueueWriter == null)
      {
        return null;
      }
      return RemoteQueueWriterProxy.getQueueWriterProxy(remoteQueueWriter);
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }
  }

  public boolean removeWriter(String writerId) throws QueueException
  {
    if (remoteQueue == null)
    {
      throw new QueueException("RemoteException",
          "Remote queue is null");
    }
    try
    {
      return remoteQueue.removeWriter(writerId);
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }
  }

  public IQueueReader getReader() throws
  QueueException
  {
    if (remoteQueue == null)
    {
      throw new QueueException("RemoteException",
          "Remote queue is null");
    }
    try
    {
      // Same null pass-through as for writers; a non-null stub is wrapped by the type-dispatching
      // reader proxy factory.
      IRemoteQueueReader remoteQueueReader = remoteQueue.getReader();        
      if(remoteQueueReader == null)
      {
        return null;
      }
      return RemoteQueueReaderProxy.getQueueReaderProxy(remoteQueueReader);
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }
  }

  public boolean removeReader(String readerId) throws
  QueueException
  {
    if (remoteQueue == null)
    {
      throw new QueueException("RemoteException",
          "Remote queue is null");
    }
    try
    {
      return remoteQueue.removeReader(readerId);        
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }
  }

  public IQueue.Status getQueueStatus() throws QueueException
  {    
    if (remoteQueue == null)
    {
      throw new QueueException("RemoteException",
          "Remote queue is null");
    }
    try
    {
      // The status value returned by RMI is a deserialized copy, so comparing it by identity with
      // a locally held status may not work unless the type preserves identity on deserialization.
      return remoteQueue.getQueueStatus();
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }
  }

  public String getQueueID() throws QueueException
  {
    if (remoteQueue == null)
    {
      throw new QueueException("RemoteException",
          "Remote queue is null");
    }
    try
    {
      return remoteQueue.getQueueID();
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }
  }

  public String getQueueName() throws QueueException
  {
    if (remoteQueue == null)
    {
      throw new QueueException("RemoteException",
          "Remote queue is null");
    }
    try
    {
      return remoteQueue.getQueueName();
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }
  }

  public void setQueueName(String queueName) throws QueueException
  {
    if (remoteQueue == null)
    {
      throw new QueueException("RemoteException",
          "Remote queue is null");
    }
    try
    {
      remoteQueue.setQueueName(queueName);
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }    
  }

  public String getQueueType() throws QueueException
  {
    if (remoteQueue == null)
    {
      throw new QueueException("RemoteException",
          "Remote queue is null");
    }
    try
    {
      return remoteQueue.getQueueType();
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }
  }

  public void clear() throws QueueException
  {
    if (remoteQueue == null)
    {
      throw new QueueException("RemoteException",
          "Remote queue is null");
    }
    try
    {
      remoteQueue.clear();
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }
  }

  public void destroy() throws QueueException
  {
    if (remoteQueue == null)
    {
      throw new QueueException("RemoteException",
          "Remote queue is null");
    }
    try
    {
      remoteQueue.destroy();
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }
  }

  public String addListener(IQueueListener listener)
      throws QueueException
  {
    if (remoteQueue == null)
    {
      throw new QueueException("RemoteException",
          "Remote queue is null");
    }
    try
    {
      // Each call creates and exports a new ListenerProxy, so adding the same listener twice
      // registers two separate remote objects. If exporting fails in the ListenerProxy
      // constructor, its RemoteException is caught below and reported as QueueException.
      return remoteQueue.addListener(new ListenerProxy(listener));
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }  
  }
 
  public void removeAllListeners()
      throws QueueException
  {
    if (remoteQueue == null)
    {
      throw new QueueException("RemoteException",
          "Remote queue is null");
    }
    try
    {
      remoteQueue.removeAllListeners();
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }  
  }

  public boolean removeListener(String listenerId)
      throws QueueException
  {
    if (remoteQueue == null)
    {
      throw new QueueException("RemoteException",
          "Remote queue is null");
    }
    try
    {
      // The boolean result comes straight from the remote queue; no local record of listener ids
      // is kept.
      return remoteQueue.removeListener(listenerId);
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }
  }

  public IQueueInformation getQueueInformation() throws QueueException
  {
    return null;
  }
  
  /**
   * Retrieves a reference to the remoteQueue.
   * 
   * @return The remote queue.
   */
  protected IRemoteQueue getRemoteQueue()
  {
    // Gives subclasses the raw stored reference without the null check the public methods make, so
    // callers must handle null themselves.
    return remoteQueue;
  }

  /**
   * Exposes a local listener as a remote object so that the remote queue
   * can call back into it.
   */
  protected static class ListenerProxy extends UnicastRemoteObject implements IRemoteQueueListener 
  {
    static final long serialVersionUID = -1;
    
    // Holds a reference to the actual listener.
    IQueueListener listener = null;
    
    /**
     * Constructor that sets the actual listener.
     * 
     * @param listener
     * @throws RemoteException
     */
    protected ListenerProxy(IQueueListener listener)
        throws RemoteException
    {
      // The UnicastRemoteObject superclass constructor exports the object before this assignment
      // runs, so the object is already remotely reachable while listener is still unset.
      this.listener = listener;
    }

    /**
     * Forwards the status change to the local listener.
     */
    public void queueStatusChange(String queueID, IQueue.Status newStatus)
        throws QueueException, java.rmi.RemoteException {
      // The remote queue's call arrives on an RMI dispatch thread of this JVM, so the local
      // listener may run concurrently with the thread that registered it; any QueueException it
      // throws is returned to the remote caller.
      listener.queueStatusChange(queueID, newStatus);
      
    }
    
  }
}
