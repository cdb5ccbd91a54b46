package com.lorvemex.core.deployment.common;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.deployment.DeploymentInstruction;
import com.lorvemex.core.deployment.IDeploymentExecutionState;
import com.lorvemex.core.deployment.IDeploymentInstruction;
import com.lorvemex.core.deployment.IPackageDeployerResourceReader;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;
import com.lorvemex.core.packages.IPackage;
import com.lorvemex.core.persistence.FileEntityPersister;
import com.lorvemex.core.persistence.IEntityPersister;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EntityXMLUploader extends DeploymentInstruction implements IDeploymentInstruction
{
    private static Logger logger = Logger.getLogger(EntityXMLUploader.class.getName());

    /*
     * ***********************************************************************************
     * IDeploymentInstruction Interface
     * ***********************************************************************************
     */

    /**
     * Uploads the XML entities of the packages applicable to the context.
     *
     * @param context the context processed.
     * @param state   the deployment execution state.
     * @return the execution result.
     */
    @Override
    protected IExecutionResult execute(IPackageDeploymentContext context, IDeploymentExecutionState state)
        throws ExecutorRuntimeException
    {
        // GLOBAL uses all packages filtered to those applicable to the context; LOCAL uses only
        // the defining package, and only when it applies; any other scope value uploads nothing.
        switch (context.getDeploymentConfig().getScope())
        {
            case GLOBAL:
                uploadConfigEntities(context.getPackagesApplicableToContext(
                         context.getDeploymentConfig().getAllPackages()), context, state);
                break;
            case LOCAL:
                if (context.isPackageApplicableToContext(context.getDeploymentConfig().getDefiningPackage()))
                {
                    List<IPackage> wrapperList = new ArrayList<IPackage>();
                    wrapperList.add(context.getDeploymentConfig().getDefiningPackage());
                    uploadConfigEntities(wrapperList, context, state);
                }
                break;
        }
        return successResult();
    }

    public void uploadConfigEntities(List<IPackage> packageList,  IPackageDeploymentContext context,
                                     IDeploymentExecutionState state)
    {
        String contextName = context.getDeploymentContextName();
        logger.log(Logger.LOG_INFORMATION, "(" + contextName + "): Uploading XML Entities ...");
        // The current handler must be set, since its property is read without a null check; when
        // the file property is empty, nothing is uploaded.
        String file = state.getCurrentHandler().getProperty("file");

        if (StringUtils.notEmpty(file))
        {
            Iterator<InputStream> streams = context.getFileInputStreamIterator(
                "deployments" + File.separator + file);
            while (streams.hasNext())
            {
                try
                {
                    // A null key makes uploadFileFromStream take the key from the deserialized
                    // entity; a failing stream is logged and the loop goes on to the next
                    // resource.
                    uploadFileFromStream(null, streams.next());
                }
                catch (Exception e)
                {
                    logger.log(Logger.LOG_ERROR, "failed to upload from file: " + e);
                }
            }
        }
        else
        {
            state.getCurrentHandler().getProperty("dir");
        }
    }

    /**
     * An error from the existence check counts as not existing, so the upload is still attempted;
     * an entity that is already stored is never replaced.
     */
    protected void uploadConfigEntity(IEntityKey key, IPackageDeployerResourceReader helper)
    {
        IEntityPersister filePersister = new FileEntityPersister(true);
        boolean fileExists = false;
        try
        {
            fileExists = filePersister.checkExists(key);
        }
        catch (DatabaseException e)
        {
            // treated as the file not existing
        }
        if (!fileExists)
        {
            try
            {
                String resourceName = FileUtils.constructFilename(key);
                Iterator<InputStream> streams = helper.getFileInputStreamIterator(
                    "deployments" + File.separator + resourceName);
                // No matching resource returns quietly, and more than one is logged as an error
                // with nothing saved; only a single match is deserialized and saved.
                if (!streams.hasNext())
                {
                    return;
                }
                InputStream firstContentStream = streams.next();
                if (!streams.hasNext())
                {
                    IKeyedEntity<?> entity = (IKeyedEntity<?>) XMLDeserializerUtil.getInstance().createFromXML(
                        firstContentStream);
                    filePersister.save(entity);
                    logger.log(Logger.LOG_INFORMATION, "Successfully uploaded entity xml for " + key.toString() +
                            " to data directory");
                }
                else
                {
                    logger.log(Logger.LOG_ERROR, "Too many default xml files read from inf for " + key.toString());
                    return;
                }
            }
            catch (Exception e)
            {
                logger.log(Logger.LOG_ERROR, "Failed to upload file for key= " + key.toString(), e);
            }
        }
    }

    /**
     * Deserializes the stream and ignores objects that are not keyed entities. It saves the entity
     * only when its key, either the one given or the entity's own when null, is non-null and not
     * yet stored. Parse and persistence errors propagate to the caller.
     */
    protected void uploadFileFromStream(IEntityKey key, InputStream stream) throws Exception
    {
        Object object = XMLDeserializerUtil.getInstance().createFromXML(stream);
        IEntityPersister filePersister = new FileEntityPersister(true);
        if (object instanceof IKeyedEntity)
        {
            if (key == null)
            {
                key = ((IKeyedEntity<?>) object).getKey();
            }
            if ((key != null) && !filePersister.checkExists(key))
            {
                filePersister.save((IKeyedEntity<?>) object);
                logger.log(Logger.LOG_INFORMATION, "Successfully saved default xml for " + key.toString() +
                        " to process directory");
            }
        }
    }

}
