/*
 * Loads process connections definitions from package deployment files into the database when a
 * datastore is available, using every applicable package for GLOBAL scope and only the defining
 * package for LOCAL scope. For each process connections type of each package, the writer reads the
 * stored definition's last-updated time. It then walks the matching files under the deployments
 * path and parses the XML only when the definition is absent from the database or a file is newer.
 * All saves share one transaction on the current or a newly opened session, which the finally
 * block commits and, if it opened the session, closes.
 */
package com.lorvemex.core.deployment.common;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.deployment.IDeploymentExecutionState;
import com.lorvemex.core.deployment.IDeploymentInstruction;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.file.IFileResource;
import com.lorvemex.core.packages.IPackage;
import com.lorvemex.core.persistence.EntityKeyFilePathConstructor;
import com.lorvemex.core.processConnections.IProcessConnectionsDef;
import com.lorvemex.core.processConnections.IProcessConnectionsDefKey;
import com.lorvemex.core.processConnections.IProcessConnectionsDefServer;
import com.lorvemex.core.processConnections.ProcessConnectionsDef;
import com.lorvemex.core.processConnections.ProcessConnectionsDefKey;
import com.lorvemex.core.processConnections.type.IProcessConnectionsType;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ProcessConnectionsDefDBUpdateHandler extends FileArtefactUploadHandler implements IDeploymentInstruction {

	private static Logger logger = Logger.getLogger(ProcessConnectionsDefDBUpdateHandler.class.getName());	    

	/**
	 * Always returns success: the writer logs load, parse and save errors, and nothing runs when
	 * the datastore is unavailable.
	 */
	@Override
	protected IExecutionResult execute(IPackageDeploymentContext context, IDeploymentExecutionState state) throws ExecutorRuntimeException {

    	if (state.isDatastoreAvailable()) {
	    	switch(context.getDeploymentConfig().getScope()) {

	    	case GLOBAL :

	    		writeProcessConnectionsDefsToDatabase(context.getPackagesApplicableToContext(context.getDeploymentConfig().getAllPackages()), context, state);
	    		break;

	    	case LOCAL :

	    		// Deploy deploying package to database

	    		if (
	    				context.isPackageApplicableToContext(context.getDeploymentConfig().getDefiningPackage())
	    		   ) {

		    		// Wraps the single defining package so the same list-based writer serves LOCAL
		    		// scope.
		    		List< IPackage > wrapperList = new ArrayList< IPackage >();
		    		wrapperList.add(context.getDeploymentConfig().getDefiningPackage());
		    		writeProcessConnectionsDefsToDatabase(wrapperList, context, state);
	    		}
    			break;
	    	}
    	}
		return successResult();
    }

	/**
	 * Write process connections def entities into the database
	 * @param packageList
	 * @param context
	 * @param state
	 */
	@SuppressWarnings("unchecked")
    public void writeProcessConnectionsDefsToDatabase( List< IPackage > packageList, IPackageDeploymentContext context, IDeploymentExecutionState state ) {

		// The null check only guards this label: context is used later to iterate file resources,
		// so callers must pass a non-null context.
		String contextName = context != null ? context.getDeploymentContextName() : "UNKNOWN_DEPLOYMENT_CONTEXT";
		   	
	   	logger.log(Logger.LOG_INFORMATION, "(" + contextName + "): Writing Process Connections to Database..."); //$NON-NLS-1$ //$NON-NLS-2$		
		
		logger.log(Logger.LOG_DEBUG, "writeProcessConnectionsDefsToDatabase(), packageList size: " + packageList.size());  //$NON-NLS-1$

		// For each package, check if there are any process connections def resources to deploy

		// Create a write session and transaction

		boolean newSession = false;
		IDataAccessSession session = null;
		IDataAccessTransaction transaction = null;

		try {

	        // Get a database session if we don't already have one

			if ( DataAccessContext.isSessionOpen() ) {

				session = DataAccessContext.getCurrentSession();

			} else {

				session = DataAccessContext.openSession();
				newSession = true;
			}

			transaction = session.beginTransaction();

			// Requests the DATABASE server type explicitly, so the load and save calls below act
			// on the database.
			IProcessConnectionsDefServer server = (IProcessConnectionsDefServer) EntityServerProxy.getServer( ProcessConnectionsDef.ENTITY_QNAME, IServer.ServerType.DATABASE );

			logger.log(Logger.LOG_DEBUG, "writeProcessConnectionsDefsToDatabase(), got process connections def server");  //$NON-NLS-1$

			// Turns each definition key into a relative path, which is appended to the deployments
			// folder to locate that definition's files.
			EntityKeyFilePathConstructor keyPathConstructor = new EntityKeyFilePathConstructor();

	    	for( IPackage pack : packageList ) {


	    		for( IProcessConnectionsType processConnectionsType : pack.getProcessConnectionsTypes() ) {

					logger.log(Logger.LOG_DEBUG, "writeProcessConnectionsDefsToDatabase(), saving process connections type: " + processConnectionsType.getProcessConnectionsDefId());  //$NON-NLS-1$

	    			String processConnectionsDefId = processConnectionsType.getProcessConnectionsDefId();

					IProcessConnectionsDef processConnectionsDef = null;
					IProcessConnectionsDefKey processConnectionsDefKey = new ProcessConnectionsDefKey(processConnectionsDefId);
					// Set true when the database has no record, or when any file is newer than the
					// stored timestamp; once true it stays true for the rest of this type.
					boolean saveToDatabase = false;
					// Keeps this initial value when the record is missing, and in that case
					// saveToDatabase is already true, so the date comparison does not decide the
					// save.
					Date dbLastUpdated = DateUtils.beginningOfTime();
					IProcessConnectionsDef dbProcessConnectionsDef = null;

					// Need to determine if anything has actually changed - so load any
					// existing data in the database

					try {

						// A NoSuchRecordException here marks the definition as new; any other
						// exception from the load leaves this loop and is handled by the outer
						// catches.
						dbProcessConnectionsDef = server.load(processConnectionsDefKey, LockType.READ_LOCK);
						dbLastUpdated = dbProcessConnectionsDef.getLastUpdated();

					}

					// Process connections def not in database
					catch ( NoSuchRecordException nsre ) {

						saveToDatabase = true;
					}

					try {

						// Now load from file
						Iterator< IFileResource > fileResource = context.getFileResourceIterator("deployments" + File.separator + keyPathConstructor.getFilePath( processConnectionsDefKey ));

						// Once the flag is set, every later file is parsed too, so the definition
						// saved comes from the last file parsed. Example: stored 10:00, file
						// modified 10:05 gives a positive comparison, so it is parsed.
						while( fileResource.hasNext() )
						{
							IFileResource file = fileResource.next();

							if( file.isFile() )
							{
								long fileLastModifiedLong = file.lastModified();
								Date fileLastModified = DateUtils.getDateFromMillis(fileLastModifiedLong);

								if( DateUtils.compareDateTimes( fileLastModified, dbLastUpdated ) > 0 )
								{
									saveToDatabase = true;
								}

								if( saveToDatabase )
								{
									// try-with-resources closes the stream even when parsing
									// throws.
									try (InputStream in = file.getInputStream())
									{
										processConnectionsDef = (IProcessConnectionsDef)XMLDeserializerUtil.getInstance().createFromXML(in);
									}

									// Set the last modded timestamp on the process connections def
									processConnectionsDef.setLastUpdated(fileLastModified);
								}
							}
						}

					} catch (Exception e) {
						// The catch wraps the whole file loop, so a definition parsed before a
						// later failure is still saved below.
						logger.log(Logger.LOG_ERROR, "Error deploying business process def : " + processConnectionsDefId, e);  //$NON-NLS-1$
					}

					// Both checks are needed: the flag can be set by a missing record while no
					// file was found or parsed, which leaves the definition null.
					if( saveToDatabase && processConnectionsDef != null )
					{
						// Try to save the process connections def to the database
						try {

							logger.log(Logger.LOG_DEBUG, "writeProcessConnectionsDefsToDatabase(), saving process connections def: " + processConnectionsDef.getProcessConnectionsId());  //$NON-NLS-1$
							server.save( processConnectionsDef );
							logger.log(Logger.LOG_INFORMATION, "writeProcessConnectionsDefsToDatabase(), saved process connections def ok: " + processConnectionsDef.getProcessConnectionsId());  //$NON-NLS-1$

						} catch (DatabaseException de) {

							logger.log(Logger.LOG_ERROR, "Database exception saving process connections def to database: " + processConnectionsDef.getProcessConnectionsId(), de);  //$NON-NLS-1$

						}
					}
				}
			}
	    } catch ( UnknownServerException use ) {

			logger.log(Logger.LOG_ERROR, "Exception saving process connections def to database: Could not get server for: processConnections", use);  //$NON-NLS-1$

		} catch ( ClassCastException cce ) {

			logger.log(Logger.LOG_ERROR, "Cast exception saving process connections def to database: " + cce);  //$NON-NLS-1$

		} catch ( DatabaseException de){

			logger.log(Logger.LOG_ERROR, "Failed to begin transaction.", de);
		}

		// Close the database session

	    finally {

	    	// Commits whenever a transaction was begun, even after a server lookup failure. Commit
	    	// and close have separate catches, so a failed commit still lets the session close.
	    	try
	    	{
				if( transaction != null )
				{
					transaction.commit();
				}

			}catch (Exception e) {
				logger.log(Logger.LOG_ERROR, "Failed to commit transaction.", e);
			}

			try
	    	{
	    		// Only a session opened by this call is closed; a session the caller opened stays
	    		// open for it.
	    		if( newSession )
				{
					session.close();
				}
			} catch (DatabaseException e) {
	    		logger.log(Logger.LOG_ERROR, e.getMessage());
			}
	    }

		logger.log(Logger.LOG_DEBUG, "Done writeProcessConnectionsDefsToDatabase()"); //$NON-NLS-1$
    }
}
