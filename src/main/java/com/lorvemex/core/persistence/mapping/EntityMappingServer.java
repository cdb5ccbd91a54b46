/*
 * Resolves and builds the server that serves entity mappings from three sources: a file server, a
 * resource reader server and a classpath server, all handed to the base deployed-entity server and
 * optionally scoped to a process set. getServer prefers the instance registered with
 * EntityServerProxy and falls back to a new local one. The server's QName and every modification
 * go to the first entry of getServers().
 */
package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.resources.DefaultResourceReader;
import com.lorvemex.core.servers.BaseDeployedEntityServer;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.utilities.Logger;

import java.util.List;

import javax.xml.namespace.QName;

public class EntityMappingServer extends BaseDeployedEntityServer<IEntityMappingKey, IEntityMapping> implements IEntityMappingServer
{
	private static final Logger LOGGER = Logger.getLogger(EntityMappingServer.class);
	
	public static IEntityMappingServer getServer()
	{
		try
        {
            // Any failure from the proxy, including a failed cast, is logged and answered with a
            // fresh unscoped instance rather than passed to the caller.
            return (IEntityMappingServer)EntityServerProxy.getServer(EntityMapping.ENTITY_QNAME, IServer.ServerType.DEPLOYED_ENTITY);
        }
        catch(Exception ex)
        {
            LOGGER.log(Logger.LOG_ERROR, "Failed to resolve server using the EntityServerProxy", ex);
            return new EntityMappingServer();
        }
	}

	public EntityMappingServer()
	{
		super(new EntityMappingFileServer(),
			new EntityMappingResourceReaderServer(DefaultResourceReader.getInstance()),
			new EntityMappingClasspathServer());
	}

	public EntityMappingServer(String processSet)
	{
		super(new EntityMappingFileServer(processSet),
			new EntityMappingResourceReaderServer(DefaultResourceReader.getInstance(), processSet),
			new EntityMappingClasspathServer(processSet));
	}

	@Override
	public QName getServerQName() throws DatabaseException
	{
		return (getServers().get(0)).getServerQName();
	}
	
	@Override
	protected IServer<IEntityMappingKey, IEntityMapping> getModificationServer()
	{
		return getServers().get(0);
	}

	public List<IKeyedListElement> listAllWithChildTables(IListCriteria criteria) throws DatabaseException
	{
		// Listing with child tables is not provided by this server; every call throws.
		throw new UnsupportedOperationException();
	}
}
