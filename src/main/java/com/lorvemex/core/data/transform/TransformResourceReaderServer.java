package com.lorvemex.core.data.transform;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.file.IFileResource;
import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.persistence.IFilePathConstructor;
import com.lorvemex.core.resources.IResourceReader;
import com.lorvemex.core.resources.ResourceLogger;
import com.lorvemex.core.servers.BaseResourceReaderServer;
import com.lorvemex.core.servers.LockType;

import javax.xml.namespace.QName;

/**
 * This is a server that can resolve data objects stored within resources.
 *
 */
public class TransformResourceReaderServer
    extends BaseResourceReaderServer<ITransformKey,ITransform>
{

    public TransformResourceReaderServer( IResourceReader resourceReader,
            String[] relativePaths, IFilePathConstructor<IEntityKey> keyPathConstructor )
    {
        super( resourceReader, relativePaths, keyPathConstructor );
    }

    public TransformResourceReaderServer( IResourceReader resourceReader )
    {
        this( resourceReader, null, new TransformKeyFilePathConstructor() );
    }

    /* ( non-Javadoc )
     * 
     * @see com.lorvemex.core.servers.IDeployedEntityServer#getServerQName() */
    public QName getServerQName() throws DatabaseException
    {
        return Transform.ENTITY_QNAME;
    }

    /* ( non-Javadoc )
     * 
     * @see com.lorvemex.core.servers.BaseResourceReaderServer#load( com.lorvemex.core.entities.IEntityKey, com.lorvemex.core.servers.LockType ) */
    @Override
    public ITransform load( ITransformKey key, LockType lockType ) throws DatabaseException
    {
        IFileResource fileResource = null;

        try
        {
            // do we need to check the cache for a read lock
            if( ( lockType == LockType.READ_LOCK ) && isCacheEnabled() )
            {
                TransformFromResource entity;

                // get the object from cache
                entity = (TransformFromResource) CacheManager.getCacheEntity( getCacheID(), key );

                // was the object already in the cache
                if( entity != null )
                {
                    // return the entity in memory
                    return entity;
                }
            }

            fileResource = resolveResource( key );

            // did we get a resource
            if( fileResource == null )
            {
                // log the fact we couldn't find it
                ResourceLogger.logResourceNotFound( getClass(), key, null );

                // we didn't get anything so just throw no such record exception
                throw new NoSuchRecordException( key );
            }

            // read the data object from the file resource
            TransformFromResource entity = new TransformFromResource( fileResource );
            // The name is taken from the requested key, so the entity cached under entity.getKey()
            // matches later lookups by that name.
            entity.setName( key.getName() );

            // The entity is cached only after a successful read, so a missing or failed resource
            // is never cached.
            if( ( lockType == LockType.READ_LOCK ) && isCacheEnabled() )
            {
                CacheManager.putCacheEntity( getCacheID(), entity.getKey(), entity );
            }

            // log the fact the resource was loaded.
            ResourceLogger.logResourceLoaded( getClass(), key, fileResource
                    .getAbsolutePath() );

            // return the data object
            return entity;
        }
        catch( NoSuchRecordException no )
        {
            // didn't find it on disk
            throw no;
        }
        catch( DatabaseException dbe )
        {
            ResourceLogger.logResourceFailed( getClass(), key, null );
            // broadcast exception
            throw dbe;
        }
        catch( Exception e )
        {
            // log the fact that we failed loading the resource.
            ResourceLogger.logResourceFailed( getClass(), key, ( fileResource != null ) ? fileResource
                    .getAbsolutePath()
                    : null );
            // something went wrong reading the resource
            throw new DatabaseException( e );
        }
    }
}
