package com.lorvemex.core.queues.factories;

import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.InMemoryMultiReaderQueue;
import com.lorvemex.core.queues.InMemoryMultiReaderThreadQueue;
import com.lorvemex.core.queues.IndexedInMemoryLocalQueue;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.queues.RequestResponseQueue;
import com.lorvemex.core.queues.SingleIOSynchronousLocalQueue;
import com.lorvemex.core.queues.SingleIOSynchronousRequestResponseQueue;
import com.lorvemex.core.queues.SynchronousLocalQueue;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.lang.reflect.Constructor;

/**
 * Creates queues based on type.
 */
public class QueueFactory implements IQueueFactory {
	/**
	 * the queue factory being used
	 */
	private static IQueueFactory queueFactory = null;
	
	/**
	 * Method to get the queue factory class that should be used to create queues.
	 * Falls back to this default factory if the configured one cannot be loaded.
	 * @return the queue factory
	 */
	public static IQueueFactory getInstance() throws QueueException {
		// Lazy and unsynchronised: two threads arriving together can each build a factory, and the
		// last assignment wins.
		if(queueFactory == null) {
			// The configured class name falls back to this class itself when no factory class is
			// registered.
			String classname = PropertyRegistry.getFactoryClass("QueueFactory","com.lorvemex.core.queues.factories.QueueFactory");
			try {
				Class queueFactoryClass = Class.forName(classname);
				// Only the first public constructor is used, and it is called with no arguments,
				// so a replacement factory needs a public no-argument constructor listed first.
				Constructor constructors[] = queueFactoryClass.getConstructors();
			
				if(constructors.length>0) {
					queueFactory = (IQueueFactory)constructors[0].newInstance();
				} else {
					// A class with no public constructor is logged and replaced by this default
					// factory instead of failing the caller.
					Logger.getLogger(QueueFactory.class.getName()).log(Logger.LOG_ERROR, "QueueFactory.getInstance() - Failed to dynamically load factory: "+classname);
					queueFactory = new QueueFactory();
				}
			} catch(Exception e) {
				// Any loading or instantiation failure, including a class that is not an
				// IQueueFactory, falls back to the default factory, so this method never returns
				// null.
				Logger.getLogger(QueueFactory.class.getName()).log(Logger.LOG_ERROR, "QueueFactory.getInstance() - Failed to dynamically load factory: "+classname, e);
				queueFactory = new QueueFactory();
			}
		}
		return queueFactory;
	}
	/**
	 * Creates a new queue of the named type.
	 * Throws a QueueException if the type is unknown.
	 */
	@SuppressWarnings("unchecked")
	public <T> IQueue<?> getQueueByType(String queueType) throws QueueException {
		// Names are matched exactly and case-sensitively; a null queueType throws
		// NullPointerException rather than QueueException.
		if(queueType.equals("SingleIOSynchronous")) {
			return new SingleIOSynchronousLocalQueue();
		} else if(queueType.equals("Synchronous")) {
			return new SynchronousLocalQueue();
		} else if(queueType.equals("InMemoryMultiReader")) {
			return new InMemoryMultiReaderQueue();	
		} else if(queueType.equals("IndexedInMemoryMultiReader")) {
			return new IndexedInMemoryLocalQueue();	
		} else if(queueType.equals("InMemoryMultiReaderThread")) {
			return new InMemoryMultiReaderThreadQueue();
		} else if(queueType.equals("InMemoryMultiReaderRequestResponse")) {
			// The request/response variant wraps a fresh in-memory multi-reader queue rather than
			// a dedicated queue type.
			return new RequestResponseQueue(new InMemoryMultiReaderQueue());	
		} else if(queueType.equals("SingleIOSynchronousRequestResponse")) {
			return new SingleIOSynchronousRequestResponseQueue();
		} else {
			// Every unmatched name, including an empty string, ends here.
			throw new QueueException("UnknownQueueType","Unknown queue type:"+queueType);
		}
	}
}
