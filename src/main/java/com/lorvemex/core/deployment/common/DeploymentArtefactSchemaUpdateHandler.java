/*
 * Updates the database schema of the deployment artefact entity as one deployment step. execute
 * skips the update with a warning when the state says no database is used, and logs an error when
 * the data store is unavailable. Otherwise it calls updateSchema, which has a new SchemaManager
 * update the schema for DeploymentArtefact.ENTITY_QNAME.
 */
package com.lorvemex.core.deployment.common;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.schema.SchemaManager;
import com.lorvemex.core.deployment.DeploymentInstruction;
import com.lorvemex.core.deployment.IDeployerResourceReader;
import com.lorvemex.core.deployment.IDeploymentExecutionState;
import com.lorvemex.core.deployment.IDeploymentInstruction;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.deployment.artefact.DeploymentArtefact;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;
import com.lorvemex.core.utilities.DeploymentArtefactUtils;
import com.lorvemex.core.utilities.Logger;

public class DeploymentArtefactSchemaUpdateHandler extends DeploymentInstruction implements IDeploymentInstruction {
    private static Logger logger = Logger.getLogger(DeploymentArtefactSchemaUpdateHandler.class.getName());

    @Override
    protected IExecutionResult execute(IPackageDeploymentContext helper, IDeploymentExecutionState state)
            throws ExecutorRuntimeException {

        // Only a DatabaseException from updateSchema gives a failed result; an unused database or
        // an unavailable data store still returns success.
        if (!state.isNoDatabase()) {
            if (DeploymentArtefactUtils.isDataStoreAvailable()) {
                try {
                    updateSchema(helper);
                } catch (DatabaseException e) {
                    logger.log(Logger.LOG_ERROR, e.getMessage(), e);
                    return failedResult();
                }
            } else {
                logger.log(Logger.LOG_ERROR, "Cannot run Deployment Artefact Schema Update without a working data store!!");
            }
        }else{
            logger.log(Logger.LOG_WARNING, "Not running Artefact Schema Update since database set to not in use.");
        }

        return successResult();
    }

    /**
     * Updates the schema for the Deployment Artefact entity.
     *
     * @param helper
     *            Contains information about the deployment context.
     */
    public void updateSchema(IDeployerResourceReader helper) throws DatabaseException {

        // A null helper is accepted; the log then names the context UNKNOWN_DEPLOYMENT_CONTEXT.
        final String contextName = (helper != null) ? helper.getDeploymentContextName() : "UNKNOWN_DEPLOYMENT_CONTEXT";

        logger.log(Logger.LOG_INFORMATION, "(" + contextName + "): Updating Deployment Artefact Schema...");

        SchemaManager manager = new SchemaManager();
        manager.updateSchema(DeploymentArtefact.ENTITY_QNAME);

        logger.log(Logger.LOG_INFORMATION, "Schema for Deployment Artefact updated successfully.");
    }
}
