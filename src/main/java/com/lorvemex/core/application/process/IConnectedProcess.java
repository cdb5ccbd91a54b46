/*
 * Process that exposes its queue connections through an IProcessConnections object.
 */
package com.lorvemex.core.application.process;

public interface IConnectedProcess extends IApplicationProcess {
    public abstract IProcessConnections getProcessConnections() throws ApplicationProcessException;
}
