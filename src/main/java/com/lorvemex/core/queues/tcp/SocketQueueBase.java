package com.lorvemex.core.queues.tcp;

import com.lorvemex.core.queues.IListeningQueueReader;
import com.lorvemex.core.queues.IPollingQueueReader;
import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueReaderListener;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.shutdown.ShutdownManager;
import com.lorvemex.core.utilities.ByteUtils;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyStore;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Generic Socket Queue processing. Provides a queue option that uses TCP/TLS to
 * connect SERVER/CLIENT to another SERVER/CLIENT. <br>
 * The socket is established by Client connecting to the Server. Data received
 * via the socket is handed to the sub-class, and data can be sent via the
 * socket. This Queue can be used as either the Client or Server in the
 * communication.
 */
public class SocketQueueBase {
	// Constant timeout for socket connection attempts.
	protected static final int CONNECT_TIMEOUT = 10000;
	// Constant timeout for socket to read data.
	protected static final int SOCKET_READ_WAIT = 1000;
	// Constant timeout for socket to read a complete message data.
	protected static final int MESSAGE_READ_TIMEOUT = 5000;
	// Constant timeout for socket to read data once started.
	protected static final int DATA_READ_TIMEOUT = 1000;
	// The max message size to read from the socket.
	protected static final int MAX_MESSAGE_SIZE = 10000000; // 10 meg.

	// The timeout for socket to read entire message data.
	private int messageReadTimeout = MESSAGE_READ_TIMEOUT;
	// The timeout for socket to read data once started - only applies if the
	// messages have no length prefix.
	private int dataReadTimeout = DATA_READ_TIMEOUT;

	// If true, the socket data starts with a 4 byte message length.
	private boolean hasMessageLength = true;

	// Shutdown flag.
	private boolean hasShutdown = false;

	// Logger
	protected static Logger logger = Logger
			.getLogger(SocketQueueBase.class.getName());
	/**
	 * Evaluated once at class load, so later changes to the debug level do not affect disconnect
	 * logging.
	 */
	private static boolean debug = logger.isDebugEnabled();

	/**
	 * Constructor.
	 * 
	 */
	protected SocketQueueBase() {
	}

	/**
	 * Set the message read timeout.
	 * 
	 * @param messageReadTimeoutMs
	 *            - The timeout for socket to read entire message data, in
	 *            millis.
	 */
	public void setMessageReadTimeoutMs(int messageReadTimeoutMs) {
		this.messageReadTimeout = messageReadTimeoutMs;
	}

	/**
	 * Get the message read timeout. This is initialised to a default constant,
	 * but will be changed if set via method.
	 * 
	 * @return The timeout for socket to read entire message data, in millis.
	 */
	public int getMessageReadTimeoutMs() {
		return messageReadTimeout;
	}

	/**
	 * Set the message data read timeout.
	 * 
	 * @param dataReadTimeoutMs
	 *            - The timeout for socket to read follow-on message data after
	 *            data has been read, in millis.
	 */
	public void setDataReadTimeoutMs(int dataReadTimeoutMs) {
		this.dataReadTimeout = dataReadTimeoutMs;
	}

	/**
	 * Get the message data read timeout. This is initialised to a default
	 * constant, but will be changed if set via method.
	 * 
	 * @return The timeout for socket to read follow-on message data after data
	 *         has been read, in millis.
	 */
	public int getDataReadTimeoutMs() {
		return dataReadTimeout;
	}

	/**
	 * Constructor.
	 * 
	 * @param hasMessageLength
	 *            - If true, this socket stream data is expected to start with a
	 *            4 byte length.
	 */
	protected SocketQueueBase(boolean hasMessageLength) {
		this.hasMessageLength = hasMessageLength;
	}

	/**
	 * Start listening for socket connections - unsecured.
	 * 
	 * @param port
	 *            - The port to listen on.
	 * @throws IOException
	 *             - If the listening socket can't be created.
	 * @return SocketListener - the listener thread that runs until closed.
	 */
	protected SocketListener startListening(int port) throws IOException {
		return startListening(false, port);
	}

