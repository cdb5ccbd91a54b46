/*
 * Stores one licence as XML in the file named by PropertyRegistry, with a shared cache entry keyed
 * by the licence entity QName in front of it. load returns the cached licence when there is one;
 * otherwise it reads the file and caches what it parsed. save writes the file and then caches the
 * value, and insert, update and saveIfNewer all go through save. Deleting clears the cache entry
 * before removing the file, so a later load reads from disk again.
 */
package com.lorvemex.core.licence;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.xml.IXMLDeserializerUtil;
import com.lorvemex.core.xml.IXMLSerializerUtil;
import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.core.xml.XMLSerializerUtil;
import com.lorvemex.objectCache.CacheMode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import javax.xml.namespace.QName;

public class LicenceFileServer implements ILicenceServer {

	private final static Logger logger = Logger
			.getLogger(LicenceFileServer.class);
	private static final String LICENCE_CACHE = "licenceCache";

	/**
	 * Ten minutes in milliseconds
	 */
	public static final int RUNTIME_MODE_CACHE_TIMEOUT = 10 * 60 * 1000;

	/**
	 * 1 minute in milliseconds - use this in development mode (debugging)
	 */
	public static final int DEVELOPMENT_MODE_CACHE_TIMEOUT = 1 * 60 * 1000;

	static {
		// The cache timeout is chosen once, when the class is first initialised: one minute in
		// development mode and ten minutes otherwise.
		boolean developmentMode = PropertyRegistry.getDevelopmentMode();
		CacheManager.prepareCache(LICENCE_CACHE,
				(developmentMode ? DEVELOPMENT_MODE_CACHE_TIMEOUT
						: RUNTIME_MODE_CACHE_TIMEOUT), 10, CacheMode.UNSAFE);
	}

	
	public QName getServerQName() throws DatabaseException {
		return Licence.ENTITY_QNAME;
	}

	@Override
	public boolean checkExists(ILicenceKey key) throws DatabaseException {
		// Any failure to read or parse the file makes load return null, so an unreadable file
		// reports false here just as a missing one does.
		ILicence retVal = load(key, LockType.READ_LOCK);
		return retVal != null;
	}

	@Override
	public void delete(ILicenceKey key) throws DatabaseException,
			NoSuchRecordException {
		// The key is not used; the single stored licence is removed whatever key is passed.
		deleteAll();
	}

	public void deleteAll() throws DatabaseException {
		// Evicting the cache entry first stops load from returning the deleted licence from memory
		// once the file is gone.
		CacheManager.removeCacheEntity(LICENCE_CACHE, Licence.ENTITY_QNAME);
		File licenceFile = new File(PropertyRegistry.getLicenceFilename());
		if (licenceFile.exists()) {
			licenceFile.delete();
		}
	}

	public void delete(IListCriteria listCriteria) throws DatabaseException,
			NoSuchRecordException {
		throw new UnsupportedOperationException(
				"delete with list criteria is not supported on "
						+ getClass().getName());
	}

	public int delete(IListCriteria listCriteria, boolean usePageInfo)
			throws DatabaseException {
		throw new UnsupportedOperationException(
				"delete with list criteria using pageinfo is not supported on "
						+ getClass().getName());
	}

	public List<IKeyedListElement> listAll(IListCriteria listCriteria)
			throws DatabaseException {
		return null;
	}

	public int countAll(String listName, IListCriteria listCriteria)
			throws DatabaseException {
		return 0;
	}

	@Override
	public ILicence load(ILicenceKey key, LockType lockType)
			throws DatabaseException, NoSuchRecordException {
		// Neither the key nor the lock type is used, and every caller gets the same licence; this
		// is why loadActiveLicence can pass nulls.
		ILicence retVal = (ILicence) CacheManager.getCacheEntity(LICENCE_CACHE,
				Licence.ENTITY_QNAME);
		if (retVal != null) {
			return retVal;
		}
		File licenceFile = new File(PropertyRegistry.getLicenceFilename());
		IXMLDeserializerUtil deserializerUtil = XMLDeserializerUtil
				.getInstance();
		try {
			InputStream inputStream = new BufferedInputStream(
					new FileInputStream(licenceFile));
			retVal = (ILicence) deserializerUtil.createFromXML(inputStream);
			inputStream.close();
			// Only a licence that was parsed successfully is cached, so after a failed read the
			// next call tries the file again.
			CacheManager.putCacheEntity(LICENCE_CACHE, Licence.ENTITY_QNAME,
					retVal);
			return retVal;
		} catch (Exception e) {
			logger.log(Logger.LOG_ERROR, "Failed to load licence", e);
			// Null covers a missing file, bad XML, and content that is not an ILicence, because
			// the failed cast is caught as well.
			return null;
		}

	}

	@Override
	public boolean saveIfNewer(ILicence entity) throws DatabaseException {
		this.save(entity);
		// This reports true even when save has logged a failure, because save does not rethrow.
		return true;
	}

	@Override
	public void save(ILicence value) throws DatabaseException {
		File licenceFile = new File(PropertyRegistry.getLicenceFilename());
		IXMLSerializerUtil serializerUtil = XMLSerializerUtil.getInstance();
		try {
			OutputStream outputStream = new BufferedOutputStream(
					new FileOutputStream(licenceFile));
			serializerUtil.writeXML(value, outputStream);
			outputStream.close();
			// The cache changes only after the write and close succeed, so a failed write leaves
			// the previous cached licence in place.
			CacheManager.putCacheEntity(LICENCE_CACHE, Licence.ENTITY_QNAME,
					value);
		} catch (Exception e) {
			logger.log(Logger.LOG_ERROR, "Failed to save licence", e);
		}
	}

	public IListMetaData getListMetaData(String listName)
			throws DatabaseException {
		throw new UnsupportedOperationException(
				"getListMetaData not implemented in "
						+ LicenceFileServer.class.getSimpleName());
	}

	@Override
	public void insert(ILicence entity) throws DatabaseException {
		save(entity);
	}

	@Override
	public ILicence loadActiveLicence() throws DatabaseException {
		return load(null, null);
	}

	public void truncate() throws DatabaseException {
		deleteAll();
	}

	@Override
	public int update(ILicence entity) throws DatabaseException {
		save(entity);
		// This always reports one record updated, because save replaces the whole file.
		return 1;
	}

}
