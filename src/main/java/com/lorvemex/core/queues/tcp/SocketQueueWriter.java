package com.lorvemex.core.queues.tcp;

import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.IRequestResponseQueueWriter;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;

public class SocketQueueWriter extends SocketQueueBase implements IRequestResponseQueueWriter<Object> {
	/**
	 * How often to check whether the connected socket has been idle for too long.
	 */
	private static int SOCKET_TEST_DELAY_MS = 10000;
	private String hostAddress;
	private int port;
	private boolean ssl;
	private SocketWrapper clientSocket;
	private Timer timer;
	private TimerTask timerTask;
	
	/**
	 * The last time the socket was used.
	 */
	private long lastSocketActivityTime = 0;
	/**
	 * Identifies this writer instance; the receiver can look up and close a channel by this id.
	 */
	private String writerID = StringUtils.getVMID();
	private IQueueWriter<Object> responseWriter;
	
	/**
	 * the last exception to be thrown by the receiver
	 */
	private Throwable lastReceiveException;
	/**
	 * Connect on write when there is no open socket.
	 */
	private boolean autoConnect = false;	


	protected static Logger logger = Logger.getLogger(SocketQueueWriter.class.getName());

	/**
	 *
	 * @param hostAddress the host address of the server that we are connecting to
	 * @param port the port on which the server is listening
	 * @param timeoutMs - the idle time after which the connection is dropped. 0 closes the connection
	 * after each write.
	 */
	public SocketQueueWriter (String hostAddress, int port, int timeoutMs) {
		this(hostAddress, port, timeoutMs, true, false);
	}

	/**
	 *
	 * @param hostAddress the host address of the server that we are connecting to
	 * @param port the port on which the server is listening
	 * @param timeoutMs - the idle time after which the connection is dropped. 0 closes the connection
	 * after each write.
	 * @param sendMessageLength - set this to true to prepend the message length to the data. The recepient must
	 * reconstruct the messages by creating an array of the correct size.
	 */
	public SocketQueueWriter (String hostAddress, int port, int timeoutMs, boolean sendMessageLength) { 
		this(hostAddress, port, timeoutMs, sendMessageLength, false);
	}

	/**
	 *
	 * @param hostAddress the host address of the server that we are connecting to
	 * @param port the port on which the server is listening
	 * @param timeoutMs - the idle time after which the connection is dropped. 0 closes the connection
	 * after each write.
	 * @param sendMessageLength - set this to true to prepend the message length to the data. The recepient must
	 * reconstruct the messages by creating an array of the correct size.
	 * @param autoConnect - connect on write when there is no open socket
	 */
	public SocketQueueWriter (String hostAddress, int port, int timeoutMs, boolean sendMessageLength, boolean autoConnect) {
		this(hostAddress, port, timeoutMs, sendMessageLength, autoConnect, false);
	}

	/**
	 *
	 * @param hostAddress the host address of the server that we are connecting to
	 * @param port the port on which the server is listening
	 * @param timeoutMs - the idle time after which the connection is dropped. 0 closes the connection
	 * after each write.
	 * @param sendMessageLength - set this to true to prepend the message length to the data. The recepient must
	 * reconstruct the messages by creating an array of the correct size.
	 * @param autoConnect - connect on write when there is no open socket
	 * @param ssl - use SSL
	 */
	public SocketQueueWriter (String hostAddress, int port, int timeoutMs, boolean sendMessageLength, boolean autoConnect, boolean ssl) {
		super(sendMessageLength);
		this.hostAddress = hostAddress;
		this.port = port;
		// The idle timeout doubles as the read timeout; 0 means no responses are expected and the
		// socket closes after every write.
		setMessageReadTimeoutMs(timeoutMs);
		this.autoConnect = autoConnect;
		this.ssl = ssl;
	}

	/**
	 * Closes the socket connecion so no more messages can be sent
	 */
	public void close() throws QueueException {
		disconnect(clientSocket);
		clientSocket = null;
	}

	public int getNumberQueuedItems()  throws QueueException{
		return 0;
	}

	public String getQueueID() throws QueueException {
		return hostAddress + ":" +port;
	}

	public String getQueueName()  throws QueueException {
		return hostAddress + ":" +port;
	}

	public com.lorvemex.core.queues.IQueue.Status getQueueStatus()
	       throws QueueException {
		if ((clientSocket!=null) && (!clientSocket.isClosed())) {
			return IQueue.Status.RUNNING;
		}
		return IQueue.Status.CONNECTION_ERROR;
	}

	public String getQueueWriterID() throws QueueException {
		return writerID;
	}

