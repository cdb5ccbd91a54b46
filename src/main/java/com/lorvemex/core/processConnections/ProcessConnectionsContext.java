package com.lorvemex.core.processConnections;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessData;

/**
 * Convenience wrapper for the data required by a Process Connection execution.
 * 
 */
public class ProcessConnectionsContext
    implements IProcessConnectionsContext
{
    /**
     * The host and client ids are fixed at construction, since the class has no setters for them.
     */
    private String hostId = null;
    
    /**
     * Client id, set only by the constructor.
     */
    private String clientId = null;
    
    /**
     * Every context starts with its own empty variable set, so getVariables never returns null.
     */
    private IApplicationProcessData variables = new ApplicationProcessData();
    
    /**
     * Primary Constructor
     * @param clientId - client id
     * @param hostId - host id
     */
    public ProcessConnectionsContext(String clientId, String hostId)
    {
        // Stores the ids without checking them, so either one may be null.
        super();
        this.clientId = clientId;
        this.hostId = hostId;
    }

    /**
     * Returns the host id given to the constructor.
     */
    @Override
    public String getHostId()
    {
        return this.hostId;
    }
    
    /**
     * Returns the client id given to the constructor.
     */
    @Override
    public String getClientId()
    {
        return this.clientId;
    }

	/**
	 * @return the variables
	 */
	@Override
	public IApplicationProcessData getVariables() {
		// Returns the live variable set, so changes made through it are shared with this context.
		return variables;
	}

}
