package com.lorvemex.core.queues;

/**
 * Defines a queue objects which will be in memory only.
 * 
 * @param K The data type that will be stored in the queue. 
 */
public interface IQueue<K> extends IQueueInformation {
	//Constants for different queue types. 
	
	/**
	 * The Queue is completely synchronous in that the first writer or reader
	 * to connect will be also connected to every other reader or writer attempting 
	 * to connect.
	 */
	public static final String SINGLE_IO_SYNCHRONOUS = "SingleIOSynchronous";
	
	/**
	 * The Queue does not store data.  Data is written to and read
	 * from every listening reader.
	 */
	public static final String SYNCHRONOUS = "Synchronous";

	/**
	 * The Queue stores data in memory and is available to
	 * one or more writers but only one reader.
	 */
	public static final String IN_MEMORY_LOCAL = "InMemoryLocal";
	
	/**
	 * The Queue stores data in memory and is available to
	 * one or more writers and multiple readers.  Each reader must
	 * connect to receive data otherwise data will be dropped.
	 */
	public static final String IN_MEMORY_MULTI_READER = "InMemoryMultiReader";
	
	/**
	 * The Queue stores data in memory and is available to
	 * one or more writers and multiple readers.  Each reader is only
	 * able to read from the queue from a single thread.
	 */
	public static final String IN_MEMORY_MULTI_READER_THREAD = "InMemoryMultiReaderThread";
	
	/**
	 * The Queue stores data in individual memory sub queues, one for each contextId.
	 * Data is available to one or more writers and one or more readers but is only available
	 * to readers for the contextId used by the writer to place the data on the queue. 
	 */
	public static final String INDEXED_IN_MEMORY_MULTI_READER = "IndexedInMemoryMultiReader";
	
	/**
	 * The Queue stores data in files (persistent) and is available to
	 * one or more writers but only one reader.  Files are queued in received
	 * order.
	 */
	public static final String PERSISTENT_LOCAL = "PersistentLocal";
	
	/**
	 * The Queue stores data in files (persistent) and is available to
	 * one or more writers but only one reader.  Files are queued in received
	 * order and there enforcement of a sequence number in the data object to 
	 * ensure delivery in the order the data was written and any missing data received.
	 */
	public static final String SEQUENCED_PERSISTENT_LOCAL = "SequencedPersistentLocal";
	
	/**
	 * Implements Request/Response behaviour.
	 * The Queue is completely synchronous in that the first writer or reader
	 * to connect will be also connected to every other reader or writer attempting 
	 * to connect.
	 */
	public static final String SINGLE_IO_SYNCHRONOUS_REQUEST_RESPONSE = "SingleIOSynchronousRequestResponse";
	
	/**
	 * Implements Request/Response behaviour.
	 * The Queue stores data in memory and is available to
	 * one reader and one or more writers.  Each writer will have its own sub queue
	 * that will store the responces written to it.
	 */
	public static final String IN_MEMORY_MULTI_READER_REQUEST_RESPONSE = "InMemoryMultiReaderRequestResponse";
	
	/**
	 * The Queue is backed by a JMS message queue
	 */
	public static final String JMS_STORE_AND_FORWARD = "JMSStoreAndForward";
	
	/**
	 * The queue is backed by a remote JMS queue provider using request authenticated webservices.
	 */
	public static final String JMS = "JMS";
	
	/**
	 * The queue is backed by a remote queue provider using request authenticated HTTP connections.
	 */
	public static final String HTTP = "HTTP";
	
	/**
	 * The queue is backed by a file system local to the application
	 */
	public static final String FILE = "FILE";
	/**
	 * The queue is backed by an SFTP server
	 */
	public static final String SFTP = "SFTP";
	/**
	 * The queue is backed by a Kafka topic 
	 */
	public static final String KAFKA = "KAFKA";
	
	/**
	 * Connection status of a Queue.
	 *
	 */
	public static enum Status{
		/**
		 * The connection is running.
		 */
		RUNNING,
		/**
		 * The queue is destroyed
		 */
		DESTROYED,
		/**
		 * The connection is not running correctly.
		 */
		CONNECTION_ERROR,
		/**
		 * Data is available on the queue
		 */
		DATA_AVAILABLE
	}
	/**
	 * The enum above is nested inside IQueue, so readers, writers and listeners all refer to the
	 * status as IQueue.Status.
	 */
	; 
	
