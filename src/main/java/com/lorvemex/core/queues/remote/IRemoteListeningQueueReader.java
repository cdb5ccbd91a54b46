/*
 * Remote reader that pushes items to registered listeners instead of being polled; addListener
 * returns the ID that removeListener later takes.
 */
package com.lorvemex.core.queues.remote;

import com.lorvemex.core.queues.QueueException;

import java.rmi.RemoteException;

public interface IRemoteListeningQueueReader extends IRemoteQueueReader{

    public String addListener(IRemoteQueueReaderListener l) throws QueueException, RemoteException;
    
    public boolean removeListener(String readerListenerID) throws QueueException, RemoteException;
    
    public void removeAllListeners() throws QueueException, RemoteException;

    public int getNumberListeners() throws QueueException, RemoteException;
}
