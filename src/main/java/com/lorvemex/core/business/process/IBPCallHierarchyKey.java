/*
 * Key for a call hierarchy entry, made of the callee process instance id alone; its property name
 * matches IBPCallHierarchy's.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IBPCallHierarchyKey extends IEntityKey {
	
	static final String PROPERTY_CALLEE_BPINSTANCE = "calleeBPInstance";
	
	void setCalleeBPInstance(String calleeBPInstance) throws PropertyValidationException;
	
	String getCalleeBPInstance();

}