	/**
	 * Create the SSL context from the configured key store and trust store.
	 * This allows re-implementation using a third party provider.
	 * 
	 * @throws IOException
	 *             - If the SSL context can't be initialised.
	 */
	protected SSLContext getSSLContext() throws IOException {
		try {
			SSLContext sslCtx = null;
			sslCtx = SSLContext.getInstance("TLS");
			KeyManager[] keyManagers = null;
			TrustManager[] trustManagers = null;

			String keyStoreFilename = PropertyRegistry.getCoreConfigs()
					.getKeyStoreFilename();
			String keyStorePassword = PropertyRegistry.getCoreConfigs()
					.getKeyStorePassword();
			// A key store is loaded only when both file name and password are set; otherwise the
			// context has no key managers.
			if (StringUtils.notEmpty(keyStoreFilename)
					&& StringUtils.notEmpty(keyStorePassword)) {
				KeyManagerFactory kmf = KeyManagerFactory
						.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				KeyStore keyStore = KeyStore.getInstance("JKS");
				try (InputStream in = new FileInputStream(keyStoreFilename)) {
					keyStore.load(in, keyStorePassword.toCharArray());
				}
				kmf.init(keyStore, keyStorePassword.toCharArray());
				keyManagers = kmf.getKeyManagers();
			}

			String trustStoreFilename = PropertyRegistry.getCoreConfigs()
					.getTrustStoreFilename();
			String trustStorePassword = PropertyRegistry.getCoreConfigs()
					.getTrustStorePassword();
			// Likewise the trust store is used only when both values are set; otherwise the JSSE
			// default trust managers apply.
			if (StringUtils.notEmpty(trustStoreFilename)
					&& StringUtils.notEmpty(trustStorePassword)) {
				TrustManagerFactory tmf = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				KeyStore keyStore = KeyStore.getInstance("JKS");
				try (InputStream in = new FileInputStream(trustStoreFilename)) {
					keyStore.load(in, trustStorePassword.toCharArray());
				}
				// Trust stores are opened with the password only to check integrity;
				// TrustManagerFactory init takes no password.
				tmf.init(keyStore);
				trustManagers = tmf.getTrustManagers();
			}

			// Null managers and random source select the provider defaults.
			sslCtx.init(keyManagers, trustManagers, null);

			return sslCtx;
		} catch (Exception ex) {
			throw new IOException("Failed to initialise SSL context", ex);
		}
	}

	/**
	 * Start listening for socket connections - secured TLS.
	 * 
	 * @param ssl
	 *            - Is this a secure connection (TLS).
	 * @param port
	 *            - The port to listen on.
	 * @throws IOException
	 *             - If the listening socket can't be created.
	 * @return SocketListener - the listener thread that runs until closed.
	 */
	protected SocketListener startListening(boolean ssl, int port)
			throws IOException {
		ServerSocketFactory socketFactory = null;

		// Is this on a secure socket.
		if (ssl) {
			SSLContext context = getSSLContext();
			socketFactory = context.getServerSocketFactory();
		} else {
			socketFactory = ServerSocketFactory.getDefault();
		}
		// The server socket binds to the port on all local addresses before the listener thread
		// starts.
		ServerSocket listeningSocket = socketFactory.createServerSocket(port);
		SocketListener listener = new SocketListener(listeningSocket);
		listener.start();
		return listener;
	}

	/**
	 * Stop the socket listener. This is the socket that listens for new
	 * connection attempts.
	 * 
	 * @param listener
	 *            - The socket listener thread to stop.
	 * @throws IOException
	 *             - If there is a socket exception.
	 */
	protected void stopListening(SocketListener listener) throws IOException {
		if (listener != null) {
			listener.close();
		}
	}

	/**
	 * Create a socket using the default socket factory.
	 * 
	 * @return SocketWrapper - The created socket.
	 * @throws SocketException
	 *             - If there is a socket exception.
	 */
	protected final SocketWrapper createSocket() throws SocketException {
		// A null factory selects SocketFactory.getDefault(), so this always creates a plain
		// socket.
		return createSocket(null);
	}

