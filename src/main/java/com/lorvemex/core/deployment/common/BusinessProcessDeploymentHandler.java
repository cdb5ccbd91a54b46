/*
 * Writes business processes and their related entities from deployment packages into the entity
 * store, but only when a datastore is available. execute picks the packages: every applicable
 * package for GLOBAL scope, or just the defining package for LOCAL scope when it applies to the
 * context. For each package business process, deployBusinessProcesses looks up files under
 * "deployments" for the process, its process type, each activity type and, depending on the
 * handler modes, non-class message resources. It does this inside one session and transaction that
 * it joins or opens. Each file goes to deploymentArtefactBasedUpload, which uses the artefact
 * state to decide whether to deserialize the XML, check its key, save it through the matching
 * server and record it with the analyser. Errors for a single file or entity are logged and the
 * loop moves on.
 */
package com.lorvemex.core.deployment.common;

import com.lorvemex.core.business.process.ActivityType;
import com.lorvemex.core.business.process.ActivityTypeKey;
import com.lorvemex.core.business.process.BusinessProcess;
import com.lorvemex.core.business.process.BusinessProcessKey;
import com.lorvemex.core.business.process.BusinessProcessType;
import com.lorvemex.core.business.process.BusinessProcessTypeKey;
import com.lorvemex.core.business.process.IActivityTypeServer;
import com.lorvemex.core.business.process.IBusinessProcessServer;
import com.lorvemex.core.business.process.IBusinessProcessTypeServer;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.deployment.DeploymentInstruction;
import com.lorvemex.core.deployment.IDeploymentExecutionState;
import com.lorvemex.core.deployment.IDeploymentInstruction;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.deployment.artefact.DeploymentArtefactState;
import com.lorvemex.core.deployment.artefact.IDeploymentArtefactAnalyser;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.file.IFileResource;
import com.lorvemex.core.localisation.MessageResourceFileServer;
import com.lorvemex.core.localisation.MessageResourceKey;
import com.lorvemex.core.packages.IMessageResourceElement;
import com.lorvemex.core.packages.IPackage;
import com.lorvemex.core.packages.IPackageBusinessProcess;
import com.lorvemex.core.persistence.EntityKeyFilePathConstructor;
import com.lorvemex.core.persistence.FileEntityPersister;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.utilities.DeploymentArtefactUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The handler for deployment of business process objects.
 */
public class BusinessProcessDeploymentHandler extends DeploymentInstruction implements IDeploymentInstruction
{
    private static Logger logger = Logger.getLogger(BusinessProcessDeploymentHandler.class.getName());

    //-------------------------------------------------------
    public BusinessProcessDeploymentHandler()
    {
    }
    //-------------------------------------------------------

    @Override
    protected IExecutionResult execute(IPackageDeploymentContext packageContext, IDeploymentExecutionState deploymentExecutionState) throws ExecutorRuntimeException
    {
        // Without a datastore nothing is deployed, yet the instruction still reports success.
        if(deploymentExecutionState.isDatastoreAvailable())
        {
            // The analyser is tied to the default file store root, the same location
            // deploymentArtefactBasedUpload later passes as persisterLocation.
            IDeploymentArtefactAnalyser deploymentArtefactAnalyser =
            DeploymentArtefactUtils.createDeploymentArtefactAnalyser(deploymentExecutionState, FileEntityPersister.getDefaultFileStoreRoot());

            // Scopes other than GLOBAL and LOCAL match no case, so nothing is deployed.
            switch ( packageContext.getDeploymentConfig().getScope() )
            {
                case GLOBAL:
                    deployBusinessProcesses(
                            packageContext.getPackagesApplicableToContext(packageContext.getDeploymentConfig().getAllPackages()), packageContext, deploymentArtefactAnalyser, deploymentExecutionState );
                    break;
                case LOCAL:
                    if ( packageContext.isPackageApplicableToContext(packageContext.getDeploymentConfig().getDefiningPackage()) )
                    {
                        // The single defining package is wrapped in a list so that the same loop
                        // handles both scopes.
                        List<IPackage> wrapperList = new ArrayList<IPackage>();
                        wrapperList.add(packageContext.getDeploymentConfig().getDefiningPackage());
                        deployBusinessProcesses(wrapperList, packageContext, deploymentArtefactAnalyser, deploymentExecutionState);
                    }
                    break;
            }
        }

        return successResult();
    }

