/*
 * Records deployment packages in the database when a datastore is available. execute picks the
 * package list by deployment scope and passes it, with the context, first to
 * writePackagesToDatabase and then to writeDeployedPackagesToDatabase. GLOBAL scope uses every
 * configured package the context accepts, and LOCAL scope uses only the defining package, and only
 * when the context accepts it. Both writers reuse the session already open on DataAccessContext or
 * open their own, and they save each package inside one transaction. They log and skip per-item
 * database failures, then in a finally block commit and close only a session they opened
 * themselves.
 */
package com.lorvemex.core.deployment.common;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.deployment.DeploymentInstruction;
import com.lorvemex.core.deployment.IDeployerResourceReader;
import com.lorvemex.core.deployment.IDeploymentExecutionState;
import com.lorvemex.core.deployment.IDeploymentInstruction;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.packages.DeployedPackage;
import com.lorvemex.core.packages.IDeployedPackage;
import com.lorvemex.core.packages.IDeployedPackageServer;
import com.lorvemex.core.packages.IPackage;
import com.lorvemex.core.packages.IPackageServer;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Deploys package data to the database
 *
 */
public class PackageUpdateHandler extends DeploymentInstruction  implements IDeploymentInstruction {

    private static Logger logger = Logger.getLogger(PackageUpdateHandler.class.getName());

	/**
	 * Returns success whatever happens below. When the datastore is unavailable, or the scope
	 * matches neither case, nothing is written, and the helpers only log their write failures.
	 */
	@Override
	protected IExecutionResult execute(IPackageDeploymentContext context, IDeploymentExecutionState state) throws ExecutorRuntimeException {

    	if (state.isDatastoreAvailable()) {
	    	switch(context.getDeploymentConfig().getScope()) {

	    	case GLOBAL :

	    		// Deploy packages to the database
	    		
	    		writePackagesToDatabase(context.getPackagesApplicableToContext(context.getDeploymentConfig().getAllPackages()), context);
	    		// Runs after writePackagesToDatabase has committed its own transaction in its
	    		// finally block, so package rows and deployed-package rows are written in two
	    		// separate transactions.
	    		writeDeployedPackagesToDatabase(context.getPackagesApplicableToContext(context.getDeploymentConfig().getAllPackages()), context);
	    		break;

	    	case LOCAL :

	    		// Deploy deploying package to database

	    		if (
	    				context.isPackageApplicableToContext(context.getDeploymentConfig().getDefiningPackage())
	    		   ) {

		    		// Wraps the single defining package in a list so the list-based writers also
		    		// serve LOCAL scope, and the same list feeds both calls.
		    		List< IPackage > wrapperList = new ArrayList< IPackage >();
		    		wrapperList.add(context.getDeploymentConfig().getDefiningPackage());
		    		writePackagesToDatabase(wrapperList, context);
		    		writeDeployedPackagesToDatabase(wrapperList, context);
	    		}
    			break;
	    	}
    	}
    	return successResult();
    }

