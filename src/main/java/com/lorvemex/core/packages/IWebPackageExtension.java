/*
 * Adds to the package extension contract a map of management bean definitions keyed by string,
 * whose setter may reject the map with PropertyValidationException.
 */
package com.lorvemex.core.packages;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.views.promptMappings.IManagementBeanDef;

import java.util.Map;

public interface IWebPackageExtension extends IPackageExtension {
	public void setManagementBeans(Map<String, IManagementBeanDef> managementBeans) throws PropertyValidationException;
	public Map<String, IManagementBeanDef> getManagementBeans();
}
