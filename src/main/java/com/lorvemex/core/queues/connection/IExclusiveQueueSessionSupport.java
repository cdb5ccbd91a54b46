package com.lorvemex.core.queues.connection;

/**
 * An optional interface a {@link IQueueSession} can implement
 * to support setting exclusivity to a distributed queue session.
 * <p/>
 * There are circumstances where a non-proxied session is needed
 * to ensure the atomicity of the order-in-which write/read 
 * transactions occur on a queue.  Broadly speaking, JMS links
 * will always "claim" its underlying connection whereas 
 * other queue styles (e.g. proxies to Lorvemex queues or other
 * asynchronous responders) must explicitly set themselves into
 * exclusive mode.  
 * 
 */
public interface IExclusiveQueueSessionSupport {
	
	/**
	 * Set the state of the underlying queue session as being 
	 * claimed/exclusive.  Callers should restore the previous state
	 * after critical section code has completed.
	 * 
	 * @param isExclusive if true, this connection should be operated
	 * 		  in exclusive mode by a single client.
	 */
	public void setExclusive(boolean isExclusive);

	/**
	 * @return true if this not suitable for general purpose, multi-client
	 * 		   or pooled behaviour.  It can typically be claimed
	 * 		   and used by a single client in an exclusive fashion.
	 * 		   Callers should inspect the state
	 * 		   prior to use and determine if @see {@link #setExclusive(boolean)}
	 * 		   behaviour is needed.
	 */
	public boolean isExclusive();
}
