/*
 * Composite key of process id and privilege name that identifies one IProcessPrivilege; its
 * setters may reject values with PropertyValidationException.
 */
package com.lorvemex.coreUI.processPrivilege;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IProcessPrivilegeKey extends IEntityKey {
	public static final String PROPERTY_PROCESS_ID = "processId";
	public static final String PROPERTY_PRIVILEGE = "privilege";

	public void setProcessId(String processId) throws PropertyValidationException;

	public String getProcessId();

	public void setPrivilege(String privilege) throws PropertyValidationException;

	public String getPrivilege();
}
