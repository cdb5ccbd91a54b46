package com.lorvemex.core.servers;

import com.lorvemex.core.ModuleContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.objectCache.CachedMap;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.objectCache.CacheMode;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * This class is responsible for registering list metadata and returning a
 * list server that provides the data for the list.
 * 
 * list metadata can be pre registered or it will be automatically loaded from
 * the ListMetaData server
 */
public class ServerDefinitionRegister implements IServerDefinitionRegister
{
  private static ServerDefinitionRegister instance = new ServerDefinitionRegister();

  private static Logger logger = Logger.getLogger( ServerDefinitionRegister.class );
  
  public static IServerDefinitionRegister getInstance()
  {
    // A server context, when present, takes priority over the process-wide singleton.
    if( (
          ModuleContext.getModuleContext() != null
          &&
          ModuleContext.getModuleContext().getServerContext() != null
        ) )
    {
      return
        ModuleContext.getModuleContext().getServerContext().
                                             getServerDefinitionRegister();
    }
    return instance;
  }

  /**
   * private class for storing registered list meta data
   * For each list metadata we store the name of the class implementing
   * the list server and the classloader supplied when it was registered.
   * We don't keep an instance of the class implementing the list server since
   * the list server is not necessarily thread safe.
   * We don't load the class implementing the list server with the class loader
   * until it is needed and after that we keep the loaded class here.
   * We do this because the class implementing the list server may be contained
   * in a module which has not yet been initialised, so attempts to load 
   * such a list server class at registration time could fail.
   */
  private class ListMetaDataEntry
  {
    /**
     * May be null, in which case getListServer falls back to the context classloader.
     */
    ClassLoader classLoader;
    String listServerClassName;
    Class<?> listServerClass;
    IListMetaData listMetaData;
  }

  private long cacheTimeout;
  private CachedMap<Map<String, ListMetaDataEntry>> register;

  public ServerDefinitionRegister()
  {
    super();
    // cache list metadata for a long period, but use a shorter period in
    // development mode
    cacheTimeout = PropertyRegistry.getDevelopmentMode() ? 10000 : 3600000;
    // Maps server QName to list name to entry. Entries expire after cacheTimeout and are then
    // reloaded on demand.
    register = new CachedMap<Map<String, ListMetaDataEntry>>( cacheTimeout, CacheMode.UNSAFE );
  }

  /**
   * Registers the server definition for a module and any list metadata
   * associated.
   * 
   * @param serverDefinition information about the server
   * @param classLoader the classloader that the list server is loaded by
   */
  public void registerListMetaData( IServerDefinition serverDefinition,
                                    ClassLoader classLoader )
  {
    if( serverDefinition != null && serverDefinition.getServerQName() != null )
    {
      // register all list metadata associated with the server definition
      for( IListMetaData listMetaData : serverDefinition.getListMetaData() )
      {
        // Lists with no server name inherit the definition's QName before validation.
        if( listMetaData.getServerBaseName() == null )
        {
          listMetaData.setServerBaseName( serverDefinition.getServerQName() );
        }
        registerListMetaData( serverDefinition,
                              listMetaData,
                              classLoader );
      }
    }
  }

