/*
 * Describes a bean by its name and class name; both setters may throw PropertyValidationException.
 */
package com.lorvemex.core.views.promptMappings;

import com.lorvemex.core.entities.PropertyValidationException;

public interface IManagementBeanDef {

	String getBeanName();

	void setBeanName(String beanName) throws PropertyValidationException;

	String getBeanClassname();

	void setBeanClassname(String beanClassname)
			throws PropertyValidationException;
}