    /**
     * Write package entities into the database
     * @param packageList
     * @param helper
     */
    @SuppressWarnings("unchecked")
	public void writePackagesToDatabase( List< IPackage > packageList, IDeployerResourceReader helper ) {

    	// A null helper only changes this log label, and this method reads nothing else from it.
    	String contextName = helper != null ? helper.getDeploymentContextName() : "UNKNOWN_DEPLOYMENT_CONTEXT";

    	logger.log(Logger.LOG_INFORMATION, "(" + contextName + "): Writing Packages to Database..."); //$NON-NLS-1$ //$NON-NLS-2$

		// packageList must not be null: size() is called before the try, so a null list throws out
		// of the method before any session is opened.
		logger.log(Logger.LOG_DEBUG, "writePackagesToDatabase(), packageList size: " + packageList.size());  //$NON-NLS-1$

		// Create a write session and transaction

		IDataAccessSession session = null;
		IDataAccessTransaction transaction = null;
		// Records whether this call opened the session, so the finally block closes only that
		// session and leaves a caller's already open session alone.
		boolean newSession = false;
		boolean success = true;

		try {

	        // Get a database session if we don't already have one

			if ( DataAccessContext.isSessionOpen() ) {

				session = DataAccessContext.getCurrentSession();

			} else {

				session = DataAccessContext.openSession();
				newSession = true;
			}

			// The transaction is begun before the server lookup, so if the lookup fails the
			// finally block still commits a transaction in which nothing was saved.
			transaction = session.beginTransaction();

			// Throws UnknownServerException when no server is registered for the package entity,
			// or ClassCastException if the server is not an IPackageServer. Both are caught below
			// and end the method with only a log entry.
			IPackageServer server = (IPackageServer) EntityServerProxy.getServer( com.lorvemex.core.packages.Package.ENTITY_QNAME );

			logger.log(Logger.LOG_DEBUG, "writePackagesToDatabase(), got package server");  //$NON-NLS-1$

			for( IPackage pack : packageList ) {

				logger.log(Logger.LOG_DEBUG, "writePackagesToDatabase(), saving package: " + pack.getPackageId());  //$NON-NLS-1$
				// A DatabaseException from one package is logged and the loop goes on, so the
				// remaining packages are still saved in the same transaction.
				try {

					server.save( pack );

				} catch (DatabaseException de) {

					logger.log(Logger.LOG_ERROR, "Database exception saving package to database: " + pack.getPackageId(), de);  //$NON-NLS-1$
				}
				logger.log(Logger.LOG_DEBUG, "writePackagesToDatabase(), saved package ok: " + pack.getPackageId());  //$NON-NLS-1$
			}

			logger.log(Logger.LOG_DEBUG, "writePackagesToDatabase(), saved all packages ok");  //$NON-NLS-1$

		} catch ( UnknownServerException use ) {

			logger.log(Logger.LOG_ERROR, "Exception saving packages to database: Could not get server for: package", use);  //$NON-NLS-1$

		} catch ( ClassCastException cce ) {

			logger.log(Logger.LOG_ERROR, "Cast exception saving packages to database: " + cce);  //$NON-NLS-1$

		} catch ( DatabaseException de){

			// Per-package save failures are caught inside the loop, so a DatabaseException here
			// comes from the steps before it, such as opening the session or beginning the
			// transaction.
			logger.log(Logger.LOG_ERROR, "Failed to begin transaction.", de);
		}

        // Close the database session
        finally
        {
            try
            {
            	// transaction is still null when the session could not be opened or the
            	// transaction not begun, and then there is nothing to finish.
            	if( transaction != null )
            	{
            		if( success ) {
            			transaction.commit();
            		} else {
            			transaction.rollback();
            		}
            	}

            	// The close has its own catch so its failure is logged with just the message. Any
            	// other exception from commit, rollback or close falls to the outer catch.
            	try
                {
                    if (newSession)
                    {
                        session.close();
                    }
                }
                catch (DatabaseException e)
                {
                    logger.log(Logger.LOG_ERROR, e.getMessage());
                }
            } catch (Exception e) {
				logger.log(Logger.LOG_ERROR, "Failed to close data access session.", e);
			}
        }

		logger.log(Logger.LOG_DEBUG, "Done writePackagesToDatabase()"); //$NON-NLS-1$
    }

