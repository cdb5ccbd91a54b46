package com.lorvemex.core.group;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Key for a group, optionally paired with a variant group given by its own type, id and hierarchy.
 */
public interface IGroupKey extends IEntityKey
{
	/**
	 * Group type identifier property name
	 */
	public static final String PROPERTY_GROUP_TYPE_ID = "groupTypeId";
	/**
	 * Group identifier property name
	 */
	public static final String PROPERTY_GROUP_ID = "groupId";
	/**
	 * Group hierarchy identifier property name
	 */
	public static final String PROPERTY_GROUP_HIERARCHY_ID = "groupHierarchyId";
	/**
	 * Variant group type identifier property name
	 */
	public static final String PROPERTY_VARIANT_GROUP_TYPE_ID = "variantGroupTypeId";
	/**
	 * Variant group identifier property name
	 */
	public static final String PROPERTY_VARIANT_GROUP_ID = "variantGroupId";
	/**
	 * Variant group hierarchy identifier property name
	 */
	public static final String PROPERTY_VARIANT_GROUP_HIERARCHY_ID = "variantGroupHierarchyId";

	/**
	 * Group type identifier used for region groups.
	 */
	public static final String REGION_GROUP_TYPE_ID = "region";

	/**
	 * Set group type identifier
	 * @param groupTypeId
	 * @throws PropertyValidationException
	 */
	public void setGroupTypeId(String groupTypeId) throws PropertyValidationException;
	/**
	 * Get group type identifier
	 */
	public String getGroupTypeId();

	/**
	 * Group id is read together with the group type and hierarchy ids set above and below.
	 */
	public void setGroupId(String groupId) throws PropertyValidationException;
	public String getGroupId();
	public void setGroupHierarchyId(String groupHierarchyId) throws PropertyValidationException;
	public String getGroupHierarchyId();
	public void setVariantGroupTypeId(String variantGroupTypeId) throws PropertyValidationException;
	public String getVariantGroupTypeId();
	public void setVariantGroupId(String variantGroupId) throws PropertyValidationException;
	public String getVariantGroupId();
	public void setVariantGroupHierarchyId(String variantGroupHierarchyId) throws PropertyValidationException;
	public String getVariantGroupHierarchyId();
	/**
	 * Returns a key built from the variant group fields.
	 */
	public IGroupKey getVariantGroupKey();
}
