/*
 * Copies keyed config entities from the deployment resources of each applicable package into the
 * file entity store. execute picks the packages by deployment scope. uploadConfigEntities asks the
 * context which entity keys each package adds, and uploadConfigEntity handles one key. When the
 * deploymentArtefact flag is on, it first tries the artefact analyser, which decides per resource
 * whether it must be saved; if nothing was saved, a key-based path saves the entity only if it is
 * not yet in the store. One FileEntityPersister and one analyser are built per
 * uploadConfigEntities call and shared by every key.
 */
package com.lorvemex.core.deployment.common;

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
import com.lorvemex.core.file.IFileResource;
import com.lorvemex.core.packages.IPackage;
import com.lorvemex.core.persistence.EntityKeyFilePathConstructor;
import com.lorvemex.core.persistence.FileEntityPersister;
import com.lorvemex.core.persistence.IFilePathConstructor;
import com.lorvemex.core.utilities.DeploymentArtefactUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Deploys filesystem entities from the deployment archive into the filesystem entity store.
 */
public class ConfigEntityUploader extends DeploymentInstruction implements IDeploymentInstruction {

	private static Logger logger = Logger.getLogger(ConfigEntityUploader.class.getName());
    protected static final String PROPERTY_DEPLOYMENT_ARTEFACT = "deployment.artefact";
    /**
     * Decides whether the artefact-based path is tried before the key-based one;
     * uploadConfigEntities can overwrite it from the handler property, and the new value stays on
     * this instance for later calls.
     */
    protected boolean deploymentArtefact=true;
	

	/**
	 * The result is success for every scope, including scopes that upload nothing, because
	 * per-entity failures are caught and logged in uploadConfigEntity instead of being thrown.
	 */
	@Override
	protected IExecutionResult execute(IPackageDeploymentContext helper, IDeploymentExecutionState deploymentState)
	        throws ExecutorRuntimeException 
	{
		// Upload the config entities of all applicable packages (global scope) or of the defining package (local scope)
	    switch (helper.getDeploymentConfig().getScope())
	    {
	        case GLOBAL:
	            uploadConfigEntities(helper.getPackagesApplicableToContext(helper.getDeploymentConfig().getAllPackages()), helper, deploymentState);
	            break;
	        case LOCAL:
	            if (helper.isPackageApplicableToContext(helper.getDeploymentConfig().getDefiningPackage()))
	            {
    	            // Wraps the single defining package so the same list-based upload method
    	            // serves both scopes.
    	            List<IPackage> wrapperList = new ArrayList<IPackage>();
    	            wrapperList.add(helper.getDeploymentConfig().getDefiningPackage());
    	            uploadConfigEntities(wrapperList, helper, deploymentState);
	            }
	            break;
	        default:
	            break;
	    }

		return successResult();
	}

	
    /**
     * Upload config entities for a list of packages
     * 
     * @param packageList
     * @param helper
     * @param state
     */
    public void uploadConfigEntities(List<IPackage> packageList, IPackageDeploymentContext helper, IDeploymentExecutionState state) 
    { 
    	// The property is read only when a current handler is set; with no handler, or an empty
    	// value, the flag keeps whatever value it already had.
    	String depArtFlag = null;
        if (state.getCurrentHandler() != null) {
			depArtFlag = state.getCurrentHandler().getProperty(PROPERTY_DEPLOYMENT_ARTEFACT);
		}
    	// Boolean.parseBoolean yields true only for "true" in any letter case, so a value such as
    	// "yes" or "1" turns the artefact path off.
    	if (StringUtils.notEmpty(depArtFlag)) {
    		//override deployment archive flag
    		deploymentArtefact = Boolean.parseBoolean(depArtFlag);
		}
        // Created once and reused for every key of every package in this call.
        FileEntityPersister fileEntityPersister = new FileEntityPersister(true);
        IDeploymentArtefactAnalyser analyser = createDeploymentArtefactAnalyser(state);      
    	for (IPackage _package : packageList) 
    	{
	        // A null key collection means the package contributes nothing and is passed over.
	        Collection<IEntityKey> keys = helper.entitiesToAddToHome(_package);
	        if (keys != null)
	        {
	            for (IEntityKey entityKey : keys)
	            {
	                uploadConfigEntity(entityKey, _package, helper, state, fileEntityPersister, analyser);
	            }
	        }
        }
    }

