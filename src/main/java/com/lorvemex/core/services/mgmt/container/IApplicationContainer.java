/*
 * Contract for an application container entity keyed by an IApplicationContainerKey: a container
 * name, a description and three generic properties whose names match the key's. The PROPERTY_
 * constants give those names, which the list code uses as column and sort names. Each setter may
 * throw PropertyValidationException on an invalid value.
 */
package com.lorvemex.core.services.mgmt.container;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IApplicationContainer <T extends IApplicationContainerKey>
		extends IKeyedEntity<T> {

	/** The name of the property property1 */
	String PROPERTY_PROPERTY1 = "property1";	
	
	/** The name of the property property2 */
	String PROPERTY_PROPERTY2 = "property2";
	
	/** The name of the property property3 */
	String PROPERTY_PROPERTY3 = "property3";
	
	public void setContainerName(String containerName) throws PropertyValidationException;

	public String getContainerName();
	
	public void setDescription(String description) throws PropertyValidationException;

	public String getDescription();
	
	public void setProperty1(String property1) throws PropertyValidationException;

	public String getProperty1();
	
	public void setProperty2(String property2) throws PropertyValidationException;

	public String getProperty2();
	
	public void setProperty3(String property3) throws PropertyValidationException;

	public String getProperty3();

}
