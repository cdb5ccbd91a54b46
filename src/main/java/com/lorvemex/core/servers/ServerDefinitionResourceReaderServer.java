/*
 * Serves server definition entities through an IResourceReader, using the shared key path
 * constructor to turn keys into resource paths.
 */
package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.resources.IResourceReader;

import javax.xml.namespace.QName;

public class ServerDefinitionResourceReaderServer
extends BaseResourceReaderServer<IServerDefinitionKey, IServerDefinition>
implements IServerDefinitionServer
{
  private static final ServerDefinitionKeyPathConstructor KEY_PATH_CONSTRUCTOR =
                                 new ServerDefinitionKeyPathConstructor();

  /**
   * Constructor.
   *
   * @param resourceReader the reader used to access resources
   */
  public ServerDefinitionResourceReaderServer( IResourceReader resourceReader )
  {
    // The reader passed in is handed straight to the base server, and all instances share one path
    // constructor.
    super( resourceReader,
           null,
           KEY_PATH_CONSTRUCTOR );
  }

  public QName getServerQName() throws DatabaseException
  {
    // Returns the fixed ServerDefinition entity QName, the same value the classpath server
    // returns.
    return ServerDefinition.ENTITY_QNAME;
  }
}
