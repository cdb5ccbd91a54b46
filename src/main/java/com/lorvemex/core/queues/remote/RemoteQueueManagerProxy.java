/*
 * Adapts a queue manager reached over Java RMI to the local IQueueManager interface, so callers
 * never handle java.rmi.RemoteException. Most methods follow one pattern: check that a remote
 * reference was supplied, delegate the call, and turn any RemoteException into a ManagerException
 * or QueueException that is given the original exception. On the way out, a queue being added is
 * wrapped by RemoteQueueAdaptor. On the way back, remote readers and writers are wrapped in local
 * proxy classes. The only state is the single remote reference, set once at construction, and the
 * listener and local-queue operations fail immediately without contacting the remote side.
 */
package com.lorvemex.core.queues.remote;

import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.QueueAlreadyExistsException;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.queues.QueueName;
import com.lorvemex.core.queues.QueueNotFoundException;
import com.lorvemex.core.queues.managers.IQueueManager;
import com.lorvemex.core.queues.managers.IQueueManagerListener;

public class RemoteQueueManagerProxy implements IQueueManager
{
  static final long serialVersionUID = -1;

  // The reference to the remote queue Manager.
  private IRemoteQueueManager remoteManager = null;

  /**
   * Gets an implemented copy of this proxy class. The proxy only
   * passes the interface methods onto the remote queue manager.
   * 
   * @return A proxy queue manager implementing the subset of IQueueManager
   *         supported by classes that implement IRemoteQueueManager.
   * @param remoteQueueManager
   *          A remote Java RMI queue manager.
   * @exception java.rmi.RemoteException
   *              Thrown if there is an RMI communication error.
   */
  public static IQueueManager getQueueManagerProxy(
      IRemoteQueueManager remoteQueueManager) throws java.rmi.RemoteException
  {
    // No type dispatch happens here, unlike the queue and reader proxy factories, so every remote
    // manager, whatever its subtype, is wrapped by this one class.
    return new RemoteQueueManagerProxy(
        (remoteQueueManager));
  }

  /**
   * Mandatory default constructor.
   */
  protected RemoteQueueManagerProxy()
  {
  }

  /**
   * Constructor that sets the reference of the remote manager.
   * 
   * @param remoteManager
   *          A remote Java RMI queue manager.
   */
  protected RemoteQueueManagerProxy(IRemoteQueueManager remoteManager)
  {
    // The reference is stored as given, including null; each forwarding method checks it first, so
    // a proxy built with null or with the no-arg constructor throws an exception on every
    // forwarding call instead of hitting a NullPointerException.
    this.remoteManager = remoteManager;
  }

  // Inherit method descriptions from interface IQueueManager.
  public String getManagerID() throws ManagerException
  {
    // Manager identity calls report failures as ManagerException, while the queue operations
    // further down report the same two failures as QueueException, so callers must be ready for
    // both types.
    if (remoteManager == null)
    {
      throw new ManagerException("RemoteException",
          "Remote Manager is null");
    }
    try
    {
      return remoteManager.getManagerID();
    }
    catch (java.rmi.RemoteException e)
    {
      throw new ManagerException(e, "RemoteException",
          "Remote communications error");
    }
  }

  // Inherit method descriptions from interface IQueueManager.
  public String getManagerName() throws ManagerException
  {
    if (remoteManager == null)
    {
      throw new ManagerException("RemoteException",
          "Remote Manager is null");
    }
    try
    {
      return remoteManager.getManagerName();
    }
    catch (java.rmi.RemoteException e)
    {
      throw new ManagerException(e, "RemoteException",
          "Remote communications error");
    }
  }

  // Inherit method descriptions from interface IQueueManager.
  public void setManagerName(String managerName) throws ManagerException
  {
    if (remoteManager == null)
    {
      throw new ManagerException("RemoteException",
          "Remote Manager is null");
    }
    try
    {
      remoteManager.setManagerName(managerName);
    }
    catch (java.rmi.RemoteException e)
    {
      throw new ManagerException(e, "RemoteException",
          "Remote communications error");
    }
  }

  // Inherit method descriptions from interface IQueueManager.
  public void addManagerListener(IQueueManagerListener managerListener)
      throws ManagerException
  {
    // Listener callbacks are not bridged at the manager level, so this throws the unchecked
    // UnsupportedOperationException rather than the declared ManagerException; a caller catching
    // only checked exceptions will not intercept it.
    throw new UnsupportedOperationException(
        "Not able to add or remove listeners over a remote connection.");
  }

  // Inherit method descriptions from interface IQueueManager.
  public void removeManagerListener(IQueueManagerListener managerListener)
      throws ManagerException
  {
    throw new UnsupportedOperationException(
        "Not able to add or remove listeners over a remote connection.");
  }

