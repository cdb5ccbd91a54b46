/*
 * Copies deployment files, or whole directory trees, from the package deployment context into a
 * directory under the application data home. execute reads the handler properties and takes one of
 * two paths: a comma-separated "file" list resolved under "deployments", or a "sourceDir"
 * (optionally under "sourceBaseDir") whose resources are each copied into one target directory.
 * copyFile recurses through directories and, for each file, does one of three things: it skips the
 * file under preventReplace, compares modification times under skipAnalyserTest, or asks an
 * artefact analyser for the file's state and records successful uploads back in it. The analyser
 * is created on first use and kept in a field shared by later calls on the same instance.
 */
package com.lorvemex.core.deployment.common;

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
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/*
 * Copies the specified file/directory to the deploy target specified in the environment.
 * Optionally, this will check whether a copy of the specified file is already present in the target and
 * whether it is of an older revision to that to be copied (i.e. it will not deploy literally every single
 * time).
 * 
 */
public class FileArtefactUploadHandler extends DeploymentInstruction implements IDeploymentInstruction {
    
    private static Logger logger = Logger.getLogger(FileArtefactUploadHandler.class.getName());
    
    /**
     * Keys of the handler properties read at the start of execute.
     */
    private static final String  propFile              = "file".intern();
    private static final String  propTargetDir         = "targetDir".intern();
    private static final String  propSourceBaseDir     = "sourceBaseDir".intern();
    private static final String  propSourceDir         = "sourceDir".intern();
    private static final String  propPreventReplace    = "preventReplace".intern();
    private static final String  propSkipAnalyserTest  = "skipAnalyserTest".intern();
    
	
    /**
     * Created lazily by the first analyser-path copy, so the state, destination path, device id
     * and cluster node of that first call build it; every later call on this instance reuses it.
     */
    private IDeploymentArtefactAnalyser analyser = null;
	
	
	
