package com.lorvemex.core.queues;

import com.lorvemex.core.managers.ManagerException;
import com.lorvemex.core.queues.managers.IQueueManager;
import com.lorvemex.core.queues.managers.QueueManager;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>This class monitors a collection of remote queues. It is used to implement
 * the listening readers that allow listening on multiple queues. It has no
 * persistence of its own.
 * <p>Each of the remote queue readers is given a listener as they are created
 * and added to the collection. This set of listeners raises the events for queue data
 * and queue status events that is received into this class.
 * <p>This class also implements a timer that regularly checks that the remote
 * queue readers are still active. In the event a reader is found that is no
 * longer active this instance will attempt to create and connect the queue
 * reader again.
 * <p>This also allows the creation of adapters for polling and listening queue
 * readers. These take all objects added to their queues and add them to the
 * queue that they control bridging listening queues with polling queues.
 */
public class RemoteListeningQReaderManager
{
    /**
     * This class is not Serializable, so this field has no effect.
     */
    private static final long          serialVersionUID               = -1L;
    public static final int            QUEUE_ACTIVITY_TEST_TIME_MS    = 10000;     // test interval while the reader is running
    public static final int            QUEUE_ERROR_WAIT_TIME_MS       = 30000;  // wait before retrying a reader that is not working
    /**
     * These maps are reached from the timer thread as well as from callers, so both are
     * synchronised.
     */
    private Map<String, QueueData>     queues = Collections.synchronizedMap(new HashMap<String, QueueData>());
    private Map<String, IMultiQueueReaderListener<?>> listeners = Collections.synchronizedMap(new HashMap<String, IMultiQueueReaderListener<?>>());
    private Timer                      timer;
    private TimerTask                  timerListener;
    private IQueueManager              queueManager;
    private static Logger              logger = Logger.getLogger(RemoteListeningQReaderManager.class.getName());