	/**
	 * Create the initial socket. This can be overridden to return a third party
	 * inheriting socket.
	 * 
	 * @param factory
	 *            - The socket factory to use, or null if using the default
	 *            factory.
	 * @return SocketWrapper - The created socket.
	 * @throws SocketException
	 *             - If there is a socket exception.
	 */
	protected SocketWrapper createSocket(SocketFactory factory)
			throws SocketException {

		// get the socket from the default socket factory.
		if (factory == null) {
			factory = SocketFactory.getDefault();
		}

		try {
			Socket socket = factory.createSocket();
			SocketWrapper socketWrapper = new SocketWrapper(socket);
			initialiseSocket(socketWrapper);
			return socketWrapper;
		} catch (IOException ex) {
			// Wrapped as SocketException to match the declared signature, keeping the original
			// cause.
			throw (SocketException) new SocketException(
					"Failed to create socket from factory").initCause(ex);
		}
	}

	/**
	 * Initialise the socket options once established. This sets the socket read
	 * timeout.
	 * 
	 * @param socket
	 *            - The socket to be initialised.
	 * @throws SocketException
	 *             - If there is a socket exception.
	 */
	protected void initialiseSocket(SocketWrapper socket)
			throws SocketException {
		// turn off delays in sending packets.
		socket.getSocket().setTcpNoDelay(true);
		// turn on keep alive packets to make sure the socket is still open.
		socket.getSocket().setKeepAlive(true);
		// set the read socket timeout.
		socket.getSocket().setSoTimeout(SOCKET_READ_WAIT);
	}

	/**
	 * Connect to the hostname and port using the provided socket.
	 * 
	 * @param socket
	 *            - The socket to connect with.
	 * @param hostAddress
	 *            - The host address to connect to.
	 * @param port
	 *            - The port to connect to.
	 * @throws UnknownHostException
	 *             - If the provided hostname is invalid.
	 * @throws IOException
	 *             - If there is an error creating the connection.
	 */
	protected void connect(SocketWrapper socket, String hostAddress, int port)
			throws IOException, UnknownHostException {

		logger.log(Logger.LOG_DEBUG, "Connecting to '" + hostAddress + ":"
				+ port + "'");

		// Translate to ipaddress
		InetAddress inetAddress = InetAddress.getByName(hostAddress);
		InetSocketAddress address = new InetSocketAddress(inetAddress, port);

		// Connect with the timeout value.
		socket.connect(address, CONNECT_TIMEOUT);
	}

	/**
	 * Disconnect the socket quietly.
	 * 
	 * @param socket
	 *            - The socket to disconnect.
	 */
	protected void disconnect(SocketWrapper socket) {
		try {
			// A null or already closed socket is ignored, so disconnect can be called more than
			// once.
			if (socket != null && !socket.isClosed()) {
				if (debug) {
					String address = null;
					// null safe address string.
					if (socket.getSocket() != null
							&& socket.getSocket().getInetAddress() != null
							&& socket.getSocket().getInetAddress()
									.getHostAddress() != null) {
						address = socket.getSocket().getInetAddress()
								.getHostAddress();
					}

					logger.log(Logger.LOG_DEBUG, "Disconnecting '" + address
							+ "'");
				}

				socket.close();
			}
		} catch (Throwable t) {
			String address = null;
			// null safe address string.
			if (socket.getSocket() != null
					&& socket.getSocket().getInetAddress() != null
					&& socket.getSocket().getInetAddress().getHostAddress() != null) {
				address = socket.getSocket().getInetAddress().getHostAddress();
			}

			logger.log(Logger.LOG_DEBUG, "Disconnecting '" + address + "'", t);
		}
	}

	/**
	 * Send the data to the target host and port.
	 * 
	 * @param hostAddress
	 *            - The host address to connect to.
	 * @param port
	 *            - The port to connect to.
	 * @param data
	 *            - Data to send.
	 * @throws IOException
	 *             - If there is an error sending the data.
	 * @throws UnknownHostException
	 *             - If the provided hostname is invalid.
	 * @throws SocketException
	 *             - If there is a socket exception.
	 */
	protected void sendData(String hostAddress, int port, byte[] data)
			throws IOException, UnknownHostException {

		// Create the initial connection
		SocketWrapper connection = createSocket();
		try {
			// Connect with the specified end point.
			connect(connection, hostAddress, port);
			// Send the data
			sendData(connection, data);
		} finally {
			// Disconnect gracefully.
			disconnect(connection);
		}
	}

