package com.lorvemex.core.servers;

import com.lorvemex.core.ModuleContext;
import com.lorvemex.core.persistence.FileEntityPersister;
import com.lorvemex.core.persistence.IEntityPersister;
import com.lorvemex.core.persistence.ResourceReaderEntityPersister;

/**
 * Overridden BaseFileServer to persist entities using the resource reader
 * when configured to do so
 */
public class ServerDefinitionFileServer extends
                                       BaseFileServer<IServerDefinitionKey, IServerDefinition>
                                       implements
                                             IServerDefinitionServer
{
  /**
   * Static and shared by every persister this server creates.
   */
  private static ServerDefinitionKeyPathConstructor keyConstructor =
                                                                   new ServerDefinitionKeyPathConstructor();

  /**
   * @return An IEntityPersister that persists entities using the resource reader
   *         if configured, otherwise using files
   */
  @Override
  protected IEntityPersister getEntityPersister()
  {
    // The choice is made on each call, so a configuration change affects later loads. Both
    // persisters map keys to paths through the same constructor.
    if( useResourceReader( ServerDefinition.ENTITY_QNAME ) )
    {
      return new ResourceReaderEntityPersister( ModuleContext.getModuleContext()
                                                            .getResourceReader(),
                                                keyConstructor );
    }
    else
    {
      return new FileEntityPersister( keyConstructor );
    }
  }
}
