/*
 * Saves the process connections types declared by deployment packages through the entity server
 * registered for that type, all inside one transaction. execute picks the packages by deployment
 * scope: every applicable package for GLOBAL, only the defining package for LOCAL, and none for
 * any other scope. Nothing is written when the datastore is unavailable. Write errors are logged
 * rather than thrown, so execute returns success even when saves fail.
 * writeProcessConnectionsTypesToDatabase reuses the session already open on the data access
 * context, or opens its own and closes it afterwards.
 */
package com.lorvemex.core.deployment.common;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.deployment.IDeploymentExecutionState;
import com.lorvemex.core.deployment.IDeploymentInstruction;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.packages.IPackage;
import com.lorvemex.core.processConnections.IProcessConnectionsDefKey;
import com.lorvemex.core.processConnections.ProcessConnectionsDefKey;
import com.lorvemex.core.processConnections.type.IProcessConnectionsType;
import com.lorvemex.core.processConnections.type.IProcessConnectionsTypeServer;
import com.lorvemex.core.processConnections.type.ProcessConnectionsType;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProcessConnectionsTypeUpdateHandler extends FileArtefactUploadHandler implements IDeploymentInstruction
{
	private static Logger logger = Logger.getLogger(ProcessConnectionsTypeUpdateHandler.class.getName());

	@Override
	protected IExecutionResult execute(IPackageDeploymentContext context, IDeploymentExecutionState state) throws ExecutorRuntimeException
	{
		// Without a datastore the step writes nothing but is still reported as successful.
		if (state.isDatastoreAvailable())
		{
			switch (context.getDeploymentConfig().getScope())
			{
				case GLOBAL:
					writeProcessConnectionsTypesToDatabase(context.getPackagesApplicableToContext(context.getDeploymentConfig().getAllPackages()), context, state);
					break;
				case LOCAL:
					// LOCAL writes only the defining package, and only when the context accepts
					// it. Wrapping it in a one-element list lets it share the GLOBAL write path.
					if (context.isPackageApplicableToContext(context.getDeploymentConfig().getDefiningPackage()))
					{
						List<IPackage> wrapperList = new ArrayList<IPackage>();
						wrapperList.add(context.getDeploymentConfig().getDefiningPackage());
						writeProcessConnectionsTypesToDatabase(wrapperList, context, state);
					}
					break;
				// Any other scope writes nothing.
				default:
					break;
			}
		}
		return successResult();
	}

	/**
	 * Writes the Process Connections Types of each of the listed packages to the database.
	 * 
	 * @param packageList the list of packages to write.
	 * @param context     the deployment context that executed the write command, may be null.
	 * @param state       the deployment execution state.
	 */
	public void writeProcessConnectionsTypesToDatabase(List<IPackage> packageList, IPackageDeploymentContext context, IDeploymentExecutionState state)
	{
		// A null context is allowed; the log prefix then uses a fixed label.
		String contextName = context != null ? context.getDeploymentContextName() : "UNKNOWN_DEPLOYMENT_CONTEXT";

		logger.log(Logger.LOG_INFORMATION, "(" + contextName + "): Writing Process Connections Types to Database...");
		logger.log(Logger.LOG_DEBUG, "writeProcessConnectionsTypesToDatabase(), packageList size: " + packageList.size());
		// Records whether this method opened the session, so that finally closes only a session it
		// owns. A session already open on the data access context belongs to the caller and stays
		// open.
		boolean newSession = false;
		IDataAccessSession session = null;
		IDataAccessTransaction transaction = null;
		Set<IEntityKey> entityKeys = new HashSet<IEntityKey>();
		try
		{
			if (DataAccessContext.isSessionOpen())
			{
				session = DataAccessContext.getCurrentSession();
			}
			else
			{
				session = DataAccessContext.openSession();
				newSession = true;
			}
			// One transaction covers every save across all packages.
			transaction = session.beginTransaction();
			// Lookup is by the entity's qualified name. An unknown name raises
			// UnknownServerException, and a server of another interface raises ClassCastException;
			// both are logged below and no type is saved.
			IProcessConnectionsTypeServer server = (IProcessConnectionsTypeServer) EntityServerProxy.getServer(ProcessConnectionsType.ENTITY_QNAME);
			logger.log(Logger.LOG_DEBUG, "writeProcessConnectionsTypesToDatabase(), got process connections type server");
			for (IPackage pack : packageList)
			{
				for (IProcessConnectionsType type : pack.getProcessConnectionsTypes())
				{
					logger.log(Logger.LOG_DEBUG, "writeProcessConnectionsTypesToDatabase(), saving process connections type: " + type.getProcessConnectionsDefId());
					// A DatabaseException from one save is logged, and the loop goes on to the
					// next type, so one bad type does not stop the rest.
					try
					{
						// A key is built only for a non-empty def id, and the HashSet drops
						// duplicate keys. Types with an empty id are still saved.
						if (StringUtils.notEmpty(type.getProcessConnectionsDefId()))
						{
							IProcessConnectionsDefKey processConnectionsDefKey = new ProcessConnectionsDefKey(type.getProcessConnectionsDefId());
							entityKeys.add(processConnectionsDefKey);
						}
						server.save(type);
					}
					catch (DatabaseException de)
					{
						logger.log(Logger.LOG_ERROR, "Database exception saving process connections type to database: " + type.getProcessConnectionsDefId(), de);
					}

					logger.log(Logger.LOG_DEBUG, "writeProcessConnectionsTypesToDatabase(), saved process connections type ok: " + type.getProcessConnectionsDefId());
				}
			}
		}
		catch (UnknownServerException use)
		{
			logger.log(Logger.LOG_ERROR, "Exception saving process connections types to database: Could not get server for: processConnectionsType", use);
		}
		catch (ClassCastException cce)
		{
			logger.log(Logger.LOG_ERROR, "Cast exception saving process connections types to database: " + cce);
		}
		catch (DatabaseException de)
		{
			// Catches a failure to open the session or begin the transaction. In that case
			// transaction stays null and no commit is attempted.
			logger.log(Logger.LOG_ERROR, "Failed to begin transaction.", de);
		}
		finally
		{
			try
			{
				// The commit runs whenever a transaction was begun, even after a lookup failure or
				// failed saves. Saves that succeeded are therefore committed. A commit failure is
				// logged, not thrown.
				if (transaction != null)
				{
					transaction.commit();
				}
			}
			catch (Exception e)
			{
				logger.log(Logger.LOG_ERROR, "Failed to commit transaction.", e);
			}
			try
			{
				// Closing comes after the commit attempt and applies only to a session opened
				// here.
				if (newSession)
				{
					session.close();
				}
			}
			catch (DatabaseException e)
			{
				logger.log(Logger.LOG_ERROR, e.getMessage());
			}
		}

		logger.log(Logger.LOG_DEBUG, "Done writeProcessConnectionsTypesToDatabase()");
	}

}
