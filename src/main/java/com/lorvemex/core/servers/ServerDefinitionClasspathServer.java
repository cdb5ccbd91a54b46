/*
 * Serves server definition entities from XML resources found on the classpath, locating each one
 * through the shared key path constructor.
 */
package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;

import javax.xml.namespace.QName;

/**
 * Server for entity xml loaded from the classpath 
 */
public class ServerDefinitionClasspathServer
extends BaseClasspathServer<IServerDefinitionKey, IServerDefinition>
implements IServerDefinitionServer
{
  private static final ServerDefinitionKeyPathConstructor KEY_PATH_CONSTRUCTOR =
                                 new ServerDefinitionKeyPathConstructor();

  public ServerDefinitionClasspathServer()
  {
    // Captures the context class loader of the thread that constructs the server, and lookups use
    // that loader.
    super( Thread.currentThread().getContextClassLoader(),
           null,
           KEY_PATH_CONSTRUCTOR );
  }

  public QName getServerQName() throws DatabaseException
  {
    // Returns the fixed ServerDefinition entity QName for every instance.
    return ServerDefinition.ENTITY_QNAME;
  }
}