    /**
     * Constructs the queue reader manager and starts the reader test timer.
     * @throws QueueException
     */
    public RemoteListeningQReaderManager() throws QueueException
    {
        timer = new Timer();
        timerListener = new TimerListener();
        // The timer checks every second, but each queue is only tested once its own testDelayTime
        // has passed since its lastActivityTime.
        timer.scheduleAtFixedRate(timerListener, 1000, 1000);
    }

    
    /**
     * Adds a queue to the collection of queues tracked by this listener
     * @param queueName
     * @throws QueueNotFoundException
     */
	public void addQueue(String queueName) throws QueueNotFoundException, QueueException
    {
        if (queueManager == null)
        {
            try
            {
                // This path asks for the manager with false, while addQueueIgnoreError asks with
                // true.
                queueManager = QueueManager.getInstance(false);
            }
            catch (ManagerException e)
            {
                throw new QueueException(e, "CouldNotGetManager", "Could not initialise queue manager");
            }
        }
        
        if (!queues.containsKey(queueName)) {
            QueueData queueData = new QueueData();
            
            queueData.queueName = queueName;
    
            // The reader is started before the queue is stored, so a failure here leaves the queue
            // untracked and lets the exception through.
            initialiseQueueReader(queueData);
            
            queues.put(queueName, queueData);
        }
        else
            throw new QueueException("QueueAlreadyExists", "Queue already exiists");
    }

    
    /**
     * Adds a queue to the collection of tracked queues but will ignore any errors
     * and still add the queue to the list tracking the queues. The tracker will
     * attempt to add the queue at a later time.
     * @param queueName
     * @throws QueueException
     */
	public void addQueueIgnoreError(String queueName) throws QueueException
    {
        if (queueManager == null)
        {
            try
            {
                queueManager = QueueManager.getInstance(true);
            }
            catch (ManagerException e)
            {
                throw new QueueException(e, "CouldNotGetManager", "Could not initialise queue manager");
            }
        }
        
        if (!queues.containsKey(queueName)) {
            QueueData queueData = new QueueData();
            
            queueData.queueName = queueName;
            // The queue is stored before the reader is started, so the timer will retry it after
            // QUEUE_ERROR_WAIT_TIME_MS if startup fails. Adding a queue that is already tracked is
            // quietly ignored.
            queues.put(queueName, queueData);
    
            try
            {
                initialiseQueueReader(queueData);
            }
            catch (QueueException e)
            {
                // just catch and continue since we allow this method to ignore the errors
                // and we have already added it to the list so next time around the
                // initialiseQueueReader call will be made again.
            }
        }
    }

    
    /**
     * Removes the queue from the collection of queues tracked by this class.
     * @param queueName
     */
    public void removeQueue(String queueName)
    {
        QueueData queueData = queues.remove(queueName);

        if (queueData != null)
        {
            closeQueueReader(queueData);
        }
    }
    
    
    /**
     * Adds a listener to the queues to allow queue data and status events to be processed
     * by that listener.
     * @param listener
     * @return The key of the added listener
     * @throws QueueException
     */
    public String addListener(IMultiQueueReaderListener<?> listener) throws QueueException
    {
        String     listenerID = StringUtils.getVMID();
        
        listeners.put(listenerID, listener);
        return  listenerID;
    }

    
    /**
     * Removes a listener based on its key
     * @param listenerID
     * @return true if a listener was removed
     * @throws QueueException
     */
    public boolean removeListener(String listenerID) throws QueueException
    {
        return listeners.remove(listenerID) != null;
    }
    
    
    /**
     * Removes all listeners and stops all events from being raised by the
     * manager.
     * @throws QueueException
     */
    public void          removeAllListeners() throws QueueException
    {
        listeners.clear();
    }
    
    
    /**
     * <p>Creates a polling reader adapter and returns the reader interface.  
     * This has a listener that raises events into the queue.
     * @return The polling reader of the adapter queue
     * @throws QueueException
     */
    public IPollingQueueReader<?> makePollingQueueAdapter()
        throws QueueException
    {
        IQueue<?>                  queue = new InMemoryMultiReaderPollingQueue();
        ListenerForAdapter        adapter = new ListenerForAdapter(queue);
        
        adapter.id = addListener(adapter);
        
        return  (IPollingQueueReader<?>)queue.getReader();
    }
    
    
    /**
     * <p>Creates a listening reader adapter and returns the reader interface. This
     * has a listener that raises events into the queue.
     * @return The listening reader of the adapter queue
     * @throws QueueException
     */
    public IListeningQueueReader<?> makeListeningQueueAdapter() throws QueueException
    {
        IQueue<?>                 queue = new InMemoryMultiReaderQueue();
        ListenerForAdapter        adapter = new ListenerForAdapter(queue);
        
        adapter.id = addListener(adapter);
        
        return  (IListeningQueueReader<?>)queue.getReader();
    }
    
    
    /**
     * Removes the adapter from the listener collection.  The output queue owned by
     * the adapter is destroyed.
     * @param reader
     * @return true if an adapter for the reader was found and removed
     */
    public boolean removeAdapter(IQueueReader<?> reader)
    {
        try
        {
            String     queueId = reader.getQueueID();
    
            if (queueId != null)
            {
                // The listeners are copied to an array so the loop never iterates over the map it
                // removes from.
                IMultiQueueReaderListener<Object>[]    listenersArray = listeners.values().toArray(new IMultiQueueReaderListener[listeners.size()]);
                
                for (int i = 0; i < listenersArray.length; i++)
                {
                    if (listenersArray[i] instanceof ListenerForAdapter)
                    {
                        ListenerForAdapter      adapter = (ListenerForAdapter)listenersArray[i];
                        
                        // An adapter is found by its output queue ID, so the reader passed in must
                        // be one returned by a make adapter method.
                        if (queueId.equals(adapter.getOutputQueueId()))
                        {
                            listeners.remove(adapter.id);
                            adapter.destroy();
                            return  true;
                        }
                    }
                }
            }
                
            return  false;
        }
        catch (QueueException e)
        {
            return  false;
        }
    }