	/**
	 * Send the data using an already established connection.
	 * 
	 * @param connection
	 *            - The connection to send data with.
	 * @param data
	 *            - Data packet to send.
	 * @throws IOException
	 *             - If the connection is null, or the data can't be sent.
	 */
	protected void sendData(SocketWrapper connection, byte[] data)
			throws IOException {

		// A null connection is reported as IOException rather than NullPointerException so callers
		// handle it with other send failures.
		if (connection == null) {
			throw new IOException("Connection is null");
		}

		// Send the data using the socket.
		OutputStream outputStream = connection.getOutputStream();
		// Send the data length if required.
		if (hasMessageLength) {
			// The 4-byte length precedes the payload so a reader with hasMessageLength can size
			// its buffer; both ends must use the same setting.
			ByteUtils.writeInt(outputStream, data.length);
		}
		outputStream.write(data);
	}

	/**
	 * Receive a new connection. The new connection received is managed by the
	 * SocketListener and should not be used elsewhere.
	 * 
	 * @param listeningSocket
	 *            - listening socket to accept connections with.
	 * @throws QueueException
	 *             - If there is a queue error.
	 * @throws IOException
	 *             - If there is an error accepting the connection.
	 * @return SocketWrapper - The connection to process - null if nothing is
	 *         received.
	 */
	protected SocketWrapper getNewConnection(ServerSocket listeningSocket)
			throws QueueException, IOException {
		// Should be overwritten by sub-class for custom processing.
		return null;
	}

	/**
	 * Create a new reader for the connection. <br>
	 * This customisation gives the option to bind any required information to
	 * the reader.
	 * 
	 * @param connection
	 *            - The connection to read data from.
	 * @throws IOException
	 *             - If there is an error creating the reader.
	 */
	protected void startReader(SocketWrapper connection) throws IOException {
		// Should be overwritten by sub-class for custom processing.
	}

	/**
	 * Create a new sender for the connection. This should only send data, not
	 * receive.
	 * 
	 * @param connection
	 *            - The connection to send data with.
	 * @throws IOException
	 *             - If there is an error creating the sender.
	 */
	protected void startSender(SocketWrapper connection) throws IOException {
		// Should be overwritten by sub-class for custom processing.
	}

	/**
	 * Data has been received on the connection.
	 * 
	 * @param connection
	 *            - The connection the data was received on.
	 * @param data
	 *            - The data received.
	 * @return true if reading from the connection should finish.
	 */
	protected boolean dataReceived(SocketWrapper connection, byte[] data) {
		// Should be overwritten by sub-class for custom processing.
		return false;
	}

	/**
	 * Handle an exception with reading the data stream. Sub-classes may choose
	 * to ignore it.
	 * 
	 * @param connection
	 *            - The connection that had the exception.
	 * @param e
	 *            - The exception to handle.
	 * @throws Exception
	 *             if the socket reading has failed and processing should be
	 *             halted.
	 */
	protected void socketReadException(SocketWrapper connection, Exception e)
			throws Exception {
		// By default any read failure ends the reader; subclasses may return instead to keep
		// reading.
		throw e;
	}

	/**
	 * Is the data read from the given queue stream - that is starts with the
	 * length
	 * 
	 * @return boolean true if messages start with a 4 byte length integer.
	 */
	protected boolean hasMessageLength() {
		return hasMessageLength;
	}

	/**
	 * Log an error reading data from the given socket. This should be
	 * re-implemented by the sub-class.
	 * 
	 * @param socket
	 *            - The socket being read.
	 * @param t
	 *            - The exception to log.
	 */
	protected void logReceiveException(SocketWrapper socket, Throwable t) {
		// Logger - default implementation.
	}

	/**
	 * Log an error sending data to the given socket. This should be
	 * re-implemented by the sub-class.
	 * 
	 * @param socket
	 *            - The socket being written.
	 * @param t
	 *            - The exception to log.
	 */
	protected void logSendException(SocketWrapper socket, Throwable t) {
		// Logger - default implementation.
	}

	/**
	 * Wrapper class to provide additional functionality.
	 * 
	 */
	protected class SocketWrapper {
		private Socket socket;
		private OutputStream outputStream;

		/**
		 * Constructor.
		 * 
		 * @param socket
		 *            - The socket to be wrapped.
		 */
		protected SocketWrapper(Socket socket) {
			this.socket = socket;
		}

		/**
		 * Accessor method for the socket being wrapped.
		 * 
		 * @return Socket - The wrapped socket.
		 */
		protected Socket getSocket() {
			return socket;
		}

