/*
 * Serves entity definitions from files; each call to getEntityPersister creates a new
 * FileEntityPersister built on the key path constructor, which works from a key's defined entity
 * QName.
 */
package com.lorvemex.core.entities.dynamic.model;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.persistence.FileEntityPersister;
import com.lorvemex.core.persistence.IEntityPersister;
import com.lorvemex.core.persistence.IFilePathConstructor;
import com.lorvemex.core.servers.BaseFileServer;

public class EntityDefinitionFileServer extends BaseFileServer<IEntityDefinitionKey, IEntityDefinition> implements IEntityDefinitionServer {

              public static final IFilePathConstructor<IEntityKey> KEY_PATH_CONSTRUCTOR = new EntityDefinitionKeyPathConstructor();

              public IEntityPersister getEntityPersister() {
                     return new FileEntityPersister(KEY_PATH_CONSTRUCTOR);
              }
}
