package com.lorvemex.core.servers;

import com.lorvemex.core.entities.IKeyedEntity;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * A server definition contains the information for a server that are required to construct the server at an appropriate time (such as for the first request made of it, or for all servers as an initialisation task).
 *
 */
public interface IServerDefinition extends IKeyedEntity<IServerDefinitionKey>
{
	/**
	 * The QName this definition describes; it is also what the key is built from.
	 */
	public QName getServerQName();

	public void setServerQName( QName qName );

	public List<IListMetaData> getListMetaData();

	/**
	 * Looks up one list meta-data entry of this definition by its key.
	 */
	public IListMetaData getListMetaData( String key );

}
