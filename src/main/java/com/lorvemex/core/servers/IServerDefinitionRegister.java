package com.lorvemex.core.servers;

import javax.xml.namespace.QName;

/**
 * A register of server definitions.
 *
 */
public interface IServerDefinitionRegister
{
	/**
	 * Register server definition, constructing and registering server meta-data for it.
	 *
	 * @param serverDefinition
	 * @param classLoader
	 */
	void registerListMetaData( IServerDefinition serverDefinition, ClassLoader classLoader );

	/**
	 * Register list meta data directly (e.g. from Java meta-data classes, rather than from database definitions).
	 *
	 * @param listMetaData
	 */
	void registerListMetaData( IListMetaData listMetaData );

	/**
	 * Meta-data is found by the pair of server QName and list key, so the same key may be reused
	 * under different servers.
	 */
	IListMetaData getListMetaData( QName serverQName, String key );

	/**
	 * Returns the list server for the same QName and key pair used to look up meta-data.
	 */
	IListServer getListServer( QName serverQName, String key );

}
