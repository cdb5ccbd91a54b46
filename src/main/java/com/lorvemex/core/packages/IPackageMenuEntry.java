package com.lorvemex.core.packages;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Interface for package menu entry entities.
 */
public interface IPackageMenuEntry extends IEntity {

	/**
	 * @return the menuId
	 */
	public String getMenuId();

	/**
	 * @param menuId
	 *            the menuId to set
	 */
	public void setMenuId(String menuId) throws PropertyValidationException;

	/**
	 * @param menuItem
	 *            the menuItem to set
	 */
	public void setMenuItem(IMenuPathElement menuItem)
			throws PropertyValidationException;

	/**
	 * @return the menuItem
	 */
	public IMenuPathElement getMenuItem();

	/**
	 * @param menuPath
	 *            the menuPath to set
	 */
	public void setMenuPath(IMenuPathElement[] menuPath)
			throws PropertyValidationException;

	/**
	 * @return the menuPath
	 */
	public IMenuPathElement[] getMenuPath();
}
