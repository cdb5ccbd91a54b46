package com.lorvemex.core.queues;

import com.lorvemex.core.queues.control.IQueueControlMessage;
import com.lorvemex.core.queues.factories.IQueueFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.util.HashMap;

/**
 * This is a base class for queues.
 * <p/>
 * All the functionality of IQueue can be used but it provides error checking and status management.
 * <p/>
 * Implmenting classes should implement the protected paramerised methods. These methods will always be called.
 * In addition they also provide fields for names and queue status.
 * <p/>
 * Note: Implementing classes should not extend these methods unless explicitly mentioned.
 *
 * @param <K> The type of the objects held on the queue.
 */
public abstract class Queue<K> implements IQueue<K>
{
	private String queueName = "";
	private String queueID = StringUtils.getVMID();
	private Status status = Status.RUNNING;

	private boolean allowControlMessages = true;

	private HashMap<String, IQueueListener> listeners = new HashMap<String, IQueueListener>();

	private static IQueueFactory factory = null;

	/**
	 * The default logger.
	 */
	private static Logger logger = Logger.getLogger(Queue.class.getName());

	/**
	 * Default constructor.
	 * This will call the empty constructor on
	 * the implementing class.
	 */
	protected Queue(){}

	/**
	 * Default constructor with the name
	 * of the queue being specified.
	 * This will call the empty constructor on
	 * the implementing class and set the name.
	 * @param queueName
	 */
	protected Queue(String queueName)
	{
		this.queueName = queueName;
	}


	/**
	 * This will return the queueID.
	 * It will not call any abstract methods or implementing classes.
	 *
	 * @return
	 * @throws QueueException
	 */
	public final String getQueueID() throws QueueException
	{
		return queueID;
	}

	/**
	 * This will return the queueName.
	 * It will not call any abstract methods or implementing classes.
	 *
	 * @return
	 */
	public final String getQueueName()
	{
		return queueName;
	}

	/**
	 * This will set the queueName.
	 * It will not call any abstract methods or implementing classes.
	 * @param queueName
	 */
	public final void setQueueName(String queueName)
	{
		this.queueName = queueName;
	}

	/**
	 * This will return the queueStatus.
	 * It will not call any abstract methods or implementing classes.
	 *
	 * @return
	 * @throws QueueException
	 */
	public final Status getQueueStatus() throws QueueException
	{
		return status;
	}

	/**
	 * This will call getQueueWriter on the implementing class.
	 *
	 * @return
	 * @throws QueueException
	 */
	public final IQueueWriter<K>  getWriter() throws QueueException
	{
		testDestroyed();
		return getQueueWriter();
	}

	/**
	 * This will call removeQueueWriter on the implementing class.
	 * @param writerID
	 * @return
	 * @throws QueueException
	 */
	public final boolean removeWriter(String writerID) throws QueueException
	{
		testDestroyed();
		return removeQueueWriter(writerID);
	}

	/**
	 * This will call getQueueReader on the implementing class.
	 *
	 * @return
	 * @throws QueueException
	 */
	public final IQueueReader<K> getReader() throws QueueException
	{
		testDestroyed();
		return getQueueReader();
	}

	/**
	 * This will call removeQueueReader on the implementing class.
	 * @param readerID
	 * @return
	 * @throws QueueException
	 */
	public final boolean removeReader(String readerID) throws QueueException
	{
		testDestroyed();
		return removeQueueReader(readerID);
	}


	/**
	 * This will remove any data from the queue.
	 * This will call clearQueue on the implementing class.
	 *
	 * @throws QueueException
	 */
	public final void clear() throws QueueException
	{
		testDestroyed();
		clearQueue();
	}


	/**
	 * This will destroy the queue and set the status to DESTROYED.
	 * It will call destroyQueue on the implementing class.
	 *
	 * @throws QueueException
	 */
	public final void destroy() throws QueueException
	{
		// The status is set before listeners are told and before destroyQueue runs, so a second
		// call (including one made from a listener or from a DESTROY control message) does
		// nothing, and every public method guarded by testDestroyed rejects calls from this point
		// on.
		if(status!=Status.DESTROYED)
		{
			status = Status.DESTROYED;
			// Listeners are notified before destroyQueue clears them; swapping these two steps
			// would mean no listener ever hears DESTROYED.
			sendStatus(status);
			destroyQueue();
		}
	}

	/**
	 * Add a listener for the queue. Listeners are notified of queue status changes.
	 *
	 * @param queueListener
	 */
	public final String addListener(IQueueListener queueListener) throws QueueException
	{
		testDestroyed();
		return addQueueListener(queueListener);
	}

	/**
	 * This will remove the listener.
	 * This will call removeQueueListener on the implementing class.
	 *
	 * @param listenerID
	 * @return
	 * @throws QueueException
	 */
	public final boolean removeListener(String listenerID) throws QueueException
	{
		testDestroyed();
		return removeQueueListener(listenerID);
	}

