package com.lorvemex.core.entities.external;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.objectCache.CacheMode;

import java.util.List;

/**
 * {@link IExternalEntityKeyRemapper} that looks up a key remapping by fetching a list of entities from the server and using the first item in the list as the definitive entity
 * to use. Includes internal caching to prevent repeated calls to the server for the same lookup value.
 * <p>
 * Used by classes that want to implement automatic key remapping for their key fields to allow objects from other external systems to be imported. For instance external systems with
 * part numbers such as 27, 906 and 2901 which in Lorvemex are provided with a D prefix as the actual Lorvemex part number should be D27, D906 and D2901.
 * 
 * It is for the client to set up a {@link IExternalEntityKeyRemapper} so that the key with a 27 value will be looked up with criteria for the D27 value. Typically a client will
 * create a new {@link IExternalEntityKeyRemapper} implementor, add the custom 'prefix' string value and override the {@link #createListCriteria(IEntityKey)} form with a list criteria
 * that includes an OpEquals condition for a field you expect to have this prefixed version.
 * 
 * The timeouts for the external entity cache can be configured using {@link #EXTERNAL_ENTITY_CACHE_TIMEOUT} and {@link #EXTERNAL_ENTITY_CACHE_DEVMODE_TIMEOUT}
 * properties.
 * 
 * @param <K>
 *          the {@link IEntityKey} type known by this {@link IExternalEntityKeyRemapper}.
 */
public abstract class ExternalEntityKeyRemapper<K extends IEntityKey> implements IExternalEntityKeyRemapper<K> {

  /**
   * One cache id shared by every remapper subclass, so entries from all of them live in the same
   * cache, keyed by the incoming key.
   */
  private static final String KEY_REMAPPING_CACHE_ID = "KeyRemapping";

  public static final String EXTERNAL_ENTITY_CACHE_TIMEOUT = "Common.ExternalEntityCache.Timeout";
  public static final String EXTERNAL_ENTITY_CACHE_DEVMODE_TIMEOUT = "Common.DevelopmentMode.ExternalEntityCache.Timeout";

  /**
   * The runtime default is ten times the development default. Both are used only when the property
   * is not set.
   */
  private static final int DEFAULT_RUNTIME_TIMEOUT = 600000;
  private static final int DEFAULT_DEVELOPMENT_TIMEOUT = 60000;

  /**
   * These are read once when the class loads. Changing the properties later has no effect until
   * the class is loaded again.
   */
  private static final int RUNTIME_CACHE_TIMEOUT = PropertyRegistry.getCoreConfigs().getIntProperty(EXTERNAL_ENTITY_CACHE_TIMEOUT, DEFAULT_RUNTIME_TIMEOUT);
  private static final int DEVELOPMENT_CACHE_TIMEOUT = PropertyRegistry.getCoreConfigs().getIntProperty(EXTERNAL_ENTITY_CACHE_DEVMODE_TIMEOUT,
      DEFAULT_DEVELOPMENT_TIMEOUT);

  private static boolean developmentMode = PropertyRegistry.getDevelopmentMode();

  static {
    // The cache is prepared once, before any lookup. Development mode picks the shorter timeout.
    CacheManager.prepareCache(KEY_REMAPPING_CACHE_ID, developmentMode ? DEVELOPMENT_CACHE_TIMEOUT : RUNTIME_CACHE_TIMEOUT, 1000, CacheMode.UNSAFE);
  }

  @Override
  public final K remapEntityKey(final K entityKey) throws DatabaseException, UnknownServerException {
    // A null key gets no cache or server call and no cache entry.
    if (entityKey == null) {
      return null;
    }

    K remappedEntityKey = null;
    // try the cache
    remappedEntityKey = lookupCachedKeyRemapping(entityKey);
    // A cache hit skips createListCriteria and the server query entirely.
    if (remappedEntityKey == null) { 
      // look up by querying the server using the provided list criteria
      IListCriteria criteria = createListCriteria(entityKey);
      remappedEntityKey = lookupKeyRemapping(entityKey, criteria);
    }
    // When nothing matches, the key is cached as mapping to itself. Later calls then return it
    // from the cache without a server query until the entry times out.
    if (remappedEntityKey == null) {
      // cache the failure
      CacheManager.putCacheEntity(KEY_REMAPPING_CACHE_ID, entityKey, entityKey);
      return entityKey;
    }
    return remappedEntityKey;

  }

  /**
   * Called only on a cache miss. The criteria must select entities whose keys are of type K,
   * because the first result's key is cast to K without a check.
   */
  protected abstract IListCriteria createListCriteria(K entityKey);

  private K lookupCachedKeyRemapping(final K entityKey) {
    return (K) CacheManager.getCacheEntity(KEY_REMAPPING_CACHE_ID, entityKey);
  }

  private K lookupKeyRemapping(final K entityKey, final IListCriteria criteria) throws DatabaseException, UnknownServerException {
    // The server is chosen by the incoming key's entity QName, so the lookup always stays within
    // the same entity type.
    IServer<?, ?> server = EntityServerProxy.getServer(entityKey.getKeyedEntityQName());
    List<IKeyedListElement> list = server.listAll(criteria);
    // With several matches, only the first in the server's returned order is used. The others are
    // ignored.
    if (!list.isEmpty()) {
      // use first in list as the definitive entity to use
      K remappedKey = (K) list.get(0).getKey();
      CacheManager.putCacheEntity(KEY_REMAPPING_CACHE_ID, entityKey, remappedKey);
      return remappedKey;
    }
    return null;
  }

}