    /**
     * Write deployed package entities into the database.
     * @param packageList
     * @param helper
     */
    @SuppressWarnings("unchecked")
	public void writeDeployedPackagesToDatabase( List< IPackage > packageList, IDeployerResourceReader helper ) {

    	// Unlike the previous method, this helper is read again for every package below, not only
    	// for this label.
    	String contextName = helper != null ? helper.getDeploymentContextName() : "UNKNOWN_DEPLOYMENT_CONTEXT";

    	logger.log(Logger.LOG_INFORMATION, "(" + contextName + "): Writing Deployed Packages to Database..."); //$NON-NLS-1$ //$NON-NLS-2$

		logger.log(Logger.LOG_DEBUG, "writeDeployedPackagesToDatabase(), packageList size: " + packageList.size());  //$NON-NLS-1$

		// Create a write session and transaction

		IDataAccessSession session = null;
		IDataAccessTransaction transaction = null;
		boolean newSession = false;
		boolean success = true;

		// Get the container id for the deployer device.
		String deployer = PropertyRegistry.getCoreConfigs().getContainerDeviceId();

		// Each DeployedPackage is built from this container device id. With none configured, the
		// method returns before opening any session or transaction, and nothing is written.
		if ( StringUtils.isEmpty( deployer ) ) {

			logger.log(Logger.LOG_ERROR, "Property 'Container.DeviceId' is not defined in lorvemex.xml!!" );
			logger.log(Logger.LOG_DEBUG, "Skipping writeDeployedPackagesToDatabase()");  //$NON-NLS-1$
			return;
		}

		try {

	        // Get a database session if we don't already have one

			if ( DataAccessContext.isSessionOpen() ) {

				session = DataAccessContext.getCurrentSession();

			} else {

				session = DataAccessContext.openSession();
				newSession = true;
			}

			transaction = session.beginTransaction();

			// Same lookup pattern as for packages: an unregistered or mismatched server ends the
			// method through the catches below, with the transaction still committed empty in
			// finally.
			IDeployedPackageServer deployedPackageServer = (IDeployedPackageServer) EntityServerProxy.getServer( DeployedPackage.ENTITY_QNAME );

			logger.log(Logger.LOG_DEBUG, "writeDeployedPackagesToDatabase(), got deployed package server");  //$NON-NLS-1$

			for( IPackage pack : packageList ) {

				logger.log(Logger.LOG_DEBUG, "writeDeployedPackagesToDatabase(), saving deployed package: " + pack.getPackageId());  //$NON-NLS-1$
				try {

					// Pairs the deployer id with the package and stamps the context name before
					// saving. A PropertyValidationException from setting the name is logged, that
					// package is not saved, and the loop continues.
					IDeployedPackage deployedPackage = new DeployedPackage( deployer, pack );
					deployedPackage.setDeployerContextName( helper.getDeploymentContextName() );
					deployedPackageServer.save( deployedPackage );
				} catch (DatabaseException de) {

					logger.log(Logger.LOG_ERROR, "Database exception saving deployed package to database: " + pack.getPackageId(), de);  //$NON-NLS-1$
				} catch (PropertyValidationException e) {
					logger.log(Logger.LOG_ERROR, "Failed to set a context name for the deployed package: " + pack.getPackageId(), e);  //$NON-NLS-1$
				}

				logger.log(Logger.LOG_DEBUG, "writeDeployedPackagesToDatabase(), saved deployed package ok: " + pack.getPackageId());  //$NON-NLS-1$
			}

			logger.log(Logger.LOG_DEBUG, "writeDeployedPackagesToDatabase(), saved all packages ok");  //$NON-NLS-1$

		} catch ( UnknownServerException use ) {

			logger.log(Logger.LOG_ERROR, "Exception saving deployed packages to database: Could not get server for: package", use);  //$NON-NLS-1$

		} catch ( ClassCastException cce ) {

			logger.log(Logger.LOG_ERROR, "Cast exception saving deployed packages to database: " + cce);  //$NON-NLS-1$

		} catch ( DatabaseException de){

			logger.log(Logger.LOG_ERROR, "Failed to begin transaction.", de);
		}

        // Close the database session
        finally
        {

            try
            {
            	// Same finish as in writePackagesToDatabase: finish the transaction if one was
            	// begun, then close the session only if this call opened it.
            	if( transaction != null )
            	{
            		if( success ) {
            			transaction.commit();
            		} else {
            			transaction.rollback();
            		}
            	}

            	try
                {
                    if (newSession)
                    {
                        session.close();
                    }
                }
                catch (DatabaseException e)
                {
                    logger.log(Logger.LOG_ERROR, e.getMessage());
                }
            } catch (Exception e) {
				logger.log(Logger.LOG_ERROR, "Failed to close data access session.", e);
			}
        }

		logger.log(Logger.LOG_DEBUG, "Done writePackagesToDatabase()"); //$NON-NLS-1$
    }
}
