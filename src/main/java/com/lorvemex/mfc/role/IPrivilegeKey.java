/*
 * Key for IPrivilege holding only privilegeId, whose property name matches
 * IPrivilege.PROPERTY_PRIVILEGE_ID.
 */
package com.lorvemex.mfc.role;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IPrivilegeKey extends IEntityKey {
	public static final String PROPERTY_PRIVILEGE_ID = "privilegeId";


	public void setPrivilegeId(String privilegeId) throws PropertyValidationException;

	public String getPrivilegeId();
}
