/*
 * Serves entity definitions as class loader resources through the shared entity-definition key
 * path constructor. The class loader is the context class loader of the thread that constructs the
 * server, and the server QName is the entity definition type name.
 */
package com.lorvemex.core.entities.dynamic.model;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.persistence.IFilePathConstructor;
import com.lorvemex.core.servers.BaseClasspathServer;

import javax.xml.namespace.QName;

public class EntityDefinitionClasspathServer extends BaseClasspathServer<IEntityDefinitionKey, IEntityDefinition> implements IEntityDefinitionServer {

              public static final IFilePathConstructor<IEntityKey> KEY_PATH_CONSTRUCTOR = new EntityDefinitionKeyPathConstructor();

              public EntityDefinitionClasspathServer() {
                     super(Thread.currentThread().getContextClassLoader(), null, KEY_PATH_CONSTRUCTOR);
              }

              public QName getServerQName()
                     throws DatabaseException {
                     return EntityDefinition.ENTITY_QNAME;
              }
}
