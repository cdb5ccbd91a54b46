package com.lorvemex.core.entities;

public interface IGroupsKey
{
	/**
	 * Component names are this prefix followed by the zero-based position.
	 */
	public static final String GROUP_PROPERTY_PREFIX = "GroupNodeId";

	/**
	 * Sets the Group Id for the subgroup at the specified index
	 */
	public abstract void setGroupNodeId(int groupIndex, String groupId);

	/**
	 * @param groupIndex
	 *            The index (counting from 1) of the group component to return
	 * @return The group id
	 */
	public abstract String getGroupNodeId(int groupIndex);

}