		/**
		 * @see java.net.Socket#close()
		 */
		public void close() throws IOException {
			socket.close();
		}

		/**
		 * @see java.net.Socket#isClosed()
		 */
		public boolean isClosed() {
			return socket.isClosed();
		}

		/**
		 * @see java.net.Socket#connect(SocketAddress, int)
		 */
		public void connect(SocketAddress endpoint, int timeout)
				throws IOException {
			socket.connect(endpoint, timeout);
		}

		/**
		 * Wrapped output stream - Provides a stored version.
		 * 
		 * @see java.net.Socket#getOutputStream()
		 */
		public OutputStream getOutputStream() throws IOException {
			// The output stream is fetched once and reused so every send writes through the same
			// stream.
			if (outputStream == null) {
				outputStream = socket.getOutputStream();
			}
			return outputStream;
		}

		/**
		 * Wrapped input stream - Always accessed fresh.
		 * 
		 * @see java.net.Socket#getInputStream()
		 */
		public InputStream getInputStream() throws IOException {
			return socket.getInputStream();
		}

	}

	/**
	 * Listening thread to accept new connections.
	 * 
	 * 
	 */
	protected class SocketListener extends Thread {

		// The socket to accept incoming connections with.
		private ServerSocket listeningSocket;

		// run flag
		private boolean run = true;

		/**
		 * Constructor.
		 * 
		 * @param listeningSocket
		 *            - The socket to accept connections with.
		 */
		protected SocketListener(ServerSocket listeningSocket) {

			this.listeningSocket = listeningSocket;
			// Daemon threads do not keep the JVM alive after the main threads finish.
			setDaemon(true);
			setName("Socket Listener:" + listeningSocket.getLocalPort());

			// Each listener, reader and sender registers its own hook, all setting the same
			// hasShutdown flag on this queue.
			ShutdownManager.registerShutdownHook(new ShutdownThread());
		}

		/*
		 * The thread.
		 */
		public void run() {
			// hasShutdown is set by a shutdown hook and run by close(); either ends the accept
			// loop.
			while (!hasShutdown && run) {
				logger.log(Logger.LOG_DEBUG, "Listening on port: '"
						+ listeningSocket.getLocalPort() + "'");
				try {
					// Accept a new connection.
					SocketWrapper connection = getNewConnection(listeningSocket);
					if (connection != null) {
						// Start queue management: the sender first, so a reply to the first
						// message read is not written before anything sends it.
						startSender(connection);
						startReader(connection);
					} else {
						// Pause
						try {
							Thread.sleep(50L);
						} catch (InterruptedException e) {
							// do nothing.
						}
					}
				} catch (Throwable t) {
					logger.log(Logger.LOG_ERROR, "Error listening on port: '"
							+ listeningSocket.getLocalPort() + "'", t);
				}
			}

			// Cleared before close() so the listener does not interrupt itself on exit.
			run = false;

			// Quietly close the listening socket.
			close();
			listeningSocket = null;

		}

		/**
		 * Close the listening socket.
		 */
		protected void close() {
			// Close the listening socket
			if (listeningSocket != null) {
				try {
					listeningSocket.close();
				} catch (IOException e) {
					// do nothing.
				}
			}

			// If running, interrupt to stop
			if (run) {
				run = false;
				interrupt();
			}
		}

	}

	/**
	 * Thread to read data from a connection. The reader may be paired with a
	 * sender to supply data outbound.
	 * 
	 * 
	 */
	protected class SocketReader extends Thread {

		// run flag
		private boolean run = true;

		// The socket connection
		private SocketWrapper connection;

		/**
		 * Constructor.
		 * 
		 * @param connection
		 *            - The socket connection to be read.
		 */
		protected SocketReader(SocketWrapper connection) {
			this.connection = connection;
			setDaemon(true);
			setName("Socket Reader:"
					+ connection.getSocket().getRemoteSocketAddress());
			ShutdownManager.registerShutdownHook(new ShutdownThread());
		}

