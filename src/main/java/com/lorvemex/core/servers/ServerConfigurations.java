package com.lorvemex.core.servers;

import com.lorvemex.core.utilities.PropertyConfigs;
import com.lorvemex.core.webService.epr.WebServiceConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * With FIELD access JAXB skips transient fields, so the lookup cache is never marshalled.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServerConfigurations", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "serverConfigurations", namespace = "http://www.lorvemex.com/core")
public class ServerConfigurations extends PropertyConfigs implements IServerConfigurations
{
    /**
     * For serialisation.
     */
    private static final long serialVersionUID = 2L;

    /**
     * The entity name.
     */
    public static final String ENTITY_NAME = "serverConfigurations";

    /**
     * The prefix core matches the one declared for the package namespace.
     */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    /**
     * List of server configurations.
     */
    @XmlElement(name="serverConfiguration", type=ServerConfiguration.class, namespace = "http://www.lorvemex.com/core")
    private List<IServerConfiguration> configurations = new ArrayList<IServerConfiguration>();

    /**
     * Global configuration.
     */
    @XmlElement(name="globalConfiguration", type=ServerConfiguration.class)
    private IServerConfiguration gloablConfiguration;

    /**
     * Global override flag.
     */
    @XmlElement(name="globalOverride")
    private Boolean globalOverrideFlag;

    /**
     * Map of entity configurations.
     */
    private transient WeakHashMap<QName, IServerConfiguration> entityConfigurationMap = new WeakHashMap<QName, IServerConfiguration>();

    /**
     * Preferred binding property
     */
    @XmlElement(namespace = "http://www.lorvemex.com/core")
    private WebServiceConstants.BindingMnemonic preferredBinding;

    /**
     * Gets the server configurations.
     * 
     * @return The server configurations.
     */
    public List<IServerConfiguration> getConfigurations()
    {
        // The live list is returned. Additions affect later lookups, but a QName already cached
        // keeps its earlier result.
        return this.configurations;
    }

    /**
     * Gets the configuration id.
     * 
     * @return The configuration id.
     */
    public String getConfigID()
    {
        // A fixed id, equal to ENTITY_NAME.
        return "serverConfigurations";
    }

    /**
     * Gets the entity qname.
     * 
     * @return The entity qname.
     */
    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }

    /**
     * Gets the configuration for entity.
     * 
     * @param entityName The entity to return the configuration for.
     * @return The configuration for that entity or null if no such configuration exists.
     */
    public IServerConfiguration getConfiguration(QName entityName)
    {
        // WeakHashMap holds keys weakly, so an entry can vanish once its QName is otherwise
        // unreferenced, and the next call rescans. WeakHashMap is unsynchronised, so concurrent
        // calls need external locking.
        IServerConfiguration result = entityConfigurationMap.get(entityName);
        if (result != null)
        {
            return result;
        }

        // Search for result.
        for (IServerConfiguration config : configurations)
        {
            // A null entityName throws NullPointerException here, but only on a cache miss. A
            // config with a null served QName never matches.
            if (entityName.equals(config.getServedEntityQName()))
            {
                result = config;
                entityConfigurationMap.put(entityName, config);
                // The first match wins. Later configurations for the same QName are never
                // returned.
                break;
            }
        }

        // Returns null when nothing matches. Misses are not cached, so every miss scans the whole
        // list again.
        return result;
    }

    /**
     * Sets the list of configurations.
     * 
     * @param configurations The list of configurations.
     */
    protected void setConfigurations(List<IServerConfiguration> configurations)
    {
        // Entries already in entityConfigurationMap are not cleared, so previously looked-up
        // QNames keep returning configs from the old list.
        this.configurations = configurations;
    }

    /**
     * @see com.lorvemex.core.servers.IServerConfigurations#getPreferedBinding()
     */
    public WebServiceConstants.BindingMnemonic getPreferedBinding()
    {
        return preferredBinding;
    }

    /**
     * @see com.lorvemex.core.servers.IServerConfigurations#setPreferedBinding(com.lorvemex.core.webService.epr.WebServiceConstants.BindingMnemonic)
     */
    public void setPreferedBinding(WebServiceConstants.BindingMnemonic binding)
    {
        this.preferredBinding = binding;
    }

    /**
     * Global configuration. 
     *
     * @see com.lorvemex.core.servers.IServerConfigurations#getGlobalConfiguration()
     */
    public IServerConfiguration getGlobalConfiguration()
    {
        return gloablConfiguration;
    }
    
    /**
     * Sets the global configuration.
     * 
     * @see com.lorvemex.core.servers.IServerConfigurations#setGlobalConfiguration(com.lorvemex.core.servers.IServerConfiguration)
     */
    public void setGlobalConfiguration(IServerConfiguration configuration)
    { 
        this.gloablConfiguration = configuration;  
    }

    /**
     * Gets the global override flag; false if not set.
     */
    public boolean isGlobalOverride()
    {
        // The Boolean is null when globalOverride was absent from the XML. Absent is read as
        // false.
        if (globalOverrideFlag == null)
        {
            return false;
        }
        else
        {
            return globalOverrideFlag;
        }
    }

    /**
     * Sets global override flag.
     */
    public void setGlobalOverride(boolean globalOverrideFlag)
    {
        // Autoboxed, so once set the stored flag is never null again.
        this.globalOverrideFlag = globalOverrideFlag;
    }
}