	/**
	 * send an object
	 */
	public void write(Object object) throws QueueException {
		// Only byte arrays can be sent; anything else is rejected before any connection is
		// attempted.
		if (!(object instanceof byte[])) {
			throw new QueueException("InvalidDataType", "Invalid data type:" + object + " Needs to be byte[]");
		}
		try {
			// When auto connecting, open the connection if it isn't open.
			if (autoConnect) {
				// Without auto connect, writing before connect() sends on a null or closed socket
				// and the failure is rethrown as a QueueException.
				if ((clientSocket==null) || clientSocket.isClosed()) {
					connect();
				}
			}
			sendData(clientSocket, (byte[])object);

			// Restarts the idle clock used by the timeout task.
			lastSocketActivityTime = System.currentTimeMillis();
			// If we don't expect any responses. Close the queue straight away.
			if (getMessageReadTimeoutMs()==0) {
				close();
			}
		}
		catch (Throwable exp) {
			throw new QueueException(exp, "CouldNotConnect", "Could not connect to:"+ hostAddress +" port:" + port);
		}
	}

	public void write(Object[] batch) throws QueueException {
		// Stops at the first failed item; earlier items have already been sent.
		for (Object object : batch) {
			write(object);
		}
	}

	public int getNumberReaders() throws QueueException{
		return 0;
	}

	public void setResponseWriter(IQueueWriter<Object> responseWriter) throws QueueException {
		this.responseWriter = responseWriter;
	}

	public Throwable getLastReceiveException() {
		return lastReceiveException;
	}

	public void connect() throws IOException, SocketException, UnknownHostException {
		// Cancel any other tasks from previous connections.
		if (timerTask!=null) {
			timerTask.cancel();
		}

		// Allocation of the socket
		clientSocket = createSocket();

		connect(clientSocket, hostAddress, port);

		// If we expect response, or this is a response.
		if (getMessageReadTimeoutMs()>0) {
			// If everything was OK need to run the thing that checks for still connected
			if (timer == null) {
				// Daemon timer so it never keeps the JVM alive; it is created once and reused
				// across reconnects.
				timer = new Timer("SocketQueueWriterTimer", true);
			}

			// Create the task
			timerTask = new  SocketTimeoutTask(clientSocket);

			// Did we get a socket ? Then start the check stuff.
			timer.schedule(timerTask, SOCKET_TEST_DELAY_MS, SOCKET_TEST_DELAY_MS);
		}
		// A reader thread runs only when there is somewhere to put the responses.
		if (responseWriter!=null) {
			startReader(clientSocket);
		}
	}

	public boolean isConnected() {
		return ((clientSocket != null) && !clientSocket.isClosed());
	}

	@Override
    protected void startReader(SocketWrapper connection) throws IOException {
		Thread reader = new SocketReader(connection);
		reader.start();
	}

	@Override
    protected boolean dataReceived(SocketWrapper connection, byte[] data) {
		if (responseWriter!=null) {
			try {
				responseWriter.write(data);
				// Received responses also count as activity, keeping the connection alive.
				lastSocketActivityTime = System.currentTimeMillis();
			}
			catch (QueueException e) {
				lastReceiveException = e;
				String queueName = "";
				try {
					queueName = responseWriter.getQueueName();
				}
				catch (QueueException e1) {				
				}
				
				logger.log(Logger.LOG_DEBUG, "Error writing to queue:" + queueName, e);
			}
		}

		else {
			logger.log(Logger.LOG_DEBUG, "Error writing to queue. No response writer for socket. Local port:" + connection.getSocket().getLocalPort());
		}
		return false;
	}

	protected SocketWrapper createSocket(SocketFactory factory) throws SocketException {
		// An SSL factory is built only when none is supplied; a supplied factory is used as is,
		// even with ssl set.
		if ((factory == null) && ssl) {
			try {
				SSLContext ctx = getSSLContext();
				factory = ctx.getSocketFactory();
			} catch (Exception ex) {
				throw (SocketException) new SocketException("Exception while initialising SocketFactory").initCause(ex);
			}
		}
		return super.createSocket(factory);
	}

	//********************************************************************************
	//** Private
	//********************************************************************************
	/**
	 * Checks if the socket has been used for the IDLE time.
	 *
	 */
	private class SocketTimeoutTask extends TimerTask {
		private SocketWrapper socket;

		private SocketTimeoutTask(SocketWrapper socket) {
			super();
			this.socket = socket;
		}

		@Override
        public  void run() {
			// If the socket has been idle past the timeout. Disconnect.
			if (getMessageReadTimeoutMs()>0) {
				// Disconnects the socket this task was created for, not whatever socket the writer
				// holds now, then stops itself.
				if (DateUtils.testTimeout(lastSocketActivityTime, System.currentTimeMillis(), getMessageReadTimeoutMs())) {
					disconnect(socket);
					cancel();
				}
			}
		}
	}

}
