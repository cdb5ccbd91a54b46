/*
 * Accepts socket queue connections on a port and presents each one to the caller as a pair of
 * in-memory queues, then polls all connections for incoming data in turn. run starts a
 * SocketQueueReceiver with this object as its listener, and the receiver calls allocateChannel for
 * each new socket. allocateChannel builds a ServerSocketConnection: its channel writes incoming
 * data into the receive queue and reads outgoing data from the send queue. A connection joins the
 * shared list only when its channel reports it connected, and leaves the list on close.
 * waitForData polls that list, waiting on a shared notify object that is handed to every receive
 * queue reader.
 */
package com.lorvemex.core.queues.tcp;

import com.lorvemex.core.queues.IPollingQueueReader;
import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.InMemoryMultiReaderPollingQueue;
import com.lorvemex.core.queues.InMemoryMultiReaderQueue;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.queues.connection.IQueueChannel;
import com.lorvemex.core.queues.connection.IQueueConnection;
import com.lorvemex.core.queues.connection.IQueueConnectionListener;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

public class ListeningSocketServer implements ISocketQueueReceiverListener
{
    /**
     * Passed unchanged to the receiver's message read timeout when the one-argument constructor is
     * used.
     */
    public static final int DEFAULT_SOCKET_TIMEOUT = -1;
    private int port;
    private boolean ssl;
    private int socketTimeoutMs;
    private SocketQueueReceiver receiver;
    /**
     * Guarded by synchronizing on the list itself; readers iterate over snapshots from
     * getConnections rather than over this list.
     */
    private List<ServerSocketConnection> connections = new ArrayList<ServerSocketConnection>();
    /**
     * Monitor that waitForData waits on; initialise gives it to each connection's receive queue
     * reader through setNotifyObject.
     */
    private Object notify = new Object();
    /**
     * Caps each single wait, so the loop rechecks the connections and the overall timeout at least
     * this often.
     */
    private static final int NOTIFY_WAIT_TIME_MS = 100;
    /**
     * The connection that supplied the most recent data; getConnectionWithData tries it last so
     * the other connections get a turn. It is read and written without a lock.
     */
    private ServerSocketConnection lastReadConnection;
    
    protected static Logger logger = Logger.getLogger(ListeningSocketServer.class.getName());

    public ListeningSocketServer(int port)
    {
        this(port, false, DEFAULT_SOCKET_TIMEOUT);
    }

    public ListeningSocketServer(int port, boolean ssl, int socketTimeoutMs)
    {
        this.port = port;
        this.ssl = ssl;
        this.socketTimeoutMs = socketTimeoutMs;
    }

    /**
     * Each call creates a fresh receiver; registering this object means the receiver calls
     * allocateChannel for every connection it accepts.
     */
    public void run()
            throws QueueException
    {
        receiver = new SocketQueueReceiver();
        receiver.setMessageReadTimeoutMs(socketTimeoutMs);
        receiver.addListener(this);
        receiver.start(ssl, port);
    }

    /**
     * Stops the receiver first so no new channels are allocated, then closes connections from a
     * snapshot, because close removes each connection from the live list.
     */
    public void stop()
            throws QueueException
    {
        if (receiver != null)
        {
            receiver.stop();
        }

        ServerSocketConnection[] connectionsArray = getConnections();
        for (ServerSocketConnection connection : connectionsArray)
        {
            connection.close();
        }

        synchronized (connections)
        {
            connections.clear();
        }
    }

    /**
     * Copying under the lock lets callers iterate while connections are added or removed
     * concurrently.
     */
    public ServerSocketConnection[] getConnections()
    {
        ServerSocketConnection[] copy;

        synchronized (connections)
        {
            copy = connections.toArray(new ServerSocketConnection[connections.size()]);
        }

        return copy;
    }

    /**
     * Tries once at once, then waits in steps of min(100, waitTimeMs) until data appears or the
     * timeout passes; for example, 250 ms gives waits of 100 ms, and 30 ms gives waits of 30 ms.
     * Returns null on timeout.
     */
    public ConnectionData waitForData(int waitTimeMs)
            throws QueueException
    {
        ConnectionData connectionData = getConnectionWithData();
        if (connectionData == null)
        {
            int notifyWait = NOTIFY_WAIT_TIME_MS;

            if (waitTimeMs < notifyWait)
            {
                notifyWait = waitTimeMs;
            }

            long startTime = System.currentTimeMillis();
            while (connectionData == null && !DateUtils.testTimeout(startTime, System.currentTimeMillis(), waitTimeMs))
            {
                if (notify != null)
                {
                    synchronized (notify)
                    {
                        try
                        {
                            // An interrupt is swallowed and the loop simply continues until data
                            // arrives or the time runs out.
                            notify.wait(notifyWait);
                        }
                        catch (InterruptedException e)
                        {
                            // Do nothing
                        }
                    }
                }
                connectionData = getConnectionWithData();
            }
        }

        return connectionData;
    }