    /**
     * Reads every property once per run; skipAnalyserTest defaults to false and preventReplace
     * stays false unless its property is non-empty.
     */
    @Override
    protected IExecutionResult execute(IPackageDeploymentContext context, IDeploymentExecutionState state) throws ExecutorRuntimeException {
	
        String sourceBaseDirConfig = state.getCurrentHandler().getProperty(propSourceBaseDir);
        String sourceDirConfig = state.getCurrentHandler().getProperty(propSourceDir);
        String targetDirConfig = state.getCurrentHandler().getProperty(propTargetDir);
        String sourceFileConfig = state.getCurrentHandler().getProperty(propFile);
        boolean skipAnalyserTest = state.getCurrentHandler().getBooleanProperty(propSkipAnalyserTest, false);
        String preventReplaceConfig = state.getCurrentHandler().getProperty(propPreventReplace);
        
        boolean preventReplace = false;
        // parseBoolean yields true only for "true" in any letter case; any other non-empty text
        // gives false.
        if (StringUtils.notEmpty(preventReplaceConfig)) preventReplace = Boolean.parseBoolean(preventReplaceConfig);

        // A non-empty "file" property takes precedence: sourceBaseDir is ignored, and the method
        // returns after this loop without reaching the sourceDir path.
        if (StringUtils.notEmpty(sourceFileConfig)) {
            // Each comma-separated entry is resolved on its own, and empty entries are skipped.
            String[] fileNames = StringUtils.splitString(sourceFileConfig, ",");
            String fileName = "";
            for (int i = 0; i < fileNames.length; i++) {
            	fileName = fileNames[i];
            	if (StringUtils.notEmpty(fileName)) {
        			String filePath = "";
        			if(StringUtils.isEmpty(sourceDirConfig)){
        				filePath = "deployments" + File.separator + fileName;
        			}else{
        				// For example, sourceDir "conf" and file "a.xml" give
        				// "deployments/conf/a.xml", joined with the platform separator.
        				filePath = "deployments" + File.separator + sourceDirConfig + File.separator + fileName;
        			}
        			Iterator<IFileResource> files = context.getFileResourceIterator(filePath);
        			// Only the first resource found for a name is copied, and a name that matches
        			// nothing is passed over without affecting the result.
        			if(files.hasNext()) {
	            		// Without targetDir, the file goes into a directory named like its source
	            		// subdirectory under the target home.
	            		String targetDirPath = targetDirConfig;
	            		if(targetDirPath == null) {
	            			targetDirPath = sourceDirConfig;
	            		}
	            		// With neither targetDir nor sourceDir the files go to the target home itself.
	            		File targetDir = new File(constructTargetDirectoryName("", targetDirPath));
	            		// A failed mkdirs ends the run with failure, but files copied for earlier
	            		// names in the list stay in place.
	            		if(!targetDir.exists()){
	            			boolean created = targetDir.mkdirs();
							if (!created) {
								logger.log(Logger.LOG_ERROR, "File Artefact Upload Handler (" + state.getCurrentHandler().getName()
								        + ") cannot create target directory " + targetDir);
								
								return failedResult();
								}
	                    }
	                    IFileResource file = files.next();
						copyFile(file, targetDir, context, state, preventReplace, skipAnalyserTest);
        			}
                }
            }
            // Reports success even when individual copies failed, because copyFile only logs its
            // errors.
            return successResult();
        }
        
        String targetDirName = null;
        File targetDir = null;
        Iterator<IFileResource> sourceDirs = null;
        // With neither "file" nor "sourceDir" there is nothing to copy, so this counts as a
        // configuration error; an empty sourceDir still passes this check.
        if (sourceDirConfig == null) {
            logger.log(Logger.LOG_ERROR, "File Artefact Upload Handler (" + state.getCurrentHandler().getName()
                    + ") does not have 'sourceDir' property configured. Please check the deploymentHandler configs in the Packages.xml");
            return failedResult();
        } else {
        	// For example, sourceBaseDir "deployments" and sourceDir "conf" give
        	// "deployments/conf", and then a trailing separator is appended unless one is already
        	// there.
        	String sourcePath = StringUtils.isEmpty(sourceBaseDirConfig) ? sourceDirConfig : sourceBaseDirConfig + File.separator + sourceDirConfig;
        	if(!sourcePath.endsWith("/") && !sourcePath.endsWith("\\")) {
        		sourcePath += File.separator;
        	}
            sourceDirs = context.getFileResourceIterator(sourcePath);
            if (sourceDirs == null) {
                logger.log(Logger.LOG_ERROR, "deployerHelper.findResources(" + sourcePath
                        + ") returned null. It may be that the deploymentHandler configuration in Packages.xml is incorrect or an invalid deployer helper is configured.");
                return failedResult();
            }
            
            while(sourceDirs.hasNext()) {
            	IFileResource sourceDir = sourceDirs.next();
            	// The arguments are the same on every iteration, so each source resource lands in
            	// the same directory; the null check matters only for an overriding subclass,
            	// since the version here always builds a string.
            	targetDirName = constructTargetDirectoryName(sourceDirConfig, targetDirConfig);
	            	
	            if (targetDirName == null) {
	                logger.log(Logger.LOG_ERROR, "File Artefact Upload Handler (" + state.getCurrentHandler().getName()
	                        + ") can not construct the target folder. can not continue further.");
	                return failedResult();
	            }
	            
	            targetDir = new File(targetDirName);
	            try {
	                // The canonical form resolves ".." segments, so the existence and directory
	                // checks below see the real location.
	                targetDir = targetDir.getCanonicalFile();
	            } catch (IOException ex) {
	                logger.log(Logger.LOG_ERROR, "File Artefact Upload Handler (" + state.getCurrentHandler().getName()
	                        + ") failed to convert path to a canonical path. Please check the file path : " + targetDir.getAbsolutePath());
	                return failedResult();
	            }
	            
	            if (!targetDir.exists()) {
	                targetDir.mkdirs();
	            } else if (!targetDir.isDirectory()) {
	                logger.log(Logger.LOG_ERROR, "File Artefact Upload Handler (" + state.getCurrentHandler().getName()
	                        + ") does not detect the target folder as a usual folder. Please check the file path : " + targetDir.getAbsolutePath());
	                return failedResult();
	            }
	            
	            // Source resources that do not exist are skipped without a log entry.
	            if (sourceDir.exists()) {
	            	copyFile(sourceDir, targetDir, context, state, preventReplace, skipAnalyserTest);
	            }
            }
        }
        
    
        return successResult();
    }
    
    
    /**
     * targetDir wins over sourceDir; for example, home "/data", sourceDir "conf" and no targetDir
     * give "/data/conf".
     */
    protected String constructTargetDirectoryName(String sourceDirConfig, String targetDirConfig) {
        String targetDirName;
        if(targetDirConfig == null) {
        	targetDirName = getTargetHome() + File.separator + sourceDirConfig;	
        } else {
        	targetDirName = getTargetHome() + File.separator + targetDirConfig;
        }
        return targetDirName;
    }    
    	
