/*
 * Builds one transform server out of several underlying servers and hands them, in a fixed order,
 * to the base deployed-entity server. The order is the file server, then a database server when
 * one is enabled and can be found, then the resource reader server using the default resource
 * reader, and last the classpath server. getServer first asks the EntityServerProxy for a
 * registered server and builds a fresh instance only if that lookup throws.
 */
package com.lorvemex.core.data.transform;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.resources.DefaultResourceReader;
import com.lorvemex.core.servers.BaseDeployedEntityServer;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.util.ArrayList;

import javax.xml.namespace.QName;

/**
 * This is the transform server which combines multiple transform servers into a single server entity.
 * 
 *
 */
public class TransformServer extends BaseDeployedEntityServer<ITransformKey, ITransform>
        implements
            ITransformServer
{
    private static final Logger logger = Logger.getLogger( TransformServer.class );
    private static final String LOAD_FROM_DATABASE_PROPERTY_NAME = "Transforms.LoadFromDatabase";

    public TransformServer( ) 
    {
        // The server list has to come from a static method, because instance methods cannot be
        // called before super runs.
        super( getTransformServers( ) );
    }

    private static IServer<ITransformKey, ITransform>[] getTransformServers( )
    {
        // Three is only the starting capacity, and the list can grow to four entries when a
        // database server is added.
        ArrayList<IServer<ITransformKey, ITransform>> transformServers = new ArrayList<IServer<ITransformKey, ITransform>>( 3 );

        transformServers.add( new TransformFileServer() );
        // add a database server if database available
        if( DataAccessContext.getDatabaseAvailable()
                    && PropertyRegistry.getCoreConfigs().getBooleanProperty( LOAD_FROM_DATABASE_PROPERTY_NAME, true ) )
        {
            // This step runs only when a database is available and the
            // "Transforms.LoadFromDatabase" setting is on, with true passed as its default.
            try
            {
                IServer<ITransformKey, ITransform> transformDBServer = EntityServerProxy.getServer( Transform.ENTITY_QNAME,
                        IServer.ServerType.DATABASE );
    
                transformServers.add( transformDBServer );
            }
            catch( UnknownServerException e )
            {
                // If no database server is registered, the error is only logged and the other
                // servers are still used.
                logger.log( Logger.LOG_ERROR, "No TransformDBServer found, continuing without one" );
            }
        }
        transformServers.add( new TransformResourceReaderServer( DefaultResourceReader.getInstance() ) );
        transformServers.add( new TransformClasspathServer() );

        // Passing a zero-length raw IServer array gives toArray an array of the right type to
        // return as the generic array.
        return transformServers.toArray( new IServer[ 0 ] );
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.servers.IDeployedEntityServer#getServerQName()
     */
    @Override
    public QName getServerQName( ) throws DatabaseException
    {
        return Transform.ENTITY_QNAME;
    }

    public static ITransformServer getServer( )
    {
        try
        {
            return  (ITransformServer) 
                EntityServerProxy.getServer( Transform.ENTITY_QNAME );
        }
        catch ( Exception ex )
        {
            // Any failure in the lookup, including a failed cast to ITransformServer, is logged
            // here and is not rethrown.
            logger.log( Logger.LOG_ERROR, "Failed to resolve server using the EntityServerProxy", ex );
        }

        // As a fallback, a new composite server is built directly, without going through the
        // proxy.
        return new TransformServer();
    }
}
