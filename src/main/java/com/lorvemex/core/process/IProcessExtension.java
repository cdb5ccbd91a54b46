package com.lorvemex.core.process;

import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.packages.IExtensionOverride;

import java.util.List;

/**
 * This interface is used by any Harness object which may be extended. It is also implemented by that object to provide its 'extension', i.e. the values to be overridden when that object is loaded.
 */
public interface IProcessExtension extends IXMLSerializable
{
	/**
	 * These name the extension's properties and must keep the same values as the matching
	 * constants in IBaseProcessExtension. Code that looks properties up by name could then treat
	 * either interface the same way. Only the string form of applyBeforePackages and of the
	 * overrides has a name here.
	 */
	static final String PROPERTY_PACKAGE_ID = "packageId";
	/**
	 * The extension point and the extension ID together identify an extension, but no
	 * property-name constant is declared for the extension ID.
	 */
	static final String PROPERTY_EXTENSION_POINT = "extensionPoint";
	static final String PROPERTY_APPLY_BEFORE_PACKAGES_STRING = "applyBeforePackagesString";
	static final String PROPERTY_EXTENSION_OVERRIDES_STRING = "extensionOverridesString";
	
	/**
	 * Sets the extension point of the extension. Corresponds to the ID of the object to be overriden.
	 * @param extensionPoint Extension point of the extension.
	 * @throws PropertyValidationException 
	 */
	public void setExtensionPoint(String extensionPoint) throws PropertyValidationException;
	/**
	 * Gets the extension point of the extension. Corresponds to the ID of the object to be overriden.
	 * @return Extension point of the extension.
	 */
	public String getExtensionPoint();
	
	/**
	 * Sets the extension ID of the extension. Together, with extension point, this
	 * identifies the extension.
	 * @param extensionId Extension ID of the extension.
	 * @throws PropertyValidationException 
	 */
	public void setExtensionId(String extensionId) throws PropertyValidationException;
	/**
	 * Gets the extension ID of the extension. Together, with extension point, this
	 * identifies the extension.
	 * @return Extension ID of the extension.
	 */
	public String getExtensionId();
	/**
	 * Sets the list of package Ids to apply this extension before in the event of multiple applicable extensions.
	 * @param applyBeforePackages List of package Ids to apply this extension before. If this extension has the same extensionPoint value as another applied extension, this extension will be applied before the specified packages.
	 * @throws PropertyValidationException 
	 */
	public void setApplyBeforePackages(List<String> applyBeforePackages) throws PropertyValidationException;
	/**
	 * Gets the list of package Ids to apply this extension before in the event of multiple applicable extensions.
	 * @return Package IDs to apply this extension before.
	 */
	public List<String> getApplyBeforePackages();
	
	/**
	 * Sets the list of package Ids which are string properties to apply this extension before in the event of multiple applicable extensions.
	 * @param applyBeforePackagesString Comma-separated list of package names or package name string properties to apply this extension before. If this extension has the same extensionPoint value as another applied extension, this extension will be applied before the specified packages.
	 * @throws PropertyValidationException 
	 */
	public void setApplyBeforePackagesString(String applyBeforePackagesString) throws PropertyValidationException;
	/**
	 * Gets the list of package Ids which are string properties to apply this extension before in the event of multiple applicable extensions.
	 * @return Package IDs to apply this extension before.
	 */
	public String getApplyBeforePackagesString();
	
	/**
	 * Set the extension overrides to be applied when this Extension is applied.
	 * @param extensionOverrides
	 * 				IExtensionOverride objects for the extension, each of which
	 * 				defines a property to override and the value to override it
	 * 				with.
	 */
	public void setExtensionOverrides(List<IExtensionOverride> extensionOverrides);
	/**
	 * Get the extension overrides of this extension.
	 * @return
	 * 			IExtensionOverride objects of this extension.
	 */
	public List<IExtensionOverride> getExtensionOverrides();
	
	/**
	 * Set the extension overrides of field and collection types to be applied when this extension is applied.
	 * @param extensionOverridesString comma separated list of (alias/flattened field path)=(new property value or property value to be appended to the end of existing collection) pairs.
	 */
	public void setExtensionOverridesString(String extensionOverridesString);
	/**
	 * Get the extension overrides of field and collection types to be applied when this extension is applied.
	 * @return Comma separated list of (alias/flattened field path)=(new property value or property value to be appended to the end of existing collection) pairs.
	 */
	public String getExtensionOverridesString();
}