		/*
		 * The thread.
		 */
		public void run() {
			// start the thread.
			int bytesRead = 0;
			try {
				// start time.
				long startTime = System.currentTimeMillis();
				long lastReadTime = startTime;

				// The input stream.
				InputStream inputStream = connection.getInputStream();
				int totalBytesRead = 0;
				int bufferOffset = 0;

				boolean finished = false;

				// byte buffer
				byte[] messageBuffer = null;
				int messageSize = -1;
				int bytesToRead = 0;

				if (hasMessageLength) {
					messageBuffer = new byte[4];
					// set initial bytes to read to 4
					messageSize = -1;
					bytesToRead = 4;
				} else {
					// read as many as possible.
					messageBuffer = new byte[MAX_MESSAGE_SIZE];
					messageSize = MAX_MESSAGE_SIZE;
					bytesToRead = MAX_MESSAGE_SIZE;
				}

				// The loop stops on shutdown, close(), a closed socket, or when the whole message
				// has taken longer than messageReadTimeout since startTime.
				while (!hasShutdown && run && !connection.isClosed()
						&& !messageTimedOut(startTime, lastReadTime)) {
					try {
						// With a length prefix and a zero-length message, bytesToRead is 0 and
						// this read returns 0, so the empty message is delivered on the next pass.
						bytesRead = inputStream.read(messageBuffer,
								bufferOffset, bytesToRead);
					} catch (SocketTimeoutException e) {
						// ignore this exception.
						continue;
					} catch (Exception e) {
						// If socketReadException swallows the error, bytesRead keeps its previous
						// value and is processed again, so an overriding handler should also stop
						// or close the reader.
						try {
							socketReadException(connection, e);
						} catch (Exception e1) {
							break;
						}
					}

					// Read the message length.
					if (hasMessageLength) {
						// The first 4 bytes read are the messages total length.
						if (bytesRead != -1) {
							totalBytesRead += bytesRead;

							// Have we read all the length bytes?
							if (messageSize == -1) {
								// Length prefix is complete only when exactly 4 bytes have
								// arrived; bytesToRead caps each read at the remaining prefix
								// bytes, so totalBytesRead can never jump past 4 here.
								if (totalBytesRead == 4) {
									// we have the length
									messageSize = ByteUtils.readInt(
											messageBuffer, 0);

									// The size is bounded before allocation so a corrupt or
									// hostile prefix cannot request more than MAX_MESSAGE_SIZE
									// bytes or a negative array length.
									if (messageSize < 0
											|| messageSize > MAX_MESSAGE_SIZE) {
										throw new IOException(
												"Invalid message size read:"
														+ messageSize);
									}

									// set up for the message read.
									messageBuffer = new byte[messageSize];
									bytesToRead = messageSize;
									bufferOffset = 0;
								} else if (totalBytesRead < 4) {
									bytesToRead -= bytesRead;
									bufferOffset += bytesRead;
								} else {
									throw new IOException(
											"Invalid initial message read:"
													+ totalBytesRead);
								}

								lastReadTime = System.currentTimeMillis();
							}
							// We're looking for/building a message.
							else if (totalBytesRead < messageSize + 4) {
								lastReadTime = System.currentTimeMillis();

								// Message not complete
								bytesToRead -= bytesRead;
								bufferOffset += bytesRead;
							} else {

								// Full message received
								finished = dataReceived(connection,
										messageBuffer);
								if (!finished) {
									// reset the time and buffer for the next
									// message
									startTime = System.currentTimeMillis();
									lastReadTime = startTime;

									// Reset every counter back to the prefix state; leaving
									// totalBytesRead or bufferOffset unreset would misalign the
									// next length prefix.
									messageBuffer = new byte[4];
									messageSize = -1;
									totalBytesRead = 0;
									bytesToRead = 4;
									bufferOffset = 0;
								} else {
									// Finish
									break;
								}
							}
						} else {
							// End of stream.
							break;
						}
					} else // read as many as possible
					{
						// all data has been received.
						if (bytesRead == -1 && totalBytesRead > 0
								&& dataTimedOut(startTime, lastReadTime)) {

							// copy the bytes read into a new byte array.
							byte[] dataReceived = new byte[totalBytesRead];
							for (int i = 0; i < totalBytesRead; i++) {
								dataReceived[i] = messageBuffer[i];
							}

							// Full message received
							finished = dataReceived(connection, dataReceived);
							if (!finished) {
								// reset the time and buffer for the next
								// message
								startTime = System.currentTimeMillis();
								lastReadTime = startTime;

								messageBuffer = new byte[MAX_MESSAGE_SIZE];
								messageSize = MAX_MESSAGE_SIZE;
								totalBytesRead = 0;
								bytesToRead = MAX_MESSAGE_SIZE;
								bufferOffset = 0;
							} else {
								// Finish
								break;
							}
						} else {
							// A -1 before the data timeout is reached does not end the loop; it
							// keeps polling until dataTimedOut or messageTimedOut.
							if (bytesRead != -1) {

								totalBytesRead += bytesRead;
								lastReadTime = System.currentTimeMillis();

								bytesToRead -= bytesRead;
								bufferOffset += bytesRead;
							}

						}
					}
				}

				// Reaching here without finished means the loop ended by timeout, shutdown, end of
				// stream or a read failure, all logged as a timeout.
				if (!finished) {
					logger.log(
							Logger.LOG_DEBUG,
							"Timeout reading data '"
									+ connection.getSocket().getInetAddress()
											.getHostAddress() + "'");
				}

				// Close the stream
				inputStream.close();

			} catch (SocketException e) {
				e.printStackTrace();
				logReceiveException(connection, e);
			} catch (Throwable t) {
				logReceiveException(connection, t);
				logger.log(Logger.LOG_ERROR, "Error reading data '"
						+ connection.getSocket().getInetAddress()
								.getHostAddress() + "'", t);
			} finally {
				// run is cleared first so close() does not interrupt this thread as it exits.
				run = false;
				// Quietly close the connection.
				close();
				connection = null;
			}
		}

