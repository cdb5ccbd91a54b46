/*
 * Uploads one BPEL process archive, named by the current handler's "archive" property, to a BPEL
 * runtime over HTTP, and records it with a deployment artefact analyser so later runs can tell
 * whether it still needs uploading. execute resolves the runtime URL, device id and cluster node,
 * then takes the first file resource at the archive location. Unless deployment is forced, it asks
 * DeploymentArtefactUtils for that file's state, and the state decides whether to upload through
 * uploadArchive, skip, or fail. Only two paths give successResult: an upload followed by a
 * successful analyser update, or a state that is already deployed.
 */
package com.lorvemex.core.deployment.bpel;

import com.lorvemex.core.deployment.DeploymentInstruction;
import com.lorvemex.core.deployment.IDeploymentExecutionState;
import com.lorvemex.core.deployment.IDeploymentInstruction;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.deployment.artefact.DeploymentArtefactState;
import com.lorvemex.core.deployment.artefact.IDeploymentArtefactAnalyser;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;
import com.lorvemex.core.file.IFileResource;
import com.lorvemex.core.utilities.DeploymentArtefactUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.NetworkUtils;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

/**
 * This deployer deploys a BPEL archive .par file.
 */
public class BPELArchiveDeployer extends DeploymentInstruction implements IDeploymentInstruction
{
    private static Logger logger = Logger.getLogger(BPELArchiveDeployer.class.getName());

    //-----------------------------------------------------------
    @Override
    protected IExecutionResult execute(IPackageDeploymentContext packageContext, IDeploymentExecutionState deploymentExecutionState) throws ExecutorRuntimeException
    {
        try
        {
            // Falls back to a localhost WebCore URL when "Bpel.RuntimeURL" is not configured. The
            // same base URL is the upload target and the location value passed to the analyser.
            String bpelURL = PropertyRegistry.getCoreConfigs().getProperty("Bpel.RuntimeURL", "http://localhost:8080/WebCore");

            IDeploymentArtefactAnalyser deploymentArtefactAnalyser = null;

            String archiveLocation = deploymentExecutionState.getCurrentHandler().getProperty("archive");

            String persisterDeviceId = PropertyRegistry.getContainerDeviceId();

            String deployerClusterNode = PropertyRegistry.getClusterNode();

            // A handler without an "archive" property cannot be deployed, so it fails here without
            // changing the retry setting.
            if (archiveLocation == null)
            {
                return failedResult();
            }

            Iterator<IFileResource> fileIterator = packageContext.getFileResourceIterator(archiveLocation);

            // Only the first resource the iterator yields is deployed; a null or empty iterator
            // fails immediately.
            if (fileIterator == null || !fileIterator.hasNext())
            {
                return failedResult();
            }

            IFileResource file = fileIterator.next();

            if (deploymentArtefactAnalyser == null)
            {
                deploymentArtefactAnalyser = DeploymentArtefactUtils.createDeploymentArtefactAnalyser(
                        deploymentExecutionState, bpelURL, persisterDeviceId, deployerClusterNode);
            }

            // A null file is treated as final: the handler log records the missing PAR and retry
            // is turned off, unlike the earlier failure paths.
            if (file == null)
            {
                logger.log(Logger.LOG_WARNING, "BPEL archive at " + archiveLocation + " not found");

                setHandlerLog(packageContext, deploymentExecutionState, archiveLocation + " PAR file not found in the classpath");
                deploymentExecutionState.setRetryAllowed(false);

                return failedResult();
            }

            DeploymentArtefactState state = null;

            try
            {
                // Forcing skips the analysis, and NOT_ANALYSED sends the archive down the upload
                // branch whatever was deployed before.
                if (deploymentExecutionState.isForceDeployment())
                {
                    state = DeploymentArtefactState.NOT_ANALYSED;
                }
                else
                {
                    state = DeploymentArtefactUtils.getState(deploymentArtefactAnalyser, archiveLocation, file, persisterDeviceId, deployerClusterNode, bpelURL);
                }
            }
            catch (PropertyValidationException e)
            {
                logger.log(Logger.LOG_ERROR,e.getMessage());
                return failedResult();
            }

            // New, updated and unanalysed archives are uploaded, deployed ones are skipped as a
            // success, and deleted or faulty ones end in failure.
            switch (state)
            {
                case NOT_ANALYSED:
                case NEW:
                case NEW_MULTISOURCE:
                case UPDATE:
                case UPDATE_MULTISOURCE:
                {

                    logger.log(Logger.LOG_DEBUG, archiveLocation + " state=" + state + " action=upload");

                    // The archive is recorded with the analyser only after the runtime has
                    // answered with HTTP 200.
                    boolean deploySuccess = uploadArchive(bpelURL, file);

                    if (deploySuccess)
                    {
                        try
                        {
                            // If recording throws here, the upload has already happened, yet the
                            // result is still a failure.
                            deploymentArtefactAnalyser.addOrUpdateDeploymentArchive(state,
                                    archiveLocation,
                                    file,
                                    persisterDeviceId,
                                    deployerClusterNode,
                                    bpelURL);
                            IExecutionResult result = successResult();

                            return result;
                        }
                        catch (Exception e)
                        {
                            logger.log(Logger.LOG_ERROR, e.getMessage());
                            return failedResult();
                        }
                    }

                }
                // Reached only when the upload returned false; control falls out of the switch to
                // failedResult.
                break;
                case DEPLOYED:
                case DEPLOYED_MULTISOURCE:
                {
                    logger.log(Logger.LOG_DEBUG, archiveLocation + " state=" + state + " action=skip");
                    return successResult();
                }
                // These states leave the switch without returning, so after logging the method
                // ends in failedResult.
                case DELETED:
                case DELETED_MULTISOURCE:
                case FAULTY:
                {
                    logger.log(Logger.LOG_DEBUG, archiveLocation + " state=" + state + " action=skip(unexpected)");
                }
            }
        }
        catch(Exception e)
        {
            // Network and I/O exceptions from uploadArchive land here; only the message is logged
            // and the result is a failure.
            logger.log(Logger.LOG_ERROR, e.getMessage());
        }

        return failedResult();
    }
    //-----------------------------------------------------------

    private boolean uploadArchive(String bpelURL, IFileResource file) throws FileNotFoundException, IOException, HttpException
    {
        PostMethod filePost = new PostMethod(bpelURL + "/ProcessDeployerServlet");
        filePost.setDoAuthentication(true);

        // A single multipart part is named after the resource and read from its absolute path, so
        // the resource must exist as a file on the local file system.
        Part[] parts =
        {
            new FilePart(file.getName(), new File(file.getAbsolutePath()))
        };

        filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));

        HttpClient client = NetworkUtils.createClient(bpelURL);
        int status = client.executeMethod(filePost);

        // Only status 200 counts as success; any other code, including other 2xx codes, returns
        // false, while transport errors propagate as exceptions.
        if (status != HttpStatus.SC_OK)
        {
            logger.log(Logger.LOG_WARNING, "BPEL archive upload failed for file " + file.getName() + ", HTTP response=" + HttpStatus.getStatusText(status));

            return false;
        }

        return true;
    }
    //-----------------------------------------------------------
}
