package com.lorvemex.core.servers;

/**
 * Provides contextual information for servers: the server definition register and the server configurations.
 */
public class ServerContext implements IServerContext
{
    /**
     * Property for the serverDefinitionRegister. Defaults to an empty server definition register instance.
     */
    private IServerDefinitionRegister serverDefinitionRegister = new ServerDefinitionRegister();

    /**
     * Property for the serverConfigs, or null if not set.
     */
    private IServerConfigurations serverConfigs = null;

    /**
     * Gets the value of serverDefinitionRegister.
     * 
     * @return The current value.
     */
    @Override
    public IServerDefinitionRegister getServerDefinitionRegister()
    {
        return this.serverDefinitionRegister;
    }

    /**
     * Sets the server definition register. A null value is replaced by a new, empty register.
     * 
     * @param value The value to set.
     */
    @Override
    public void setServerDefinitionRegister(IServerDefinitionRegister value)
    {
        // A null is replaced by a new register, so getServerDefinitionRegister never returns null.
        if (value == null)
        {
            value = new ServerDefinitionRegister();
        }
        this.serverDefinitionRegister = value;
    }
    
    /**
     * Gets the value of serverConfigs.
     * 
     * @return The current value.
     */
    @Override
    public IServerConfigurations getServerConfigs()
    {
        // Unlike the register, this has no default and returns null until set.
        return this.serverConfigs;
    }

    /**
     * Sets the value of serverConfigs.
     * 
     * @param value The value to set.
     */
    @Override
    public void setServerConfigs(IServerConfigurations value)
    {
        this.serverConfigs = value;
    }
}
