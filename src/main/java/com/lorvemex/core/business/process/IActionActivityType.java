/*
 * Activity type contract for actions, adding an action class name to IActivityType.
 */
package com.lorvemex.core.business.process;

public interface IActionActivityType<T extends IActionActivityTypeMetaData>
	extends IActivityType<T>
{
	
	void setActionClassName(java.lang.String actionClassName)
		throws com.lorvemex.core.entities.PropertyValidationException;

	java.lang.String getActionClassName();

}