    /**
     * Returns the path of the destination relative to the target home, used as the prefix of
     * artefact names in the deployment datastore.
     * @param destination the destination directory
     * @return the relative path, or an empty string if the destination does not exist
     */
    protected String getTargetPrefix(File destination) {
    	// Takes whatever follows the first occurrence of the normalized home path, so a
    	// destination of home plus "/conf" yields "/conf".
    	if(destination != null && destination.exists()) {
			String appHomeData = FileUtils.normalizePath(getTargetHome());
			String targetPath = FileUtils.normalizePath(destination.getAbsolutePath());
			return targetPath.substring(targetPath.indexOf(appHomeData) + appHomeData.length());	    	
    	}
    	return "";
    }
    
    /**
     * Every target directory and the analyser's destination path derive from this, so a subclass
     * can redirect them all by overriding it.
     */
    protected String getTargetHome() {
    	return PropertyRegistry.getApplicationDataHome();
    }
    
    /**
     * Keeps the analyser path as the default unless preventReplace applies.
     */
    protected void copyFile(IFileResource sourceFile, File destination, IPackageDeploymentContext context, IDeploymentExecutionState state, boolean preventReplace) {
    	copyFile(sourceFile, destination, context, state, preventReplace, false);
    }
    
    /**
     * A directory keeps the same destination while recursing, because each file's getRelativePath
     * supplies its place under that destination.
     */
    protected void copyFile(IFileResource sourceFile, File destination, IPackageDeploymentContext context, IDeploymentExecutionState state, boolean preventReplace, boolean skipAnalyserTest) {
        DeploymentArtefactState deploymentState;
        
        if (sourceFile.isFile()) {
            
            String destinationPath = getTargetHome();
            
            try {
                // These lookups run on every branch, and a PropertyValidationException skips only
                // this file, being logged in the catch below.
                String containerDevId = PropertyRegistry.getContainerDeviceId();
                String deployerClusterNode = PropertyRegistry.getClusterNode();
                
                // The test is on the destination argument itself, which is the directory passed in
                // rather than the file's own target path.
                if (preventReplace && destination.exists()) {
                    logger.log(Logger.LOG_DEBUG, sourceFile.getAbsolutePath() + " Not replacing as preventReplace is true and the destination file already exists");
                } else if(skipAnalyserTest) {
                	// With this flag (skipAnalyserTest), we can bypass the artefact upload state determination logic where artefacts are persistently checked using
                	// the artefact analyser; only modification times are compared.
                    boolean deployRequired = false;
                    // A missing destination always copies; a destination that is a file is
                    // compared directly; a directory is compared with destination plus the
                    // relative path. For example, a source modified at 2000 against a target at
                    // 1500 is copied, while equal times are skipped.
                    if (destination.exists()) {
                    	if(destination.isFile()) {
                    		if (sourceFile.lastModified() > destination.lastModified()) {
                        		deployRequired = true;
                        	}
                    	} else {
                    		File destinationFile = new File(destination + File.separator + sourceFile.getRelativePath());
                    		if (!destinationFile.exists() || sourceFile.lastModified() > destinationFile.lastModified()) {
                        		deployRequired = true;
                    		}
                    	}
                    } else {
                    	deployRequired = true;
                    }
                    if(deployRequired) {
                    	logger.log(Logger.LOG_DEBUG, sourceFile.getAbsolutePath() + " skip analyser test action=upload");
	                    try {
	                        // The analyser is neither consulted nor updated on this path, and a
	                        // failed copy is only logged, so the recursion moves on to the next
	                        // file.
	                        FileUtils.copy(sourceFile, new File(destination, sourceFile.getRelativePath()));
	                    } catch (IOException e) {
	                        logger.log(Logger.LOG_ERROR, "File Artefact Upload Handler (skipAnalyserTest) (" + state.getCurrentHandler().getName()
	                                + ") could not copy the source: " + sourceFile.getAbsolutePath() + " into the destination : " + destination.getAbsolutePath());
	                    }
                    } else {
                    	logger.log(Logger.LOG_DEBUG, sourceFile.getAbsolutePath() + " skip analyser test action=skip");
                    }
                } else {
	                if (analyser == null) {
	                    analyser = DeploymentArtefactUtils.createDeploymentArtefactAnalyser(state, destinationPath, containerDevId, deployerClusterNode);
	                }
	                // Prefix and relative path are joined as-is, giving the key under which the
	                // analyser stores this artefact.
	                String artefactName = getTargetPrefix(destination) + sourceFile.getRelativePath();
	                                
	                // Forced deployment bypasses the stored state; NOT_ANALYSED falls into the
	                // upload branch, so the file is both copied and recorded.
	                if (state.isForceDeployment()) {
	                    deploymentState = DeploymentArtefactState.NOT_ANALYSED;
	                } else {
	                    deploymentState = DeploymentArtefactUtils.getState(analyser, artefactName, sourceFile, containerDevId, deployerClusterNode, destinationPath);
	                }
	                
	                switch (deploymentState) {
	                    case DEPLOYED:
	                    case DEPLOYED_MULTISOURCE:
	                    	// An already recorded artefact is copied again only when its target
	                    	// file has vanished, and its record is left unchanged.
	                    	File targetFile = new File(destination.getAbsolutePath() + File.separator + sourceFile.getRelativePath());
	                    	if(!targetFile.exists()) {
	                    		logger.log(Logger.LOG_DEBUG, sourceFile.getAbsolutePath() + " state=" + deploymentState + " action=copy as the target file is missing");
	                    		try {
	                    			FileUtils.copy(sourceFile, new File(destination, sourceFile.getRelativePath()));
	                    		} catch (IOException e) {
	                    			logger.log(Logger.LOG_ERROR, "File Artefact Upload Handler (" + state.getCurrentHandler().getName()
	                                        + ") could not copy the source: " + sourceFile.getAbsolutePath() + " into the destination : " + destination.getAbsolutePath());
	                    		}
	                    	} else {
	                    		logger.log(Logger.LOG_DEBUG, sourceFile.getAbsolutePath() + " state=" + deploymentState + " action=skip");
	                    	}
	                        break;
	    
	                    case NOT_ANALYSED:
	                    case NEW:
	                    case NEW_MULTISOURCE:
	                    case UPDATE:
	                    case UPDATE_MULTISOURCE:
	                        logger.log(Logger.LOG_DEBUG, sourceFile.getAbsolutePath() + " state=" + deploymentState + " action=upload");
	                        try {
	                            // If the copy throws IOException the record call is never reached,
	                            // so the analyser never lists a file that failed to copy.
	                            FileUtils.copy(sourceFile, new File(destination, sourceFile.getRelativePath()));
	                            analyser.addOrUpdateDeploymentArchive(deploymentState, artefactName, sourceFile, containerDevId, deployerClusterNode, destinationPath);
	                        } catch (IOException e) {
	                            logger.log(Logger.LOG_ERROR, "File Artefact Upload Handler (" + state.getCurrentHandler().getName()
	                                    + ") could not copy the source: " + sourceFile.getAbsolutePath() + " into the destination : " + destination.getAbsolutePath());
	                        } catch (Exception e) {
	                            logger.log(Logger.LOG_ERROR, "File Artefact Upload Handler (" + state.getCurrentHandler().getName()
	                                    + ") could not add/update the artefact details of source : " + sourceFile.getAbsolutePath(), e);
	                        }
	                        break;
	
	                    // Deleted states cause no file removal and no record change.
	                    case DELETED:
	                    case DELETED_MULTISOURCE:
	                        // we don't support the deletion of artifacts here
	                        logger.log(Logger.LOG_DEBUG, sourceFile.getAbsolutePath() + " state=" + deploymentState + " action=skip(not supported)");
	                        break;
	                }
                }
            } catch (PropertyValidationException e) {
                // Logged and swallowed, so execute still returns success for the run.
                logger.log(Logger.LOG_ERROR, "File Artefact Upload Handler (" + state.getCurrentHandler().getName()
                        + ") could not get the state of source : " + sourceFile.getAbsolutePath(), e);
            }
            		
        } else {
        	// Each child goes through the same preventReplace and analyser rules, at any depth.
        	for(Iterator<?> children = sourceFile.listResources(); children.hasNext();) {
        		IFileResource sourceChild = (IFileResource)children.next();
                copyFile(sourceChild, destination, context, state, preventReplace, skipAnalyserTest);
            }
        }
    }    
}
