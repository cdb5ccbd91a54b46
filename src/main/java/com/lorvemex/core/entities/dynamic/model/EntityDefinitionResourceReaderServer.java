/*
 * Serves entity definitions through the IResourceReader given at construction, sharing the key
 * path constructor used by the file and classpath servers. Its server QName is the entity
 * definition type name, the same one the classpath server reports.
 */
package com.lorvemex.core.entities.dynamic.model;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.persistence.IFilePathConstructor;
import com.lorvemex.core.resources.IResourceReader;
import com.lorvemex.core.servers.BaseResourceReaderServer;

import javax.xml.namespace.QName;

public class EntityDefinitionResourceReaderServer extends BaseResourceReaderServer<IEntityDefinitionKey, IEntityDefinition> implements IEntityDefinitionServer {

              public static final IFilePathConstructor<IEntityKey> KEY_PATH_CONSTRUCTOR = new EntityDefinitionKeyPathConstructor();

              public EntityDefinitionResourceReaderServer(IResourceReader reader) {
                     super(reader, null, KEY_PATH_CONSTRUCTOR);
              }

              public QName getServerQName()
                     throws DatabaseException {
                     return EntityDefinition.ENTITY_QNAME;
              }
}
