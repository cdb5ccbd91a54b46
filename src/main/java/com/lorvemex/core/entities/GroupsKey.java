package com.lorvemex.core.entities;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupsKey extends BaseEntityKey implements IGroupsKey
{
	/**
	 * Standard entity version id.
	 */
	private static final long serialVersionUID = 1L;
	private List<String> groupNodeIds = new ArrayList<>();

	/* (non-Javadoc)
	 * @see com.lorvemex.core.entities.IBaseEntityKey#getComponents()
	 */
	@Override
	public String[][] getComponents()
	{
		// Always returns 10 rows; unused rows keep null names and values, which render as "null=;"
		// in the key string, and more than 10 group ids throw an ArrayIndexOutOfBoundsException.
		String[][] comps = new String[10][2];
		for (int i = 0; i < groupNodeIds.size(); i++)
		{
			// Component names are zero-based, e.g. index 0 gives "GroupNodeId0", though callers
			// pass one-based indexes.
			comps[i][0] = GROUP_PROPERTY_PREFIX + i;
			comps[i][1] = groupNodeIds.get(i);
		}
		return comps;
	}
	
	/* (non-Javadoc)
     * @see com.lorvemex.core.entities.IGroupsKey#getGroupNodeId(int)
     */
	@Override
    public String getGroupNodeId(int groupIndex)
	{
		// The index is one-based, so index 1 reads the first stored id.
		return groupNodeIds.get(groupIndex-1);
	}

	/* (non-Javadoc)
     * @see com.lorvemex.core.entities.IGroupsKey#setGroupNodeId(int, java.lang.String)
     */
	@Override
    public void setGroupNodeId(int groupIndex, String groupId) 
	{
		// Replaces any id at the one-based index; unset earlier indexes are filled with null.
		while (groupNodeIds.size() < groupIndex)
		{
			groupNodeIds.add(null);
		}
		groupNodeIds.set(groupIndex-1, groupId);
		this.markDirty();
	}
}
