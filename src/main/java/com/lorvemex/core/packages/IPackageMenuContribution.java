package com.lorvemex.core.packages;

import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Capabilities for any object in an EuresPackage which can contribute to an
 * application menu. Such an object supports a default menu URL, which
 * specifies the location (relative to the current page) of the default
 * menu for the package, as well as a list of other menu entries, which can
 * override the default menu or contribute pages to other menus.
 */
public interface IPackageMenuContribution {

	/**
	 * Set the default menu URL for the package.
	 * 
	 * @param defaultMenuUrl
	 *            the default menu URL for the package.
	 * @exception com.lorvemex.core.entities.PropertyValidationException
	 *                if the value fails validation rules.
	 */
	public void setDefaultMenuUrl(String defaultMenuUrl)
			throws PropertyValidationException;

	/**
	 * Returns the default menu URL for the package.
	 * 
	 * @return the default menu URL for the package.
	 */
	public String getDefaultMenuUrl();

	/**
	 * Sets the menu entries for the package.
	 * 
	 * @param menuEntries
	 *            The menu entries for the package.
	 * @exception com.lorvemex.core.entities.PropertyValidationException
	 *                if the value fails validation rules.
	 */
	public void setMenuEntries(IPackageMenuEntry[] menuEntries)
			throws PropertyValidationException;

	/**
	 * Returns the menu entries for the package.
	 * 
	 * @return The menu entries for the package.
	 */
	public IPackageMenuEntry[] getMenuEntries();
}
