package com.lorvemex.core.webService.mgmt.container;

import com.lorvemex.core.servers.IServer;

/**
 * Server for web service containers.
 * 
 * 
 */
public interface IWebServiceContainerServer extends IServer<IWebServiceContainerKey, IWebServiceContainer>
{
 // no additional methods or properties on formal interface
}
