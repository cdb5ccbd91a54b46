/*
 * Role entity keyed by IRoleKey that belongs to a group through an IGroupKey and carries a
 * description, an integer authorisation level and two privilege sets; setters may reject values
 * with PropertyValidationException.
 */
package com.lorvemex.mfc.role;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.group.IGroupKey;

import java.util.Set;

import javax.xml.namespace.QName;

public interface IRole extends IKeyedEntity<IRoleKey> {
	public static final String ENTITY_NAME = "role";
	/**
	 * Roles sit in the retail namespace with prefix retail, while process privileges use core.
	 */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/retail", ENTITY_NAME, "retail");

	public static final String PROPERTY_AUTHORISATION_LEVEL = "authorisationLevel";
	public static final String PROPERTY_DESCRIPTION = "description";
	/**
	 * These dotted names are paths into the nested group key, so for example groupKey.groupId is
	 * the groupId of the role's IGroupKey.
	 */
	public static final String PROPERTY_GROUP_ID = "groupKey.groupId";
	public static final String PROPERTY_GROUP_TYPE = "groupKey.groupTypeId";
	public static final String PROPERTY_GROUP_HIERARCHY_ID = "groupKey.groupHierarchyId";
	public static final String PROPERTY_ROLE_ID = "roleId";


	public void setDescription(String description) throws PropertyValidationException;

	public String getDescription();

	public void setGroupKey(IGroupKey groupKey) throws PropertyValidationException;

	public IGroupKey getGroupKey();

	public void setPrivileges(Set<IPrivilege> privileges) throws PropertyValidationException;

	/**
	 * Privileges are held as full IPrivilege objects, whereas the user-defined set below holds
	 * only IPrivilegeKey values.
	 */
	public Set<IPrivilege> getPrivileges();

	public void setRoleId(String roleId) throws PropertyValidationException;

	public String getRoleId();

	public void setUserDefinedPrivileges(Set<IPrivilegeKey> userDefinedPrivileges) throws PropertyValidationException;

	public Set<IPrivilegeKey> getUserDefinedPrivileges();

	public void setAuthorisationLevel(int authorisationLevel) throws PropertyValidationException;

	/**
	 * The level is a primitive int, so the getter cannot report an unset level as null.
	 */
	public int getAuthorisationLevel();
}
