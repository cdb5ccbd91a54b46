package com.lorvemex.core.factories;

/**
 * The registry for server factories that allows registration of      
 * server factories      
 */
public class ServerFactoryRegistry
		extends BaseFactoryRegistry<IServerFactory>
		implements IServerFactoryRegistry
{

}
