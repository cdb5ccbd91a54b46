package com.lorvemex.core.packages;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.process.IProcessExtension;

/**
 * The IpackageExtension interface
 *
 */
public interface IPackageExtension extends IProcessExtension {
	/**
	 * These are the known extension type values, compared against getExtensionType.
	 */
	public static final String EXTENSION_TYPE_PROCESS = "Process";
	public static final String EXTENSION_TYPE_PAGE = "Page";
	public static final String EXTENSION_TYPE_TAB = "Tab";
	public static final String EXTENSION_TYPE_JSP = "JSP";

	/**
	 * Set the extension type of the process if it is an external process
	 */
	public void setExtensionType(String extensionType) throws PropertyValidationException;

	/**
	 * Return the extension type of the process if it is an external process
	 */
	public String getExtensionType();

	/**
	 * Set the extension url of the process if it is an external process
	 */
	public void setExtensionUrl(String extensionUrl) throws PropertyValidationException;

	/**
	 * Return the extension url of the process if it is an external process
	 */
	public String getExtensionUrl();

}