		/**
		 * Test if the message read has timed out.
		 * 
		 * @param startTimeMs
		 *            - The time the read started.
		 * @param lastReadTimeMs
		 *            - The time the last read completed.
		 * @return true if the message read times out.
		 */
		protected boolean messageTimedOut(long startTimeMs, long lastReadTimeMs) {
			// A messageReadTimeout of zero or less disables the whole-message timeout;
			// lastReadTimeMs is not used here.
			boolean timedOut = false;

			if (messageReadTimeout > 0) {
				timedOut = DateUtils.testTimeout(startTimeMs,
						System.currentTimeMillis(), messageReadTimeout);
			}

			return timedOut;
		}

		/**
		 * Test if the data read has timed out.
		 * 
		 * @param startTimeMs
		 *            - The time the read started.
		 * @param lastReadTimeMs
		 *            - The time the last read completed.
		 * @return true if the data read times out.
		 */
		protected boolean dataTimedOut(long startTimeMs, long lastReadTimeMs) {
			boolean timedOut = false;

			// Unlike messageTimedOut, any non-zero value, including negative, is passed to the
			// timeout test; this timeout measures from the last read, not from the start.
			if (dataReadTimeout != 0) {
				timedOut = DateUtils.testTimeout(lastReadTimeMs,
						System.currentTimeMillis(), dataReadTimeout);
			}

			return timedOut;
		}

		/**
		 * Close the socket connection. If currently running - stop this too.
		 */
		protected void close() {
			// Close the connection.
			if (connection != null) {
				try {
					connection.close();
				} catch (IOException e) {
					// do nothing.
				}
			}

			// If running, interrupt to stop
			if (run) {
				run = false;
				interrupt();
			}
		}

	}

	/**
	 * Class that will pick up data from the reader queue, and send to the
	 * socket. This should only be used as a listener on the queue reader.
	 * 
	 * 
	 */
	protected class ReaderListenerSender implements IQueueReaderListener<Object> {

		// The connection identifier
		protected String listenerId;

		// The connection to send to.
		private SocketWrapper socket;

		// The queue reader to listen to.
		private IListeningQueueReader<Object> queueReader;

		/**
		 * Constructor.
		 * 
		 * @param socket
		 *            - The connection to send to.
		 * @param queueReader
		 *            - The Queue Reader to listen to.
		 */
		protected ReaderListenerSender(SocketWrapper socket,
				IListeningQueueReader<Object> queueReader) {
			this.socket = socket;
			this.queueReader = queueReader;
		}