    private void deployBusinessProcesses(
        List<IPackage> a_packageList, IPackageDeploymentContext packageContext, IDeploymentArtefactAnalyser deploymentArtefactAnalyser, IDeploymentExecutionState deploymentExecutionState)
    {
        // The null guard covers only this name; the error logs further down call packageContext
        // directly.
        String contextName = packageContext != null ? packageContext.getDeploymentContextName() : "UNKNOWN_DEPLOYMENT_CONTEXT";

        logger.log(Logger.LOG_INFORMATION, "(" + contextName + "): Deploying Business Processes...");

        logger.log(Logger.LOG_DEBUG, "deployBusinessProcesses(), packageList size: " + a_packageList.size());
        
        // Records whether this method opened the session, because only a session opened here is
        // closed in the finally block.
        boolean newSession = false;

        IDataAccessSession session = null;
        IDataAccessTransaction transaction = null;
        EntityKeyFilePathConstructor entityKeyFilePathConstructor = new EntityKeyFilePathConstructor();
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
            
            // One transaction spans every package and entity, so all saves in this run are
            // committed together.
            transaction = session.beginTransaction();
            
            // A missing server or a server of the wrong type ends the whole run before any package
            // is processed, through the catch clauses below.
            IBusinessProcessServer bpServer =
                    (IBusinessProcessServer) EntityServerProxy.getServer(BusinessProcess.ENTITY_QNAME);

            IBusinessProcessTypeServer bptServer =
                    (IBusinessProcessTypeServer) EntityServerProxy.getServer(BusinessProcessType.ENTITY_QNAME);

            IActivityTypeServer atServer =
                    (IActivityTypeServer) EntityServerProxy.getServer(ActivityType.ENTITY_QNAME);

            // Message resources are saved through a directly created file server rather than one
            // obtained from EntityServerProxy.
            MessageResourceFileServer mrServer = new MessageResourceFileServer();

            logger.log(Logger.LOG_DEBUG, "writeServiceTypesToDatabase(), got service type server");

            // now write any available business processes and associated BusinessProcessTypes.

            for ( IPackage a_package : a_packageList )
            {
                // For each business process, the order is: process, process type, activity types,
                // then message resources.
                for (IPackageBusinessProcess packageBusinessProcess : a_package.getBusinessProcesses())
                {
                    logger.log(Logger.LOG_DEBUG, "deployBusinessProcesses(), saving business process: " + packageBusinessProcess.getProcessId());
                    //
                    // deploy the business process
                    //
                    try
                    {
                        // The search path is "deployments" plus the separator plus the key's path
                        // from EntityKeyFilePathConstructor. The iterator may return several
                        // resources, and each one that is a file is uploaded.
                        BusinessProcessKey processKey =  new BusinessProcessKey(packageBusinessProcess.getProcessId());

                        Iterator<IFileResource> fileItr = packageContext.getFileResourceIterator("deployments" + File.separator + entityKeyFilePathConstructor.getFilePath(processKey));

                        while (fileItr.hasNext())
                        {
                            // The inner try keeps one bad file from stopping the others; the outer
                            // catch covers failures while building the path or getting the
                            // iterator.
                            try
                            {
                                IFileResource file =  fileItr.next();

                                if (file.isFile())
                                {
                                    deploymentArtefactBasedUpload(processKey, a_package, packageContext , deploymentArtefactAnalyser, file, bpServer, deploymentExecutionState);
                                }
                            }
                            catch (Exception e)
                            {
                                logger.log(Logger.LOG_ERROR, "Error deploying business process : " + packageBusinessProcess.getProcessId(), e);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        logger.log(Logger.LOG_ERROR, "Error creating file path for business process : " + packageBusinessProcess.getProcessId(), e);
                    }

                    //
                    // deploy the business process type
                    //
                    try
                    {
                        // The type key comes from the process's business process type id, so the
                        // type is deployed again for every process that names it.
                        BusinessProcessTypeKey typeKey =  new BusinessProcessTypeKey(packageBusinessProcess.getBusinessProcessType());

                        Iterator<IFileResource> fileItr = packageContext.getFileResourceIterator("deployments" + File.separator + entityKeyFilePathConstructor.getFilePath(typeKey));

                        while (fileItr.hasNext())
                        {
                            try
                            {
                                IFileResource file =  fileItr.next();

                                if (file.isFile())
                                {
                                    deploymentArtefactBasedUpload(typeKey, a_package, packageContext , deploymentArtefactAnalyser, file, bptServer, deploymentExecutionState);
                                }
                            }
                            catch (Exception e)
                            {
                                logger.log(Logger.LOG_ERROR, "Error deploying business process type : " + packageBusinessProcess.getBusinessProcessType(), e);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        logger.log(Logger.LOG_ERROR, "Error creating file path for business process type : " + packageBusinessProcess.getBusinessProcessType(), e);
                    }

                    //
                    // deploy the activity types
                    //
                    for (String activityTypeId : packageBusinessProcess.getActivityType())
                    {
                        // Each activity type id has its own try, so a failure on one still lets
                        // the rest deploy.
                        try
                        {
                            ActivityTypeKey typeKey = new ActivityTypeKey(activityTypeId);

                            Iterator<IFileResource> fileItr = packageContext.getFileResourceIterator("deployments" + File.separator + entityKeyFilePathConstructor.getFilePath(typeKey));

                            while (fileItr.hasNext())
                            {
                                try
                                {
                                    IFileResource file = fileItr.next();

                                    if (file.isFile())
                                    {
                                        deploymentArtefactBasedUpload(typeKey, a_package, packageContext, deploymentArtefactAnalyser, file, atServer, deploymentExecutionState);
                                    }
                                }
                                catch (Exception e)
                                {
                                    logger.log(Logger.LOG_ERROR,"Context:" + packageContext.getDeploymentContextName() +
                                            " Error deploying activity type : " + activityTypeId, e);
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            logger.log(Logger.LOG_ERROR,"Context:" + packageContext.getDeploymentContextName() +
                                    " Error creating file path for activity type : " + activityTypeId, e);
                        }
                    }
                    
                    // Message resources are deployed when no handler modes are set at all or when
                    // the modes include DATA_FOLDER.
                    if(packageContext.getDeploymentHandlerModes().isEmpty() || packageContext.getDeploymentHandlerModes().contains("DATA_FOLDER") )
                    {
                    	//
                    	// deploy the message resource classes
                    	//
                    	for (IMessageResourceElement messageResourceElement : packageBusinessProcess.getMessageResourceClasses())
                    	{
                    		try
                    		{
                    			// Only elements that are not classes are looked up as files;
                    			// class-based resources are passed over.
                    			if(!messageResourceElement.isClass())
                    			{
                    				MessageResourceKey messageResourceKey = new MessageResourceKey(messageResourceElement.getClassName());

                    				Iterator<IFileResource> fileItr = packageContext.getFileResourceIterator("deployments" + File.separator + entityKeyFilePathConstructor.getFilePath(messageResourceKey));

                    				while (fileItr.hasNext())
                    				{
                    					try
                    					{
                    						IFileResource file = fileItr.next();

                    						if (file.isFile())
                    						{
                    							deploymentArtefactBasedUpload(messageResourceKey, a_package, packageContext, deploymentArtefactAnalyser, file, mrServer, deploymentExecutionState);
                    						}
                    					}
                    					catch (Exception e)
                    					{
                    						logger.log(Logger.LOG_ERROR,"Context:" + packageContext.getDeploymentContextName() +
                    								" Error deploying message resource : " + messageResourceElement.getClassName(), e);
                    					}
                    				}
                    			}
                    		}
                    		catch (Exception e)
                    		{
                    			logger.log(Logger.LOG_ERROR,"Context:" + packageContext.getDeploymentContextName() +
                    					" Error creating file path for message resource : " + messageResourceElement.getClassName(), e);
                    		}
                    	}

                    }

                    logger.log(Logger.LOG_DEBUG, "deployBusinessProcesses(), deployed business process ok: " + packageBusinessProcess.getProcessId());
                }
            }

            logger.log(Logger.LOG_DEBUG, "deployBusinessProcesses(), deployed all packages ok");
        }
        catch (UnknownServerException use)
        {
            // These three catches abort the remaining packages, but the finally block still
            // commits whatever was saved before the failure.
            logger.log(Logger.LOG_ERROR, "Context:" + packageContext.getDeploymentContextName() + " Exception deploying business process to database: Could not get server", use);
        }
        catch(ClassCastException cce)
        {
            logger.log(Logger.LOG_ERROR, "Context:" + packageContext.getDeploymentContextName() + " Cast exception deploying business processes: " + cce);
        }
        catch (DatabaseException dbe)
        {
            logger.log(Logger.LOG_ERROR,"Context:" + packageContext.getDeploymentContextName() + " Failed to begin transaction.", dbe);
        }
        finally
        {
        	try
            {
        		// The commit runs whenever a transaction was begun, including after one of the
        		// catches above; a commit failure is only logged.
        		if (transaction != null)
        		{
        			transaction.commit();
        		}
            }
            catch (Exception e)
            {
            	logger.log(Logger.LOG_ERROR,"Context:" + packageContext.getDeploymentContextName() + " Failed to commit transaction.", e);
            }
        	
            try
            {
            	// A session taken from DataAccessContext is left open for its owner; only one
            	// opened here is closed.
            	if (newSession)
            	{
            		session.close();
            	}
            }
            catch (DatabaseException dbe)
            {
            	logger.log(Logger.LOG_ERROR,"Context:" + packageContext.getDeploymentContextName() + dbe.getMessage(),dbe);
            }
        }
        logger.log(Logger.LOG_DEBUG, "Done deployBusinessProcesses()");
    }
    
    /**
     * Returns true only when an entity was deserialized, matched its key, was saved and was
     * recorded with the analyser. Exceptions from checkExists or the state lookup propagate to the
     * caller's per-file catch.
     */
    private boolean deploymentArtefactBasedUpload(IEntityKey a_key,
            IPackage a_package,
            IPackageDeploymentContext packageContext,
            IDeploymentArtefactAnalyser deploymentArtefactAnalyser,
            IFileResource resource,
            IServer a_server,
            IDeploymentExecutionState deploymentExecutionState) throws Exception
    {
        String persisterLocation = FileEntityPersister.getDefaultFileStoreRoot();
        String persisterDeviceId = PropertyRegistry.getContainerDeviceId();
        String deployerClusterNode = PropertyRegistry.getClusterNode();

        boolean deploySuccess = false;
        // The key's string form is the artefact name under which the analyser tracks this file.
        String fileName = a_key.toString();
        
        DeploymentArtefactState destinationState = null;

        
        if (deploymentExecutionState.isForceDeployment())
        {
            destinationState = DeploymentArtefactState.NOT_ANALYSED;
        }
        else
        {
            // An entity absent from its server is treated as NOT_ANALYSED, so it is saved again
            // even if the analyser believes it is deployed.
            if (!a_server.checkExists(a_key))
            {

                destinationState = DeploymentArtefactState.NOT_ANALYSED;
            }
            else
            {
                destinationState = DeploymentArtefactUtils.getState(deploymentArtefactAnalyser, fileName, resource, persisterDeviceId, deployerClusterNode, persisterLocation);
            }
        }

        switch (destinationState)
        {
        
            case NOT_ANALYSED:
            case NEW:
            case NEW_MULTISOURCE:
            case UPDATE:
            case UPDATE_MULTISOURCE:
            {
				try
                {		
					IKeyedEntity<?> object;
					// The try-with-resources block closes the input stream once deserialization
					// ends, before the entity is saved.
					try (InputStream in = resource.getInputStream())
					{
						object = (IKeyedEntity<?>) XMLDeserializerUtil.getInstance().createFromXML(in);
					}

					// Content is accepted only if it deserializes to an entity whose key equals
					// the expected key. A file under one process's path that holds another
					// process's XML is therefore rejected, and the method returns false.
					if (object != null
							&& object.getKey().equals(a_key)) 
					{
						// The entity is saved before it is recorded. If recording throws, the save
						// stays in the shared transaction, the error is logged and false is
						// returned.
						a_server.save(object);
						deploymentArtefactAnalyser.addOrUpdateDeploymentArchive(destinationState, fileName, resource, persisterDeviceId, deployerClusterNode,persisterLocation);
						deploySuccess = true;
					}
					else
					{
						String msg = "Context:" + packageContext.getDeploymentContextName()
                        + " The file for  Package:" + a_package.getPackageId() + " Entity:"
                        + a_key.getEntityQName()+" Key:"+a_key.toString()+ " has invalid content and will be ignored.";
                        // The rejection is printed to standard output inside a banner as well as
                        // logged at error level.
                        System.out.println("*******************************************************************************");
                        System.out.println("Business Process Deployment Handler error. Context:" + packageContext.getDeploymentContextName()
                        + " The file for Package:" + a_package.getPackageId() + " Entity:"
                        + a_key.getEntityQName()+" Key:"+a_key.toString()+ " has invalid content and will be ignored.");
                        System.out.println("*******************************************************************************");
                        logger.log(Logger.LOG_ERROR, msg);
                    }
                    
                }
                catch (Exception e)
                {
                	logger.log(Logger.LOG_ERROR, "Context:" + packageContext.getDeploymentContextName()
                            + " File artefact details update failed. Source : " + fileName, e);
                }
			}
            
			break;

            // Already deployed artefacts are left untouched and the method returns false.
            case DEPLOYED:
            case DEPLOYED_MULTISOURCE:
            {
                logger.log(Logger.LOG_DEBUG, fileName + " state=" + destinationState + " action=skip");
            }
            break;

            // Deleted states are only logged; FAULTY matches no case, so it returns false without
            // any log entry.
            case DELETED:
            case DELETED_MULTISOURCE:
            {
                logger.log(Logger.LOG_DEBUG, fileName + " state=" + destinationState + " action=skip(not supported)");
            }
            break;
        }

        return deploySuccess;
    }

    
}
