package com.lorvemex.core.communications;

import com.lorvemex.core.events.IEventExecutor;
import com.lorvemex.core.net.HttpCookies;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

//-----------------------------------------------------------------------------
/**
 *	HTTP data link implementation.
 */
//-----------------------------------------------------------------------------
public class HttpDataLink
	implements IDataLink
{
	//*************************************************************************
	//* Logging
	//*************************************************************************
	private static Logger logger = Logger.getLogger(HttpDataLink.class.getName());
	/**
	 * Read once when the class loads, so changing the logger level later does not turn the payload
	 * logging in the threads on or off.
	 */
	private static boolean debug = logger.isDebugEnabled();

	//*************************************************************************
	//* Statics
	//*************************************************************************
	public static final String HEADER_CONNECTION_ID = "ConnectionID";
	/**
	 * Every request carries this header so the server can tell the send poll from the long receive
	 * poll on the same URL.
	 */
	public static final String HEADER_REQUEST_TYPE = "RequestType";
	public static final String REQUEST_TYPE_SEND = "Send";
	public static final String REQUEST_TYPE_RECV = "Recv";

	// 15 seconds default connection timeout
	public static int DEFAULT_CONNECT_TIMEOUT = 15000;
	/**
	 * Used both as the connect timeout and as the minimum spacing between reconnect attempts after
	 * a failure.
	 */
	private int connectTimeout  = DEFAULT_CONNECT_TIMEOUT;

	// How often to trigger the send if nothing is taking place (1 minute)
	private static int SEND_WAIT_INTERVAL = 60000;

	// How long to wait on a receive request
	public static int READ_WAIT_INTERVAL = (3 * 60000);

	// Additional read timeout 15 seconds
	private static int READ_TIMEOUT = 15000;

	// How long to wait for the send thread to stop on close
	private static int CLOSE_TIMEOUT = 10 * 1000;

	// Max bytes to read at a time
	private static final int RECV_BUFFER_SIZE = 1024;

	//*************************************************************************
	//* Members
	//*************************************************************************
	private IDataLinkListener oneListener = null;
	/**
	 * When null, listener callbacks run on the send or receive thread itself, so a slow listener
	 * delays the next poll.
	 */
	private IEventExecutor eventExecutor = null;
	// User defined ID for this connection
	private String connectionID = "";

	// Whether to reconnect on dropped connections
	private boolean autoReconnect = true;
	
	// Link status
	private IDataLink.LinkStatus linkStatus = IDataLink.LinkStatus.NOT_OPEN;
	/**
	 * Overwritten on every status change, so it reflects only the most recent transition, not the
	 * first failure.
	 */
	private String errorCode = "NoError";
	private String linkStatusMessage = "";

	// Link configuration
	// Server URL
	private String serverUrl = "";

	// Threads
	private SendThread sendThread = null;
	private RecvThread recvThread = null;

	// Cookies
	protected HttpCookies cookies = new HttpCookies();

	// Buffers and locks
	private Object sendBufferLock = new Object();
	/**
	 * Replaced, not reset, by getDataToSend and returnDataToSend, so callers must lock
	 * sendBufferLock and must not keep a reference to it.
	 */
	private ByteArrayOutputStream sendBuffer = new ByteArrayOutputStream();
	private Object recvBufferLock = new Object();
	/**
	 * Accumulates responses from both threads until getDataBytes drains it; the two lock objects
	 * keep writers on one buffer from blocking readers of the other.
	 */
	private ByteArrayOutputStream recvBuffer = new ByteArrayOutputStream();

	//*************************************************************************
	/**
	 *	Set callback notification listener.
	 *
	 *	@param listener Listener for callback notification.
	 */
	//*************************************************************************
	public void setListener(IDataLinkListener listener)
	{
		// Cleared by close, after which no further events are delivered even if a thread is still
		// finishing.
		oneListener = listener;
	}
	
	//*************************************************************************
	/**
	 * Set the Event Executor. If an Event Executor
	 * is not specified, then the link will send the event on
	 * its existing thread. If an Event Executor is set, then the
	 * event will be executed on a thread not under the control
	 * of the link.
	 * 
	 * @param	eventExecutor	Event Executor.
	 */
	//*************************************************************************
	public void setEventExecutor(IEventExecutor eventExecutor)
	{
		this.eventExecutor = eventExecutor;
	}
	
	//*************************************************************************
	/**
	 * Get the Event Executor for this link. If an Event Executor
	 * is not specified, returns null.
	 * 
	 * @return	Event Executor or null if not specified.
	 */
	//*************************************************************************
	public IEventExecutor getEventExecutor()
	{
		return eventExecutor;
	}

	//*************************************************************************
	/**
	 *	Sets link configuration, the server URL for this link.
	 *
	 *	@param	config	Link configuration
	 */
	//*************************************************************************
	public void setConfig(String config)
	{
		if (config != null)
		{
			// A null config is ignored and the previous URL is kept; an empty string is accepted
			// here but rejected by open(true).
			serverUrl = config;
		}
	}

	//*************************************************************************
	/**
	 *	Gets link configuration, the server URL for this link.
	 *
	 *	@return	Link configuration.
	 */
	//*************************************************************************
	public String getConfig()
	{
		return serverUrl;
	}

	//*************************************************************************
	/**
	 *	Sets user defined connection ID for this link.
	 *
	 *	@param	connectionID	User defined connection ID.
	 */
	//*************************************************************************
	public void setConnectionID(String connectionID)
	{
		if (connectionID != null)
		{
			// Also placed in thread names and the ConnectionID header; null is ignored so those
			// never contain "null".
			this.connectionID = connectionID;
		}
	}

	//*************************************************************************
	/**
	 *	Gets user defined connection ID for this link.
	 *
	 *	@return	User defined connection ID.
	 */
	//*************************************************************************
	public String getConnectionID()
	{
		return connectionID;
	}

	//*************************************************************************
	/**
	 *	Sets whether the link should automatically reconnect itself when the link drops.
	 *
	 *	The default value is TRUE.
	 *
	 *	@param autoReconnect Whether the link should automatically reconnect should the link drop.
	 */
	//*************************************************************************
	public void setAutoReconnect(boolean autoReconnect)
	{
		this.autoReconnect = autoReconnect;
	}

	//*************************************************************************
	/**
	 * Whether the link should automatically reconnect itself when the link drops.
	 *
	 * The default value is TRUE.
	 *
	 * @return autoReconnect 	Whether the link should automatically reconnect should the link drop.
	 */
	//*************************************************************************
	public boolean getAutoReconnect()
	{
		return autoReconnect;
	}

	//*************************************************************************
	/**
	 *	Buffering is not supported by this link, the setting is ignored.
	 *
	 *	@param	bufferSize	Buffer size, ignored.
	 */
	//*************************************************************************
	public void setBuffered(int bufferSize)
	{
		// no buffering, fill as it comes
	}

	//*************************************************************************
	/**
	 * Gets buffering setting. Buffering is not supported by this link.
	 *
	 * @return Always false.
	 */
	//*************************************************************************
	public boolean getBuffered()
	{
		// no buffering, fill as it comes
		return false;
	}

	//*************************************************************************
	/**
	 *	Open data link using current settings. Passive connect is not supported,
	 *	so this fails if the link is not already open.
	 *
	 *	@return Current link status.
	 *
	 *	@exception	DataLinkException	Failed to open link.
	 */
	//*************************************************************************
	public IDataLink.LinkStatus open()
			throws	DataLinkException
	{
		return open(false);
	}

	//*************************************************************************
	/**
	 *	Open data link using current settings.
	 *
	 *	Throws DataLinkException if the link could not be opened, reasons may be:
	 *	passive connect requested, or no server URL configured.
	 *
	 *	@return Current link status.
	 *
	 *	@param	activeConnect	True for active connection.
	 *	@exception	DataLinkException	Failed to open link.
	 */
	//*************************************************************************
	public IDataLink.LinkStatus open(boolean activeConnect)
			throws	DataLinkException
	{
		// Calling open while already OPEN or CONNECTED only returns the current status and starts
		// no new threads.
		if (linkStatus == IDataLink.LinkStatus.NOT_OPEN)
		{
			if (activeConnect == true)
			{
				if ((this.serverUrl == null) ||
					(this.serverUrl.length() == 0))
				{
					// Thrown before any status change, so the link stays NOT_OPEN and open can be
					// retried after setConfig.
					throw new DataLinkException("LinkConfigurationError", "Not Configured");
				}
				else
				{
					// Server config ok, create link, this does not guarantee we will successfully connect but
					// we should now retry the connection until we succeed.

					// Set link status to open
					setLinkStatus(IDataLink.LinkStatus.OPEN, "NoError", "", false);

					// Create threads
					sendThread = new SendThread((connectionID.length() != 0 ? "HttpDataLink." + connectionID + ".Send" : "HttpDataLink.Send"));
					// Daemon threads so an unclosed link does not keep the JVM alive.
					sendThread.setDaemon(true);
					sendThread.start();
					recvThread = new RecvThread((connectionID.length() != 0 ? "HttpDataLink." + connectionID + ".Recv" : "HttpDataLink.Recv"));
					recvThread.setDaemon(true);
					recvThread.start();
				}
			}
			else
			{
				throw new DataLinkException("LinkConfigurationError", "Passive connect not supported");
			}
		}
		return linkStatus;
	}

	//*************************************************************************
	/**
	 *	Close data link - can be opened again afterwards if valid config
	 *	is set per open().
	 */
	//*************************************************************************
	public void close()
			throws	DataLinkException
	{
		// Stop the threads
		if(recvThread != null)
		{
			// Only the send thread is waited for below; the receive thread may still be blocked in
			// its long read when close returns.
			recvThread.close();
		}
		if(sendThread != null)
		{
			sendThread.close();
		}

		// Wait for the send thread to stop
		long start = System.currentTimeMillis();
		// Polls every 100 ms for up to CLOSE_TIMEOUT (10 s); if the thread is still alive after
		// that, close returns anyway.
		while ((sendThread != null) && sendThread.isAlive() && (!(DateUtils.testTimeout(start, System.currentTimeMillis(), CLOSE_TIMEOUT))))
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException ie)
			{
				// Ignore
			}
		}

		// Cleanup
		this.oneListener = null;
		// References are dropped even if the threads are still running, so a later open creates a
		// fresh pair.
		recvThread = null;
		sendThread = null;

		// A link left in error can be opened again after close
		if (linkStatus == IDataLink.LinkStatus.ERROR)
		{
			setLinkStatus(IDataLink.LinkStatus.NOT_OPEN, errorCode, "", false);
		}
	}

	//*************************************************************************
	/**
	 *	Write data to the link.
	 *
	 *	The data is added to the send buffer and the send thread is woken
	 *	to send it.
	 *
	 *	@param	data	Data to send.
	 *
	 *	@exception	DataLinkException	The data link is not open.
	 */
	//*************************************************************************
	public void sendData (String data)
			throws	DataLinkException
	{
		if (data != null)
		{
			// Uses the platform default charset; getData decodes the same way, so both ends of
			// this process must agree on it.
			sendData(data.getBytes());
		}
	}

	//*************************************************************************
	/**
	 *	Write data to the link.
	 *
	 *	The data is added to the send buffer and the send thread is woken
	 *	to send it.
	 *
	 *	@param	data	Data to send.
	 *
	 *	@exception	DataLinkException	The data link is not open or the data could not be buffered.
	 */
	//*************************************************************************
	public void sendData (byte[] data)
			throws	DataLinkException
	{
		if (data != null)
		{
			if ((linkStatus == IDataLink.LinkStatus.OPEN) ||
				(linkStatus == IDataLink.LinkStatus.CONNECTED))
			{
				synchronized (sendBufferLock)
				{
					try
					{
						sendBuffer.write(data);
					}
					catch (IOException ioe)
					{
						// Report IOException
						this.errorCode = "GeneralIOError";
						throw new DataLinkException(this.errorCode, ioe.getMessage());
					}
				}
				// Interrupting cuts short the send thread's 60 s idle sleep so buffered data goes
				// out on the next request instead of waiting.
				this.sendThread.interrupt(); // wake up sender thread
			}
			else
			{
				throw new DataLinkException("LinkNotOpenError", "Link not open");
			}
		}
	}

	//*************************************************************************
	/**
	 * 	Writes a single byte to the link. The byte is added to the send buffer
	 * 	and the send thread is woken to send it.
	 *
	 * 	@param command Byte to send.
	 * 	@exception	DataLinkException	The data link is not open.
	 */
	//*************************************************************************
	public void sendData(byte command) throws DataLinkException
	{
		if (this.linkStatus == IDataLink.LinkStatus.OPEN ||
			(this.linkStatus == IDataLink.LinkStatus.CONNECTED))
		{
			synchronized (this.sendBufferLock)
			{
				// ByteArrayOutputStream.write(int) keeps only the low 8 bits, so this appends
				// exactly one byte.
				this.sendBuffer.write(command);
			}
			this.sendThread.interrupt(); // wake up sender thread
		}
		else
		{
			throw new DataLinkException("LinkNotOpenError", "Link not open");
		}
	}

	//*************************************************************************
	/**
	 * 	Flush has no effect for this link, buffered data is sent by the send thread.
	 */
	//*************************************************************************
	public void flush() throws DataLinkException
	{
		// No-op
	}

	//*************************************************************************
	/**
	 *	Read data from the link.
	 *
	 *	Data link would be either non blocking (read triggers when data is there) or periodic.
	 *
	 *	@return Data buffer as byte array.
	 *
	 *	@exception	DataLinkException	The data link is not open.
	 */
	//*************************************************************************
	public byte[] getDataBytes ()
			throws	DataLinkException
	{
		byte[] data = null;
		if ((linkStatus == IDataLink.LinkStatus.OPEN) ||
			(linkStatus == IDataLink.LinkStatus.CONNECTED))
		{
			synchronized (recvBufferLock)
			{
	  			// Returns everything received so far and empties the buffer; returns an empty
	  			// array, not null, when nothing arrived.
	  			data = recvBuffer.toByteArray();
	  			recvBuffer.reset();
	  		}
		}
		else
		{
			throw new DataLinkException("LinkNotOpenError", "Link not open");
		}
		return data;
	}

	//*************************************************************************
	/**
	 *	Read data from the link.
	 *
	 *	Data link would be either non blocking (read triggers when data is there) or periodic.
	 *
	 *	@return Data buffer as string.
	 *
	 *	@exception	DataLinkException	The data link is not open.
	 */
	//*************************************************************************
	public String getData ()
			throws	DataLinkException
	{
		// Decoded with the platform default charset, so a multi-byte character split across reads
		// is not an issue since the whole buffer is taken at once.
		return new String(getDataBytes());
	}

	//*************************************************************************
	/**
	 *	Get status of this link.
	 *
	 *	@return	Status.
	 */
	//*************************************************************************
	public IDataLink.LinkStatus getLinkStatus()
	{
		// Written by the send and receive threads without synchronization, so a caller may briefly
		// see a stale value.
		return linkStatus;
	}

	//*************************************************************************
	/**
	 *	Get a touch more descriptive error code for this link.
	 *
	 *	@return	error code String - Codes include:
	 *						"NoError"
	 *						"PortSetupError"
	 *						"GeneralIOError"
	 */
	//*************************************************************************
	public String getErrorCode()
	{
		return errorCode;
	}

	//*************************************************************************
	/**
	 *  Gets remote address of connection.
	 *
	 *	@return  Server URL.
	 */
	//*************************************************************************
	public String getRemoteAddress()
	{
		return serverUrl;
	}

	//*************************************************************************
	/**
	 *	HTTP Send thread. This thread sends a request to the server using POST
	 * and then waits for the response from the server, even if the response has no data.
	 * This 'heartbeat' poll to the server will determine the
	 * link status. If there is a network problem it may take up to a minute to
	 * determine a link error when no data has been sent to the server.
	 */
	//*************************************************************************
	class SendThread
			extends Thread
			implements Runnable
	{
		//*********************************************************************
		//* Private members.
		//*********************************************************************
		// Run flag
		private boolean run = true;
		private boolean closed = false;

		//*********************************************************************
		/**
		 *	Constructor.
		 *
		 *	@param	name Thread name.
		 */
		//*********************************************************************
		public SendThread(String name)
		{
			super(name);
		}

		//*********************************************************************
		/**
		 *	Closes the send thread by interrupting the run loop.
		 */
		//*********************************************************************
		void close()
		{
			closed = true;
			// Close and stop run loop
			run = false;

			// interrupt
			this.interrupt();
		}

		//*********************************************************************
		/**
		 *	Thread run method.
		 */
		//*********************************************************************
		public void run()
		{
			// Kept outside the loop so the finally block can disconnect the last connection if the
			// thread exits on an exception.
			HttpURLConnection conn = null;
			try
			{
				ByteArrayOutputStream dataToSend = null;
				ByteArrayOutputStream response = new ByteArrayOutputStream();
				// Start time of the current attempt; the retry wait is measured from here, so a
				// slow failure shortens the extra wait.
				long lastConnectAttempt = 0;

				// Loop if required
				while (run)
				{
					// Create the connection
					try
					{
						lastConnectAttempt = System.currentTimeMillis();
						URLConnection URLconn = NetworkUtils.openConnection(serverUrl);

						// Configure the connection
						if (URLconn instanceof HttpURLConnection)
						{
							conn = (HttpURLConnection)URLconn;
							conn.setConnectTimeout(connectTimeout);
							// Some connection implementations ignore the setting; the mismatch is
							// only logged, not treated as an error.
							if (conn.getConnectTimeout() != connectTimeout)
							{
								logger.log(Logger.LOG_WARNING, "Send thread, Connect timeout " + conn.getConnectTimeout() + ", expected " + connectTimeout);
							}
							// The send request expects a prompt reply, so it uses only the 15 s
							// read timeout, unlike the receive poll.
							conn.setReadTimeout(READ_TIMEOUT);
							if (conn.getReadTimeout() != READ_TIMEOUT)
							{
								logger.log(Logger.LOG_WARNING, "Send thread, Read timeout " + conn.getReadTimeout() + ", expected " + READ_TIMEOUT);
							}
							// Both threads send their requests through this same sequence; the
							// request is built for POST with a body even when the body is empty.
							conn.setDoOutput(true);
							conn.setDoInput(true);
							conn.setRequestMethod("POST");
							conn.setRequestProperty("Content-Type", "text/plain");			
							conn.setRequestProperty(HEADER_REQUEST_TYPE, REQUEST_TYPE_SEND);
							conn.setRequestProperty(HEADER_CONNECTION_ID, connectionID);
							
							// Set cookies
							cookies.setCookies(conn);

							// Just connect for now and send any data in the 'heartbeat' while we're at it
							dataToSend = getDataToSend();

							// Set length
							conn.setRequestProperty("Content-Length", String.valueOf(dataToSend.size()));
							OutputStream out = conn.getOutputStream();
							if (dataToSend.size() != 0)
							{
								if (debug)
								{
									logger.log(Logger.LOG_DEBUG, "HttpDataLink.SendThread() Sending: " + new String(dataToSend.toByteArray()));
								}
								dataToSend.writeTo(out);
							}

							// Close the output stream
							out.close();

							// Now read the response from the server
							response.reset();

							// Getting the input stream should read from the socket
							InputStream in = conn.getInputStream();

							// Read in the data available from the socket
							byte[] b = new byte[RECV_BUFFER_SIZE];
							// Reads until end of stream in 1024-byte chunks, so the whole response
							// body is collected before it is handed on.
							int bytesRead = in.read(b);
							while (bytesRead != -1)
							{
								response.write(b, 0, bytesRead);
  								bytesRead = in.read(b);
							}

							// Cleanup
							in.close();
							// The server has answered, so the data is delivered
							dataToSend = null;

							// Success, set connected link status
							setLinkStatus(IDataLink.LinkStatus.CONNECTED, "NoError", "Connected", true);

							// Any data to add?
							if (response.size() != 0)
							{
								if (debug)
								{
									logger.log(Logger.LOG_DEBUG, "HttpDataLink.SendThread() Received: " + new String(response.toByteArray()));
								}
							}

							// Always load cookies
							cookies.loadCookies(conn);

							// Add to buffer and get buffer size
							int bufferSize = addToReceiveBuffer(response);

							// If greater than 0 and not closed then raise data event
							if ((bufferSize != 0) && (closed == false))
							{
								raiseDataAvailableEvent();
							}

							// Sleep for a bit
						  	if (debug)
						  	{
						  		logger.log(Logger.LOG_DEBUG, "HttpDataLink.SendThread() Sleeping...");
						  	}
							try
							{
								// Idle for up to 60 s between heartbeats; sendData and close
								// interrupt this sleep so the loop runs again at once.
								Thread.sleep(SEND_WAIT_INTERVAL);
							}
							catch(InterruptedException ie)
							{
								// Woken to send data or to close
							}
						}
						else
						{
							// Connection not HTTP
							setLinkStatus(IDataLink.LinkStatus.ERROR, "PortSetupError", "Wrong connection type", true);
							// A non-HTTP URL can never succeed, so status is set to ERROR first;
							// the catch below then rethrows instead of retrying.
							throw new DataLinkException(errorCode, linkStatusMessage);
						}
					}
					catch (Exception e)
					{
						// Disconnect the connection
						if (conn != null)
						{
							conn.disconnect();
						}
						// Keep the data this request did not deliver for the next one
						returnDataToSend(dataToSend);
						dataToSend = null;

						// See event type
						if (linkStatus == IDataLink.LinkStatus.ERROR)
						{
							// Something major wrong, throw error to run code and break loop
							throw e;
						}

						// All other events trigger a retry after the configured timeout
						if ((getLinkStatus() != IDataLink.LinkStatus.OPEN) || (debug))
						{
							logger.log(Logger.LOG_WARNING, "HttpDataLink.SendThread() Connection error " + e);
						}

						// Set link status to open and log as connection failed
						setLinkStatus(IDataLink.LinkStatus.OPEN, "GeneralIOError", e.getMessage(), true);
						if (autoReconnect == false)
						{
							// If auto reconnect not set then stop the loop
							run = false;
						}
						else
						{
							// Sleep for while then try again
							while (!DateUtils.testTimeout(lastConnectAttempt, System.currentTimeMillis(), connectTimeout))
							{
								try
								{
									Thread.sleep(500);
								}
								catch(InterruptedException ie)
								{
									// Ignore
								}
							}
						}
					}
				}
				// Mark the link as not open unless it is in error
				if (linkStatus != IDataLink.LinkStatus.ERROR)
				{
					// Normal loop exit, from close or with autoReconnect off, ends in NOT_OPEN so
					// open can start the link again.
					setLinkStatus(IDataLink.LinkStatus.NOT_OPEN, errorCode, "", true);
				}
			}
			catch (Exception e)
			{
				// Setup error most likely, set error and stop run loop
				setLinkStatus(IDataLink.LinkStatus.ERROR, "PortSetupError", e.getMessage(), true);
				logger.log(Logger.LOG_ERROR, "SendThread() Unrecoverable connection error " + e);
			}
			finally
			{
				// Disconnect
				if (conn != null)
				{
					conn.disconnect();
				}
				if (debug)
				{
					logger.log(Logger.LOG_DEBUG, "HttpDataLink.SendThread() Closing");
				}
			}
		}
	}

	//*************************************************************************
	/**
	 *	HTTP Recv thread. This thread sends a request to the server using POST
	 * and then waits for the response from the server. If this request times out it logs a
	 * link status error but automatically retries if auto reconnect is set.
	 */
	//*************************************************************************
	class RecvThread
			extends Thread
			implements Runnable
	{
		//*********************************************************************
		//* Private members.
		//*********************************************************************
		// Run flag
		private boolean run = true;
		private boolean closed = false;

		//*********************************************************************
		/**
		 *	Constructor.
		 *
		 *	@param	name Thread name.
		 */
		//*********************************************************************
		public RecvThread(String name)
		{
			super(name);
		}

		//*********************************************************************
		/**
		 *	Closes the recv thread by interrupting the run loop.
		 */
		//*********************************************************************
		void close()
		{
			closed = true;
			// Close and stop run loop
			run = false;

			// interrupt
			this.interrupt();
		}

		//*********************************************************************
		/**
		 *	Thread run method.
		 */
		//*********************************************************************
		public void run()
		{
			HttpURLConnection conn = null;

			try
			{
				ByteArrayOutputStream dataToSend = null;
				ByteArrayOutputStream response = new ByteArrayOutputStream();
				long lastConnectAttempt = 0;

				// Loop if required
				while (run)
				{
					// Create the connection
					try
					{
						lastConnectAttempt = System.currentTimeMillis();
						// Shares the same server URL and cookies as the send thread; the server is
						// expected to hold this request open until data is ready.
						URLConnection URLconn = NetworkUtils.openConnection(serverUrl);

						// Configure the connection
						if (URLconn instanceof HttpURLConnection)
						{
							conn = (HttpURLConnection)URLconn;
							conn.setConnectTimeout(connectTimeout);
							if (conn.getConnectTimeout() != connectTimeout)
							{
								logger.log(Logger.LOG_WARNING, "HttpDataLink.RecvThread, Connect timeout " + conn.getConnectTimeout() + ", expected " + connectTimeout);
							}
							// Allows the server's wait of up to 3 minutes plus 15 s slack, 180000
							// + 15000 = 195000 ms, before the read times out.
							conn.setReadTimeout((READ_WAIT_INTERVAL + READ_TIMEOUT));
							if (conn.getReadTimeout() != (READ_WAIT_INTERVAL + READ_TIMEOUT))
							{
								logger.log(Logger.LOG_WARNING, "HttpDataLink.RecvThread, Read timeout " + conn.getReadTimeout() + ", expected " + (READ_WAIT_INTERVAL + READ_TIMEOUT));
							}
							conn.setDoOutput(true);
							conn.setDoInput(true);
							conn.setRequestMethod("POST");
							conn.setRequestProperty("Content-Type", "text/plain");
							conn.setRequestProperty(HEADER_REQUEST_TYPE, REQUEST_TYPE_RECV);
							conn.setRequestProperty(HEADER_CONNECTION_ID, connectionID);

							// Set cookies
							cookies.setCookies(conn);

							// Just connect for now and send any data in the 'heartbeat' while we're at it.
							dataToSend = getDataToSend();

							// Set length
							conn.setRequestProperty("Content-Length", String.valueOf(dataToSend.size()));
							OutputStream out = conn.getOutputStream();
							if (dataToSend.size() != 0)
							{
								if (debug)
								{
									logger.log(Logger.LOG_DEBUG, "HttpDataLink.RecvThread() Sending: " + new String(dataToSend.toByteArray()));
								}
								dataToSend.writeTo(out);
							}
							out.close();

							// Now read the response from the server
							if (debug)
							{
								logger.log(Logger.LOG_DEBUG, "HttpDataLink.RecvThread() Opening Input Stream...");
							}
							response.reset();
							// Getting the input stream should read from the socket
							InputStream in = conn.getInputStream();

							// Read in the data available from the socket
							byte[] b = new byte[RECV_BUFFER_SIZE];
							int bytesRead = in.read(b);
							while (bytesRead != -1)
							{
								response.write(b, 0, bytesRead);
  								bytesRead = in.read(b);
							}
							in.close();
							// The server has answered, so the data is delivered
							dataToSend = null;
							// A response completing after close is discarded and raises no status
							// or data events.
							if (closed == false)
							{
								// Success, set connected
								setLinkStatus(IDataLink.LinkStatus.CONNECTED, "NoError", "Connected", true);

								// Any data to add?
								if (response.size() != 0)
								{
									if (debug)
									{
										logger.log(Logger.LOG_DEBUG, "HttpDataLink.RecvThread() Received: " + new String(response.toByteArray()));
									}
								}

								// Always load cookies
								cookies.loadCookies(conn);

								// Add to buffer and get buffer size
								int bufferSize = addToReceiveBuffer(response);

								// If greater than 0 then raise data event
								if ((bufferSize != 0) && (closed == false))
								{
									raiseDataAvailableEvent();
								}
  							}
						}
						else
						{
							// Connection not HTTP
							setLinkStatus(IDataLink.LinkStatus.ERROR, "PortSetupError", "Wrong connection type", true);
							throw new DataLinkException(errorCode, linkStatusMessage);
						}
					}
					catch (Exception e)
					{
						// Disconnect the connection
						if (conn != null)
						{
							conn.disconnect();
						}
						// Keep the data this request did not deliver for the next one
						returnDataToSend(dataToSend);
						dataToSend = null;
 						
						// See event type
						if (linkStatus == IDataLink.LinkStatus.ERROR)
						{
							// Something major wrong, throw error to run code and break loop
							throw e;
						}

						// All other events trigger a retry after the configured timeout
						if ((getLinkStatus() != IDataLink.LinkStatus.OPEN) || (debug))
						{
							logger.log(Logger.LOG_WARNING, "HttpDataLink.RecvThread() Connection error " + e);
						}

						// Set link status to open and log as connection failed
						setLinkStatus(IDataLink.LinkStatus.OPEN, "GeneralIOError", e.getMessage(), true);
						if (autoReconnect == false)
						{
							// If auto reconnect not set then stop the loop
							run = false;
						}
						else
						{
							// Sleep for while then try again
							while (!DateUtils.testTimeout(lastConnectAttempt, System.currentTimeMillis(), connectTimeout))
							{
								try
								{
									Thread.sleep(500);
								}
								catch(InterruptedException ie)
								{
									// Ignore
								}
							}
						}
					}
				}
				// Mark the link as not open unless it is in error or the thread was closed, since
				// after close the link may already have been opened again
				if ((linkStatus != IDataLink.LinkStatus.ERROR) && (closed == false))
				{
					// The NOT_OPEN event is suppressed after close, since the listener has already
					// been cleared or is being cleared.
					setLinkStatus(IDataLink.LinkStatus.NOT_OPEN, errorCode, "", (closed == false));
				}
			}
			catch (Exception e)
			{
				// Setup error most likely, set error and stop run loop
				setLinkStatus(IDataLink.LinkStatus.ERROR, "PortSetupError", e.getMessage(), true);
				logger.log(Logger.LOG_ERROR, "HttpDataLink.RecvThread() Unrecoverable connection error " + e);
			}
			finally
			{
				// Disconnect
				if (conn != null)
				{
					conn.disconnect();
				}
				if (debug)
				{
					logger.log(Logger.LOG_DEBUG, "HttpDataLink.RecvThread() Closing");
				}
			}
		}
	}

	//*************************************************************************
	/**
	 *	Returns the currently cached data to send and starts a new send buffer.
	 *
	 *	@return Cached sendBuffer data to send.
	 */
	//*************************************************************************
	private ByteArrayOutputStream getDataToSend()
	{
		// Copy out contents of the send buffer
		synchronized (sendBufferLock)
		{
			ByteArrayOutputStream dataToSend = sendBuffer;
			// Swapping in a new buffer lets sendData keep writing while the old contents are sent
			// outside the lock.
			sendBuffer = new ByteArrayOutputStream();
			return dataToSend;
		}
	}

	//*************************************************************************
	/**
	 *	Puts data taken by getDataToSend that a failed request did not deliver
	 *	back in front of the data buffered since.
	 *
	 *	@param	unsent	Data not delivered, or null.
	 */
	//*************************************************************************
	private void returnDataToSend(ByteArrayOutputStream unsent)
	{
		if (unsent != null)
		{
			synchronized (sendBufferLock)
			{
				unsent.writeBytes(sendBuffer.toByteArray());
				sendBuffer = unsent;
			}
		}
	}

	//*************************************************************************
	/**
	 *	Adds data to the receiveBuffer from the server.
	 *
	 *	@param	response	Data to add to the existing receiveBuffer.
	 *	@return int size of the receive buffer after adding, 0 if there was no data.
	 */
	//*************************************************************************
	private int addToReceiveBuffer(ByteArrayOutputStream response)
	{
		int size = 0;

		// Any data?
		if (response.size() != 0)
		{
			synchronized (recvBufferLock)
			{
				// Add to buffer
				try
				{
					// Appends rather than replaces, so data not yet read by getDataBytes is kept
					// and the new data follows it.
					recvBuffer.write(response.toByteArray());
				}
				catch (IOException e)
				{
					// Ignore
				}
				// Total buffered size, not this response's size, so a listener may be notified
				// again for data it has not drained.
				size = recvBuffer.size();
			}
		}
		return size;
	}

	//*************************************************************************
	/**
	 * Event call to the listener for this data link.
	 */
	//*************************************************************************
	private void raiseDataAvailableEvent()
	{
		// Read without a lock, so a close on another thread can make this skip the event.
		if (oneListener != null)
		{
			// Check for event executor
			if (eventExecutor != null)
			{
				// Execute ourselves using event executor
				eventExecutor.execute(new ExecutableDataAvailableEvent());
			}
			else
			{
				// No event executor, call listener directly
				oneListener.dataAvailable();
			}
		}
	}

	//*************************************************************************
	/**
	 * Event call to the listener for this data link.
	 */
	//*************************************************************************
	private void raiseLinkStatusEvent()
	{
		if (oneListener != null)
		{
			// Check for event executor
			if (eventExecutor != null)
			{
				// Execute ourselves using event executor
				eventExecutor.execute(new ExecutableLinkStatusEvent(linkStatus, linkStatusMessage));
			}
			else
			{
				// No event executor, call listener directly
				oneListener.linkStatus(linkStatus, linkStatusMessage);
			}
		}
	}

	//*************************************************************************
	/**
	 * Simple class to execute the data available event
	 */
	//*************************************************************************
	protected class ExecutableDataAvailableEvent implements Runnable
	{
		/**
		 * Execute the data available event
		 */
		public void run()
		{
			// Checked again at run time because close may clear the listener between queuing and
			// execution.
			if (oneListener != null)
			{
		        // Call the data available event
		        oneListener.dataAvailable();
			}
		}
	}
	//*************************************************************************
	/**
	 * Simple class to execute the link event
	 */
	//*************************************************************************
	protected class ExecutableLinkStatusEvent implements Runnable
	{
		IDataLink.LinkStatus linkStatus;
		String message;

		/**
		 * Set the link status and message
		 *
		 * @param linkStatus	Link Status
		 * @param message		Message
		 */
		ExecutableLinkStatusEvent(IDataLink.LinkStatus linkStatus,
								  String message)
		{
			this.linkStatus = linkStatus;
			this.message = message;
		}

		/**
		 * Execute the link status event
		 */
		public void run()
		{
			if (oneListener != null)
			{
		        // Call the listener
		        oneListener.linkStatus(linkStatus, message);
			}
		}
	}
	
	//*************************************************************************
	/**
	 * Sets the local link status - if there is a change in status the callback
	 * is also called.
	 *
	 * @param status New link status - if different from existing will change existing and raise event on listener
	 * @param linkErrorCode		Error code
	 * @param linkStatusMessage	Status message
	 * @param raiseEvent		Whether to raise the event on a status change
	 */
	//*************************************************************************
	protected void setLinkStatus(IDataLink.LinkStatus status,
								 String linkErrorCode,
								 String linkStatusMessage,
								 boolean raiseEvent)
	{
		IDataLink.LinkStatus oldStatus = this.linkStatus;
		this.linkStatus = status;
		
		// Set error and message
		this.errorCode = linkErrorCode;
		this.linkStatusMessage = linkStatusMessage;
		
		// Events fire only on a real transition; repeated failures with the same status update the
		// code and message silently.
		if (status != oldStatus)
		{
			// Callback if required
			if (raiseEvent)
			{
				raiseLinkStatusEvent();
			}
		}
	}
}