    // can be overridden by subclass
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected IFilePathConstructor<IEntityKey> getEntityKeyPathConstructor()
    {
    	// The raw cast adapts the key path constructor to the generic type; the path it returns is
    	// appended to "deployments" to locate resources in both upload paths.
    	return (IFilePathConstructor) new EntityKeyFilePathConstructor();
    }

    // allow a subclass to update the content of an entity before it is saved in the entity store
    protected void updateEntity(IKeyedEntity entity) {
    	
    }
    
    // can be overridden by subclass
    protected IDeploymentArtefactAnalyser createDeploymentArtefactAnalyser(IDeploymentExecutionState state) {
    	// The analyser is rooted at the same default file store root that
    	// deploymentArtefactBasedUpload passes as the source of each artefact.
    	return DeploymentArtefactUtils.createDeploymentArtefactAnalyser(state, FileEntityPersister.getDefaultFileStoreRoot());
    }

    /**
     * Returns true when either path saved the entity. The key-based fallback also runs when the
     * artefact path saved nothing, for example when every resource was DEPLOYED; it then saves
     * only if the store lacks the key, so an entity already present is left as it is. Any
     * exception from either path is printed, logged with package and key, and gives a false
     * result, so one bad entity does not stop the remaining keys.
     */
    protected boolean uploadConfigEntity(IEntityKey entityKey, IPackage _package, IPackageDeploymentContext helper, IDeploymentExecutionState state, FileEntityPersister fileEntityPersister, IDeploymentArtefactAnalyser deploymentArtefactAnalyser) {
		boolean success = false;
		try {
			if (deploymentArtefact) {
				success = deploymentArtefactBasedUpload(entityKey, _package, helper, state, fileEntityPersister, deploymentArtefactAnalyser);
			}
			if (!success) {
				//deployment artefact upload was skipped - fall back to entity key based upload
				success = entityKeyBasedUpload(entityKey, _package, helper, fileEntityPersister);
			}
			if(success) {
				logger.log(Logger.LOG_VITAL_INFORMATION, "Context: "+helper.getDeploymentContextName()+ " Uploaded Entity:" + entityKey.getEntityQName() + " Key:" + entityKey);
			}
		} catch(Exception e) {
        	System.out.println("*******************************************************************************");
        	System.out.println("Config Entity Uploader error. Context: "+helper.getDeploymentContextName()+ " Upload failed. Package:" + _package.getPackageId() + " Entity:" + entityKey.getEntityQName() + " Key: "+ entityKey.toString() );	
        	System.out.println("*******************************************************************************");
			logger.log(Logger.LOG_ERROR, "Context: "+helper.getDeploymentContextName() + " Upload failed. Package:" + _package.getPackageId() + " Entity:" + entityKey.getEntityQName() + " Key: "+ entityKey.toString(), e );			
		}
		return success;
    }
    
    /**
     * Overload for callers without an analyser; it passes null in its place.
     */
    protected boolean uploadConfigEntity(IEntityKey entityKey, IPackage _package, IPackageDeploymentContext helper, IDeploymentExecutionState state, FileEntityPersister fileEntityPersister) {
		return uploadConfigEntity(entityKey, _package, helper, state, fileEntityPersister, null);
    }

