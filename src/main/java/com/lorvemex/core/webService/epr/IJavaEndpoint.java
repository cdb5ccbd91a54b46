package com.lorvemex.core.webService.epr;

/**
 * <p>
 * {@code com.lorvemex.core.processConnections.IEndpointReference} for resolving
 * Endpoints that communicate with Java transport binding.
 * </p>
 * 
 * @see com.lorvemex.core.processConnections.IEndpointReference
 */
public interface IJavaEndpoint extends IServiceEndpointReference {
    /**
     * Gets the Java class name to instantiate
     * @return the class name
     */
	String getClassName();

	/**
	 * Sets the Java class name to instantiate
	 * @param className
	 */
	void setClassName(String className)
	;
}