  public void registerListMetaData( IListMetaData listMetaData )
  {
    // Registered without a server definition, using the caller's context classloader.
    registerListMetaData( null, listMetaData, Thread.currentThread().getContextClassLoader() );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IListMetaData getListMetaData( QName serverBaseName, String listName )
  {
    ListMetaDataEntry entry = getListMetaDatEntry( serverBaseName, listName );
    if(  entry != null )
    {
      return entry.listMetaData;
    }
    return null;
  }

  @Override
  public IListServer getListServer( QName serverBaseName, String listName )
  {
    ListMetaDataEntry entry = getListMetaDatEntry( serverBaseName, listName );
    if( entry == null )
    {
      return null;
    }
    try
    {
      // load the list server class if required - this requires the classloader 
      // to be initialised which may not have been done for all modules before
      // the list meta data was loaded
      if( entry.listServerClass == null )
      {
        // A list with no server class yields null without error. The class is only loaded on first
        // use, because its module may not have been initialised when it was registered.
        if(  StringUtils.isEmpty( entry.listServerClassName ) )
        {
          return null;
        }
        ClassLoader loader = entry.classLoader;
        // if the class loader is null use the classloader of the current
        // executing thread - thus we are able to be a little more lenient
        if( loader == null )
        {
          loader = Thread.currentThread().getContextClassLoader();
        }
        // The loaded class is cached on the entry, so later calls skip loading. Concurrent callers
        // may load it twice, which is harmless.
        entry.listServerClass = loader.loadClass( entry.listServerClassName );
      }
      // A new instance is created on every call because list servers are not necessarily thread
      // safe.
      Object listServer = entry.listServerClass.newInstance();
      if( listServer instanceof IListServer )
      {
        return( IListServer )listServer;
      }
      else
      {
        logger.log( Logger.LOG_ERROR,
                    "Attempting to use an instance of " +
                    listServer.getClass().getName() +
                    " where an instance of IListServer was expected" );
        return null;
      }
    }
    catch( Exception e )
    {
      // Any loading or instantiation failure is logged and reported to the caller as null.
      logger.log( Logger.LOG_ERROR,
                  "Error in instantiating list server", e );
    }
    // if we make here we generated an error so return null
    return null;
  }

  /**
   * Obtain the cache for the specified server
   * @param serverBaseName is the the QName of the server.
   */
  private Map<String, ListMetaDataEntry> getMapForServer( QName serverBaseName )
  {
    Map<String, ListMetaDataEntry> mapForServer;
    synchronized( register )
    {
      mapForServer = register.get( serverBaseName );
    }
    if( mapForServer != null )
    {
      return mapForServer;
    }
    // Get the server definition
    IServerDefinition serverDefinition = loadServerDefinition( serverBaseName );
    if( serverDefinition == null )
    {
      // The server has no list metadata
      return null;
    }
    // Forces the requested QName onto the definition so the map is stored under the same key it is
    // looked up by.
    serverDefinition.setServerQName( serverBaseName );

    // Process the server definition and attempt to get the map for the server
    registerListMetaData( serverDefinition, null );
    // This can still be null if no valid list was registered.
    synchronized( register )
    {
      return register.get( serverBaseName);
    }
  }

  /**
   * Gets the cache entry for the specified list and server.
   * 
   * @param serverBaseName is the the QName of the server.
   * @param listName is the name of the list.
   */
  public ListMetaDataEntry getListMetaDatEntry( QName serverBaseName,
                                                String listName )
  {
    ListMetaDataEntry entry;

    // Attempt to initialise the server map
    Map<String, ListMetaDataEntry> mapForServer = getMapForServer( serverBaseName );
    // A null map does not stop the search; the list is then loaded on its own from the list
    // metadata server.
    if( mapForServer != null )
    {
      // Attempt to get the entry for the list from the cache
      entry = mapForServer.get( listName );
      if( entry != null )
      {
        return entry;
      }
    }

    // Load the list meta data for the list and add it to the server definition
    IListMetaData listMetaData = loadListMetaData( serverBaseName, listName );
    if( listMetaData != null )
    {
      // A single loaded list is added to the server's map alongside any others already there.
      return registerListMetaData( null, listMetaData, Thread.currentThread().getContextClassLoader() );
    }
    return null;
  }

  private ListMetaDataEntry registerListMetaData( IServerDefinition serverDefinition,
                                                  IListMetaData listMetaData,
                                                  ClassLoader classLoader )
  {
    // This check only applies when a definition is given; single-list registration passes null.
    if( serverDefinition != null &&
        serverDefinition.getServerQName() == null )
    {
      logger.log( Logger.LOG_ERROR,
                  "Invalid server definition!!. Server name = " +
                  listMetaData.getServerBaseName() );
      return null;
    }
    
    if( serverDefinition != null &&
        listMetaData != null &&
        listMetaData.getServerBaseName() == null )
    {
      // This is safe since we have already validated serverDefinition.getServerQName() has a valid value
      listMetaData.setServerBaseName( serverDefinition.getServerQName() );
    }
    
    if( listMetaData == null ||
        listMetaData.getServerBaseName() == null ||
        StringUtils.isEmpty( listMetaData.getListName() ) )
    {
      if( listMetaData != null )
      {
        logger.log( Logger.LOG_ERROR,
                    "Invalid list meta data!!. Server name = " +
                    listMetaData.getServerBaseName() +
                    ". List name = " +
                    listMetaData.getListName() );
      }
      else
      {
        logger.log( Logger.LOG_ERROR,
                    "Invalid list meta data!!. listMetaData was null" );
      }
      return null;
    }

    // either use the server specified for the list metadata or if the list 
    // metadata doesn't specify the server
    ListMetaDataEntry entry = new ListMetaDataEntry();
    entry.listServerClassName = listMetaData.getListServerClass();
    entry.classLoader = classLoader;
    entry.listMetaData = listMetaData;
    // find an entry for the server list meta data 
    Map<String, ListMetaDataEntry> mapForServer;
    synchronized( register )
    {
      mapForServer = register.get( listMetaData.getServerBaseName() );
      if( mapForServer == null )
      {
        // if no entry for the server then create one
        register.put( listMetaData.getServerBaseName(), mapForServer = Collections.synchronizedMap( new HashMap<String, ListMetaDataEntry>() ) );
      }
    }
    // A later registration with the same list name replaces the earlier entry.
    mapForServer.put( listMetaData.getListName(), entry );
    return entry;
  }

  private IServerDefinition loadServerDefinition( QName serverBaseName )
  {
    IServerDefinitionServer serverDefFS = ServerDefinitionServer.getServer();
    try
    {
      IServerDefinition serverDefinition =
        serverDefFS.load( new ServerDefinitionKey( serverBaseName ), LockType.READ_LOCK );
      // ensure server definitions that still have the take on server qname format
      //string format don't cause problems
      serverDefinition.setServerQName( serverBaseName );
      return serverDefinition;
    }
    catch( NoSuchRecordException e )
    {
      // swallow - we don't have list metadata for this server - invoker should do the right thing
      // this is not an error situation!! we will check again next time in case metadata has been added
    }
    catch( DatabaseException e )
    {
      logger.log( Logger.LOG_ERROR,
                  "Error loading server definition for " + serverBaseName, e );
    }
    // Null means no definition was found or loading failed; a later call will try again.
    return null;
  }

  /**
   * Returns the list meta data from the list meta data server.
   * @param serverBaseName server name
   * @param listName name of the list
   * @return list meta data or null if the list meta data could not be found
   */
  private IListMetaData loadListMetaData( QName serverBaseName, String listName )
  {
    IListMetaDataServer server = ListMetaDataServer.getServer();
    try
    {
      IListMetaData listMetaData =
        server.load( new ListMetaDataKey( serverBaseName, listName ),
                     LockType.READ_LOCK );
      // ensure metadata that still have the take on server qname format
      //string format don't cause problems
      listMetaData.setServerBaseName( serverBaseName );
      return listMetaData;
    }
    catch( NoSuchRecordException e )
    {
      // swallow - we don't have list metadata for this server list - invoker should do the right thing
    }
    catch( DatabaseException e )
    {
      // swallow - error loading metadata - invoker should treat this as the metadata being absent
      logger.log( Logger.LOG_ERROR,
                  "Error loading list metadata for " +
                  serverBaseName + ", " +
                  listName );
    }
    return null;
  }
}
