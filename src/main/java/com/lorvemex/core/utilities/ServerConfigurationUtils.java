package com.lorvemex.core.utilities;

import com.lorvemex.core.ModuleContext;
import com.lorvemex.core.servers.IServerConfiguration;
import com.lorvemex.core.servers.IServerConfigurations;
import com.lorvemex.core.webService.epr.IJavaEndpoint;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.core.webService.epr.WebServiceConstants.BindingMnemonic;

import javax.xml.namespace.QName;

/**
 * Utility methods for reading server configuration settings from a domains configurations
 */
public class ServerConfigurationUtils {

	private static Logger logger = Logger
			.getLogger(ServerConfigurationUtils.class);

	/**
	 * get the server configuration object associated with an entityName
	 * @param entityName
	 * @return
	 */
	public static IServerConfiguration getServerConfiguration(QName entityName) {

		// Lookup order is module context registry, then the "serverConfigurations" property
		// registry, then the hard-coded defaults; the first non-null configuration for the entity
		// wins.
		IServerConfigurations serverConfigurations = null;
		// this try the module context registry
		if (ModuleContext.getModuleContext() != null && 
				ModuleContext.getModuleContext().getServerContext() != null)
			serverConfigurations = ModuleContext.getModuleContext()
				.getServerContext().getServerConfigs();

		// A registry that exists but has no entry for this entity does not stop the search; it
		// falls through to the property registry.
		if (serverConfigurations != null) {
			IServerConfiguration serverConfig = serverConfigurations
					.getConfiguration(entityName);
			if (serverConfig != null)
				return serverConfig;
		}

		// fall back to property registry
		serverConfigurations = (IServerConfigurations) PropertyRegistry
				.getPropertyConfigs("serverConfigurations",
						logger.isDebugEnabled());

		// Same rule here: a missing entry falls through to the defaults, so null is returned only
		// if the defaults have nothing either.
		if (serverConfigurations != null) {
			IServerConfiguration serverConfig = serverConfigurations
					.getConfiguration(entityName);
			if (serverConfig != null)
				return serverConfig;
		}

		// fall back to hard coded defaults if no config is supplied in
		// properties
		// files
		return DefaultServerConfigurationBindings.getConfiguration(entityName);

	}

	/**
	 * get the perferred binding supported by this namespace/entityName
	 * @param entityName
	 * @param config to descend from one is computed if null
	 * @return
	 */
	public static BindingMnemonic getPreferredBinding(QName entityName, IServerConfiguration config) {

		IServerConfiguration serverConfig = config;
		
		if (serverConfig == null)
			serverConfig = getServerConfiguration(entityName);
		
		// An entity config without a preferred binding defers to the JVM-wide preference, not to a
		// fixed value.
		if (serverConfig != null && serverConfig.getPreferedBinding() != null)
			return serverConfig.getPreferedBinding();

		return getGloballyPreferredBinding();
	}

	/**
	 * get a service endoint reference for a perferred binding
	 * @param entityName 
	 * @param binding 
	 * @param config to descend from one is computed if null
	 * @return
	 */
	public static IServiceEndpointReference getEndpointReference(QName entityName,
			BindingMnemonic binding, IServerConfiguration config) {
		// When global override is on, the global config's endpoint wins for this binding; the
		// entity config is consulted only if the global one has no endpoint for it.
		IServiceEndpointReference epr = null;

		// first try global
		if (isGlobalOverride()) {
			IServerConfiguration globalConfig = getGlobalServerConfig();
			// Assumes getGlobalServerConfig is non-null whenever isGlobalOverride is true; both
			// read the same property registry entry.
			epr = globalConfig.getEndpointReference(binding);
		}

		// then the configured host
		if (epr == null) {
			
			IServerConfiguration serverConfig = config;
			
			if (serverConfig == null)
				serverConfig = getServerConfiguration(entityName);
			
			if (serverConfig != null)
				epr = serverConfig.getEndpointReference(binding);
		}

		return epr;
	}

