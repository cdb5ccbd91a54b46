package com.lorvemex.core.packages;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Collection;
import java.util.Iterator;

/**
 * A collection of packages.
 */
public interface IPackages extends IEntity {
	/**
	 * Adds a package to the collection.
	 * 
	 * @param packageId
	 *            the key to use for the package.
	 * @param pkg
	 *            the package to add.
	 * @exception PropertyValidationException
	 *                if the item fails validation.
	 */
	public void addPackage(String packageId, IPackage pkg)
			throws PropertyValidationException;

	/**
	 * Adds a package to the collection.
	 * 
	 * @param pkg
	 *            the package to add.
	 */
	public void addPackage(IPackage pkg);

	/**
	 * Removes a package from the collection.
	 * 
	 * @param pkg
	 *            the package to remove.
	 */
	public void removePackage(IPackage pkg);

	/**
	 * List the package identifiers
	 * 
	 * @return an iterator for the package ids
	 */
	public Iterator<String> listPackageIds();

	/**
	 * List the packages in this collection
	 * 
	 * @return the packages in this collection
	 */
	public Collection<IPackage> listPackages();

	/**
	 * Clears the collection of packages
	 * 
	 */

	void clearPackages();

	/**
	 * Retrieves a specific package
	 * 
	 * @param packageId
	 *            thr id of the package to retrieve
	 * @return the retireved package
	 */
	public IPackage getPackage(String packageId);

}
