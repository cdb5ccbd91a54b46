package com.lorvemex.core.licence;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.licenceHelper.LicenceManagerHelper;
import com.lorvemex.core.licenceHelper.NotAuthorisedException;
import com.lorvemex.core.servers.IDBServer;
import com.lorvemex.core.utilities.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This is intended to manage code within the Lorvemex Platform that requires
 * licensing. It delegates to an internally maintained implementation of
 * {@link LicenceManagerHelper}.
 * 
 * 
 */
public final class LicenceManager {

	private static final Logger logger = Logger.getLogger(LicenceManager.class);

	private static final LicenceManagerHelper helper = new LicenceManagerHelper();

	public static ILicenceServer getLicenceServer() {
		// Found lazily on first use. A database server is preferred, and the file server is used
		// when the database has no active licence or fails. This check is not synchronised, so
		// concurrent first calls may each build a server.
		if (licenceServer == null) {
			// first check the licence database
			licenceServer = new LicenceDBServer();
			try {
				// no licence in the DB - need to check the flat file
				if (licenceServer.loadActiveLicence() == null) {
					licenceServer = new LicenceFileServer();
				}
			} catch (Exception e) {
				logger.log(Logger.LOG_ERROR, "Failed to load licence", e);
				licenceServer = new LicenceFileServer();
			}

		}
		return licenceServer;
	}

	public static void setLicenceServer(ILicenceServer server) {
		licenceServer = server;
	}

	/**
	 * Reset to null by rediscoverLicenceServer so the next getLicenceServer call searches again.
	 */
	private static ILicenceServer licenceServer = null;

	static {
		// Logged once at class load. Later calls check initialised again rather than failing here.
		if (!LicenceManagerHelper.initialised) {
			logger.log(Logger.LOG_ERROR, LicenceManagerHelper.errorMessage,
					LicenceManagerHelper.exception);
		}
	}

	/**
	 * @return The serial number, or null if the helper is not initialised
	 */
	public static String getSerialNumber() {
		if (!LicenceManagerHelper.initialised) {
			return null;
		}
		return helper.getSerialNumber();
	}

	/**
	 * Get the Lorvemex licence for this system
	 * 
	 * @return The licence
	 */
	public static ILicence getLicence() throws DatabaseException {
		ILicenceServer licenceServer = getLicenceServer();
		return licenceServer.loadActiveLicence();
	}

	/**
	 * Installs a licence
	 * 
	 * @param licence
	 *            The licence to install
	 * @throws DatabaseException
	 */
	public static boolean installLicence(final ILicence licence)
			throws DatabaseException {
		ILicenceServer licenceServer = getLicenceServer();
		// Database-backed servers need an open session and transaction around save. The commit
		// runs in finally, so it still runs even when save throws.
		if (licenceServer instanceof IDBServer) {
			IDataAccessSession session = DataAccessContext.openSession();
			IDataAccessTransaction tx = session.beginTransaction();
			try {
				licenceServer.save(licence);
			} finally {
				tx.commit();
				session.close();
			}
		} else {
			licenceServer.save(licence);
		}
		return true;
	}

	/**
	 * Loads licensed class objects, checking them against the licence.
	 * 
	 * This calls {@link #loadClass(String, ClassLoader, boolean)} with the
	 * context class loader of the current thread and skipAvailableCheck=false
	 * 
	 * @param classname
	 *            Name of the class file
	 * @throws NotAuthorisedException
	 *             If the licence is inadequate
	 * @throws FileNotFoundException
	 *             If the class cannot be loaded
	 */
	public static void loadClass(String classname)
			throws NotAuthorisedException, FileNotFoundException {
		loadClass(classname, Thread.currentThread().getContextClassLoader(), false);
	}

	/**
	 * Loads licensed class objects, checking them against the licence.
	 * 
	 * @param classname
	 *            Name of the class file
	 * @param classLoader
	 *            classLoader to use
	 * @param skipAvailableCheck
	 *            If 'false' first check if the class is already available and
	 *            skip the licensing if it is
	 * @throws NotAuthorisedException
	 *             If the licence is inadequate
	 * @throws FileNotFoundException
	 *             If the class cannot be loaded
	 */
	public static void loadClass(String classname, ClassLoader classLoader,
			boolean skipAvailableCheck) throws FileNotFoundException {
		if (!skipAvailableCheck) {
			try {
				// A class that is already loadable skips the licence check completely.
				classLoader.loadClass(classname);
				return;
			} catch (Throwable e) {
				// DO nothing
			}
		}
		ILicence licence = null;
		try {
			// Any failure to read the licence is reported as INVALID_LICENCE. A null licence still
			// continues, with null data passed to the helper.
			licence = getLicence();
		} catch (Exception e) {
			logger.log(Logger.LOG_WARNING, "Error loading licence ", e);
			throw new NotAuthorisedException(
					NotAuthorisedException.INVALID_LICENCE);
		}
		// Turns the class name into a resource path, for example a.b.C becomes a/b/C.class.
		String filename = classname.replace('.', '/') + ".class";

		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		InputStream is = classLoader.getResourceAsStream(filename);
		// The resource stream is never closed in this method.
		if (is == null)
			throw new FileNotFoundException(filename);
		try {
			byte buffer[] = new byte[4096];
			int r = 0;
			while ((r = is.read(buffer)) != -1) {
				bao.write(buffer, 0, r);
			}
			// The check comes after the bytes are read, so a missing resource gives
			// FileNotFoundException even when the helper is not initialised.
			if (!LicenceManagerHelper.initialised) {
				throw new NotAuthorisedException(
						NotAuthorisedException.UNSPECIFIED_ERROR);
			}
			helper.loadClass(classLoader, classname, bao.toByteArray(),
					licence != null ? licence.getData() : null);
		} catch (IOException e) {
			throw new NotAuthorisedException(
					NotAuthorisedException.INVALID_OPERATION);
		}
	}

	public static void rediscoverLicenceServer() {
		// force re-discovery
		licenceServer = null;
	}

}
