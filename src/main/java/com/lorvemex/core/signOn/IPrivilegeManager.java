/*
 * Holds privileges as named sets under group names, filled from maps, and answers tests by
 * privilege name, singly or for a whole set of names. Sets and groups can be removed one at a time
 * or all together. copyManager returns a manager instance and takes no arguments.
 */
package com.lorvemex.core.signOn;

import java.util.Map;
import java.util.Set;

public interface IPrivilegeManager {

	/**
	 * Outcome strings; no method of this interface returns them.
	 */
	public static final String SUCCESS = "SUCCESS";

	public static final String FAILURE = "FAILURE";

	public static final String UNAUTHORISED = "UNAUTHORISED";

	public void setPrivilegeContext(IPrivilegeContext privilegeContext);

	public IPrivilegeContext getPrivilegeContext();

	/**
	 * This overload takes a group but no set name.
	 */
	public void addPrivilegeSet(String privilegeGroup, Map<String, ?> privileges);

	public void addPrivilegeSet(String privilegeGroup, String privilegeSetName, Map<String, ?> privileges);

	public void removePrivilegeSet(String privilegeSetName);

	public void removePrivilegeGroup(String privilegeGroup);

	public void removeAllPrivileges();

	public boolean testPrivilege(String privilegeName);

	public boolean testAllPrivileges(Set<String> privilegeNames);

	public IPrivilegeManager copyManager();

	public boolean containsPrivilegeSet(String privilegeSetName);

	public boolean containsPrivilegeGroup(String privilegeGroupName);

}
