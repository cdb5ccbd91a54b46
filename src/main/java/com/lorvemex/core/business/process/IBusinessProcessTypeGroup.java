/*
 * Declares a timestamped, keyed entity that links one business process type key to one group key.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.group.IGroupKey;

/**
 * This class associates groups with business process types.
 *
 */
public interface IBusinessProcessTypeGroup
  extends IKeyedEntity<IBusinessProcessTypeGroupKey>,
  ITimestampedEntity
{
	/**
	 * These dotted property paths reach into the nested keys: the process type id through the
	 * business process type key, and the group, hierarchy and variant ids through the group key.
	 */
	public static final String PROPERTY_PROCESS_TYPE_ID =
	"businessProcessTypeKey.processTypeId";
	public static final String PROPERTY_GROUP_ID =
	"groupKey.groupId";
	public static final String PROPERTY_GROUP_HIERARCHY_ID =
	"groupKey.groupHierarchyId";
	public static final String PROPERTY_VARIANT_GROUP_ID =
	"groupKey.variantGroupId";
	public static final String PROPERTY_VARIANT_GROUP_HIERARCHY_ID =
	"groupKey.variantGroupHierarchyId";

	public void setBusinessProcessTypeKey(IBusinessProcessTypeKey pt);
	public IBusinessProcessTypeKey getBusinessProcessTypeKey();

	public void setGroupKey(IGroupKey gk);
	public IGroupKey getGroupKey();
}
