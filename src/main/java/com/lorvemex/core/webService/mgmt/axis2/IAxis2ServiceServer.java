package com.lorvemex.core.webService.mgmt.axis2;

import com.lorvemex.core.servers.IServer;

/**
 * Server contract typed to Axis2 service keys and Axis2 service entities.
 */
public interface IAxis2ServiceServer extends 
												IServer<IAxis2ServiceKey, IAxis2Service<IAxis2ServiceKey>>{
}
