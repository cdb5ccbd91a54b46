package com.lorvemex.core.data.importer.listeners;

import com.lorvemex.core.database.CrossTxDataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.persistentLock.IPersistentLock;
import com.lorvemex.core.database.persistentLock.IPersistentLockServer;
import com.lorvemex.core.database.persistentLock.PersistentLock;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.utilities.Logger;

import javax.xml.namespace.QName;

/**
 * Import listener which sets/removes an import lock 
 * for the entity currently being imported
 * 
 *
 */
public class ImportLockListener extends NullImportProcessListener {

	/**
	 * Level 300 is used for lock set and release, 1000 for failures.
	 */
	private static Logger logger = Logger.getLogger(ImportLockListener.class.getName());

	/**
	 * Every lock is owned by this fixed user, so all importers share one owner.
	 */
	private String userId = "SYSTEM";
	/**
	 * 6 * 60 * 60 * 1000 = 21,600,000 ms; a lock left by a failed run expires after six hours.
	 */
	private int timeout = 6 * 60 * 60 * 1000;	// set timeout to 6hrs

	/**
	 * set lock
	 */
	@Override
	public boolean startEntity(QName entityQName) {
		// A false return asks the processor to stop, so a second import of the same entity type
		// does not run while the lock is held.
		return updateLock(entityQName, true);
	}

	/**
	 * remove lock
	 */
	@Override
	public boolean endEntity(QName entityQName) { 
		// Release returns true whenever no exception is thrown.
		return updateLock(entityQName, false);
	}

	/**
	 * Create or release an import lock for the entity type named 
	 * @param entityQName
	 * @param setLock
	 * @return true if the lock was created or released
	 */
	protected boolean updateLock(QName entityQName, boolean setLock) {
		
		boolean result = false;
		IDataAccessSession currentSession = null;
		IDataAccessSession oldSession = null;

		IDataAccessTransaction transaction = null;

		try {
			
			// Create a new session
			currentSession = CrossTxDataAccessContext.createDataAccessSession();
			
			// Force use of new session
			oldSession = CrossTxDataAccessContext.setCurrentSession(currentSession);
			transaction = currentSession.beginTransaction();
			
			// Get the import lock key
			IImportLockKey key = (IImportLockKey)EntityFactory.getInstance().getEntityByName(ImportLockKey.ENTITY_QNAME);
			// Only the local part is used, so types with the same local name in different
			// namespaces share one lock.
			key.setEntityName(entityQName.getLocalPart());
			
			// Get the lock server and create lock
			@SuppressWarnings("unchecked")
			IPersistentLockServer server = (IPersistentLockServer)EntityServerProxy.getServer(PersistentLock.ENTITY_QNAME);
			// The key's text form names the lock, so lock and unlock build the same name from the
			// same entity type.
			IPersistentLock lock = new PersistentLock(key.getKeyedEntityQName(), key.toString(), userId);
			
			// Get or release lock as required
			if (setLock) {
				result = server.lock(lock, timeout);
				if (result) {
					logger.log(Logger.LOG_DEBUG, "'"+entityQName.getLocalPart()+"' import lock created");
				} else {
					logger.log(Logger.LOG_ERROR, "Failed to create '"+entityQName.getLocalPart()+"' import lock");	 					
				}
			} else { 
				server.unlock(lock.getKey());
				logger.log(Logger.LOG_DEBUG, "'"+entityQName.getLocalPart()+"' import lock released");
				result = true;
			}
			
			
		} catch (DatabaseException e) {
			logger.log(Logger.LOG_ERROR, e.getMessage());
		} catch (UnknownEntityException e) {
			logger.log(Logger.LOG_ERROR, e.getMessage());
		} catch (PropertyValidationException e) {
			logger.log(Logger.LOG_ERROR, e.getMessage());
		} catch (UnknownServerException e) {
			logger.log(Logger.LOG_ERROR, e.getMessage());
		} finally {
			
	        // Commit runs even after a failure; a null transaction or session is passed when the
	        // session could not be made.
	        DatabaseUtils.safeCommit(transaction);
	        DatabaseUtils.safeClose(currentSession);

			// If was a session on entry then re-set it before returning
		    if (oldSession != null)
		    {
		        try
		        {
		            CrossTxDataAccessContext.setCurrentSession(oldSession);
		        }
		        catch (DatabaseException e)
		        {
		            logger.log(Logger.LOG_ERROR, "Exception restoring old session: " + e.getMessage());
		        }
		    }			
		}
		
		return result;
	}
}