    /**
     * Upload config entity based on the deployment artefact state
     * 
     * @param entityKey
     * @param _package
     * @param helper
     * @param state
     * @param fileEntityPersister
     * @param analyser
     * @return
     * @throws Exception
     */
    private boolean deploymentArtefactBasedUpload(IEntityKey entityKey, IPackage _package, IPackageDeploymentContext helper, IDeploymentExecutionState state, FileEntityPersister fileEntityPersister, IDeploymentArtefactAnalyser analyser) throws Exception 
    {
		//we process per entity key and determine from the artefact state if the resource must be saved to the repository
        String filePath = getEntityKeyPathConstructor().getFilePath(entityKey);
        // The source root, container device id and cluster node identify where an artefact is
        // deployed; the same three values are used both to read its state and to record it after
        // saving.
        String source = FileEntityPersister.getDefaultFileStoreRoot();
        String target = PropertyRegistry.getContainerDeviceId();
        String clusterNode = PropertyRegistry.getClusterNode();
        boolean success = false;        
        // Every resource found under the entity path is examined, and success becomes true once at
        // least one of them is saved.
        for (Iterator<IFileResource> itr = helper.getFileResourceIterator("deployments"+File.separator+filePath); itr.hasNext();) {
        	IFileResource iFileResource = itr.next();
            DeploymentArtefactState deploymentArtefactState = null;
        	// Forced deployment bypasses the analyser: NOT_ANALYSED falls into the save branch, so
        	// each matching resource is saved whatever its recorded state.
        	if (state.isForceDeployment()) {
        		deploymentArtefactState=DeploymentArtefactState.NOT_ANALYSED;
        	} else {
        		deploymentArtefactState = DeploymentArtefactUtils.getState(analyser, entityKey.toString(), iFileResource, target, clusterNode, source);
        	}
        	switch (deploymentArtefactState) {
			// These states save the entity and then record the resource in the deployment archive
			// under the same state.
			case NOT_ANALYSED:
			case NEW:
			case NEW_MULTISOURCE:
			case UPDATE:
			case UPDATE_MULTISOURCE:
				try {
		            @SuppressWarnings({ "rawtypes" })
					IKeyedEntity entity;
		            // The stream is closed by try-with-resources before the entity is checked and
		            // saved.
		            try (InputStream in = iFileResource.getInputStream()) {
		            	entity = (IKeyedEntity) XMLDeserializerUtil.getInstance().createFromXML(in);
		            }
		            // A null entity, or one whose key differs from the requested key, is reported
		            // as invalid content and not saved.
		            if (entity != null && entity.getKey().equals(entityKey)) 
		            {
		            	// A default persister is created when the caller passed null.
		            	if (fileEntityPersister == null) {
		            		fileEntityPersister = new FileEntityPersister();
		            	}
		            	updateEntity(entity);		
		                fileEntityPersister.save(entity);
		            	// Reached only after save returns, so a failed save does not record the
		            	// resource in the archive.
		            	analyser.addOrUpdateDeploymentArchive(deploymentArtefactState, entityKey.toString(), iFileResource, target, clusterNode, source);
		                success = true;
		            } else {
		            	System.out.println("*******************************************************************************");
		            	System.out.println("Config Entity Uploader error. Context: "+helper.getDeploymentContextName()+ " The file for Package:" + _package.getPackageId() + " Entity:" + entityKey.getEntityQName() + " Key:" + entityKey.toString() +" has invalid content and will be ignored.");	
		            	System.out.println("*******************************************************************************");
		                //TODO: should we throw exception here?
		            	logger.log(Logger.LOG_ERROR, "Context: "+helper.getDeploymentContextName()+ " The file for  Package:" + _package.getPackageId() + " Entity:" + entityKey.getEntityQName() + " Key:" + entityKey.toString() +" has invalid content and will be ignored."); 
		            }
		        } catch (Exception e) {
		        	// A failure for one resource is logged and the loop goes on to the next one,
		        	// keeping success as set by earlier resources.
		        	logger.log(Logger.LOG_ERROR, "Context: "+helper.getDeploymentContextName()+ " File artefact details update failed. Source : "+entityKey.toString(), e); 
		        }
		        break;
		    // Deployed resources are skipped; if no other resource was saved, this method returns
		    // false and uploadConfigEntity then tries the key-based path.
		    case DEPLOYED:
		    case DEPLOYED_MULTISOURCE:
		        logger.log(Logger.LOG_DEBUG, entityKey.toString()+" state="+deploymentArtefactState+" action=skip");
		    	break;
		    // Deleted states only log a message; nothing is removed from the store.
		    case DELETED:
		    case DELETED_MULTISOURCE:
		        logger.log(Logger.LOG_DEBUG, entityKey.toString()+" state="+deploymentArtefactState+" action=skip(not supported)");
		    	break;
			default:
				break;
			}
		}
    	return success;
    }
    
    
    /**
     * Upload config entity without deployment archive, based on the entityKey. Only uploads when the entity
     * does not yet exist in the entity store.
     * 
     * @param entityKey
     * @param _package
     * @param helper
     * @param fileEntityPersister
     * @return
     * @throws Exception
     */
    private boolean entityKeyBasedUpload(IEntityKey entityKey, IPackage _package, IPackageDeploymentContext helper, FileEntityPersister fileEntityPersister) throws Exception 
    {
    	// Resource to entity
    	if (entityKey != null && !entityKey.isEmpty())
        {
    		// Check resource store    			
            if (!fileEntityPersister.checkExists(entityKey))
            {
                // Reached only for a non-empty key that is not yet stored; a stored or empty key
                // returns false without reading any resource.
                String filePath = getEntityKeyPathConstructor().getFilePath(entityKey);

                // Resources are tried in order: the first one holding an entity with the requested
                // key is saved and ends the method with true, while invalid ones are logged and
                // skipped.
                for (Iterator<InputStream> itr = helper.getFileInputStreamIterator("deployments"+File.separator+filePath); itr.hasNext();)
                {
                    InputStream firstContentStream = itr.next();
                    IKeyedEntity entity = (IKeyedEntity)XMLDeserializerUtil.getInstance().createFromXML(firstContentStream);
                    if (entity != null && entity.getKey().equals(entityKey)) 
                    {
                    	updateEntity(entity);
                        fileEntityPersister.save(entity);
                        return true;
                    } else {
                    	System.out.println("*******************************************************************************");
                    	System.out.println("Config Entity Uploader error. Context: "+helper.getDeploymentContextName()+ " Package:" + _package.getPackageId() + " Resource:"+"deployments"+File.separator+filePath+" Has invalid content and will be ignored.");	
                    	System.out.println("*******************************************************************************");
                        //TODO: should we throw exception here?
                    	logger.log(Logger.LOG_ERROR, "Config Entity Uploader error. Context: "+helper.getDeploymentContextName()+ " Package:" + _package.getPackageId() + " Resource:"+"deployments"+File.separator+filePath+" Has invalid content and will be ignored."); 
                    }
                }
                // When no valid resource was found, a missing-entity error is reported unless the
                // keyed entity local name is viewPrompts; the result is false either way.
                if (!entityKey.getKeyedEntityQName().getLocalPart().equals("viewPrompts")) {

                	System.out.println("*******************************************************************************");
                	System.out.println("Config Entity Uploader error. Context: "+helper.getDeploymentContextName()+ " Package:" + _package.getPackageId() + " Resource:"+"deployments"+File.separator+filePath+ " Could not find Entity.");	
                	System.out.println("*******************************************************************************");
                	logger.log(Logger.LOG_ERROR, "Config Entity Uploader error. Context: "+helper.getDeploymentContextName()+ " Package:" + _package.getPackageId() + " Resource:"+"deployments"+File.separator+filePath+ " Could not find Entity."); 
                }
            }
        }
    	return false;
    }

}
