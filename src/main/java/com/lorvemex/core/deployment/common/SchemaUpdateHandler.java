/*
 * Deployment step that has a SchemaManager bring the database schema up to date. execute skips the
 * update with a warning when the state marks the database as not in use. It logs an error but
 * still returns success when no data store is available. Only a DatabaseException from the update
 * produces a failed result. updateSchema uses the context only for its name in the log message.
 */
package com.lorvemex.core.deployment.common;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.schema.SchemaManager;
import com.lorvemex.core.deployment.DeploymentInstruction;
import com.lorvemex.core.deployment.IDeployerResourceReader;
import com.lorvemex.core.deployment.IDeploymentExecutionState;
import com.lorvemex.core.deployment.IDeploymentInstruction;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;
import com.lorvemex.core.utilities.DeploymentArtefactUtils;
import com.lorvemex.core.utilities.Logger;

/**
 * DeploymentInstruction to enable schema update.
 */
public class SchemaUpdateHandler extends DeploymentInstruction implements IDeploymentInstruction
{
	private static Logger logger = Logger.getLogger(SchemaUpdateHandler.class.getName());

	@Override
	protected IExecutionResult execute(IPackageDeploymentContext context, IDeploymentExecutionState state) throws ExecutorRuntimeException
	{
		if (!state.isNoDatabase())
		{
			if (DeploymentArtefactUtils.isDataStoreAvailable())
			{
				try
				{
					updateSchema(context);
				}
				catch (DatabaseException e)
				{
					logger.log(Logger.LOG_ERROR, e.getMessage());
					// This is the only path in execute that fails the step; the exception message
					// is logged first.
					return failedResult();
				}
			}
			else
			{
				logger.log(Logger.LOG_ERROR, "Cannot run Schema Update without a working data store!!");
			}
		}
		else
		{
			logger.log(Logger.LOG_WARNING, "Not running Schema Update since database set to not in use.");
		}

		return successResult();
	}

	/**
	 * Updates the schema.
	 * 
	 * @param reader the reader.
	 * @throws DatabaseException if there is an error during the update.
	 */
	public void updateSchema(IDeployerResourceReader reader) throws DatabaseException
	{
		// reader may be null; the log prefix then uses a fixed label.
		String contextName = reader != null ? reader.getDeploymentContextName() : "UNKNOWN_DEPLOYMENT_CONTEXT";
		logger.log(Logger.LOG_INFORMATION, "(" + contextName + "): Updating Schema...");

		// A new manager is created on each call. Its DatabaseException is not caught here and
		// propagates to execute, which turns it into a failed result.
		SchemaManager manager = new SchemaManager();
		manager.updateSchema();

		logger.log(Logger.LOG_INFORMATION, "Schema for this package updated successfully.");
	}
}
