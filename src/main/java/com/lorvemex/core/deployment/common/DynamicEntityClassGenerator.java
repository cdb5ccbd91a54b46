/*
 * Regenerates dynamic entity classes from the definitions read from the execution state under
 * "UploadedEntityDefinitions", then refreshes JAXB binding. Generation backs up the output
 * directory, cleans it and generates into it, then deletes the backup on success or copies it back
 * on failure. If generation fails or throws, the existing dynamic entities of the applicable
 * packages are registered instead. Afterwards the thread's XmlBindContext gets a JAXB context
 * built from the deployment class loader when a module context supplies one; otherwise the
 * JAXBContextCache is marked dirty.
 */
package com.lorvemex.core.deployment.common;

import com.lorvemex.core.ModuleContext;
import com.lorvemex.core.deployment.DeploymentInstruction;
import com.lorvemex.core.deployment.IDeploymentExecutionState;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.entities.dynamic.factories.DynamicEntityClassFactory;
import com.lorvemex.core.entities.dynamic.model.IEntityDefinition;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;
import com.lorvemex.core.packages.IPackage;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.xml.JAXBContextCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.commons.io.FileUtils;

public class DynamicEntityClassGenerator extends DeploymentInstruction{
	private static Logger logger = Logger
			.getLogger(DynamicEntityClassGenerator.class);
	
	@Override
	protected IExecutionResult execute(
			IPackageDeploymentContext packageDeploymentContext,
			IDeploymentExecutionState deploymentExecutionState)
			throws ExecutorRuntimeException {
		
		@SuppressWarnings("unchecked")
		Collection<IEntityDefinition> uploadedDefinitions = (Collection<IEntityDefinition>)deploymentExecutionState.getStateData("UploadedEntityDefinitions");
		
		// With a null or empty definition collection nothing is generated or registered. Any
		// Throwable, including an IOException while taking the backup, is logged and also leads to
		// registering the existing entities.
		try
		{
			// Fall back to registering the existing dynamic entities when generation fails
			if(uploadedDefinitions != null && !uploadedDefinitions.isEmpty() &&
					!generateDynamicEntities(uploadedDefinitions))
			{
				registerDynamicEntities(packageDeploymentContext);
			}
		}
		catch(Throwable t)
		{
			logger.log(Logger.LOG_ERROR, "Encountered unhandled error!!", t);
			registerDynamicEntities(packageDeploymentContext);
		}
		
		// This step runs whatever the outcome of generation or registration.
		if(ModuleContext.getModuleContext() != null 
				&& ModuleContext.getModuleContext().getXmlBindContext() != null)
		{
			// Update the XmlBindContext
			try
			{
				logger.log(Logger.LOG_DEBUG, "Threadlocal XmlBindContext is being used. The JAXB context will be replaced");
				
				JAXBContext jaxbContext = JAXBContextCache.createContext(packageDeploymentContext.getClassLoader());
				
				ModuleContext.getModuleContext().getXmlBindContext().setJaxbContext(jaxbContext);
			}
			catch (JAXBException e)
			{
				logger.log(Logger.LOG_ERROR, 
						"Threadlocal XmlBindContext is being used. Failed to replace JAXB context dynamic entity class generation", e);
			}
		}
		else
		{
			JAXBContextCache.markDirty();
		}
		
		return successResult();
	}

	/**
	 * Builds the package list by scope, with global taking all applicable packages and local only
	 * the applicable defining package, then hands it to RegisterDynamicEntitiesHandler. Errors are
	 * logged and swallowed so execute still reaches the JAXB update.
	 */
	private void registerDynamicEntities(
			IPackageDeploymentContext packageDeploymentContext) {
		try
		{
			List<IPackage> packageList = new ArrayList<IPackage>();
			
			switch (packageDeploymentContext.getDeploymentConfig().getScope())
		    {
		    	case GLOBAL:
		    		packageList = packageDeploymentContext.getPackagesApplicableToContext(packageDeploymentContext.getDeploymentConfig().getAllPackages());
		    		break;
		    	case LOCAL:
		    		if (packageDeploymentContext.isPackageApplicableToContext(packageDeploymentContext.getDeploymentConfig().getDefiningPackage()))
		    		{
		    			packageList.add(packageDeploymentContext.getDeploymentConfig().getDefiningPackage());
		    		}
		    		break;
		    	default:
		    		break;
		    }
			RegisterDynamicEntitiesHandler.execute(packageDeploymentContext, packageList);
		}
		catch(Throwable t)
		{
			logger.log(Logger.LOG_ERROR, "Encountered unhandled error!!", t);			
		}
	}

