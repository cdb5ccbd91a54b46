package com.lorvemex.core.services.mgmt.container;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * A key is made of up to three string parts, whose names are reported by getComponents in
 * implementations.
 */
public interface IApplicationContainerKey extends IEntityKey {

	/** The name of the property property1 */
	String PROPERTY_PROPERTY1 = "property1";	
	
	/** The name of the property property2 */
	String PROPERTY_PROPERTY2 = "property2";
	
	/** The name of the property property3 */
	String PROPERTY_PROPERTY3 = "property3";
	
	public void setProperty1(String property1) throws PropertyValidationException;

	public String getProperty1();
	
	public void setProperty2(String property2) throws PropertyValidationException;

	public String getProperty2();
	
	public void setProperty3(String property3) throws PropertyValidationException;

	public String getProperty3();
}
