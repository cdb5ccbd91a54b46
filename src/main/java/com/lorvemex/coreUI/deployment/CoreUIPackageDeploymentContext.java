package com.lorvemex.coreUI.deployment;

import com.lorvemex.core.deployment.CorePackageDeploymentContext;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.localisation.MessageResourceKey;
import com.lorvemex.core.packages.IMessageResourceElement;
import com.lorvemex.core.packages.IPackage;
import com.lorvemex.core.packages.IPackageProcess;
import com.lorvemex.core.packages.IPackageTheme;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Deployment context of an application with a user interface: besides the core deployment it
 * names the message resources of the package's processes and themes as entities to add to the
 * application home.
 */
public class CoreUIPackageDeploymentContext extends CorePackageDeploymentContext
{
	public CoreUIPackageDeploymentContext(String deploymentContextName, ClassLoader classLoader)
	{
		// The superclass takes the class loader first, so the arguments are swapped here.
		super(classLoader, deploymentContextName);
	}

	public CoreUIPackageDeploymentContext(String deploymentContextName, ClassLoader classLoader, String... searchPath)
	{
		super(classLoader, deploymentContextName, searchPath);
	}

	/**
	 * Returns the keys of the message resources that the package's processes and themes read from
	 * files; never null.
	 */
	@Override
	public Collection<IEntityKey> entitiesToAddToHome(IPackage packageConfig)
	{
		// A set, so equal keys from several processes or themes are added once.
		Set<IEntityKey> entityKeys = new HashSet<IEntityKey>();
		for (Iterator<IPackageProcess> processIter = packageConfig.listProcesses(); processIter.hasNext();)
		{
			// Processes give getMessageResourceClasses and themes give getMessageResources; both
			// lists are filtered the same way.
			addMessageResources(entityKeys, processIter.next().getMessageResourceClasses());
		}
		for (Iterator<IPackageTheme> themeIter = packageConfig.listThemes(); themeIter.hasNext();)
		{
			addMessageResources(entityKeys, themeIter.next().getMessageResources());
		}
		return entityKeys;
	}

	/**
	 * Adds a message resource key for each element that is not a class: class resources are
	 * loaded from the class path and have nothing to add to the home.
	 */
	protected void addMessageResources(Collection<IEntityKey> entityKeys, List<IMessageResourceElement> messageResources)
	{
		// A null list adds nothing.
		if (messageResources != null)
		{
			for (IMessageResourceElement messageResource : messageResources)
			{
				if (!messageResource.isClass())
				{
					entityKeys.add(new MessageResourceKey(messageResource.getClassName()));
				}
			}
		}
	}
}
