/*
 * Imports default data files shipped in packages, but only when a data store is available. execute
 * picks packages by deployment scope, and processPackages walks each package's default data paths
 * under "deployments". handleFile recurses into directories and collects existing files into
 * fileList. importFiles then imports every collected file with the processor registered for its
 * extension. Collection finishes for all packages before any import starts.
 */
package com.lorvemex.core.deployment.common;

import com.lorvemex.core.data.importer.DataImportException;
import com.lorvemex.core.data.importer.IImportProcessor;
import com.lorvemex.core.data.importer.IImportResult;
import com.lorvemex.core.data.importer.ImportProcessorFactory;
import com.lorvemex.core.deployment.DeploymentInstruction;
import com.lorvemex.core.deployment.IDeploymentExecutionState;
import com.lorvemex.core.deployment.IDeploymentInstruction;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;
import com.lorvemex.core.file.IFileResource;
import com.lorvemex.core.packages.IPackage;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultDataHandler extends DeploymentInstruction implements IDeploymentInstruction {
 
    private static Logger logger = Logger.getLogger(DefaultDataHandler.class.getName());
	
	/**
	 * Filled by handleFile through addFileToList and read by importFiles; as an instance field it
	 * is shared by every call on this object.
	 */
	private List<IFileResource> fileList = new ArrayList<IFileResource>();

	@Override
	protected IExecutionResult execute(IPackageDeploymentContext helper, IDeploymentExecutionState state)
	        throws ExecutorRuntimeException {

		// Without a data store nothing is collected or imported, yet the result is still success.
		if (state.isDatastoreAvailable())
		{
    		switch (helper.getDeploymentConfig().getScope())
    		{
    		    case GLOBAL:
    		        processPackages(helper.getPackagesApplicableToContext(helper.getDeploymentConfig().getAllPackages()), helper, state);
    		        break;
    		    case LOCAL:
    		        if (helper.isPackageApplicableToContext(helper.getDeploymentConfig().getDefiningPackage()))
    		        {
    		            List<IPackage> wrapperList = new ArrayList<IPackage>();
    		            wrapperList.add(helper.getDeploymentConfig().getDefiningPackage());
    		            processPackages(wrapperList, helper, state);
    		        }
    		        break;
                default:
                    break;
    		}
		}

		return successResult();
	}

	
	protected void processPackages(List<IPackage> packageList, IPackageDeploymentContext helper,
    		IDeploymentExecutionState state)
	{
		String contextName = helper.getDeploymentContextName();
		
		logger.log(Logger.LOG_INFORMATION, "(" + contextName + "): Loading Default Data...");

		for (IPackage _package : packageList)
        {
		    // Each default data path is resolved relative to the deployments folder.
		    Iterator<String> pathIter = _package.listDefaultDataPaths();

		    while (pathIter.hasNext())
		    {
		        String path = pathIter.next();
	            Iterator<IFileResource> fileIter = helper.getFileResourceIterator("deployments"+File.separator+path);
	    		
	    		while (fileIter.hasNext())
	    		{
	    			IFileResource file = fileIter.next();
	    			handleFile(file);
	    		}

		    }
        }

		// Imports run once, after the files of every package have been collected.
		importFiles();

		logger.log(Logger.LOG_INFORMATION, "(" + contextName + "): Finished loading Default Data");
	}

	
	protected void handleFile(IFileResource file) {

		logger.log(Logger.LOG_DEBUG, "handleFile(), file: " + file.getAbsolutePath());

		// Directories are walked depth-first; an entry that is neither directory nor file is
		// logged and skipped.
		if (file.isDirectory()) {
			Iterator<IFileResource> fileIter = file.listResources();

			while (fileIter.hasNext()) {
				handleFile(fileIter.next());
			}
		} else if (file.isFile()) {
			addFileToList(file);
		} else {
			logger.log(Logger.LOG_ERROR, "File is neither a file or directory: " + file.getAbsolutePath());
		}
	}

	protected void addFileToList(IFileResource file) {
		// Entries that do not exist are logged and left out of the import.
		if (file.exists()) {
			fileList.add(file);
		} else {
			logger.log(Logger.LOG_ERROR, "Could not read file " + file.getAbsolutePath());
		}
	}

	
	protected void importFiles() {

		for (IFileResource file : fileList) {

			// Files whose extension is empty are skipped without a log entry, and an extension
			// with no registered processor is logged and skipped, so neither is ever imported.
			String fileExt = FileUtils.getFileExtension(file.getName());

			if (StringUtils.notEmpty(fileExt)) {

				IImportProcessor processor = ImportProcessorFactory.getInstance().getImportProcessor(fileExt);
				if (processor == null) {
					logger.log(Logger.LOG_ERROR, "No import processor for data file " + file.getAbsolutePath());
					continue;
				}

				try (InputStream is = file.getInputStream()) {
					// The three false flags are passed unchanged for every file. Read and import
					// errors are logged per file, so the remaining files are still imported.
					IImportResult result = processor.process(is, file.getAbsolutePath(), false, false, false);
					logger.log(Logger.LOG_DEBUG, result.getAffectedCount() + " entities imported from " + file.getAbsolutePath());
				} catch (IOException e) {
					logger.log(Logger.LOG_ERROR, "Could not read data file " + file.getAbsolutePath(), e);
				} catch (DataImportException e) {
					logger.log(Logger.LOG_ERROR, "Could not import data file " + file.getAbsolutePath(), e);
				}
			}
		}
	}
}