    /**
     * <p>Initialise the actual queue reader wrapper.  Create a reader and store it in the
     * QueueData instance and add the listener into the reader.
     * @param queueData
     * @throws QueueException
     * @throws QueueNotFoundException
     */
    private void initialiseQueueReader(QueueData queueData) throws QueueException, QueueNotFoundException
    {
        IQueueReader<?>         queueReader;
        
        try
        {
            queueReader = queueManager.getQueueReader(queueData.queueName);
        }
        catch (Exception e)
        {
            // A failure records the time and the 30 s error delay, so the timer waits before
            // trying again instead of retrying every second.
            queueData.lastActivityTime = System.currentTimeMillis();
            queueData.testDelayTime    = QUEUE_ERROR_WAIT_TIME_MS;
            throw new QueueException(e, "QueueManagerError", "Queue manager error");
        }
        
        if (queueReader instanceof IListeningQueueReader)
        {
            IQueueReaderListener    listener = new QueueReaderListener(queueData);
            
            queueData.queueReader = (IListeningQueueReader)queueReader;
            queueData.queueReader.addListener(listener);
            queueData.readerListener = listener;
            queueData.lastActivityTime = System.currentTimeMillis();
            queueData.testDelayTime    = QUEUE_ACTIVITY_TEST_TIME_MS;
            
            // Listeners are told RUNNING each time a reader connects or reconnects.
            raiseQueueStatus(queueData, IQueue.Status.RUNNING);
        }
        else
        {
            queueData.lastActivityTime = System.currentTimeMillis();
            queueData.testDelayTime    = QUEUE_ERROR_WAIT_TIME_MS;
            throw new QueueException("InvalidQueueType", "Invalid queue type. Reader needs to be IListeningQueueReader type."); 
        }
    }

    
    /**
     * Tests all the queue readers and attempts to initialise them
     */
    protected void testReaders()
    {
        Object[]        queuesArray = queues.values().toArray();

        for (int i = 0; i < queuesArray.length; i++)
        {
            QueueData        queueData = (QueueData)queuesArray[i];
            
            // A queue is only tested once lastActivityTime is older than testDelayTime. With the
            // usual 10 s delay, a queue that has data or status arriving is never tested.
            if (DateUtils.testTimeout(queueData.lastActivityTime, System.currentTimeMillis(), queueData.testDelayTime))
            {
                // A reader that is not running gets closed by the test and then set up again
                // straight away.
                if (!testQueueReader(queueData))
                {
                    try
                    {
                        initialiseQueueReader(queueData);
                    }
                    catch (QueueException e)
                    {
                        // just catch and continue.  The failed initialisation sets the error
                        // wait time so the code will try again later.
                    }
                }
            }
        }
    }
    
    /**
     * Passes queue data to all listeners.
     * @param queueData The queue the data came from
     * @param object The data
     * @param queueWriterID The ID of the writer of the data
     * @throws QueueException
     */
    protected void raiseQueueData(QueueData queueData, Object object, String queueWriterID)
        throws QueueException
    {
        // Delivered data counts as activity, which pushes back the next health test.
        queueData.lastActivityTime = System.currentTimeMillis();

        IMultiQueueReaderListener<Object>[]    listenersArray = listeners.values().toArray(new IMultiQueueReaderListener[listeners.size()]);

        for (int i = 0; i < listenersArray.length; i++)
        {
            try
            {
                listenersArray[i].queueData(queueData.queueName, object, queueWriterID);
            }
            catch (QueueException e)
            {
                // just log and continue - can do nothing else about a problem in a
                // listener.
                logger.log(Logger.LOG_ERROR, "Error calling queue listener.", e);
            }
        }
    }    


    /**
     * Passes a queue status to all listeners.
     * @param queueData The queue the status applies to
     * @param status The status
     * @throws QueueException
     */
    protected void raiseQueueStatus(QueueData queueData, IQueue.Status status)
        throws QueueException
    {
        queueData.lastActivityTime = System.currentTimeMillis();
        IMultiQueueReaderListener<Object>[]    listenersArray = listeners.values().toArray(new IMultiQueueReaderListener[listeners.size()]);

        for (int i = 0; i < listenersArray.length; i++)
        {
            try
            {
                listenersArray[i].queueStatus(queueData.queueName, status);
            }
            catch (QueueException e)
            {
                // just log and continue - can do nothing about a problem
                // in a listener.
                logger.log(Logger.LOG_ERROR, "Error calling queue listener.", e);
            }
        }
    }


