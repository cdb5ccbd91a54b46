/*
 * Declares a target named by group type, group id and group hierarchy id, which is both a keyed
 * entity and its own key. The property-name constants label those three values, as in the key
 * component pairs that EntityTarget builds.
 */
package com.lorvemex.core.entityTargets;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Defines an EntityTarget, identified by a group type, group
 * and group hierarchy
 *
 */
public interface IEntityTarget extends IKeyedEntity, IEntityKey {
	
	/** Constants, language independent */
	public static final String PROPERTY_GROUP_ID = "groupId";
	public static final String PROPERTY_HIERARCHY_ID = "groupHierarchyId";
	public static final String PROPERTY_GROUP_TYPE = "groupType";		
	
	/**
	 * Each setter may reject its value with a PropertyValidationException.
	 */
	public void setGroupId(String groupId) throws PropertyValidationException;
	public String getGroupId();

	public void setGroupHierarchyId(String groupHierarchyId) throws PropertyValidationException;
	public String getGroupHierarchyId();
	
	public void setGroupType(String groupType) throws PropertyValidationException;
	public String getGroupType();
}
