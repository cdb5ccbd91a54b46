/*
 * A named connection point for connected processes. The name is fixed at construction, and
 * multiple connections are reported as not allowed because nothing in this class sets the flag to
 * true.
 */
package com.lorvemex.core.application.process;

public class ApplicationProcessConnectionPoint implements IApplicationProcessConnectionPoint{

    private String name;
    private boolean allowsMultipleConnections = false;
    
    public ApplicationProcessConnectionPoint( String connectionPointName ){
        name = connectionPointName;
    }
    
    public String getName() {
        return name;
    }

	public boolean getAllowsMultipleConnections() {
		return allowsMultipleConnections;
	}

}
