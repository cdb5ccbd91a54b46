/*
 * Caches query result lists per cache id under a string key built from the entity QName, list
 * method, filters and criteria, and tags each entry with the entity QName's string as its group.
 * getCacheList and putCacheList build the key the same way, so a lookup hits only when all four
 * inputs yield the same key pieces. removeCacheListsForEntity then drops every list stored under
 * that entity's group at once.
 */
package com.lorvemex.core.objectCache;

import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.utilities.Logger;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * ListCache for lists of data
 */
public class ListCache {
	private static Logger logger = Logger.getLogger(ListCache.class.getName());
	public static final String CACHE_NAME = "ListCache";

	/** default setup of ListCache */
	public static void prepareCache(final String cacheId) {
		CacheManager.createCacheBuilder(cacheId).setCacheTimeoutMillis(CacheManager.CacheTimeout.SHORT).setMaxSize(1000).prepareCache();
	}

	public static List<?> getCacheList(final String cacheId, final QName entityQName, final String listMethod, final List<IListFilter> filters, final IListCriteria criteria) {
		final String keyString = makeCacheKey(entityQName, listMethod, filters, criteria);
		logger.log(Logger.LOG_DEBUG, "getCacheList() keyString=" + keyString);
		final List<?> list = (List<?>)CacheManager.getCacheEntity(cacheId, keyString);
		logger.log(Logger.LOG_DEBUG, "getCacheList() returned " + list);
		return list;
	}

	public static void putCacheList(final String cacheId, final QName entityQName, final String listMethod, final List<IListFilter> filters,
			final IListCriteria criteria, final List<?> list) {
		final String keyString = makeCacheKey(entityQName, listMethod, filters, criteria);
		logger.log(Logger.LOG_DEBUG, "putCacheList() keyString=" + keyString);
		CacheManager.putGroupCacheEntity(cacheId, keyString, list, entityQName.toString());
	}

	public static void removeCacheListsForEntity(final String cacheId, final QName entityQName) {
		CacheManager.clearCacheForGroup(cacheId, entityQName.toString());
	}

	public static final String KEY_SEPARATOR_CHAR = "|";

	/**
	 * Joins the parts with ':' and ends each filter key with KEY_SEPARATOR_CHAR. For entity
	 * {ns}order, method listAll, filter keys a and b and criteria key c, the result is
	 * {ns}order:listAll:a|b|:c. Null filters give {ns}order:listAll::c, but criteria must not be
	 * null.
	 */
	private static String makeCacheKey(final QName entityQName, final String listMethod, final List<IListFilter> filters, final IListCriteria criteria) {
		final StringBuffer buf = new StringBuffer();
		buf.append(entityQName);
		buf.append(':');
		buf.append(listMethod);
		buf.append(':');
		if (filters != null) {
			for (IListFilter filter : filters) {
				buf.append(filter.getCacheKey());
				buf.append(KEY_SEPARATOR_CHAR);
			}
		}
		return buf.toString() + ":" + criteria.getCacheKey();
	}

}