    /**
     * Checks that the queue reader is running; closes it otherwise.
     * @param queueData
     * @return true if the reader is running
     */
    protected boolean testQueueReader(QueueData queueData)
    {
        IListeningQueueReader<?>      reader = queueData.queueReader;
        boolean             ok = false;
        
        if (reader != null)
        {
            try
            {
                IQueue.Status status = reader.getQueueStatus();
                // Any status other than RUNNING, or an error reading the status, counts as a
                // failed reader.
                ok = status == IQueue.Status.RUNNING;
            }
            catch (QueueException e)
            {
            }
            
            if (ok)
            {
                queueData.lastActivityTime = System.currentTimeMillis();                
            }
            else
            {
                closeQueueReader(queueData);
            }
        }
        
        return  ok;
    }
    

    /**
     * Closes the queue reader and sets the error wait time before the next test.
     * @param queueData
     */
    protected void closeQueueReader(QueueData queueData)
    {
        IListeningQueueReader<?>    reader = queueData.queueReader;
        // The fields are cleared before the close, so even if the close throws, the queue is left
        // ready to be set up again.
        queueData.queueReader = null;
        queueData.readerListener = null;
        queueData.lastActivityTime = System.currentTimeMillis();
        queueData.testDelayTime = QUEUE_ERROR_WAIT_TIME_MS;;

        if (reader != null)
        {
            try
            {
                reader.close();
            }
            catch (QueueException e)
            {
            }
        }
    }


    /**
     * Timer listener
     */
    protected class TimerListener extends TimerTask
    {
        public void run()
        {
            testReaders();
        }
    }


    /**
     * Stores information about the various queues currently being managed
     */
    protected class QueueData
    {
        String              queueName;
        IListeningQueueReader<?>  queueReader = null;
        IQueueReaderListener<?>  readerListener = null;
        long                lastActivityTime;
        long                testDelayTime;
    }
    
    
    /**
     * <p>Listens to the remote queue reader and echos queue events via this queue manager
     */
    protected class QueueReaderListener implements IQueueReaderListener<Object>
    {
        private QueueData       queueData;
        
        /**
         * @param queueData The queue this listener reports for
         */
        protected QueueReaderListener(QueueData queueData)
        {
            this.queueData = queueData;
        }

        public void queueData(Object object, String queueWriterID) throws QueueException
        {
            raiseQueueData(queueData, object, queueWriterID);
        }

        public void queueStatus(IQueue.Status status) throws QueueException
        {
            raiseQueueStatus(queueData, status);
            // DESTROYED and CONNECTION_ERROR are passed on to the listeners first, and then the
            // reader is dropped so the timer can reconnect it after the error delay.
            if (status == IQueue.Status.DESTROYED || status == IQueue.Status.CONNECTION_ERROR)
            {
                closeQueueReader(queueData);
            }
        }
    }
    
    
    /**
     * <p>This listener just takes data from a remote queue and adds it to a local queue.
     * This allows stuff coming off listening queues to be polled.
     */
    private static class ListenerForAdapter implements IMultiQueueReaderListener<Object>
    {
        private IQueue<Object>        outputQueue;
        private IQueueWriter<Object>  writer;
        private String				id;
        
        /**
         * @param queue The output queue
         * @throws QueueException
         */
        @SuppressWarnings("unchecked")
		private ListenerForAdapter(IQueue<?> queue) throws QueueException
        {
            this.outputQueue = (IQueue<Object>)queue;
            writer = outputQueue.getWriter();
        }

        public void queueData(String queueName, Object object, String queueWriterId) throws QueueException
        {
            // Every item from every tracked queue goes into the one output queue, and the queue
            // name is dropped.
            if (writer != null)
                writer.write(object);
        }

        public void queueStatus(String queueName, IQueue.Status status) throws QueueException
        {
        }
        
        private String getOutputQueueId()
        {
            try
            {
                return outputQueue.getQueueID();
            }
            catch (QueueException e)
            {
                return null;
            }
        }

        private void destroy()
        {
            try
            {
                // An output queue that is already destroyed is left alone, and errors are ignored
                // so that removing the adapter still succeeds.
                if (outputQueue != null && outputQueue.getQueueStatus() != IQueue.Status.DESTROYED)
                    outputQueue.destroy();
            }
            catch (QueueException e)
            {
            }
        }

    }
}
