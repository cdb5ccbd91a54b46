/*
 * Collects configuration properties and at most one datasource definition through chained calls,
 * then build() copies them into a new CorePropertyConfigs and registers it under
 * "CORE_PROPERTY_CONFIG". Call order matters: the four-argument withDataSource reads the
 * datasource name when it is called, so withDataSourceName must come first.
 */
package com.lorvemex.core.config;

import com.lorvemex.core.datasource.DefaultDataSource;
import com.lorvemex.core.utilities.CorePropertyConfigs;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.util.HashMap;
import java.util.Map;

public class CoreConfigsBuilder {
	/**
	 * Iterated in HashMap order by build(), so the order in which properties are set on the
	 * configs is not defined.
	 */
	Map<String, String> properties = new HashMap<>();
	/**
	 * Only one datasource is kept; each withDataSource call replaces the previous one.
	 */
	IDatasourceDef ds = null;

	public CoreConfigsBuilder withAppHome(String appHome) {
		properties.put("Common.ApplicationHome", appHome);
		return this;
	}

	public CoreConfigsBuilder withAppDataHome(String appDataHome) {
		// Stored unresolved. For example, "Logs" becomes "${Common.ApplicationHome}/Data/Logs",
		// which refers to the application home property.
		properties.put("Common.ApplicationDataHome", "${Common.ApplicationHome}/Data/" + appDataHome);
		return this;
	}

	public CoreConfigsBuilder withDataSourceName(String jndiName) {
		properties.put("Common.DatasourceName", jndiName);
		return this;
	}

	public CoreConfigsBuilder withDataSource(IDatasourceDef dataSourceDef) {
		this.ds = dataSourceDef;
		return this;
	}

	public CoreConfigsBuilder withDefaultMySqlDataSource() {
		return this.withDataSource(DefaultDataSource.MYSQL.getP6SpyDataSourceDef());
	}

	public CoreConfigsBuilder withDataSource(String driverName, String serverName, String username, String password) {
		DatasourceDef dataSourceDef = new DatasourceDef();
		// Gets null here if withDataSourceName has not been called yet.
		dataSourceDef.setName(properties.get("Common.DatasourceName"));
		dataSourceDef.setDriverName(driverName);
		dataSourceDef.setServerName(serverName);
		dataSourceDef.setUsername(username);
		dataSourceDef.setPassword(password);
		return this.withDataSource(dataSourceDef);
	}

	public ICorePropertyConfigs build() {
		CorePropertyConfigs configs = new CorePropertyConfigs ( );
		
		for ( String key : properties.keySet() ) {
			configs.setProperty ( key, properties.get(key) );
		}
		if ( ds != null ) {
			configs.addDataSource ( ds );
		}
		
		PropertyRegistry.setPropertyConfigs( "CORE_PROPERTY_CONFIG", configs);
		return configs;
	}

	public CoreConfigsBuilder withProperty(String key, String value) {
		properties.put(key, value);
		return this;
	}
}
