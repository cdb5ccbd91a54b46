/*
 * Keeps a process-wide map from entity QName to its base server configuration, filled at class
 * load with local Java bindings for three catalog entities. Callers read a configuration with
 * getConfiguration and can replace it with setConfiguration. They can also adjust one through the
 * two binding setters, each of which creates a configuration for an unknown entity.
 */
package com.lorvemex.core.utilities;

import com.lorvemex.core.persistence.mapping.EntityMapping;
import com.lorvemex.core.persistence.mapping.EntityMappingServer;
import com.lorvemex.core.servers.IServerConfiguration;
import com.lorvemex.core.servers.ListMetaData;
import com.lorvemex.core.servers.ListMetaDataServer;
import com.lorvemex.core.servers.ServerConfiguration;
import com.lorvemex.core.servers.ServerDefinition;
import com.lorvemex.core.servers.ServerDefinitionServer;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.core.webService.epr.JavaEndpoint;
import com.lorvemex.core.webService.epr.WebServiceConstants;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

public class DefaultServerConfigurationBindings
{

    /**
     * Must stay declared above the static block, because static initialisers run in textual order
     * and populateDefaultBindings writes into this map.
     */
    private static Map<QName, IServerConfiguration> configs = new HashMap<>();

    static {
        populateDefaultBindings();
    }

    /**
     * Gets the base configuration for the given entity ref
     *
     * @param entityName
     * @return
     */
    public static IServerConfiguration getConfiguration(QName entityName)
    {
        // Returns null for an entity with no registered configuration.
        return configs.get(entityName);
    }

    /**
     * Sets the base configuration for the given entity ref
     *
     * @param entityName
     * @param config
     */
    public static void setConfiguration(QName entityName, IServerConfiguration config)
    {
        configs.put(entityName, config);
    }

    public static void setPreferredBinding(QName entityName, WebServiceConstants.BindingMnemonic binding)
    {
        IServerConfiguration config = getConfiguration(entityName);
        // An unknown entity gets a new ServerConfiguration carrying its QName. A known one is
        // changed in place, so anyone already holding that object sees the new binding.
        if (config == null)
        {
            config = new ServerConfiguration();
            config.setServedEntityQName(entityName);
        }

        config.setPreferedBinding(binding);
        configs.put(entityName, config);
    }

    public static void setLocalJavaBinding(QName entityName, String serverClassName)
    {
        IServerConfiguration config = getConfiguration(entityName);
        if (config == null)
        {
            config = new ServerConfiguration();
            config.setServedEntityQName(entityName);
        }

        config.setPreferedBinding(WebServiceConstants.BindingMnemonic.LOCAL_JAVA);

        // The endpoint found for LOCAL_JAVA is removed before the new JavaEndpoint is added, so
        // the configuration's local endpoint now names serverClassName.
        IServiceEndpointReference existingReference = config.getEndpointReference(WebServiceConstants.BindingMnemonic.LOCAL_JAVA);
        if (existingReference != null)
        {
            config.getEndpointReference().remove(existingReference);
        }

        JavaEndpoint endpoint = new JavaEndpoint();
        endpoint.setClassName(serverClassName);
        config.getEndpointReference().add(endpoint);
        configs.put(entityName, config);
    }

    /**
     * Sets local Java bindings for the core catalog servers.
     */
    private static void populateDefaultBindings()
    {
        setLocalJavaBinding(ServerDefinition.ENTITY_QNAME, ServerDefinitionServer.class.getName());
        setLocalJavaBinding(ListMetaData.ENTITY_QNAME, ListMetaDataServer.class.getName());
        setLocalJavaBinding(EntityMapping.ENTITY_QNAME, EntityMappingServer.class.getName());
    }

}
