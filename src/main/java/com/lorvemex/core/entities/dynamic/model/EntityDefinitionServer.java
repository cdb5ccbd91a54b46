/*
 * Combines the file, resource-reader and classpath entity definition servers into one deployed
 * server. getServer first asks EntityServerProxy for the deployed entity definition server; on any
 * exception it logs the error and builds a new local instance instead. The server QName and the
 * server used for changes both come from the first wrapped server, the file server.
 */
package com.lorvemex.core.entities.dynamic.model;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.resources.DefaultResourceReader;
import com.lorvemex.core.servers.BaseDeployedEntityServer;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.utilities.Logger;

import javax.xml.namespace.QName;

public class EntityDefinitionServer extends BaseDeployedEntityServer<IEntityDefinitionKey, IEntityDefinition> implements IEntityDefinitionServer {

       private static final Logger LOGGER = Logger.getLogger(EntityDefinitionServer.class);

       public static IEntityDefinitionServer getServer() {
              try {
                     return (IEntityDefinitionServer)EntityServerProxy.getServer(EntityDefinition.ENTITY_QNAME, IServer.ServerType.DEPLOYED_ENTITY);
              } catch (Exception ex) {
                     LOGGER.log(Logger.LOG_ERROR, "Failed to resolve server using the EntityServerProxy", ex);
              }
              // A new instance is built on every failed lookup, and nothing is cached here.
              return new EntityDefinitionServer();
       }

       public EntityDefinitionServer() {
        super(
                new IServer[] {
                        new EntityDefinitionFileServer(),
                        new EntityDefinitionResourceReaderServer(DefaultResourceReader.getInstance()),
                        new EntityDefinitionClasspathServer()
                }

        );
       }

       @Override
    public QName getServerQName()
              throws DatabaseException {
              return getServers().get(0).getServerQName();
       }

       protected IServer<IEntityDefinitionKey, IEntityDefinition> getModificationServer() {
              return getServers().get(0);
       }
}
