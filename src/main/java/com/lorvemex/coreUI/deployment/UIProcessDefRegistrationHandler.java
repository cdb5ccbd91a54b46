/*
 * Deployment step that registers a UI process definition for each process of the packages in
 * scope. The scope of the deployment config picks the packages. For each process, the file named
 * after its process id is unmarshalled and passed to UIProcessManager. Missing or unreadable files
 * are logged and skipped, but failing to create the JAXB context aborts the step.
 */
package com.lorvemex.coreUI.deployment;

import com.lorvemex.core.deployment.DeploymentInstruction;
import com.lorvemex.core.deployment.IDeploymentExecutionState;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;
import com.lorvemex.core.packages.IPackage;
import com.lorvemex.core.packages.IPackageProcess;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.processes.UIProcessManager;
import com.lorvemex.coreUI.processes.definitions.UIProcessDef;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Registers the UI process definitions of the packages' processes with the UIProcessManager: for
 * each packageProcess, the definition file deployments/uiProcesses/{processId}.xml of the package.
 */
public class UIProcessDefRegistrationHandler extends DeploymentInstruction
{
	private static Logger logger = Logger.getLogger(UIProcessDefRegistrationHandler.class.getName());

	@Override
	protected IExecutionResult execute(IPackageDeploymentContext context, IDeploymentExecutionState state) throws ExecutorRuntimeException
	{
		List<IPackage> packageList = new ArrayList<IPackage>();
		// GLOBAL takes every package applicable to the context. LOCAL takes only the defining
		// package, and only if it is applicable. Any other scope leaves the list empty, so nothing
		// is registered.
		switch (context.getDeploymentConfig().getScope())
		{
			case GLOBAL:
				packageList = context.getPackagesApplicableToContext(context.getDeploymentConfig().getAllPackages());
				break;
			case LOCAL:
				if (context.isPackageApplicableToContext(context.getDeploymentConfig().getDefiningPackage()))
				{
					packageList.add(context.getDeploymentConfig().getDefiningPackage());
				}
				break;
		}
		try
		{
			JAXBContext jaxbContext = JAXBContext.newInstance(UIProcessDef.class);
			for (IPackage pack : packageList)
			{
				for (Iterator<IPackageProcess> processes = pack.listProcesses(); processes.hasNext();)
				{
					String processId = processes.next().getProcessId();
					Iterator<InputStream> streams = context.getFileInputStreamIterator("deployments/uiProcesses/" + processId + ".xml");
					if (!streams.hasNext())
					{
						// A missing file is logged but does not stop the remaining processes.
						logger.log(Logger.LOG_ERROR, "No UI process definition for process " + processId + " of package " + pack.getPackageId());
					}
					while (streams.hasNext())
					{
						try (InputStream stream = streams.next())
						{
							// A new unmarshaller is created for each stream from the shared JAXB
							// context.
							UIProcessManager.registerProcessDef(null, (UIProcessDef) jaxbContext.createUnmarshaller().unmarshal(stream));
						}
						catch (Exception e)
						{
							logger.log(Logger.LOG_ERROR, "Unable to read the UI process definition of " + processId, e);
						}
					}
				}
			}
		}
		catch (JAXBException e)
		{
			// Unlike errors in a single file, a failure to create the context stops deployment
			// with an ExecutorRuntimeException that carries e's text in its message, not e as its
			// cause.
			throw new ExecutorRuntimeException("Unable to read UI process definitions: " + e);
		}
		return successResult();
	}
}
