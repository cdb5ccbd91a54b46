/*
 * Runs the search index schema update as a deployment step. execute checks that the database is in
 * use and a data store is reachable, then calls updateSchema. updateSchema builds an
 * IndexSchemaManager over the deployment context and updates the schema for the context name and
 * the service device type. Only a DatabaseException from the update becomes a failed result; the
 * skipped paths log a message and return success.
 */
package com.lorvemex.core.deployment.searchIndex;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.deployment.DeploymentInstruction;
import com.lorvemex.core.deployment.IDeploymentExecutionState;
import com.lorvemex.core.deployment.IDeploymentInstruction;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;
import com.lorvemex.core.searchIndex.schema.IndexSchemaManager;
import com.lorvemex.core.utilities.DeploymentArtefactUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.File;

/**
 * <p>
 * This {@link IndexSchemaUpdateHandler}
 * instance is thread-safe (stateless, i.e. keeps no instance data).
 * All needed data is passed as parameters.
 * </p>
 */
public class IndexSchemaUpdateHandler
	extends
		DeploymentInstruction 
	implements
		IDeploymentInstruction
{
	private static Logger logger = Logger.getLogger(
		IndexSchemaUpdateHandler.class.getName());
	
	public IndexSchemaUpdateHandler()
		{
		}

	@Override
	protected IExecutionResult execute(
        IPackageDeploymentContext context,
        IDeploymentExecutionState state)
		throws ExecutorRuntimeException
		{
		// isNoDatabase being true means the database is switched off, so the update is skipped
		// with a warning rather than an error.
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
					logger.log(Logger.LOG_ERROR, e.getMessage(), e);
					return failedResult();
					}
				}
			else
				{
				logger.log(Logger.LOG_ERROR,
					"Cannot run Index Schema Update without a working data store!!");
				}
			}
		else
			{
			logger.log(Logger.LOG_WARNING,
				"Not running Index Schema Update since database set to not in use.");
			}
		return successResult();
		}
	
	public void updateSchema(
		IPackageDeploymentContext helper)
		throws DatabaseException
	{
		String contextName =
			helper != null
			? helper.getDeploymentContextName()
			: "UNKNOWN_DEPLOYMENT_CONTEXT";
		// Relative path of the SolrCore folder under deployments, built with the platform
		// separator, e.g. deployments/SolrCore/ where the separator is a slash.
		final String queryDocsToDeploySourceBasePath =
			"deployments" + File.separator
				+ "SolrCore"
					+ File.separator;
		helper.getFileResourceIterator(queryDocsToDeploySourceBasePath);
		logger.log(Logger.LOG_INFORMATION,
			"(" + contextName + "): Updating Deployment Artefact Schema...");
		// The device type is read from PropertyRegistry, not from the deployment context.
		String deviceName = PropertyRegistry.getServiceDeviceType();
		IndexSchemaManager manager = new IndexSchemaManager(helper);
		manager.updateSchema(contextName, deviceName);
	}
}
