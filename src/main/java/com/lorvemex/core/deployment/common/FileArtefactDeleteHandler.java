/*
 * Deletes previously deployed files named by a deprecated artefacts folder of the deployment.
 * execute walks the resources under deployments/<folder>, recursing into directories, and for each
 * file removes the file at the same relative path under the application data home when one exists
 * there. Directories themselves are never deleted. processFile resolves paths against
 * deploymentHome, which execute sets, so execute must run first.
 */
package com.lorvemex.core.deployment.common;

import com.lorvemex.core.deployment.DeploymentInstruction;
import com.lorvemex.core.deployment.IDeploymentExecutionState;
import com.lorvemex.core.deployment.IDeploymentInstruction;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;
import com.lorvemex.core.file.IFileResource;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.File;
import java.util.Iterator;

/**
 *  <class>FileArtefactDeleteHandler</class> is a Deployment Instruction Handler
 *  
 *
 */

public class FileArtefactDeleteHandler extends DeploymentInstruction implements IDeploymentInstruction {
	private static Logger logger = Logger.getLogger(FileArtefactUploadHandler.class.getName());
	private static final String DEPRECATED_ARTEFACTS_DIRECTORY = "DeprecatedArtefacts";
	
	/**
	 * Set on each execute call before any resource is processed and read by processFile for every
	 * target.
	 */
	private File deploymentHome;
	
	@Override
	protected IExecutionResult execute(IPackageDeploymentContext context, IDeploymentExecutionState state)
													throws ExecutorRuntimeException {
		
		// load a list of files to delete from the deployments/DeprecatedArtefacts folder.
		// Deployment Instruction Property 'DeprecatedArtefactsDirectory' can be used to override this location.
		String deprecatedArtifactsDirectory = state.getCurrentHandler().getProperty("DeprecatedArtefactsDirectory");
		if(deprecatedArtifactsDirectory == null){
			deprecatedArtifactsDirectory = DEPRECATED_ARTEFACTS_DIRECTORY;
		}

		Iterator<IFileResource> files = context.getFileResourceIterator("deployments" + File.separator + deprecatedArtifactsDirectory);
		deploymentHome = new File(PropertyRegistry.getApplicationDataHome());
		
		while (files.hasNext()) {
			IFileResource file = files.next();
			if (file.isDirectory()) { processDirectory(file); }
			else { processFile(file); }
		}
		
		return successResult();
	}
	
	protected void processDirectory(IFileResource directory) {
		Iterator<IFileResource> files = directory.listResources();
		
		while (files.hasNext()) {
			IFileResource file = files.next();
			if (file.isDirectory()) { processDirectory(file); }
			else { processFile(file); }
		}					
	}	
	
	protected void processFile(IFileResource file) {
		String relativePath = file.getRelativePath();
		File deployedPath  = new File(deploymentHome, relativePath);
		
		// Missing targets and directories are skipped, so artefacts that were never deployed or
		// are already gone cause no error.
		if (!deployedPath.exists() || deployedPath.isDirectory()) { return; }
		
		logger.log(Logger.LOG_INFORMATION, "Deleting existing file: " + deployedPath);

		deployedPath.delete();
	}
}
