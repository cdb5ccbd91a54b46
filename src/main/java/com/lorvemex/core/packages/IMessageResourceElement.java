/*
 * Entity naming a message resource by class name, with a primary flag and an isClass flag; only
 * the class name and primary setters declare PropertyValidationException.
 */
package com.lorvemex.core.packages;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IMessageResourceElement extends IEntity {
	void setClassName(String className) throws PropertyValidationException;

	String getClassName();

	void setPrimary(boolean messageId) throws PropertyValidationException;

	boolean getPrimary();

	boolean isClass();

	void setClass(boolean isClass);

}
