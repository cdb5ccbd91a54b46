package com.lorvemex.core.servers;

import com.lorvemex.core.config.IPropertyConfigs;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.webService.epr.WebServiceConstants;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * An interface for storing server configurations.
 */
public interface IServerConfigurations extends IPropertyConfigs, IXMLSerializable  {

    /**
     * Id under which this configuration set is registered in property configs.
     */
    public static final String CONFIG_ID = "serverConfigurations";

    /**
     * @return the set of served entity types configuration
     */
    List<IServerConfiguration> getConfigurations();

    /**
     * Gets specific entity configuration.
     * 
     * @param servedEntityQName the QName of the required entity configuration
     * 
     * @return the configuration, or null if it wasn't found
     */
    IServerConfiguration getConfiguration(QName servedEntityQName);
    
    /**
     * The global configuration applies to all servers whether
     * for a specific entity qName or not, such as file servers.
     * 
     * @return the global configuration
     */
    IServerConfiguration getGlobalConfiguration();
    /**
     * The global configuration applies to all servers whether
     * for a specific entity qName or not, such as file servers.
     * 
     * @param globalConfiguration the configuration to set.
     */
    void setGlobalConfiguration(IServerConfiguration globalConfiguration);
    
    /**
     * @return true if the global configuration overrides any specific entity configuration.
     */
    boolean isGlobalOverride();
    /**
     * @param globalOverride true if the global configuration overrides any specific entity configuration.
     */
    void setGlobalOverride(boolean globalOverride);
    
    /**
     * Get the preferred binding for the default (global) server implementation.
     * 
     * @return the binding mnemonic
     */
    WebServiceConstants.BindingMnemonic getPreferedBinding();
    /**
     * Set the preferred binding for the default (global) server implementation.
     * 
     * @param preferedBinding the binding mnemonic to set
     */
    void setPreferedBinding(WebServiceConstants.BindingMnemonic preferedBinding);

}
