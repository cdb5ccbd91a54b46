package com.lorvemex.core.servers;

/**
 * An interface for defining the meta-data of a group by
 *
 */
public interface IGroupByMetaData {

	/**
	 * @return the id name of this group by
	 */
	String getGroupById();
	
	/**
	 * The property names on which the group by operation needs to take place
     * @return the property name on which to group by
	 */
	String[] getPropertyNames();
	
	/**
	 * Id of the join this group-by relies on; compare getJoinId on join filter metadata.
	 */
	String getJoinId();
}