	/**
	 * This will remove all the listeners.
	 * This will call removeAllQueueListeners on the implementing class.
	 *
	 * @throws QueueException
	 */
	public final void removeAllListeners() throws QueueException
	{
		testDestroyed();
		removeAllQueueListeners();
	}

	/**
	 *
	 * This does not access the implementing class.
	 * This will collect information about the queue such as its ID, name and status.
	 * If overriding in the implementing class this will be typically be cast and additional information added.
	 *
	 * @return
	 * @throws QueueException
	 */
	public IQueueInformation getQueueInformation() throws QueueException
	{
		return new QueueInformation();
	}

	/**
	 * Implementation of QueueInformation.
	 * If methods are overriden in the implementing class then this class should be expanded.
	 */
	public class QueueInformation implements IQueueInformation
	{
		public String getQueueID() throws QueueException
		{
			return Queue.this.queueID;
		}

		public String getQueueName() throws QueueException
		{
			return Queue.this.queueName;
		}

		public Status getQueueStatus() throws QueueException
		{
			return Queue.this.status;
		}
	}

	public int getNumberOfListeners()
	{
		return listeners.size();
	}

	protected String addQueueListener(IQueueListener listener) throws QueueException
	{
		// Each listener gets a fresh VM ID, so adding the same listener twice registers it twice
		// under two IDs.
		String listenerID = StringUtils.getVMID();
		listeners.put(listenerID, listener);
		return listenerID;
	}

	protected boolean removeQueueListener(String listenerID) throws QueueException
	{
		return listeners.remove(listenerID)!=null;
	}

	protected void removeAllQueueListeners() throws QueueException
	{
		listeners.clear();
	}

	/**
	 * Implementing classes need to add the functionality for creating writers.
	 * @return
	 * @throws QueueException
	 */
	protected abstract IQueueWriter<K> getQueueWriter() throws QueueException;

	/**
	 * This is not abstract,
	 * but should be overriden in the implementing class.
	 *
	 * @param writerID
	 * @return
	 * @throws QueueException
	 */
	protected boolean removeQueueWriter(String writerID) throws QueueException
	{
		return true;
	}

	/**
	 * Implementing classes need to add the functionality for creating readers.
	 * @return
	 * @throws QueueException
	 */
	protected abstract IQueueReader<K> getQueueReader() throws QueueException;

	/**
	 * This searches for a reader with the relevant ID and returns it.
	 *
	 * @param queueReaderID
	 * @return - The queue reader stated by the parameter,
	 * null if no reader found.
	 * @throws QueueException
	 */
	protected abstract IQueueReader<K> getQueueReader(String queueReaderID) throws QueueException;

	protected boolean removeQueueReader(String readerID) throws QueueException
	{
		IQueueReader<K> reader = getQueueReader(readerID);
		// getQueueReader may return null for an unknown ID, which fails the instanceof test, so
		// removal still reports true even when nothing was removed.
		if(reader instanceof Queue.Reader)
		{
			((Reader)reader).destroyReader();
		}
		return true;
	}

	protected void clearQueue() throws QueueException
	{
		Reader[] readers = getReaders();
		for(int i=0; i<readers.length; i++)
		{
			readers[i].clearReaderData();
		}
	}

	/**
	 * Destroy the queue.
	 * This method should be overridden in the implementing classes.
	 * The implementation in this method will clear the listeners and
	 * destroy the readers.
	 * @throws QueueException
	 */
	protected void destroyQueue() throws QueueException
	{
		// Queue listeners are cleared here, after sendStatus has already run in destroy.
		listeners.clear();
		Reader[] readers = getReaders();
		for(int i=0; i<readers.length; i++)
		{
			readers[i].destroyReader();
		}
	}

	protected abstract class Writer<J> implements IQueueWriter<J>
	{
		private String writerID = StringUtils.getVMID();

		protected Writer()
		{

		}

		public final String getQueueID() throws QueueException
		{
			return Queue.this.getQueueID();
		}

		public final String getQueueWriterID() throws QueueException
		{
			return writerID;
		}

		public final String getQueueName() throws QueueException
		{
			return Queue.this.queueName;
		}

		public final void write(J object) throws QueueException
		{
			Queue.this.testDestroyed();
			// A DESTROY control message destroys the queue and is then still passed to writeData,
			// so subclasses must accept a write after destroy has run. Other control message types
			// are only forwarded as data.
			if(object instanceof IQueueControlMessage)
			{
				if(Queue.this.allowControlMessages)
				{
					IQueueControlMessage controlMessage = (IQueueControlMessage)object;
					if(controlMessage.getType()==IQueueControlMessage.Type.DESTROY)
					{
						Queue.this.destroy();
					}
				}
				else
				{
					// The exception is thrown and caught only so the log entry carries a stack
					// trace showing who wrote the message; the write itself still goes ahead.
					try
					{
						throw new Exception();
					}
					catch(Exception e)
					{
						logger.log(Logger.LOG_INFORMATION, "Queue Control message received but control is disallowed.", e);
					}
				}
			}
			writeData(object);
		}

