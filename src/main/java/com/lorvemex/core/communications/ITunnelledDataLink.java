/*
 * Extends IDataLink with a settable tunnel id and with attach and detach operations, both of which
 * declare DataLinkException.
 */
package com.lorvemex.core.communications;

public interface ITunnelledDataLink extends IDataLink
{
	public String getTunnelId();
	
	public void setTunnelId(String tunnelId);
	
	public void attach() throws DataLinkException;
	
	public void detach() throws DataLinkException;
}