	/**
	 * Set the queue name.
	 * @param queueName The queue name
	 * @throws QueueException 
	 */
	public void setQueueName(String queueName) throws QueueException;
	
	/**
	 * Get the type of the queue.
	 * @acceptableValues
	 * 		SINGLE_IO_SYNCHRONOUS - The Queue is completely synchronous in that 
	 * 												the first writer or reader to connect will be 
	 * 												also connected to every other reader or writer
	 * 												attempting to connect.
	 * 		IN_MEMORY_LOCAL - The Queue stores data in memory and is available to
	 * 										one or more writers but only one reader.
	 * 		IN_MEMORY_MULTI_READER - The Queue stores data in memory and is available to
	 * 										one or more writers but multiple readers.  Each 
	 * 										reader must be connected to read data otherwise
	 * 										that data will be lost.
	 * 		IN_MEMORY_MULTI_READER_THREAD - The Queue stores data in memory and is available to
	 * 										one or more writers and multiple readers.  Each reader is only
	 * 										able to read from the queue from a single thread.
	 * 		PERSISTENT_LOCAL - The Queue stores data in files (persistent) and is available 
	 * 										to one or more writers but only one reader.  Files
	 * 										are queued in received order.
	 * 		SEQUENCED_PERSISTENT_LOCAL - The Queue stores data in files (persistent) and is available 
	 * 										to one or more writers but only one reader.  Files
	 * 										are queued in received order.  There is enforcement of
	 * 										a sequence number in the data object to ensure delivery
	 * 										in the order the data was written and any missing data 
	 * 										is received.
	 * 		SINGLE_IO_SYNCHRONOUS_REQUEST_RESPONSE - (Implements Request/Response behaviour.)  The Queue is completely 
	 * 										synchronous in that the first writer or reader
	 * 										to connect will be also connected to every other
	 * 										reader or writer attempting to connect.
	 * 		IN_MEMORY_MULTI_READER_REQUEST_RESPONSE - (Implements Request/Response behaviour.) 
	 * 										The Queue stores data in memory and is available to
	 * 										one reader and one or more writers.  Each writer will 
	 * 										have its own sub queue that will store the responces written to it.
	 * 		JMS_STORE_AND_FORWARD - The Queue is backed by a JMS message queue
	 * 		JMS - The queue is backed by a remote JMS queue.
	 * @return The Queue type as defined above
	 * @throws QueueException 
	 */
	public String getQueueType() throws QueueException;
	
	/**
	 * Gets a single data writer to the queue.
	 * @return The new added writer
	 * @throws QueueException 
	 */
	public IQueueWriter<K> getWriter() throws QueueException;
	
	/**
	 * Removes a specific writer.
	 * @param writerId Id of the writer to remove.
	 * @return true if removed successfully, false otherwise.
	 * @throws QueueException 
	 */
	public boolean removeWriter(String writerId) throws QueueException;
	
	/**
	 * Gets a queue reader.  The reader may not be usable depending on
	 * the queue type and how many readers are already connected. 
	 * @return The created reader, null if not correct number of readers
	 * @throws QueueException 
	 */
	public IQueueReader<K> getReader() throws QueueException;
	
	/**
	 * Removes a specific reader
	 * @param readerId Id of the reader to remove 
	 * @return true if reader was removed successfully, false otherwise
	 * @throws QueueException 
	 */
	public boolean removeReader(String readerId) throws QueueException;
	
	/**
	 * Clears the queue (removes all data).
	 * @throws QueueException
	 */
	public void clear() throws QueueException;
	
	/**
	 * Destroys the queue, disconnecting any reader and writers.
	 * @throws QueueException
	 */
	public void destroy() throws QueueException;
	
	/**
	 * Add a queue listener.
	 * @param listener The IQueueListerner to add
	 * @return The id of the newly added listener
	 * @throws QueueException 
	 */
	public String addListener(IQueueListener listener) throws QueueException;
	
	/**
	 * Remove the queue listener.
	 * @param listenerId Id of the listener to remove
	 * @return true if listener was removed successfully, false otherwise
	 * @throws QueueException 
	 */
	public boolean removeListener(String listenerId) throws QueueException;
	
	/**
	 * Removes all the listeners.
	 * @throws QueueException 
	 */
	public void removeAllListeners() throws QueueException;
	
	/**
	 * Get the queue information.
	 * @throws QueueException 
	 */
	public IQueueInformation getQueueInformation() throws QueueException;
}
