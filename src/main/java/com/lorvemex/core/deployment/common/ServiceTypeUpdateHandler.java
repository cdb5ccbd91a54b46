/*
 * Writes the service types declared by deployment packages into the datastore as one deployment
 * step. execute picks the packages from the deployment scope and passes them to
 * writeServiceTypesToDatabase. With GLOBAL scope it passes every applicable package, and with
 * LOCAL scope only the defining package. That method reuses the thread's open data access session
 * or opens its own. It runs all saves in one transaction through the service type entity server,
 * then commits and closes what it opened in a finally block. execute's only return is
 * successResult, so write errors are logged and never fail the step.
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
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.packages.IPackage;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.services.types.IServiceType;
import com.lorvemex.core.services.types.IServiceTypeServer;
import com.lorvemex.core.services.types.ServiceType;
import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * This {@link ServiceTypeUpdateHandler} instance is thread-safe
 * (stateless, i.e. keeps no instance data).
 * All needed data is passed as parameters.
 */
public class ServiceTypeUpdateHandler
	extends
		DeploymentInstruction
	implements
		IDeploymentInstruction
	{
	private static Logger logger =
		Logger.getLogger(ServiceTypeUpdateHandler.class.getName());

	public ServiceTypeUpdateHandler()
		{
		}

	/**
	 * Returns success without writing when the datastore is unavailable or the scope is neither
	 * GLOBAL nor LOCAL.
	 */
	@Override
	protected IExecutionResult execute(
        final IPackageDeploymentContext context,
        final IDeploymentExecutionState deploymentState)
		throws ExecutorRuntimeException
		{
		if (deploymentState.isDatastoreAvailable())
			{
			// Write out all the service types local to this package
			// and/or all service types from all packages, depending on the scope...
			switch(context.getDeploymentConfig().getScope())
				{
				// All packages in the deployment config are filtered down to those applicable to
				// this context and written in one call, e.g. three packages of which two apply
				// give one call with two packages.
				case GLOBAL:
					writeServiceTypesToDatabase(
						context.getPackagesApplicableToContext(
							context.getDeploymentConfig().getAllPackages()),
						context);
					break;
				case LOCAL:
					// The defining package is written only if it applies to this context;
					// otherwise nothing is written.
					if (context.isPackageApplicableToContext(
							context.getDeploymentConfig().getDefiningPackage()))
						{
						// writeServiceTypesToDatabase takes a list, so the single defining package
						// is wrapped in a one-element list.
						final List<IPackage> wrapperList =
							new ArrayList<IPackage>();
						wrapperList.add(context.getDeploymentConfig().getDefiningPackage());
						writeServiceTypesToDatabase(wrapperList, context);
						}
					break;
				default:
					break;
				}
			}
		return successResult();
		}

	/**
	 * Write out all the service types of the given packages to the database.
	 * 
	 * @param packageList
	 *     The list of packages whose service types should be written.
	 * @param helper
	 *     The relevant application-specific helper instance.
	 */
	public void writeServiceTypesToDatabase(
		final List<IPackage> packageList,
		final IDeployerResourceReader helper)
		{
		// helper is used only for this name in log lines, so a null helper is accepted and logs a
		// placeholder context name.
		final String contextName =
			helper != null
			? helper.getDeploymentContextName()
			: "UNKNOWN_DEPLOYMENT_CONTEXT";
		logger.log(Logger.LOG_INFORMATION,
			"(" + contextName + "): Writing Service Types to Database...");
		logger.log(Logger.LOG_DEBUG,
			"writeServiceTypesToDatabase(), "
				+ "packageList size: "
				+ packageList.size());
		// Records whether this call opened the session, so the finally block closes only a session
		// it owns and leaves a caller's session open.
		boolean newSessionOpened = false;
		IDataAccessSession session = null;
		IDataAccessTransaction txn = null;
		try
			{
			if (DataAccessContext.isSessionOpen())
				{
				session = DataAccessContext.getCurrentSession();
				}
			else
				{
				session = DataAccessContext.openSession();
				newSessionOpened = true;
				}
			// All saves share this one transaction, which is committed once in the finally block.
			txn = session.beginTransaction();
			// A missing server raises UnknownServerException and a server of another type raises
			// ClassCastException; both are caught below, so no service type is saved.
			final IServiceTypeServer serviceTypeServer =
				(IServiceTypeServer)
				EntityServerProxy.getServer(ServiceType.ENTITY_QNAME);
			logger.log(Logger.LOG_DEBUG,
				"writeServiceTypesToDatabase(), got service type server");
			for (final IPackage currentPackage : packageList)
				{
				for (final IServiceType serviceType :
						currentPackage.getServiceTypes())
					{
					logger.log(Logger.LOG_DEBUG,
						"writeServiceTypesToDatabase(), "
							+ "saving service type: "
							+ serviceType.getServiceTypeId());
					// A DatabaseException on one service type is logged and the loop goes on to
					// the next, so one failing type does not stop the rest.
					try
						{
						serviceTypeServer.save(
							serviceType);
						}
					catch (final DatabaseException de)
						{
						logger.log(Logger.LOG_ERROR,
							"Database exception saving service type to database: "
							+ serviceType.getServiceTypeId(),
							de);
						}
					logger.log(Logger.LOG_DEBUG,
						"writeServiceTypesToDatabase(), "
							+ "saved service type ok: "
							+ serviceType.getServiceTypeId());
					}
				}
			logger.log(Logger.LOG_DEBUG,
				"writeServiceTypesToDatabase(), saved all packages ok");
			}
		catch (final UnknownServerException use)
			{
			logger.log(Logger.LOG_ERROR,
				"Exception saving service types to database: "
					+ "Could not get server for: serviceType",
				use);
			}
		catch (final ClassCastException cce)
			{
			logger.log(Logger.LOG_ERROR,
				"Cast exception saving service types to database: " + cce);
			}
		catch (final DatabaseException de)
			{
			logger.log(Logger.LOG_ERROR, "Failed to begin transaction.", de);
			}
		finally
			{
			try
				{
				// txn is null when the session or transaction could not be obtained; otherwise the
				// commit runs on every path through the try, and a commit failure is logged, not
				// thrown.
				if (txn != null)
					txn.commit();
				}
			catch (Exception de)
				{
				logger.log(Logger.LOG_ERROR, "Failed to commit transaction.", de);
				}
			try
				{
				// A session obtained from DataAccessContext.getCurrentSession belongs to the
				// caller and is left open.
				if (newSessionOpened)
					{
					session.close();
					}
				}
			catch (DatabaseException de)
				{
				logger.log(Logger.LOG_ERROR, de.getMessage());
				}
			}
		logger.log(Logger.LOG_DEBUG, "Done writeServiceTypesToDatabase()");
		}	// writeServiceTypesToDatabase()
	}
