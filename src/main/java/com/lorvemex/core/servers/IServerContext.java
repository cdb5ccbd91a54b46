package com.lorvemex.core.servers;

/**
 * Interface for Server Context implementations
 */
public interface IServerContext
{
	/**
	 * Get the Server Definition Register (SDR) 
	 * 
	 * @return Server Definition Register
	 * 
	 */
	public IServerDefinitionRegister getServerDefinitionRegister();

	/**
	 * Set the Server Definition Register (SDR) for the context  
	 * 
	 * @param serverDefinitionRegister
	 * 
	 */
	public void setServerDefinitionRegister( IServerDefinitionRegister serverDefinitionRegister );

	/**
	 * Get the Server Configurations Register (SCR) 
	 * 
	 * @return Server Configurations register
	 * 
	 */
	public IServerConfigurations getServerConfigs();

	/**
	 * Set the Server Configurations Register (SCR) 
	 * 
	 * @param serverConfigs
	 * 
	 */
	public void setServerConfigs( IServerConfigurations serverConfigs );

}