		/*
		 * Listener data received
		 * 
		 * @see
		 * com.lorvemex.core.queues.IQueueReaderListener#queueData(java.lang.Object
		 * , java.lang.String)
		 */
		@Override
		public void queueData(Object data, String queueWriterID)
				throws QueueException {

			if (data instanceof byte[]) {
				try {

					// Check the socket is still open.
					if (socket != null && !socket.isClosed()) {
						// Sends go through the shared sendData, so the length prefix is written
						// when hasMessageLength is set.
						sendData(socket, (byte[]) data);
					} else {
						logSendException(socket, new IOException(
								"Data lost durung sending since socket is closed."));
					}
				} catch (IOException e) {
					logSendException(socket, e);
				}
			} else {
				// A null data value would throw NullPointerException here, since instanceof is
				// false for null.
				logger.logWithStackTrace(Logger.LOG_ERROR,
						"Error sending data. Need byte array. Got:"
								+ data.getClass().getName());
			}

		}

		/*
		 * @see
		 * com.lorvemex.core.queues.IQueueReaderListener#queueStatus(com.lorvemex
		 * .core.queues.IQueue.Status)
		 */
		@Override
		public void queueStatus(IQueue.Status status) throws QueueException {
			// If the queue being provided from has been destroyed - close this
			// listener.
			if (status == IQueue.Status.DESTROYED) {
				close();
			}
		}

		/**
		 * Close the socket connection.
		 */
		protected void close() {
			// Close the connection.
			if (socket != null) {
				try {
					// quietly close socket.
					if (!socket.isClosed()) {
						socket.close();
					}
				} catch (IOException e) {
					// do nothing.
				}
				socket = null;
			}

			// remove the listener
			if (queueReader != null) {
				try {
					// listenerId is never set in this class; a subclass is expected to assign it
					// before close() is called.
					queueReader.removeListener(listenerId);
				} catch (QueueException e) {
					// Do nothing.
				}
				queueReader = null;
			}

		}

	}

	/**
	 * Class that will pick up data from the polling-reader queue, and send to
	 * the socket.
	 * 
	 * 
	 */
	protected class PollingReaderSender extends Thread {

		// run flag
		private boolean run = true;

		// The connection to send to.
		private SocketWrapper socket;

		// The queue reader to poll.
		private IPollingQueueReader<Object> pollingQueueReader;

		/**
		 * Constructor.
		 * 
		 * @param socket
		 *            - The connection to send to.
		 * @param pollingQueueReader
		 *            - The Queue Reader to poll.
		 */
		protected PollingReaderSender(SocketWrapper socket,
				IPollingQueueReader<Object> pollingQueueReader) {
			this.socket = socket;
			this.pollingQueueReader = pollingQueueReader;

			setDaemon(true);
			setName("Socket Sender:"
					+ socket.getSocket().getRemoteSocketAddress());
			ShutdownManager.registerShutdownHook(new ShutdownThread());
		}

		/**
		 * Poll for data and send
		 */
		public void run() {
			while (!hasShutdown && run) {
				try {

					// Check the socket is still open.
					if (socket != null && !socket.isClosed()) {
						// read data from the queue.
						Object data = pollingQueueReader.readWait(500);
						// A null result from readWait falls to the else branch, where getClass()
						// throws and is caught and logged below.
						if (data instanceof byte[]) {
							sendData(socket, (byte[]) data);
						} else {
							logger.logWithStackTrace(
									Logger.LOG_ERROR,
									"Error sending data. Need byte array. Got:"
											+ data.getClass().getName());
						}
					} else {
						// close this thread - done.
						break;
					}

				} catch (QueueException e) {
					// do nothing.
				} catch (InterruptedException e) {
					// do nothing.
				} catch (Throwable t) {
					logger.log(Logger.LOG_ERROR, "Error sending data '"
							+ socket.getSocket().getInetAddress()
									.getHostAddress() + "'", t);
				}
			}

			pollingQueueReader = null;
			socket = null;
		}

		/**
		 * Close the socket connection.
		 */
		protected void close() {
			// Close the connection.
			if (socket != null) {
				try {
					// quietly close socket.
					socket.close();
				} catch (IOException e) {
					// do nothing.
				}
			}

			// If running, interrupt to stop
			if (run) {
				run = false;
				interrupt();
			}

		}

	}

	/**
	 * Shutdown hook that flags this queue as shut down.
	 */
	private class ShutdownThread implements Runnable {
		/**
		 * Constructor.
		 */
		public ShutdownThread() {
		}

		/**
		 * Only sets the shared flag; each thread notices it on its next loop check, not
		 * immediately.
		 */
		public void run() {
			hasShutdown = true;
		}

	}

}