  // Inherit method descriptions from interface IQueueManager.
  public boolean testQueue(String queueName) throws ManagerException,
      QueueException
  {
    if (remoteManager == null)
    {
      throw new QueueException("RemoteException",
          "Remote Manager is null");
    }
    try
    {
      return remoteManager.testQueue(queueName);
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }
  }

  // Inherit method descriptions from interface IQueueManager.
  public void destroyQueue(String queueName) throws ManagerException,
      QueueException
  {
    if (remoteManager == null)
    {
      throw new QueueException("RemoteException",
          "Remote Manager is null");
    }
    try
    {
      remoteManager.destroyQueue(queueName);
      return;
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }
  }

  // Inherit method descriptions from interface IQueueManager.
  public boolean testLocalQueue(String queueName)
      throws ManagerException, QueueException
  {
    // Thrown unconditionally, even when remoteManager is set, because a test of local queues
    // cannot be carried out through a remote proxy; unlike the listener methods this uses the
    // checked QueueException.
    throw new QueueException("RemoteException",
        "Local Queue test cannot be performed remotely.");
  }

  // Inherit method descriptions from interface IQueueManager.
  public void addQueue(IQueue newQueue) throws 
      ManagerException, QueueAlreadyExistsException, QueueException
  {
    if (remoteManager == null)
    {
      throw new QueueException("RemoteException",
          "Remote Manager is null");
    }
    try
    {
      // The remote manager's addQueue receives the RemoteQueueAdaptor built from the local queue
      // rather than the IQueue itself, which is how the local queue is handed to the remote side.
      remoteManager.addQueue(RemoteQueueAdaptor.getQueueAdaptor(newQueue));
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }
  }

  public IQueueWriter getQueueWriter(String queueName) throws
      ManagerException, QueueNotFoundException, QueueException
  {
    if (remoteManager == null)
    {
      throw new QueueException("RemoteException",
          "Remote Manager is null");
    }
    try
    {
      // A null stub from the remote side is returned to the caller as null, not turned into
      // QueueNotFoundException, so callers must check the result.
      IRemoteQueueWriter remoteQueueWriter = remoteManager.getQueueWriter(queueName);
      if(remoteQueueWriter == null)
        return null;
      return RemoteQueueWriterProxy.getQueueWriterProxy(remoteQueueWriter);
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }
  }

  public IQueueReader getQueueReader(String queueName) throws
      ManagerException, QueueNotFoundException, QueueException
  {
    if (remoteManager == null)
    {
      throw new QueueException("RemoteException",
          "Remote Manager is null");
    }
    try
    {
      IRemoteQueueReader remoteQueueReader = remoteManager.getQueueReader(queueName);
      if(remoteQueueReader == null)
        return null;
      // getQueueReaderProxy tests the stub's interfaces in order request-response, listening,
      // polling, so a stub that is both listening and request-response gets the request-response
      // proxy.
      return RemoteQueueReaderProxy.getQueueReaderProxy(remoteQueueReader);
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }
  }
  
  // Inherit method descriptions from interface IQueueManager.
  public QueueName[] getQueueNames() throws 
      ManagerException, QueueException
  {
    if (remoteManager == null)
    {
      throw new QueueException("RemoteException",
          "Remote Manager is null");
    }
    try
    {
      // Whatever array the remote manager returns, empty or null, is handed back unchanged; the
      // QueueName elements must be serializable for RMI to carry them.
      return remoteManager.getQueueNames();
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }    
  }

  // Inherit method descriptions from interface IQueueManager.
  public QueueName[] getQueueNames(String hostname) throws ManagerException,
    QueueException
  {
    if (remoteManager == null)
    {
      throw new QueueException("RemoteException",
          "Remote Manager is null");
    }
    try
    {
      // The hostname is passed through without any check; interpreting it is left to the remote
      // manager.
      return remoteManager.getQueueNames(hostname);
    }
    catch (java.rmi.RemoteException e)
    {
      throw new QueueException(e, "RemoteException",
          "Remote communications error");
    }    
  }

  /**
   * @throws ManagerException
   * @see com.lorvemex.core.queues.managers.IQueueManager#stop()
   */
  public void stop() throws ManagerException
  {
    if (remoteManager == null)
    {
      throw new ManagerException("RemoteException",
      "Remote manager is null");
    }
    try
    {
      // This stops the remote manager itself, not just the proxy; the reference is kept
      // afterwards, so later calls still go to the stopped manager.
      remoteManager.stop();
      return;
    }
    catch (java.rmi.RemoteException e)
    {
      throw new ManagerException("RemoteException",
      "Remote communications error", e);
    }
  }
}
