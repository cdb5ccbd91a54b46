package com.lorvemex.core.packages;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.List;

/**
 * A process contributed by a package, identified by its process id and version, with its view,
 * message resources, menu entries and page definitions.
 */
public interface IPackageProcess extends IEntity {
	/**
	 * Upper bound on the length of a process id; setProcessId reports longer values with a
	 * PropertyValidationException.
	 */
	public static final int MAX_PROCESS_ID_LENGTH = 200;
	/**
	 * Upper bound on the length of a process name; setName reports longer values with a
	 * PropertyValidationException.
	 */
	public static final int MAX_NAME_LENGTH = 50;

	/**
	 * Returns the process id of the process
	 * 
	 * @return the process id of the process
	 */
	public String getProcessId();

	/**
	 * Sets the process id of the process
	 * 
	 * @param processId
	 *            the process id of the process
	 * @throws PropertyValidationException
	 *             thrown if id of process fails validation rules
	 */
	public void setProcessId(String processId)
			throws PropertyValidationException;

	/**
	 * Returns the name of the process
	 * 
	 * @return the name of the process
	 */
	public String getName();

	/**
	 * Sets the name of the process
	 * 
	 * @param name
	 *            the nmae of the process
	 * @throws PropertyValidationException
	 *             thrown if name of process fails validation rules
	 */
	public void setName(String name) throws PropertyValidationException;

	/**
	 * Returns the version of the process
	 * 
	 * @return the version of the process
	 */
	public IVersion getVersion();

	/**
	 * Sets the version of the process
	 * 
	 * @param version
	 *            the version of the process
	 * @throws PropertyValidationException
	 *             thrown if version of process fails validation rules
	 */
	public void setVersion(IVersion version)
			throws PropertyValidationException;

	/**
	 * Returns the view id of the process
	 * 
	 * @return the view id of the process
	 */
	public String getViewId();

	/**
	 * Sets the view id of the process
	 * 
	 * @param viewId
	 *            the view id of the process
	 * @throws PropertyValidationException
	 *             thrown if view id of process fails validation rules
	 */
	public void setViewId(String viewId) throws PropertyValidationException;

	/**
	 * Set the list of message resource classes for this view
	 * 
	 * @param messageResourceClasses
	 *            the list of message resource classes for this view
	 */
	public void setMessageResourceClasses(
			List<IMessageResourceElement> messageResourceClasses)
			throws PropertyValidationException;

	/**
	 * Returns the list of message resource classes for this view
	 * 
	 * @return the list of message resource classes for this view
	 */
	public List<IMessageResourceElement> getMessageResourceClasses();

	/**
	 * Set the default menu URL for the process.
	 * 
	 * @param defaultMenuUrl
	 *            the default menu URL for the process.
	 * @exception com.lorvemex.core.entities.PropertyValidationException
	 *                if the value fails validation rules.
	 */
	public void setDefaultMenuUrl(String defaultMenuUrl)
			throws PropertyValidationException;

	/**
	 * Returns the default menu URL for the process.
	 * 
	 * @return the default menu URL for the process.
	 */
	public String getDefaultMenuUrl();

	/**
	 * Sets the menu entries for the process.
	 * 
	 * @param menuEntries
	 *            The menu entries for the process.
	 * @exception com.lorvemex.core.entities.PropertyValidationException
	 *                if the value fails validation rules.
	 */
	public void setMenuEntries(IPackageMenuEntry[] menuEntries)
			throws PropertyValidationException;

	/**
	 * Returns the menu entries for the process.
	 * 
	 * @return The menu entries for the process.
	 */
	public IPackageMenuEntry[] getMenuEntries();

	/**
	 * Returns the list of page definitions used by a process
	 * 
	 * @return the list of page definitions used in the process
	 */
	public List<String> getPageDefinitions();
}
