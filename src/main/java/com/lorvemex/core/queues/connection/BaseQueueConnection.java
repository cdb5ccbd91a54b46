package com.lorvemex.core.queues.connection;

import com.lorvemex.core.processConnections.IQueueProviderEndpointReference;
import com.lorvemex.core.queues.QueueException;

/**
 * This base implementation of a queue connection handles all of the
 * set-up of the queue connection variables, including the
 * {@link IQueueProviderEndpointReference} (which has also been parameterised
 * with any values and credentials associated with the application).
 * <p/>
 * Abstract subclasses merely need to provide implementations of
 * {@link #createSession()}, which should create appropriately
 * parameterised implementations of the {@link IQueueSession} 
 * subinterface appropriate to the queuing technology being used 
 * (e.g. JMS, Managed Queue, etc).
 */
public abstract class BaseQueueConnection implements IQueueConnection {

	/**
	 * A new connection starts closed, so getSession fails until open has been called.
	 */
	private boolean closed = true;
	private String clientId = "";
	private IQueueProviderEndpointReference reference = null;
	
	/**
	 * Only one listener is held; addListener refuses a second until removeListener clears this
	 * slot.
	 */
	private IQueueConnectionListener oneListener = null;
	
	public BaseQueueConnection(String clientId, IQueueProviderEndpointReference reference) {
		this.clientId = clientId;
		this.reference = reference;
	}
	
	public String getClientId() {
		return this.clientId;
	}
	
	public IQueueProviderEndpointReference getEndpointReference() {
		return reference;
	}


	/* Test if the connection is closed */
	public boolean isClosed() {
		return closed;
	}

	/* Close the underlying connection if open */
	public void close() throws QueueException {
		closed = true;
	}

	/* Open the underlying connection if closed */
	public void open() throws QueueException {
		closed = false;
	}

	/**
	 * Sessions are only handed out while the connection is open; a closed connection throws
	 * QueueException instead of calling createSession.
	 */
	public IQueueSession getSession() throws QueueException {

		if(closed) throw new QueueException();

		return createSession();
	}
	
	protected abstract IQueueSession createSession() throws QueueException;

	/* *********************************************************************
	 * IConnectionEventListener - this interface should only be implemented
	 * for a subset of connection providers... hence it is not part of 
	 * MessageProducer objects.
	 */
	
	/**
	 * Add a new connection event listener.
	 * NOTE THAT THE GENERIC IMPLEMENTATION OF THIS INTERFACE WILL
	 * ONLY REGISTER **ONE** LISTENER AND WILL THROW 
	 * {@link UnsupportedOperationException} IF MORE THAN ONE LISTENER
	 * IS REGISTERED.  It it maintainer responsibility to determine
	 * if the registered receiver is a ear-marked, dedicated and 
	 * singleton listener. 
	 * 
	 */
	public void addListener(IQueueConnectionListener listener) {
		
		// A second registration is rejected rather than replacing the first, so the registered
		// listener is never silently dropped.
		if(oneListener != null) {
			
			throw new UnsupportedOperationException("We only support one listener at a time");
		}
		
		oneListener = listener;
	}
	
	/**
	 * The argument is not compared, so any call clears whichever listener is registered.
	 */
	public void removeListener(IQueueConnectionListener listener) {
		oneListener = null;
	}
}