    /**
     * The proposed channel is not used; a new one is made from this connection's queues.
     * initialise must run before the queue getters, which return null until then.
     */
    @Override
    public IQueueChannel allocateChannel(IQueueChannel proposedChannel)
            throws QueueException
    {
        ServerSocketConnection serverConnection = getNewServerConnection();
        serverConnection.initialise();

        IQueueWriter<?> queueWriter = serverConnection.getReceiveQueue().getWriter();
        IQueueReader<?> queueReader = serverConnection.getSendQueue().getReader();

        IQueueChannel newChannel = receiver.makeChannel(queueWriter, queueReader, false);
        // This listener registration is what later adds the connection to the list on connect and
        // removes it on close.
        newChannel.addListener(serverConnection);
        serverConnection.setQueueChannel(newChannel);

        return newChannel;
    }
    
    /**
     * Hook for subclasses to supply their own connection type.
     */
    protected ServerSocketConnection getNewServerConnection()
            throws QueueException
    {
    	return new ServerSocketConnection();
    }

    /**
     * Scans a snapshot and skips the last-read connection, which it tries only if no other
     * connection has data. For example, with A, B and C where B was read last, it tries A, C, then
     * B. The first non-null item wins.
     */
    protected ConnectionData getConnectionWithData()
            throws QueueException
    {
        boolean skipped = false;
        Object data = null;

        ConnectionData connectionData = null;
        ServerSocketConnection[] connectionsArray = getConnections();
        // The connection read last is tried only after the others, so each connection gets a turn
        for (ServerSocketConnection connection : connectionsArray)
        {
            if (connection == lastReadConnection)
            {
                skipped = true;
            }
            else
            {
                if (!connection.isCosed())
                {
                    data = connection.readData();
                    if (data != null)
                    {
                        connectionData = new ConnectionData(data, connection);
                        lastReadConnection = connection; 
                        break;
                    }
                }
                else
                {
                    logger.log(Logger.LOG_WARNING, "Connecection in the list of connections is closed");
                }
            }
        }

        // The fallback runs only when the last-read connection was in this snapshot; if it returns
        // data, it stays the last-read connection.
        if ((connectionData == null) && skipped && (lastReadConnection != null))
        {
        	if (!lastReadConnection.isCosed())
        	{
                data = lastReadConnection.readData();
                if (data != null)
                {
                    connectionData = new ConnectionData(data, lastReadConnection);
                }
        	}
        	else
        	{
                logger.log(Logger.LOG_WARNING, "Connecection in the list of connections is closed");
        	}
        }
        
        // When nothing was read, the skip is cleared so that the next scan tries every connection
        // in list order.
        if (data == null)
        {
        	lastReadConnection = null;
        }

        return connectionData;
    }

    /**
     * Pairs one read item with its connection's writer, reader and channel so the caller can reply
     * on the same socket. The getters read the connection's fields at call time, so they return
     * null once the connection has closed.
     */
    public class ConnectionData
    {
        private Object data;
        private ServerSocketConnection connection;

        private ConnectionData(Object data, ServerSocketConnection connection)
        {
            this.data = data;
            this.connection = connection;
        }

        public Object getData()
        {
            return data;
        }

        public IQueueWriter<Object> getSendQueueWriter()
        {
            return connection.sendQueueWriter;
        }

        public IPollingQueueReader<Object> getReceiveQueueReader()
        {
            return connection.receiveQueueReader;
        }

        public IQueueChannel getQueueChannel()
        {
            return connection.queueChannel;
        }
    }

    /**
     * Holds the queues for one accepted socket. closed is set only by closeQueues; after that,
     * readData and writeData throw.
     */
    protected class ServerSocketConnection implements IQueueConnectionListener
    {
    	boolean closed = false;
        private IQueue<Object> receiveQueue;
        private IQueue<Object> sendQueue;
        private IQueueWriter<Object> sendQueueWriter;
        private IPollingQueueReader<Object> receiveQueueReader;
        IQueueChannel queueChannel = null;