	/**
	 * Returns false after restoring the backup when cleaning or generation fails; any Throwable
	 * from the factory is wrapped as IOException so both failures share the restore path.
	 * backupOutputDirectory runs outside the try, so a backup failure reaches the caller without
	 * cleaning or restoring.
	 */
	private boolean generateDynamicEntities(Collection<IEntityDefinition> uploadedDefinitions) throws IOException {
		boolean success = false;
		
		backupOutputDirectory();
		
		try
		{
			FileUtils.cleanDirectory(DynamicEntityClassFactory.getDefaultOutputDirectory());
			
			try
			{
				DynamicEntityClassFactory classFactory = DynamicEntityClassFactory.getFactory();
				
				classFactory.generateDynamicEntityClasses(uploadedDefinitions, Thread.currentThread().getContextClassLoader(), DynamicEntityClassFactory.getDefaultOutputFolder(), true);
				
				success = true;
			}
			catch(Throwable t)
			{
				throw new IOException("Unexpected error when generating dynamic entities", t);
			}
		}
		catch(IOException e)
		{
			logger.log(Logger.LOG_ERROR, "Problem generating dynamic entities", e);
			
			restoreOutputFromBackup();
			
			success = false;
		}
		
		if(success)
		{
			// Remove the backup
			removeBackupDirectory();
		}
		
		return success;
	}

	private void backupOutputDirectory() throws IOException {
		backupDirectory(DynamicEntityClassFactory.getDefaultOutputDirectory(), DynamicEntityClassFactory.createAndGetDefaultBackupDirectory());
	}

	private void backupDirectory(File sourceDir, File targetDir) throws IOException {
		// A missing source directory is not an error, and nothing is copied; a plain file in its
		// place raises IOException, which stops generation before the output is cleaned.
		if(sourceDir.isDirectory())
		{
            FileUtils.copyDirectory(sourceDir, targetDir, true);
		}
		else if(sourceDir.isFile())
		{
			logger.log(Logger.LOG_ERROR, "Output directory is a file");
            throw new IOException("Expected " + sourceDir.getName() + " to be a directory. It is actually a file.");
		}
	}

	private void restoreOutputFromBackup() {
		restoreDirectoryFromBackup(DynamicEntityClassFactory.getDefaultOutputDirectory(), DynamicEntityClassFactory.getDefaultBackupDirectory());
	}

	/**
	 * The backup is copied over the target with file dates preserved and then deleted; if the copy
	 * fails, the error is logged and the backup is not deleted.
	 */
	private void restoreDirectoryFromBackup(File targetDir, File backupDir) {
		try {		
			// Copy the backup to replace the failed directory
	        FileUtils.copyDirectory(backupDir, targetDir, true);
	        
	        // Remove the backup
            deleteDirectory(backupDir);
		} 
		catch (IOException e) {
			logger.log(Logger.LOG_ERROR, "Unable to restore output directory from backup", e);
		}
	}

	private void removeBackupDirectory() {
        deleteDirectory(DynamicEntityClassFactory.createAndGetDefaultBackupDirectory());
	}
	
	/**
	 * Deletion errors are logged instead of thrown, so cleanup never changes the result of
	 * generation.
	 */
	private void deleteDirectory(File directory)
	{
		try {
			FileUtils.deleteDirectory(directory);
		} 
		catch (IOException e) {
			logger.log(Logger.LOG_ERROR, "Error while deleting directory: " + directory.getName(), e);
		}
	}
}