	/**
	 * returns the default binding configured for the JVM
	 * "global state"
	 * @return
	 */
	public static BindingMnemonic getGloballyPreferredBinding() {
		// simples, just check in the property registry
		IServerConfigurations serverConfigurations = (IServerConfigurations) PropertyRegistry
				.getPropertyConfigs("serverConfigurations",
						logger.isDebugEnabled());

		if (serverConfigurations != null
				&& serverConfigurations.getPreferedBinding() != null)
			return serverConfigurations.getPreferedBinding();

		// LOCAL_JAVA is the default binding when no registry or preference is configured.
		return BindingMnemonic.LOCAL_JAVA;
	}

	/**
	 * @return a bool set to true if the global settings for the configurations should
	 * override and entity specific configuration settings
	 */
	public static boolean isGlobalOverride() {
		// simples, just check in the property registry
		IServerConfigurations serverConfigurations = (IServerConfigurations) PropertyRegistry
				.getPropertyConfigs("serverConfigurations",
						logger.isDebugEnabled());

		// False when the property registry holds no server configurations, so entity settings
		// apply.
		return (serverConfigurations != null && serverConfigurations
				.isGlobalOverride());
	}

	/**
	 * @return the global IServerConfiguration to apply to all entity types
	 */
	public static IServerConfiguration getGlobalServerConfig() {

		IServerConfiguration result = null;

		IServerConfigurations serverConfigurations = (IServerConfigurations) PropertyRegistry
				.getPropertyConfigs("serverConfigurations",
						logger.isDebugEnabled());

		if (serverConfigurations != null)
			result = serverConfigurations.getGlobalConfiguration();

		return result;
	}

	/**
	 * get the local implementation class name configured for a give entity name
	 * @param entityName
	 * @param serverConfig the configuration to descend from, one is computed if null
	 * @return
	 */
	public static String getLocalImpl(QName entityName, IServerConfiguration serverConfig) {

		String implClass = null;
		// Only a LOCAL_JAVA binding yields an implementation class; any other binding returns
		// null.
		BindingMnemonic binding = getPreferredBinding(entityName, serverConfig);
		if (binding == BindingMnemonic.LOCAL_JAVA) {
			// get the name of the implementation we should talk to
			IJavaEndpoint epr = (IJavaEndpoint) getEndpointReference(
					entityName, binding, serverConfig);
			if (epr != null)
				implClass = epr.getClassName();

			// An endpoint class name takes precedence; the config's server implementation is used
			// only when the endpoint is missing or its class name is empty.
			if (StringUtils.isEmpty(implClass)) {
				
				IServerConfiguration serverConfig2 = serverConfig;
				
				if (serverConfig2 == null)
					serverConfig2 = getServerConfiguration(entityName);
				
				if (serverConfig2 != null)
					implClass = serverConfig2.getServerImpl();
			}
		}

		return implClass;
	}

	/**
	 * returns the configured location for definitions of this configuration
	 * @param entityName
	 * @param serverConfig the configuration to descend from, one is computed if null
	 * @return
	 */
	public static String getDefinitionLocation(QName entityName, IServerConfiguration serverConfig) {

		// A supplied config with a null WSDL location is replaced by the looked-up config rather
		// than returning null straight away.
		if (serverConfig != null && serverConfig.getWsdlLocation() != null)
			return serverConfig.getWsdlLocation();

		serverConfig = getServerConfiguration(entityName);

		if (serverConfig != null)
			return serverConfig.getWsdlLocation();

		return null;
	}

	/**
	 * Determine if code from this server is to be cached or not.
	 * @param entityName
	 * @return
	 */
	public static boolean getUseCache(QName entityName) {
		IServerConfiguration config = getServerConfiguration(entityName);
		if (config != null) {
			return config.getUseCache();
		}
		// Caching defaults to on when no configuration exists for the entity.
		return true;
	}
}
