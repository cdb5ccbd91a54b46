/*
 * Declares an entity that pairs a context name with an application process id; both setters may
 * reject their value with a PropertyValidationException.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IHumanTaskApplicationContext
	extends IEntity
{
	public void setContextName(String contextName) throws PropertyValidationException;
	public String getContextName();

	public void setApplicationProcessId(String applicationProcessId) throws PropertyValidationException;
	public String getApplicationProcessId();
}
