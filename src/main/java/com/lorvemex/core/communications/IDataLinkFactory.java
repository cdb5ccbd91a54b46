/*
 * Builds an IDataLink either from a device address object or from a configuration string, and
 * declares DataLinkException for both.
 */
package com.lorvemex.core.communications;

public interface IDataLinkFactory
{
	public IDataLink createLink(IDataLinkDeviceAddress deviceAddress) throws DataLinkException;
	
	public IDataLink createLink(String linkConfig) throws DataLinkException;
}
