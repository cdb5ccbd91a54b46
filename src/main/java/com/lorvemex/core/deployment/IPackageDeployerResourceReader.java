package com.lorvemex.core.deployment;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.packages.IPackage;

import java.util.Collection;

/**
 * Resource reader that also knows which entities each package places in the home area.
 */
public interface IPackageDeployerResourceReader extends IDeployerResourceReader
{
	/**
	 * Entities to load into the home area of the app doman.
	 * 
	 * @param pkg
	 * @return
	 */
	public Collection<IEntityKey> entitiesToAddToHome(IPackage pkg);
}