		/**
		 * Array writes skip control message handling entirely, so a DESTROY message inside an
		 * array is treated as plain data.
		 */
		public final void write(J[] object) throws QueueException
		{
			Queue.this.testDestroyed();
			writeData(object);
		}

		protected abstract void writeData(J object) throws QueueException;
		protected abstract void writeData(J[] object) throws QueueException;

		public final int getNumberQueuedItems() throws QueueException
		{
			Queue.this.testDestroyed();
			return getNumberQueuedDataItems();
		}

		public final IQueue.Status getQueueStatus() throws QueueException
		{
			return Queue.this.getQueueStatus();
		}

		public final void close() throws QueueException
		{
			closeWriter();
		}

		protected abstract int getNumberQueuedDataItems() throws QueueException;

		protected void closeWriter() throws QueueException
		{
			// The base removeQueueWriter always returns true, so closing a writer has no effect
			// unless a subclass overrides it.
			Queue.this.removeQueueWriter(getQueueWriterID());
		}
	}

	protected abstract class Reader implements IQueueReader<K>
	{
		private String readerID = StringUtils.getVMID();
		private boolean destroyed = false;

		protected Reader()
		{

		}

		public final String getQueueID() throws QueueException
		{
			return Queue.this.getQueueID();
		}

		public final String getQueueReaderID() throws QueueException
		{
			return readerID;
		}

		public final String getQueueName() throws QueueException
		{
			return Queue.this.queueName;
		}

		public final IQueue.Status getQueueStatus() throws QueueException
		{
			return Queue.this.getQueueStatus();
		}

		public final void close() throws QueueException
		{
			closeReader();
		}

		/**
		 * This can be used to notify the reader listeners that data has arrived.
		 * @throws QueueException
		 */
		protected abstract void dataAvailable(QueueDataElement<K> data) throws QueueException;

		/**
		 * This can be used to notify the reader listeners that data has arrived.
		 * @throws QueueException
		 */
		protected abstract void dataAvailable(QueueDataElement<K>[] dataElements) throws QueueException;

		protected abstract String addReaderListener(IQueueReaderListener<K> queueReaderListener) throws QueueException;

		protected abstract boolean removeReaderListener(String listenerID) throws QueueException;

		protected abstract void clearReaderListeners();

		protected abstract IQueueReaderListener<K>[] getReaderListeners();

		/**
		 * This will be called by the close method.
		 * It will remove this reader from the queue.
		 *
		 * @throws QueueException
		 */
		protected void closeReader() throws QueueException
		{
			Queue.this.removeQueueReader(getQueueReaderID());
		}

		/**
		 * Called when the reader is destroyed by the queue.
		 */
		protected void destroyReader()
		{
			destroyed = true;
			clearReaderListeners();
		}

		/**
		 * This will clear all the data from the reader.
		 */
		protected abstract void clearReaderData();

		protected boolean getDestroyed()
		{
			return destroyed;
		}
	}

	/**
	 * Get all readers of the queue.
	 * @return
	 */
	protected abstract Reader[] getReaders();

	/**
	 * Send a given status to all readers, listeners etc.
	 * This can be overriden, though the listeners should still be called.
	 *
	 * @param status
	 */
	protected void sendStatus(Status status)
	{
		// Listeners are copied to an array first, so a listener that adds or removes listeners
		// during its callback does not disturb this loop. A failing listener is logged and the
		// rest are still called.
		IQueueListener[] listenersArray = listeners.values().toArray(new IQueueListener[listeners.size()]);
		for(int i=0; i<listenersArray.length; i++)
		{
			try
			{
				listenersArray[i].queueStatusChange(queueID, status);
			}
			catch(QueueException qe)
			{
				logger.log(Logger.LOG_ERROR, "Error calling queue listener.", qe);
			}
		}

		// Reader listeners are reached through getReaders, so a subclass that returns an empty
		// array gets no reader notifications from this loop.
		Reader[] readersArray = getReaders();
		for(int i=0; i<readersArray.length; i++)
		{
			IQueueReaderListener<K>[] listeners = readersArray[i].getReaderListeners();
			for(int j=0; j<listeners.length; j++)
			{
				try
				{
					listeners[j].queueStatus(status);
				}
				catch(QueueException qe)
				{
					logger.log(Logger.LOG_ERROR, "Error sending data to readers.", qe);
				}
			}
		}
	}

	/**
	 * Only DESTROYED is checked; any other status lets calls through.
	 */
	protected void testDestroyed() throws QueueDestroyedException
	{
		if(status==Status.DESTROYED)
			throw new QueueDestroyedException();
	}
}
