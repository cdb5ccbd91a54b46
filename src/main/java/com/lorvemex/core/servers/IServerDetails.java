package com.lorvemex.core.servers;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * The information required by client side proxies to allow them to function on the server.
 */
public interface IServerDetails
{

	/**
	 * The QName under which client side proxies look up this server.
	 */
	QName getQName();

	void setQName( QName qName );

	/**
	 * The fully qualified implementation class
	 * 
	 * @return a String
	 */
	String getClassName();

	void setClassName( String className );

	/**
	 * The loaded class for the name returned by getClassName.
	 */
	Class<?> getServerClass();

	void setServerClass( Class<?> serverClass );

	boolean isPurgeable();

	void setPurgeable( boolean purgeable );

	/**
	 * Marks a server that only answers list queries.
	 */
	boolean isListOnlyServer();

	void setListOnlyServer( boolean listOnlyServer );

	boolean isExportable();

	void setExportable( boolean exportable );

	boolean isImportable();

	void setImportable( boolean importable );

	/**
	 * The list of entity qnames which this server can administer.
	 * 
	 * @return the entities
	 */
	List<QName> getServedEntities();

	/**
	 * Identifies the package the server came from, kept alongside the export flags and type.
	 */
	void setSourcePackageId( String sourcePackageId );

	String getSourcePackageId();

	String getExportType();

	void setExportType( String exportType );

}
