package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.resources.DefaultResourceReader;
import com.lorvemex.core.utilities.Logger;

import javax.xml.namespace.QName;

/**
 * Gets and sets server definitions to persistence.
 * 
 */
public class ServerDefinitionServer
extends BaseDeployedEntityServer<IServerDefinitionKey, IServerDefinition>
implements IServerDefinitionServer
{
  private static final Logger LOGGER = Logger.getLogger( ServerDefinitionServer.class );

  public static IServerDefinitionServer getServer()
  {
    try
    {
      return ( IServerDefinitionServer )
      EntityServerProxy.getServer( ServerDefinition.ENTITY_QNAME,
                                   IServer.ServerType.DEPLOYED_ENTITY );
    }
    catch( Exception ex )
    {
      LOGGER.log(
                  Logger.LOG_ERROR,
                  "Failed to resolve server using the EntityServerProxy",
                  ex );
      // Falls back to a locally built composite server when the proxy cannot supply one.
      return new ServerDefinitionServer();
    }
  }

  public ServerDefinitionServer()
  {
    // The order matters: the file server is index 0, which getServerQName and
    // getModificationServer both rely on.
    super(
           new ServerDefinitionFileServer(),
           new ServerDefinitionResourceReaderServer(
                                                     DefaultResourceReader.getInstance() ),
           new ServerDefinitionClasspathServer() );
  }

  /**
   * Get the server QName from the first underlying server.
   */
  public QName getServerQName() throws DatabaseException
  {
    // All underlying servers return the same entity QName, so taking the first is enough.
    return ( ( IServer< ? , ? >) getServers().get( 0 ) ).getServerQName();
  }

  /**
   * There is only one file system server ({@link ServerDefinitionFileServer})
   * for modifications of ServerDefinition xml but this overrides the 
   * method so we don't need to hardcode this index for uses in this class.
   */
  @Override
  protected IServer<IServerDefinitionKey, IServerDefinition> getModificationServer()
  {
    // Writes only go to the file server at index 0.
    return getServers().get( 0 );
  }
}
