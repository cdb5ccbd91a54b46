package com.lorvemex.core.queues.connection;

/**
 * Simple iterator call-back to list process or connected process
 * definitions in a {@link IProcessConnectionResolver}
 * 
 *
 */
public interface IProcessConnectionResolverVisitor {
	
	/**
	 * Visitor visit style call-back
	 * 
	 * @param object an candidate object of interest.  
	 * @return false to stop listing objects.
	 */
	boolean visit(Object object);
}
