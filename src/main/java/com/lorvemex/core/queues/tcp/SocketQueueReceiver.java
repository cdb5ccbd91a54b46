package com.lorvemex.core.queues.tcp;

import com.lorvemex.core.queues.IListeningQueueReader;
import com.lorvemex.core.queues.IPollingQueueReader;
import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.queues.connection.IQueueChannel;
import com.lorvemex.core.queues.connection.IQueueConnectionListener;
import com.lorvemex.core.queues.connection.IQueueSession;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * SocketQueueReceiver - create a channel to a writer/reader pair specified by the
 * ISocketQueueReceiverListener.
 *
 * Look for an available channel and pass it to the ISocketQueueReceiverListeners, which ask for a
 * writer/reader pair. If a channel is returned, we add it to a channel pool. When the socket
 * connects we pass this channel details to the writer, using a ReaderListenerSender.
 *
 * This allows a writer to pick a reader and connect to it, for every connection.
 *
 *
 */
@SuppressWarnings("unchecked")
public class SocketQueueReceiver extends SocketQueueBase implements
		ISocketQueueReceiver {
	/**
	 * Default time in ms to keep looking for an available channel for a new connection.
	 */
	private static final int RECEIVER_AVAILABILITY_TIMEOUT = 1000;
	/**
	 * Pool of channels handed out to incoming connections; every access is guarded by
	 * synchronizing on this list, including from the nested channel class.
	 */
	private List<SocketQueueChannel> channels = new ArrayList<SocketQueueChannel>();
	/**
	 * The listenr that's waiting for connections
	 */
	private SocketListener listener;
	/**
	 * How long to keep looking for an available channel before giving up on a new connection.
	 */
	private long receiverAvailabilityTimeout = RECEIVER_AVAILABILITY_TIMEOUT;
	/**
	 * Our one and only listening and for notofication of connections
	 */
	private ISocketQueueReceiverListener oneListener = null;
	
	
	protected static Logger logger = Logger.getLogger(SocketQueueReceiver.class.getName());


	/**
	 * Default, expects message length prepended to each message
	 */
	public SocketQueueReceiver() {
		this(true);
	}

	/**
	 * @param expectMessageLength - false, we don't expect message length
	 */
	public SocketQueueReceiver(boolean expectMessageLength) {
		super(expectMessageLength);
	}
	
	//**************************************************************************************
	//** Channel handling
	//**************************************************************************************

	/**
	 * This channel needs to have been creatd by this class.
	 */
	public void addChannel(IQueueChannel channel) {
		if (channel instanceof SocketQueueChannel) {
			synchronized (channels) {
				channels.add((SocketQueueChannel)channel);
			}
		}
		else {
			throw new UnsupportedOperationException("We only support channels made with makeChannel()");
		}
	}
	
	public IQueueChannel addChannel(IQueueWriter<?> queueWriter, IQueueReader<?> queueReader, boolean reUseWhenClosed ) {
		SocketQueueChannel channel = new SocketQueueChannel();
		channel.queueReader = (IQueueReader<Object>) queueReader;
		channel.queueWriter = (IQueueWriter<Object>) queueWriter;
		channel.reUseWhenClosed = reUseWhenClosed;
		synchronized (channels) {
			channels.add(channel);
		}
		return channel;
	}
	
	public IQueueChannel makeChannel(IQueueWriter<?> queueWriter, IQueueReader<?> queueReader, boolean reUseWhenClosed ) {
		SocketQueueChannel channel = new SocketQueueChannel();
		channel.queueReader = (IQueueReader<Object>)queueReader;
		channel.queueWriter = (IQueueWriter<Object>)queueWriter;
		channel.reUseWhenClosed = reUseWhenClosed;
		return channel;
	}
		
	public boolean removeChannel(IQueueChannel channel) {
		synchronized (channels) {
			return channels.remove(channel);
		}
	}
	
	/**
	 * Only one receiver listener is held; a second add without a remove throws rather than
	 * replacing the first.
	 */
	public void addListener(ISocketQueueReceiverListener listener) {
		if (oneListener!=null) {
			throw new UnsupportedOperationException("We only support one listener at a time");
		}
		oneListener = listener;		
	}
	/**
	 * Clears the listener whatever argument is passed, so it need not match the one added.
	 */
	public void removeListener(ISocketQueueReceiverListener listener) {
		oneListener = null;
	}
	
	//**************************************************************************************
	//** Start / Stop
	//**************************************************************************************
	/**
	 * Listen on a port. Listening channels should have been added now.
	 */
	public void start(int port) throws QueueException {
		start(false, port);
	}
	
	public void start(boolean ssl, int port) throws QueueException {
		try {
			listener = startListening(ssl, port); 
		}
		catch (IOException exp) {
			throw new QueueException(exp, "CouldNotConnect", "Could not start listener on port:" + port);
		}
	}
	
	public void stop() {
		try {
			stopListening(listener);
		}
		catch (Throwable e) {}		
	}

	/**
	 * Stops listening first so no new connection can pick up a channel while the pool is being
	 * closed.
	 */
	public void closeChannels() {
		stop();
		
		SocketQueueChannel[] channelsArray;
		synchronized (channels) {
			// Copies the pool under the lock and closes outside it, because closing a channel that
			// is not reused removes it from this same list.
			channelsArray = channels.toArray(new SocketQueueChannel[channels.size()]);
		}	
		for (SocketQueueChannel channel : channelsArray) {
			try {
				if (channel != null) {
					channel.close();
				}
			}
			catch (Throwable e) {}
		}		
	}
	
	/**
	 * @param queueWriterId - the id of the writer whose channel is closed
	 * @throws IOException
	 */
	public void closeChannelByWriter(String queueWriterId) throws IOException {
		SocketQueueChannel channel = getChannelByWriter(queueWriterId);
		if (channel != null) {
			channel.close();
		}
		else {
			throw new IOException("Connection not found with writer:" + queueWriterId);
		}
	}

	/**
	 * @param queueReaderId - the id of the reader whose channel is closed
	 * @throws IOException
	 */
	public void closeChannelByReader(String queueReaderId) throws IOException {
		SocketQueueChannel channel = getChannelByReader(queueReaderId);
		if (channel != null) {
			channel.close();
		}
		else {
			throw new IOException("Connection not found with reader:" + queueReaderId);
		}
	}

	//**************************************************************************************
	//** abstract implementation
	//**************************************************************************************
	protected SocketWrapper getNewConnection(ServerSocket listeningSocket) throws QueueException, IOException {
		long startTime = System.currentTimeMillis();
		// Keeps polling for a channel until the availability timeout (1000 ms by default) runs
		// out, sleeping 100 ms between tries; returns null if none was found.
		while (!DateUtils.testTimeout(startTime, System.currentTimeMillis(), receiverAvailabilityTimeout)) {
			// Claims the first free channel, which is marked unavailable before the listener sees
			// it.
			SocketQueueChannel channel = getAvailableChannel();
			if (oneListener != null) {
				// The listener may accept the offered channel, substitute another, or return null
				// to refuse this connection attempt.
				IQueueChannel newChannel = oneListener.allocateChannel(channel);
				// if we were given a different channel. Set the the original channel to 
				// available 
				if (channel != null) {
					// When the listener substitutes a different channel, the claimed one is
					// released back to the pool.
					if (channel != newChannel) {
						channel.available = true;
					}
				}
				if (newChannel == null) {
					channel = null;
				}
				else {
					if (newChannel instanceof SocketQueueChannel) {
						channel = (SocketQueueChannel)newChannel;
						channel.available = false;
						// A substituted channel is added to the pool unless it is already there.
						synchronized (channels) {
							if (!channels.contains(channel)) {
								addChannel(channel);
							}
						}
					}
					else {
						// Only channels created by this class carry the socket and sender fields
						// the receiver relies on.
						throw new QueueException("CouldNotConnect", "Supplied channel needs to ne made with makeChannel()");
					}
				}
			}
			
			if (channel != null) {
				// accept() blocks until a client connects, so a channel is reserved before any
				// connection exists.
				ReceiverSocketWrapper socket = new ReceiverSocketWrapper(listeningSocket.accept());
				
				System.out.println("SocketQueueReceiver:New Channel with socket:" + socket.hashCode());
				// Setup the socket
				initialiseSocket(socket);
				// Connect this new socket to the channel.
				channel.socket = socket;
				socket.channel = channel;
				// notify that we're connected - if some one is waiting
				channel.socketConnected();
				return socket;
			}

			
			// No channel ready yet
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException e) {}
		}
		return null;
	}

	private class ReceiverSocketWrapper extends SocketQueueBase.SocketWrapper {
		protected SocketQueueChannel channel;

		/**
		 *
		 * @param socket the client socket to use for the communication
		 */
		protected ReceiverSocketWrapper(Socket socket) {
			super(socket);
		}

		/**
		 * Close the client socket and all the resources currently open against it
		 */
		public void close() throws IOException {
			// Closing the socket also closes its channel, which releases or removes it from the
			// pool.
			super.close();
			if(channel!=null) {
				channel.close();
			}
		}
	}

	@Override
    protected void startReader(SocketWrapper connection) throws IOException {
		Thread reader = new SocketReader(connection);
		reader.start();
	}

	protected void startSender(SocketWrapper connection) throws IOException {
		// A reader on the channel decides how outgoing data is sent: a listening reader pushes
		// through a listener, a polling reader gets its own started sender; any other reader type
		// sends nothing.
		SocketQueueChannel channel = getChannel(connection);
		if (channel != null) {
			if (channel.queueReader != null) {
				if (channel.queueReader instanceof IListeningQueueReader) {
					IListeningQueueReader<Object> listeningQueueReader = (IListeningQueueReader)channel.queueReader;
					// Start listener sender
					ReaderListenerSender listener =
						new ReaderListenerSender(connection, listeningQueueReader);
					// This is closed by the channel.
					channel.readerListenerSender = listener;
					try {
						// Connect the listener sender to the queue.
						String listenerId = listeningQueueReader.addListener(listener);
						listener.listenerId = listenerId;
					}
					catch (QueueException e) {
						// Queue failures are rethrown as IOException to fit this method's
						// signature.
						throw new IOException(e.toString());
					}
				}
				else {
					if (channel.queueReader instanceof IPollingQueueReader) {
						IPollingQueueReader<Object> pollingQueueReader = (IPollingQueueReader)channel.queueReader;
						PollingReaderSender pollingReaderSender = new PollingReaderSender(connection, pollingQueueReader);
						channel.pollingReaderSender = pollingReaderSender;
						pollingReaderSender.start();
					}
				}
			}
		}
		else {
			throw new IOException("No reciever details for socket. Local port:" + connection.getSocket().getLocalPort());
		}
	}

	/**
	 * Write the data to the appropriate queue
	 */
	@Override
    protected boolean dataReceived(SocketWrapper connection, byte[] data) {
		// Incoming data goes to the channel's writer; write failures are recorded on the channel
		// and logged, never rethrown.
		SocketQueueChannel channel = getChannel(connection);
		if (channel != null) {
			if (channel.queueWriter != null) {
				IQueueWriter<Object> queueWriter = channel.queueWriter;
				try {
					queueWriter.write(data);
				}
				catch (QueueException e) {
					channel.lastReceiveException = e;
					String queueName = "";
					try {
						queueName = queueWriter.getQueueName();
					}
					catch (QueueException e1) {}
					logger.log(Logger.LOG_ERROR, "Error writing to queue:" + queueName, e);
				}
			}
		}
		else {
			logger.log(Logger.LOG_DEBUG, "Error writing to queue. No reciever details for socket. Local port:" + connection.getSocket().getLocalPort());
		}
		// Always returns false whether or not the write succeeded.
		return false; 
	}

	@Override
    protected void socketReadException(SocketWrapper connection, Exception e) throws Exception {
		// Only an open socket's error is logged and recorded; the exception is rethrown in either
		// case.
		if (!connection.isClosed()) {
			// Not closed, but still have exception
			logger.log(Logger.LOG_INFORMATION, "Error reading socket", e);
			SocketQueueChannel channel = getChannel(connection);
			if (channel!=null) {
				channel.lastReceiveException = e;
			}
		}
		throw e;
	}

	@Override
    protected void logReceiveException(SocketWrapper socket, Throwable t) {
		SocketQueueChannel channel = getChannel(socket);
		if (channel!=null) {
			channel.lastReceiveException = t;
		}
	}

	@Override
    protected void logSendException(SocketWrapper socket, Throwable t) {
		SocketQueueChannel channel = getChannel(socket);
		if (channel!=null) {
			channel.lastSendException = t;
		}
	}

	//**************************************************************************************
	//** Private
	//**************************************************************************************
	protected SocketQueueChannel getAvailableChannel() throws QueueException, IOException {
		synchronized (channels) {
			Iterator<SocketQueueChannel> iterator = channels.iterator();
			while (iterator.hasNext()) {
				SocketQueueChannel channel = iterator.next();
				if (channel.available) {
					channel.available = false;
					return channel;
				}
			}
			return null;
		}
	}
	
	protected void addChannel(SocketQueueChannel channel) throws QueueException {
		synchronized (channels) {
			channels.add(channel);
		}
	}
	
	private SocketQueueChannel getChannel(SocketWrapper connection) {
		synchronized (channels) {
			Iterator<SocketQueueChannel> iterator = channels.iterator();
			while (iterator.hasNext()) {
				SocketQueueChannel channel = iterator.next();
				// Matches by identity with the wrapper assigned when the socket was accepted.
				if (channel.socket == connection) {
					return channel;
				}
			}
			return null;
		}
	}
	
	private SocketQueueChannel getChannelByWriter(String queueWriterId) {
		synchronized (channels) {
			for (SocketQueueChannel channel : channels) {
				try {
					if (channel.queueWriter != null) {
						// Channels whose writer throws while giving its id are skipped rather than
						// ending the search.
						if (channel.queueWriter.getQueueWriterID().equals(queueWriterId)) {
							return channel;
						}
					}
				}
				catch (QueueException e) {}
			}
			return null;
		}
	}

	private SocketQueueChannel getChannelByReader(String queueReaderId) {
		synchronized (channels) {
			for (SocketQueueChannel channel : channels) {
				try {
					if (channel.queueReader != null) {
						if (channel.queueReader.getQueueReaderID().equals(queueReaderId)) {
							return channel;
						}
					}
				}
				catch (QueueException e) {}
			}
			return null;
		}
	}

	public static class SocketQueueSession implements IQueueSession {
		private IQueueReader<?> queueReader;
		private IQueueWriter<?> queueWriter;

		protected SocketQueueSession(IQueueReader<?> queueReader, IQueueWriter<?> queueWriter) {
			super();
			this.queueReader = queueReader;
			this.queueWriter = queueWriter;
		}

		public IQueueReader<?> getQueueReader(String queueName) throws QueueException {
			return queueReader;
		}

		public IQueueWriter<?> getQueueWriter(String queueName) throws QueueException {
			return queueWriter;
		}
	}
	
	public class SocketQueueChannel implements IQueueChannel {
		private IQueueWriter<Object> queueWriter;
		private IQueueReader<Object> queueReader;
		private SocketWrapper socket;
		private Throwable lastReceiveException;
		private Throwable lastSendException;
		private ReaderListenerSender readerListenerSender;
		private PollingReaderSender pollingReaderSender;
		private boolean available = true;
		private Object connectedSync = new Object();
		private boolean reUseWhenClosed = false;
		private IQueueConnectionListener oneListener = null;

		//************************************************************************
		//** Public
		//************************************************************************
		public final void waitForConnection() {
			waitForConnection(-1);
		}

		/**
		 * Negative timeout waits indefinitely; otherwise gives up after timeToWaitMs. Each wait
		 * lasts at most 500 ms, so a notify missed before the wait only delays detection.
		 */
		public final boolean waitForConnection(int timeToWaitMs) {
			long startTime = System.currentTimeMillis();
			boolean connected = isConnected();
			while (!connected) {
				if (timeToWaitMs >= 0) {
					// have a timeout, test that nothing has happened
					if (DateUtils.testTimeout(startTime, System.currentTimeMillis(), timeToWaitMs)) {
						break;
					}
				}
				try {
					synchronized (connectedSync) {
						connected = isConnected();
						// Rechecked inside the lock so a connection signalled between the outer
						// check and the wait is not missed for a full wait period.
						if (!connected) {
							connectedSync.wait(500);
						}
					}
				}
				catch (InterruptedException e) {}
			}
			return connected;
		}

		/**
		 * Get the last cause (if there was one) of an exception that happened when we attempted to write to the producer.
		 * @return null if there was no last cause.
		 */
		public final Throwable getLastSendException() {
			return lastSendException;
		}

		/**
		 * Get the last cause (if there was one) of an exception that happened when we attempted to read from the producer.
		 * @return null if there was no last cause.
		 */
		public final Throwable getLastReceiveException() {
			return lastReceiveException;
		}

		public final void close() {
			closeChannel();
		}

		// Sub class may not call superclas close - so overide this
		protected void closeChannel() {
			if (socket instanceof ReceiverSocketWrapper) {
				((ReceiverSocketWrapper) socket).channel = null;
			}
			if (socket != null && !socket.isClosed()) {
				try {
					socket.close();
				}
				catch (Throwable e) {}
			}
			// Reusable channels stay in the pool and, with available set true below, can serve the
			// next connection.
			if (!reUseWhenClosed) {
				synchronized (channels) {
					channels.remove(this);
				}
			}
			if (readerListenerSender!=null) {
				readerListenerSender.close();
				readerListenerSender = null;
			}
			if (pollingReaderSender != null) {
				pollingReaderSender.close();
				pollingReaderSender = null;
			}
			// Marked free even when removed from the pool, so a handle still held elsewhere can be
			// re-added and reused.
			available = true;

			if (oneListener != null) {
				oneListener.queueConnectionClosed(this);
			}
		}

		public final IQueueSession getSession() throws QueueException {
			return new SocketQueueSession(queueReader, queueWriter);
		}

		/**
		 * True if the channel has a socket and that socket is closed.
		 */
		public final boolean isClosed() {
			// A channel that has never had a socket reports not closed.
			return (socket != null) && socket.isClosed();
		}

		public final void open() throws QueueException {
		}

		//************************************************************************
		//** Listener
		//************************************************************************
		public void addListener(IQueueConnectionListener listener) {
			if (oneListener!=null) {
				throw new UnsupportedOperationException("We only support one listener at a time");
			}
			oneListener = listener;
		}

		public void removeListener(IQueueConnectionListener listener) {
			oneListener = null;
		}

		//************************************************************************
		//** Protected
		//************************************************************************
		protected void socketConnected() throws QueueException {
			// The connection listener is told before waiters are woken.
			if (oneListener!=null) {
				oneListener.queueConnectionConnected(this);
			}
			// If someon's waiting on the sync. Let them know
			synchronized (connectedSync) {
				connectedSync.notifyAll();				
			}			
		}
		
		protected boolean isConnected() {
			if (socket != null && !socket.isClosed()) {
				return true;
			}
			return false;
		}

		public void setAvailable(boolean available) {
			this.available = available;
		}		
	}	
}