        /**
         * The cast depends on the polling queue's reader implementing IPollingQueueReader.
         */
        protected void initialise()
                throws QueueException
        {
            receiveQueue = new InMemoryMultiReaderPollingQueue<Object>();
            sendQueue = new InMemoryMultiReaderQueue<Object>();
            sendQueueWriter = sendQueue.getWriter();

            receiveQueueReader = (IPollingQueueReader<Object>) receiveQueue.getReader();
            receiveQueueReader.setNotifyObject(notify);
        }

        protected void setQueueChannel(IQueueChannel queueChannel)
        {
            this.queueChannel = queueChannel;
        }

        /**
         * Closes the channel, ignoring any Throwable, then leaves the list and releases the
         * queues. A repeated call skips the parts already released.
         */
        public void close()
        {
            if (queueChannel != null)
            {
            	try
            	{
	                queueChannel.close();
            	}
            	catch (Throwable e)
            	{
            		// Ignore
            	}
                queueChannel = null;
            }

            synchronized (connections)
            {
                connections.remove(this);
            }

            closeQueues();
        }

        public boolean isCosed()
        {
        	return closed;
        }
        
        /**
         * closed is checked rather than the writer, because closeQueues sets it before nulling the
         * writer.
         */
        public void writeData(Object data)
                throws QueueException
        {
            if (closed)
            {
                throw new QueueException("QueueDestroyed", "Queue is closed");
            }
            else
            {
            	sendQueueWriter.write(data);
            }
        }

        public Object readData()
                throws QueueException
        {
            // Copied to a local so that closeQueues nulling the field between the check and the
            // read cannot cause a NullPointerException.
            IPollingQueueReader<Object> reader = receiveQueueReader;
            if (closed || (reader == null))
            {
                throw new QueueException("QueueDestroyed", "Queue is closed");
            }
            else
            {
            	return reader.read();
            }
        }

        /* (non-Javadoc)
         * @see com.lorvemex.core.queues.connection.IQueueConnectionListener#queueConnectionConnected(com.lorvemex.core.queues.connection.IQueueConnection)
         */
        @Override
        public void queueConnectionConnected(IQueueConnection queueConnection)
        {
        	// A connection that was closed before its channel connected is never added, so it is
        	// never polled.
        	if (!closed)
        	{
	            synchronized (connections)
	            {
	                connections.add(this);
	            }
        	}
        	else
        	{
        		logger.log(Logger.LOG_ERROR, "Socket is wttempting to connect to a closed server connetion.");
        	}
        }

        /* (non-Javadoc)
         * @see com.lorvemex.core.queues.connection.IQueueConnectionListener#queueConnectionClosed(com.lorvemex.core.queues.connection.IQueueConnection)
         */
        @Override
        public void queueConnectionClosed(IQueueConnection queueConnection)
        {
            // Path taken when the channel itself closes; the channel reference is left unchanged
            // and only the list entry and the queues are released.
            synchronized (connections)
            {
                connections.remove(this);
            }

            closeQueues();
        }

        private IQueue<Object> getSendQueue()
        {
            return sendQueue;
        }

        private IQueue<Object> getReceiveQueue()
        {
            return receiveQueue;
        }

        private void closeQueues()
        {
        	// Set first so that readData and writeData refuse calls before any field is nulled.
        	// Each resource is released separately with its errors ignored, so one failure does
        	// not stop the rest, and nulling the fields makes repeat calls no-ops.
        	closed = true;
            if (receiveQueueReader != null)
            {
                try
                {
					receiveQueueReader.close();
				}
                catch (QueueException e)
                {
					// Ignore
				}
                receiveQueueReader = null;
            }

            if (receiveQueue != null)
            {
            	try
				{
					receiveQueue.destroy();
				}
                catch (QueueException e)
				{
					// Ignore
				}
                receiveQueue = null;
            }

            if (sendQueueWriter != null)
            {
                try
				{
					sendQueueWriter.close();
				}
                catch (QueueException e)
				{
					// Ignore
				}
                sendQueueWriter = null;
            }

            if (sendQueue != null)
            {
            	try
				{
					sendQueue.destroy();
				}
                catch (QueueException e)
				{
					// Ignore
				}
                sendQueue = null;
            }
        }
    }
}
