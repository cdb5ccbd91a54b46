/*
 * Key that identifies a role by its roleId together with the IGroupKey of its group.
 */
package com.lorvemex.mfc.role;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.group.IGroupKey;

public interface IRoleKey extends IEntityKey {
	/**
	 * This holds the same string as IRole.ENTITY_NAME.
	 */
	public static final String ROLE_ENTITY_NAME = "role";

	public static final String PROPERTY_ROLE_ID = "roleId";
	public static final String PROPERTY_GROUP_KEY = "groupKey";

	public void setRoleId(String roleId) throws PropertyValidationException;

	public String getRoleId();

	public void setGroupKey(IGroupKey groupKey) throws PropertyValidationException;

	public IGroupKey getGroupKey();
}
